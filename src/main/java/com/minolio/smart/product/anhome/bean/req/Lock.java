/*
 * Field holder for a lock's id, ctrl, mode, name and type strings.
 */
package com.minolio.smart.product.anhome.bean.req;

public class Lock {
    public String lockid;
    public String lockctrl;
    public String lockmode;
    public String lockname;
    public String locktype;
}
