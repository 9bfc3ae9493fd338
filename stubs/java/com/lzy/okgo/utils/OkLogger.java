// Stand-in for OkGo 3.x OkLogger: only the members this app calls.
package com.lzy.okgo.utils;

/**
 * Logging switch of the HTTP layer. This stand-in writes no log of its own, so the switch only
 * records the caller's choice.
 */
public class OkLogger {
    private static boolean debug = false;

    public static void debug(boolean isEnable) {
        debug = isEnable;
    }
}
