package com.minolio.smart.bean.resp;

/**
 * List entry for a scene. GetSceneRespBean adds Content.
 */
public class SceneListRespBean {

    private String Id;
    private String Name;
    private String ImgType;
    /**
     * Sort is an int, so a missing value reads as 0.
     */
    private int Sort;

    public SceneListRespBean() {
    }

    /**
     * Builds an entry directly, without a reply.
     */
    public SceneListRespBean(String id, String name, String imgType, int sort) {
        Id = id;
        Name = name;
        ImgType = imgType;
        Sort = sort;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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
        return "SceneListRespBean{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", ImgType='" + ImgType + '\'' +
                ", Sort=" + Sort +
                '}';
    }
}
