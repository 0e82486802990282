package com.minolio.smart.product.valves.bean;

/**
 * Public, capitalised fields; the location bean holds the same three plus coordinates.
 */
public class DvWeatherReaBean {
    public String DeviceKey;//	设备KEY	String
    public String City;//	城市	string
    public String Country;//国家	String
}
