/*
 * Field holder for a push payload's type code, device MAC, title and content.
 */
package com.minolio.smart.product.anhome.bean;

public class ReceiveGetuiPushBean {

    public int type;
    public String deviceMac;
    public String title;
    public String content;
}
