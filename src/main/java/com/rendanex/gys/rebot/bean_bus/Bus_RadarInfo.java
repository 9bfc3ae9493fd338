/*
 * Wraps a list of RadarInfoBean readings. The constructor stores the list reference, and setValue
 * can replace it later.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.RadarInfoBean;

import java.util.List;

public class Bus_RadarInfo {
    List<RadarInfoBean> value;

    public Bus_RadarInfo(List<RadarInfoBean> value) {
        this.value = value;
    }

    public List<RadarInfoBean> getValue() {
        return value;
    }

    public void setValue(List<RadarInfoBean> value) {
        this.value = value;
    }
}
