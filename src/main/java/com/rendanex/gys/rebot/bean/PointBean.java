package com.rendanex.gys.rebot.bean;

/**
 * A path or map point in world coordinates, JSON {x, y}.
 */
public class PointBean {

    private double x;
    private double y;

    public PointBean() {
    }

    public PointBean(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointBean{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
