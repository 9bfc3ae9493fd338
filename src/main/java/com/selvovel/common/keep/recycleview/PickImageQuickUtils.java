/*
 * Declares an empty utility class with no members.
 */
package com.selvovel.common.keep.recycleview;

public class PickImageQuickUtils {

}
