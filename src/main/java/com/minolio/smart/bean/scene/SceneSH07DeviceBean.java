package com.minolio.smart.bean.scene;

/**
 * One valve line in the SH-07 scene list: its name and its state ("0" is off).
 */
public class SceneSH07DeviceBean {
    private String name;
    private String state;

    public SceneSH07DeviceBean(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
