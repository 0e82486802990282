/*
 * Holds one scene type's Id, Name, ImgType and an int Sort position, set either field by field
 * through the setters or all at once through the four-argument constructor.
 */
package com.minolio.smart.bean.scene;

public class SceneTypeBean {
    private String Id;
    private String Name;
    private String ImgType;
    /**
     * Sort is a primitive int, so it defaults to 0 when unset, unlike the String fields, which
     * default to null.
     */
    private int Sort;

    public SceneTypeBean() {
    }

    public SceneTypeBean(String id, String name, String imgType, int sort) {
        this.Id = id;
        this.Name = name;
        this.ImgType = imgType;
        this.Sort = sort;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImgType() {
        return ImgType;
    }

    public void setImgType(String ImgType) {
        this.ImgType = ImgType;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    @Override
    public String toString() {
        return "SceneTypeBean{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", ImgType='" + ImgType + '\'' +
                ", Sort=" + Sort +
                '}';
    }
}
