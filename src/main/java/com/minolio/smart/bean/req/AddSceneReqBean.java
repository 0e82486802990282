package com.minolio.smart.bean.req;

/**
 * Unlike UpSceneReqBean, this carries no Id field.
 */
public class AddSceneReqBean {
    public String UserName; //用户名
    public String Name;     //用户情景名称
    public String Content;  //用户情景内容
    public String ImgType;  //用户情景图片类型
    public int Sort;            //用户情景图片排序
}
