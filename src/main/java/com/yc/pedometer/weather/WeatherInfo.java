/*
 * Holds one place's forecast as nine text fields, each written and read through its own setter and
 * getter with no checks or conversion: todayWeather, todayCurrentWeather, todayTmpMax,
 * todayTmpMin, todayPM25 and todayAqi, then tommorrowWeather, tommorrowTmpMax and tommorrowTmpMin.
 */
package com.yc.pedometer.weather;

/**
 * One place's weather as GetWeather parses it (all values as the server sends them, text).
 */
public class WeatherInfo {
    /**
     * Every field stays null until its setter runs, so a reader gets null for any value that was
     * never set and must allow for it.
     */
    private String todayWeather;
    private String todayCurrentWeather;
    /**
     * The temperatures are kept as text, so comparing them needs a parse first; as strings "25"
     * sorts before "3".
     */
    private String todayTmpMax;
    private String todayTmpMin;
    private String todayPM25;
    private String todayAqi;
    /**
     * The tommorrow fields mirror the today ones but have no current, PM2.5 or AQI value.
     */
    private String tommorrowWeather;
    private String tommorrowTmpMax;
    private String tommorrowTmpMin;

    public String getTodayWeather() {
        return todayWeather;
    }

    public void setTodayWeather(String todayWeather) {
        this.todayWeather = todayWeather;
    }

    /** Today's current temperature. */
    public String getTodayCurrentWeather() {
        return todayCurrentWeather;
    }

    public void setTodayCurrentWeather(String todayCurrentWeather) {
        this.todayCurrentWeather = todayCurrentWeather;
    }

    public String getTodayTmpMax() {
        return todayTmpMax;
    }

    public void setTodayTmpMax(String todayTmpMax) {
        this.todayTmpMax = todayTmpMax;
    }

    public String getTodayTmpMin() {
        return todayTmpMin;
    }

    public void setTodayTmpMin(String todayTmpMin) {
        this.todayTmpMin = todayTmpMin;
    }

    public String getTodayPM25() {
        return todayPM25;
    }

    public void setTodayPM25(String todayPM25) {
        this.todayPM25 = todayPM25;
    }

    public String getTodayAqi() {
        return todayAqi;
    }

    public void setTodayAqi(String todayAqi) {
        this.todayAqi = todayAqi;
    }

    public String getTommorrowWeather() {
        return tommorrowWeather;
    }

    public void setTommorrowWeather(String tommorrowWeather) {
        this.tommorrowWeather = tommorrowWeather;
    }

    public String getTommorrowTmpMax() {
        return tommorrowTmpMax;
    }

    public void setTommorrowTmpMax(String tommorrowTmpMax) {
        this.tommorrowTmpMax = tommorrowTmpMax;
    }

    public String getTommorrowTmpMin() {
        return tommorrowTmpMin;
    }

    public void setTommorrowTmpMin(String tommorrowTmpMin) {
        this.tommorrowTmpMin = tommorrowTmpMin;
    }
}
