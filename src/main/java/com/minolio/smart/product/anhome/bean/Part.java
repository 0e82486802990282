/*
 * Field holder for one part; every field is a string, numeric codes included.
 */
package com.minolio.smart.product.anhome.bean;

public class Part {
    public String name;
    public String pid;
    public String mode;
    public String ctrl;
    public String type;
}
