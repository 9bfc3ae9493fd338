package com.rendanex.gys.rebot.bean_bus;

/**
 * Event: the robot's current map name.
 */
public class Bus_MapName {
    String map_name;

    public Bus_MapName(String mapName) {
        map_name = mapName;
    }

    public String getMap_name() {
        return map_name;
    }

    @Override
    public String toString() {
        return "Bus_MapName{map_name='" + map_name + "'}";
    }
}
