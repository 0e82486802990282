/*
 * Generic reply wrapper; toString shows errcode and errmsg but leaves data out.
 */
package com.minolio.smart.bean.resp;

public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;

    @Override
    public String toString() {
        return "errcode:" + errcode + "-errmsg:" + errmsg;
    }
}
