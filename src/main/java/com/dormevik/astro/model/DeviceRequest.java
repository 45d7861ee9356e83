/*
 * Serializable holder for one device id, filled when the object is built.
 */
package com.dormevik.astro.model;

import com.dormevik.astro.service.UserService;

import java.io.Serializable;

public class DeviceRequest implements Serializable {

    /**
     * Copies the UserService id once; later changes there do not reach this object.
     */
    public DeviceRequest() {
        this.deviceId = UserService.getInstance().getDeviceId();
    }

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
