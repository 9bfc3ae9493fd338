package com.rendanex.gys.rebot.bean;

/**
 * A point in world (map) coordinates. x and y are the JSON keys of door and map points; z is the
 * height and is 0 unless given.
 */
public class Location {

    private double x;
    private double y;
    private double z;

    public Location() {
    }

    public Location(double x, double y) {
        this(x, y, 0);
    }

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location(Location location) {
        this(location.x, location.y, location.z);
    }

    /**
     * A new location moved by (dx, dy); this one is left unchanged.
     */
    public Location offset(double dx, double dy) {
        return new Location(x + dx, y + dy, z);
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
        return "Location{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
