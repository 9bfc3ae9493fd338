package com.rendanex.gys.rebot.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Placement of a map image in the world: the world position of the map's origin (its
 * bottom-left pixel) and the image size in pixels, at 0.05 world units per pixel (see MapUtils).
 */
public class MapConfig {

    private final List<Float> origin;
    private final int width;
    private final int height;

    /**
     * Copies the values, so later changes to origin or size do not affect this config.
     */
    public MapConfig(Location origin, Size size) {
        this.origin = origin == null ? null : Arrays.asList((float) origin.getX(), (float) origin.getY());
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * World x and y of the origin, or null when the config was built without one.
     */
    public List<Float> getOrigin() {
        return origin;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "MapConfig{" +
                "origin=" + origin +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
