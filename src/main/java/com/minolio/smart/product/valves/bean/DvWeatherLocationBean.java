/*
 * Holds a device key with its city, country and position, with the coordinates kept as strings in
 * Long and Lat and read and written through getters and setters.
 */
package com.minolio.smart.product.valves.bean;

public class DvWeatherLocationBean {
    private String DeviceKey;
    private String City;
    private String Country;
    /**
     * This field obscures java.lang.Long inside the class, so any code here that needs the wrapper
     * type must write its full name.
     */
    private String Long;
    private String Lat;

    public String getDeviceKey() {
        return DeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        DeviceKey = deviceKey;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }
}
