/*
 * Field holder for one log entry; the list adapter reads Content and AlarmTime.
 */
package com.minolio.smart.product.anhome.bean;

public class Log {

    public String EventCode;
    public String AlarmTime;
    public String Content;
    public String DeviceParts;
    public String DeviceCode;
    public String FQ;
    public String PartsAlias;
}
