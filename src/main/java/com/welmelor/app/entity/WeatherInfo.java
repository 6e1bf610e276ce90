/*
 * Holds the current weather reply, of which only the nested now part is read.
 */
package com.welmelor.app.entity;

/**
 * 城市实况天气（getWeather 的回复）。
 */
public class WeatherInfo {

    private NowBean now;

    public NowBean getNow() {
        return now;
    }

    /**
     * Holds the current feels-like and actual temperatures, both as strings.
     */
    public static class NowBean {
        /** 体感温度（℃） */
        private String fl;
        /** 温度（℃） */
        private String tmp;

        public String getFl() {
            return fl;
        }

        public String getTmp() {
            return tmp;
        }
    }
}
