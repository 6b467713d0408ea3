package com.brinerex.spazioit.model;

/**
 * A device registered with the backend for push notifications: the app id and the push token.
 */
public class Device {

    String app_id;
    String token;

    /**
     * The backend answers 400 to an empty token, as CardTest checks.
     */
    public Device(String app_id, String token) {
        this.app_id = app_id;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
