package com.minolio.smart.product.Switch.bean.resp;

/**
 * Holds a boolean update flag plus six public strings, among them the version, file path, ip and
 * port, and has no link to BaseRespBean.
 */
public class SetServerFirmwareRespBean
{
    public boolean isUpdate;
    public String type;
    public String version;
    public String filePath;
    public String ip;
    public String port;
    public String command;

    @Override
    public String toString()
    {
        // isUpdate prints unquoted as true or false while the string fields are quoted, so a fresh
        // instance gives isUpdate=false, type='null'.
        return "SetServerFirmwareRespBean{" +
                "isUpdate=" + isUpdate +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", filePath='" + filePath + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", command='" + command + '\'' +
                '}';
    }
}
