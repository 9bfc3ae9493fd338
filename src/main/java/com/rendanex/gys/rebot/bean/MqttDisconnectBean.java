package com.rendanex.gys.rebot.bean;

/**
 * Event: the MQTT link to the robot went quiet or dropped.
 */
public class MqttDisconnectBean {
    private String errorMessage;

    public MqttDisconnectBean(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
