/*
 * Wraps one string message, fixed at construction and exposed only through a getter.
 */
package com.minolio.smart.product.valves.bean;

public class MessageEvent {

    private String mMsg;
    public  MessageEvent(String msg){
        this.mMsg =msg;
    }

    public String getMsg(){
        return  mMsg;
    }
}
