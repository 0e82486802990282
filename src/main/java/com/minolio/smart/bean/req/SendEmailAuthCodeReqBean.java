/*
 * Request body carrying a single field, the email address string.
 */
package com.minolio.smart.bean.req;

public class SendEmailAuthCodeReqBean {
    public String email;
}
