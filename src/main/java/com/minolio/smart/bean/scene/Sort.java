/*
 * Carries a scene Id with its int Sort position; a List of these is the body that
 * HttpApiObservables.SortScene forwards to the service's sortScene call.
 */
package com.minolio.smart.bean.scene;

public class Sort {
    private String Id;
    private int Sort;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    @Override
    public String toString() {
        return "Sort{" +
                "Id='" + Id + '\'' +
                ", Sort=" + Sort +
                '}';
    }
}
