package com.minolio.smart.bean.scene;

/**
 * One valve row of the SH-07 scene screen: the valve's name and its state, "1" open or "0" closed.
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

    public void setState(String state) {
        this.state = state;
    }
}
