/*
 * Pairs an int state, fixed at construction, with a hasDo flag that starts false. Only the flag
 * can change afterwards.
 */
package com.rendanex.gys.rebot.bean_bus;

public class Bus_ScreenRotateBean {
    private int state;
    private boolean hasDo;

    public boolean isHasDo() {
        return hasDo;
    }

    public void setHasDo(boolean hasDo) {
        this.hasDo = hasDo;
    }

    public Bus_ScreenRotateBean(int state) {
        this.state = state;
        hasDo = false;
    }

    public int getState() {
        return state;
    }
}
