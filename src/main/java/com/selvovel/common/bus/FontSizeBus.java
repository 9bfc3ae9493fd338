/*
 * String key constants; three equal their own names, while KeyFontSize holds "fontSize".
 */
package com.selvovel.common.bus;

public class FontSizeBus {
    public static final String KeyLocal="KeyLocal";
    public static final String KeyMcc="KeyMcc";
    public static final String KeyIcon ="KeyIcon" ;
    public static final String KeyFontSize="fontSize";
}
