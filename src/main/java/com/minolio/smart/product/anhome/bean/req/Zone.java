/*
 * Field holder for a zone's id, ctrl, mode, name and type strings.
 */
package com.minolio.smart.product.anhome.bean.req;

public class Zone {
    public String zoneid;
    public String zonectrl;
    public String zonemode;
    public String zonename;
    public String zonetype;
}
