/*
 * Classes an ARGB pixel as white when it is fully opaque with red at least 0xF0.
 */
package com.selvovel.map.view.layer.utils;

public class PixUtils {
    /**
     * 判断是否为白色,规则简单,性能高
     * @param originPixel 像素颜色
     */
    public static boolean isWhiteColor(int originPixel) {
        if (originPixel == 0) { //透明
            return false;
        }
        return originPixel < 0 && originPixel >= 0xfff00000;
    }

}
