/*
 * Holds a list of string lists given at construction and returns it from getList.
 */
package com.minolio.smart.product.Switch.sh192021.evenbusmessage;

import java.util.List;

public class MessageEventListSH20 {
    private List<List<String>> list;
    public MessageEventListSH20(List list){
        this.list=list;
    }
    public List getList(){
        return list;
    }

}
