/*
 * Holds the same weather fields as WeatherInfoResult, but they are private, reached only through
 * getters and setters, and there is no toString.
 */
package com.minolio.smart.product.valves.bean;

public class DvWeatherRespBean {
    private String City;
    private String Country;
    private String Low;
    private String High;
    private String Temp;
    private String Weather;
    private String ImageUrl;
    /**
     * RainLevel is an int, so it reads 0 when never set, while the string fields read null.
     */
    private int RainLevel;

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

    /**
     * Never returns null, so a caller cannot tell an unset rain level from a real level of 0.
     */
    public int getRainLevel() {
        return RainLevel;
    }

    public void setRainLevel(int rainLevel) {
        RainLevel = rainLevel;
    }
}
