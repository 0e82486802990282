/*
 * Carries one list as an event payload; the raw-typed constructor and getter accept and return any
 * List.
 */
package com.minolio.smart.product.valves.bean;

import java.util.List;

/**
 *Description EvnetBus消息事件 消息事件集合
 */
public class MessageEventList {

    private List<List<String>> list;
    public  MessageEventList(List list){
        this.list =list;
    }

    public List getList(){
        return  list;
    }

}
