/*
 * Holds a weather report for a city and country: low, high and current temperature, conditions, an
 * image link and a rain level. The fields are public and also have getters and setters, which read
 * and write the same fields.
 */
package com.minolio.smart.product.valves.bean;

public class WeatherInfoResult {
    public String City;
    public String Country;
    public String Low;
    public String High;
    public String Temp;
    public String Weather;
    public String ImageUrl;
    /**
     * An int, so an unset rain level reads 0 while the string fields stay null.
     */
    public int RainLevel;//雨水大小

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

    public String getLow() {
        return Low;
    }

    public void setLow(String low) {
        Low = low;
    }

    public String getHigh() {
        return High;
    }

    public void setHigh(String high) {
        High = high;
    }

    public String getTemp() {
        return Temp;
    }

    public void setTemp(String temp) {
        Temp = temp;
    }

    public String getWeather() {
        return Weather;
    }

    public void setWeather(String weather) {
        Weather = weather;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getRainLevel() {
        return RainLevel;
    }

    public void setRainLevel(int rainLevel) {
        RainLevel = rainLevel;
    }

    /**
     * Builds a one-line dump with string fields in single quotes and RainLevel bare; for example,
     * City "X" and RainLevel 3 with the rest unset gives WeatherInfoResult{City='X',
     * Country='null', ... RainLevel=3}.
     */
    @Override
    public String toString() {
        return "WeatherInfoResult{" +
                "City='" + City + '\'' +
                ", Country='" + Country + '\'' +
                ", Low='" + Low + '\'' +
                ", High='" + High + '\'' +
                ", Temp='" + Temp + '\'' +
                ", Weather='" + Weather + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", RainLevel=" + RainLevel +
                '}';
    }
}
