/*
 * Named int error codes kept as static constants in a plain class, not a Java enum, so they
 * compare directly with int fields.
 */
package com.minolio.smart.bean.resp;

public class ErrCodeEnum {
    public static final int TOKEN_FAIL = 101;
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int ERROR = 500;
    public static final int TOKEN_SUCCESS = 100;
}
