/*
 * Declares an empty utility class with no members.
 */
package com.selvovel.map.view.layer.utils;

public class PolyUtils {
}
