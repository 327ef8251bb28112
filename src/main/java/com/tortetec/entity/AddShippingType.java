/*
 * Serializable holder for an int type and three double values named py, kd and es, each read and
 * written through a plain getter and setter.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class AddShippingType implements Serializable {
    /**
     * Starts at 0, so a fresh object reports type 0 until setType is called; py, kd and es
     * likewise start at 0.0.
     */
    private int type = 0;
    private double py;
    private double kd;
    private double es;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getPy() {
        return py;
    }

    public void setPy(double py) {
        this.py = py;
    }

    public double getKd() {
        return kd;
    }

    public void setKd(double kd) {
        this.kd = kd;
    }

    public double getEs() {
        return es;
    }

    public void setEs(double es) {
        this.es = es;
    }
}
