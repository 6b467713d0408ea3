package com.brinerex.spazioit.model;

/**
 * The message of the contact screen, posted to the backend as JSON.
 */
public class ContactForm {

    /**
     * Sent under these exact field names, underscore included, so renaming a field changes the
     * JSON key.
     */
    String app_id;
    String name;
    String email;
    String body;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
