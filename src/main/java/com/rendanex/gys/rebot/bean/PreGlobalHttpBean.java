/*
 * Carries three point lists, mode_0, mode_1 and mode_2. Each getter returns the stored list
 * itself, or null if that list was never set.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

import java.util.List;

public class PreGlobalHttpBean extends BaseBean {
    private List<PointBean> mode_0;

    private List<PointBean> mode_1;

    private List<PointBean> mode_2;

    public List<PointBean> getMode_0() {
        return mode_0;
    }

    public void setMode_0(List<PointBean> mode_0) {
        this.mode_0 = mode_0;
    }

    public List<PointBean> getMode_1() {
        return mode_1;
    }

    public void setMode_1(List<PointBean> mode_1) {
        this.mode_1 = mode_1;
    }

    public List<PointBean> getMode_2() {
        return mode_2;
    }

    public void setMode_2(List<PointBean> mode_2) {
        this.mode_2 = mode_2;
    }

}
