/*
 * Holds a list of strings, stored as passed in and exposed only through its getter.
 */
package com.rendanex.gys.rebot.bean_bus;

import java.util.List;

public class Bus_MapNameList {
    List<String> nameList;

    public Bus_MapNameList(List<String> name) {
        nameList = name;
    }

    public List<String> getNameList() {
        return nameList;
    }

}
