/*
 * Field holder for a remote's id, ctrl, mode, name and type strings.
 */
package com.minolio.smart.product.anhome.bean.req;

public class Remote {
    public String remoteid;
    public String remotectrl;
    public String remotemode;
    public String remotename;
    public String remotetype;
}
