/*
 * Holds map metadata: size in integer width and height, an origin position, an area string and a
 * creation date. getAreaDouble turns the area string into a number. getMapConfig packs size and
 * position into a new MapConfig on each call.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

import java.io.Serializable;

/**
 *地图信息
 */

public class MapInfoBean extends BaseBean implements Serializable{

    private int height;
    private int width;
    private float positionX;
    private float positionY;
    private String area; //面积信息
    private String createDate;

    public String getCreateDate() {
        return createDate;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public String getArea() {
        return area;
    }

    public double getAreaDouble() {
        // Any failure gives 0.0: "12.5" returns 12.5, while null or "abc" returns 0.0, because the
        // exception Double.parseDouble throws is caught.
        try {
            return  Double.parseDouble(area);
        } catch (Exception ignored){}
        return 0.0;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * Each call builds new Size, Location and MapConfig objects from the current fields. The third
     * Location argument is always 0.
     */
    public MapConfig getMapConfig(){
        Size size = new Size();
        size.setWidth(getWidth());
        size.setHeight(getHeight());
        Location location = new Location(getPositionX(), getPositionY(),0);
        MapConfig mapConfig = new MapConfig(location, size);
        return mapConfig;

    }




}
