/*
 * Carries a list of FlagBean entries in one object. The list is set once in the constructor and
 * has no setter.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.FlagBean;

import java.util.List;

public class Bus_MapFlagBeanList {


    List<FlagBean> mapFlagList;

    public Bus_MapFlagBeanList(List<FlagBean> mapFlagList) {
        this.mapFlagList = mapFlagList;
    }

    public List<FlagBean> getMapFlagList() {
        return mapFlagList;
    }

}
