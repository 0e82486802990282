/*
 * One device of the user, used both as an ORMLite row in the SmartUserDevice table and as an entry
 * in GetSmartUserDevicesResult.rows. Annotated fields are stored; the last five status fields
 * carry no annotation and are kept only in memory. localState starts at LOCAL_STATE_NORMAL (0);
 * the other defined value is LOCAL_STATE_ADDED_NOT_UPLOAD (1).
 */
package com.minolio.smart.bean.resp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SmartUserDevice")
public class SmartUserDevice {
    public static final int LOCAL_STATE_NORMAL = 0;
    public static final int LOCAL_STATE_ADDED_NOT_UPLOAD = 1;
    /**
     * A local key that ORMLite generates when the row is created, separate from MAC and Serverid.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "dvtype")
    public String dvtype;
    @DatabaseField(columnName = "dvBigType")
    public String dvBigType;
    @DatabaseField(columnName = "MAC")
    public String MAC;
    @DatabaseField(columnName = "DeviceState")
    public String DeviceState;
    @DatabaseField(columnName = "Language")
    public String Language;
    @DatabaseField(columnName = "Password")
    public String Password;
    @DatabaseField(columnName = "DeviceName")
    public String DeviceName;
    /**
     * ControlPort is a String while DeviceListenPort and AccessServerInfo.ControlPort are ints, so
     * copying between them needs a conversion.
     */
    @DatabaseField(columnName = "ControlPort")
    public String ControlPort;
    @DatabaseField(columnName = "DeviceListenPort")
    public int DeviceListenPort;
    @DatabaseField(columnName = "Ip")
    public String Ip;
    @DatabaseField(columnName = "Serverid")
    public String Serverid;
    /**
     * The Java field is the lower-case flag, but the column is named Flag.
     */
    @DatabaseField(columnName = "Flag")
    public String flag;
    @DatabaseField(columnName = "userAccount")
    public String userAccount;
    @DatabaseField(columnName = "localState")
    public int localState = LOCAL_STATE_NORMAL;



    public String sa_ctrl;
    public String l_color;
    public String countdown;
    public String h_rank;
    public String l_mode;


    @Override
    public String toString() {
        return "SmartUserDevice{" +
                "id=" + id +
                ", dvtype='" + dvtype + '\'' +
                ", dvBigType='" + dvBigType + '\'' +
                ", MAC='" + MAC + '\'' +
                ", DeviceState='" + DeviceState + '\'' +
                ", Language='" + Language + '\'' +
                ", Password='" + Password + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", ControlPort='" + ControlPort + '\'' +
                ", DeviceListenPort=" + DeviceListenPort +
                ", Ip='" + Ip + '\'' +
                ", Serverid='" + Serverid + '\'' +
                ", flag='" + flag + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", localState=" + localState +
                ", sa_ctrl='" + sa_ctrl + '\'' +
                ", l_color='" + l_color + '\'' +
                ", countdown='" + countdown + '\'' +
                ", h_rank='" + h_rank + '\'' +
                ", l_mode='" + l_mode + '\'' +
                '}';
    }
}
