package com.rendanex.gys.rebot.bean;

/**
 * Robot pose posted on the EventBus: position in world coordinates, yaw in radians, and the
 * origin of the map the pose refers to (0 when the robot does not send it).
 */
public class Pose {

    private float x;
    private float y;
    private float yaw;
    private float origin_x;
    private float origin_y;

    public Pose() {
    }

    public Pose(float x, float y, float yaw) {
        this.x = x;
        this.y = y;
        this.yaw = yaw;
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

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getOrigin_x() {
        return origin_x;
    }

    public void setOrigin_x(float origin_x) {
        this.origin_x = origin_x;
    }

    public float getOrigin_y() {
        return origin_y;
    }

    public void setOrigin_y(float origin_y) {
        this.origin_y = origin_y;
    }

    @Override
    public String toString() {
        return "Pose{" +
                "x=" + x +
                ", y=" + y +
                ", yaw=" + yaw +
                ", origin_x=" + origin_x +
                ", origin_y=" + origin_y +
                '}';
    }
}
