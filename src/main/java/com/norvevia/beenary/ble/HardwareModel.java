/*
 * Holds four string values, named time, temperatura, umiditate and greutate, all set by the
 * constructor and each replaceable through its setter. No parsing or checking is done.
 */
package com.norvevia.beenary.ble;

public class HardwareModel {
    private String time;
    private String temperatura;
    private String umiditate;
    private String greutate;

    public HardwareModel(String time, String temperatura, String umiditate, String greutate) {
        this.time = time;
        this.temperatura = temperatura;
        this.umiditate = umiditate;
        this.greutate = greutate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public String getUmiditate() {
        return umiditate;
    }

    public void setUmiditate(String umiditate) {
        this.umiditate = umiditate;
    }

    public String getGreutate() {
        return greutate;
    }

    public void setGreutate(String greutate) {
        this.greutate = greutate;
    }
}
