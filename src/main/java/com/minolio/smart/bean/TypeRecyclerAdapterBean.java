/*
 * Groups a list of ProductType entries under one type name.
 */
package com.minolio.smart.bean;

import java.util.List;

public class TypeRecyclerAdapterBean {
    private String TypeName;
    private List<ProductType> typesBeans;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getTypesBeans.
     */
    public TypeRecyclerAdapterBean(String typeName, List<ProductType> typesBeans) {
        TypeName = typeName;
        this.typesBeans = typesBeans;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public List<ProductType> getTypesBeans() {
        return typesBeans;
    }

    public void setTypesBeans(List<ProductType> typesBeans) {
        this.typesBeans = typesBeans;
    }
}
