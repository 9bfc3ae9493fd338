/*
 * Wraps a list of CloudDeviceInfo records; the list is stored and returned as the same reference,
 * and is null until it is set.
 */
package com.rendanex.gys.rebot.bean_cloud;

import java.util.List;

public class CloudDeviceList {

    private List<CloudDeviceInfo> list;

    public List<CloudDeviceInfo> getList() {
        return list;
    }

    public void setList(List<CloudDeviceInfo> list) {
        this.list = list;
    }
}
