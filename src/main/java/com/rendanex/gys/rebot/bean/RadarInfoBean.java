package com.rendanex.gys.rebot.bean;

/**
 * One laser, depth-camera or mapping-track point, JSON {x, y}. The fields are public because
 * callers convert the coordinates in place.
 */
public class RadarInfoBean {

    public float x;
    public float y;

    public RadarInfoBean() {
    }

    public RadarInfoBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "RadarInfoBean{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
