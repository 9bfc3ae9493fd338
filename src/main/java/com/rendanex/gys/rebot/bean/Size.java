package com.rendanex.gys.rebot.bean;

/**
 * Map size in pixels.
 */
public class Size {

    private int width;
    private int height;

    public Size() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
