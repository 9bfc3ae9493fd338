/*
 * A shared singleton whose check accepts a call only if at least 200 ms have passed since the last
 * accepted one, then records that moment; since lastclick starts at 0, the first call always
 * passes.
 */
package com.selvovel.common.utils;

public class FastClickCheck {
    private static FastClickCheck instance;

    private long lastclick;

    private long timems = 200;

    private FastClickCheck() {
    }

    public static FastClickCheck getInstance() {
        if (instance == null) {
            instance = new FastClickCheck();
        }
        return instance;
    }

    public boolean check() {
        if (System.currentTimeMillis() - lastclick >= timems) {
            lastclick = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }

    }
}
