/*
 * Holds the parameter block of one scene command, with every value kept as a String, even
 * numeric-looking ones such as Temperature or Humidity, so any parsing or range checking happens
 * in the code that reads them. Gson fills and reads these public fields, which also have matching
 * getters and setters. Only the switch value has an explicit JSON key, Switch; the other fields
 * use Gson's default naming, where the key is the field name.
 */
package com.minolio.smart.bean.scene;

import com.google.gson.annotations.SerializedName;

public class CommandParameters {
    /**
     * Fields are public and stay null whenever the received JSON omits their key; nothing here
     * supplies defaults.
     */
    public String PhoneID;
    public String UserName;
    public String PowerState;
    public String Humidity;
    public String Lightmodel;
    public String Color;
    public String Light;
    public String Temperature;

    public String Leave;
    /*
    * 开关
    * */
    @SerializedName("Switch")
    public String SwitchValue;

    public String getLeave() {
        return Leave;
    }

    public void setLeave(String leave) {
        Leave = leave;
    }

    public String getSwitchValue() {
        return SwitchValue;
    }

    public void setSwitchValue(String switchValue) {
        SwitchValue = switchValue;
    }

    public String getPhoneID() {
        return PhoneID;
    }

    public void setPhoneID(String phoneID) {
        PhoneID = phoneID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPowerState() {
        return PowerState;
    }

    public void setPowerState(String powerState) {
        PowerState = powerState;
    }

    public String getHumidity() {
        return Humidity;
    }

    public void setHumidity(String humidity) {
        Humidity = humidity;
    }

    public String getLightmodel() {
        return Lightmodel;
    }

    public void setLightmodel(String lightmodel) {
        Lightmodel = lightmodel;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getLight() {
        return Light;
    }

    public void setLight(String light) {
        Light = light;
    }

    public String getTemperature() {
        return Temperature;
    }

    public void setTemperature(String temperature) {
        Temperature = temperature;
    }

    @Override
    public String toString() {
        // Prints each field by its Java name, so the switch shows as SwitchValue rather than
        // Switch; an unset value prints as 'null' inside the quotes, e.g. Color='null'.
        return "CommandParameters{" +
                "PhoneID='" + PhoneID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", PowerState='" + PowerState + '\'' +
                ", Humidity='" + Humidity + '\'' +
                ", Lightmodel='" + Lightmodel + '\'' +
                ", Color='" + Color + '\'' +
                ", Light='" + Light + '\'' +
                ", Temperature='" + Temperature + '\'' +
                ", Leave='" + Leave + '\'' +
                ", SwitchValue='" + SwitchValue + '\'' +
                '}';
    }
}
