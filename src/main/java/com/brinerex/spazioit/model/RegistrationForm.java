/*
 * RegistrationForm is a plain holder for the card registration request. It is filled through
 * setters and sent by Gson, which reads the fields by reflection. The field names are the JSON
 * keys, such as app_id and birthdate, so renaming a field changes what the backend receives.
 * Nothing is validated here.
 */
package com.brinerex.spazioit.model;

/**
 * The card registration, posted to the backend as JSON.
 */
public class RegistrationForm {

    String app_id;
    String firstname;
    String lastname;
    String email;
    String password;
    String city;
    String phone;
    /**
     * Sent as given; the tests pass it as yyyy-MM-dd text, for example 1990-12-10.
     */
    String birthdate;
    /**
     * A single letter in the tests, such as F.
     */
    String gender;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
