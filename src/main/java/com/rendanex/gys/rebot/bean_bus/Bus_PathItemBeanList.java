/*
 * Carries a list of PathItemBean entries in one object. The list is fixed at construction, with no
 * setter to replace it.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.PathItemBean;

import java.util.List;

public class Bus_PathItemBeanList {
    List<PathItemBean> pathItemBeans;

    public Bus_PathItemBeanList(List<PathItemBean> pathItemBeans) {
        this.pathItemBeans = pathItemBeans;
    }

    public List<PathItemBean> getPathItemBeans() {
        return pathItemBeans;
    }

}
