/*
 * One scene as received: id, name, content, image type and sort order. It has plain getters and
 * setters and a toString listing all five.
 */
package com.minolio.smart.bean.resp;

public class GetSceneRespBean {

    private String Id;
    private String Name;
    private String Content;
    private String ImgType;
    /**
     * Sort is an int, so an unset value reads 0.
     */
    private int Sort;

    public String getId() {
        return Id;
    }

    /**
     * Field and parameter differ only in case, so Id = id assigns the field; renaming the
     * parameter to Id would make the line assign the parameter to itself.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImgType() {
        return ImgType;
    }

    public void setImgType(String imgType) {
        ImgType = imgType;
    }


    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    @Override
    public String toString() {
        return "GetSceneRespBean{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", Content='" + Content + '\'' +
                ", ImgType='" + ImgType + '\'' +
                ", Sort=" + Sort +
                '}';
    }
}
