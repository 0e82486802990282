/*
 * Pairs two int ids, one for an image and one for a string, for one product type; the no-arg
 * constructor leaves both at 0.
 */
package com.minolio.smart.bean;

public class ProductType {
    public int imageId;
    public int strId;
    public ProductType() {

    }
    public ProductType(int imageId,int strId) {
        this.imageId = imageId;
        this.strId = strId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getStrId() {
        return strId;
    }

    public void setStrId(int strId) {
        this.strId = strId;
    }
}
