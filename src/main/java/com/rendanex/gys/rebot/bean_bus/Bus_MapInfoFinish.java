/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.rendanex.gys.rebot.bean_bus;

public class Bus_MapInfoFinish {
}
