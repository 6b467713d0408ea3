package com.brinerex.spazioit.model;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's reply to a card registration: the new card's profile under "data".
 */
public class RegistrationResponse {

    /**
     * Kept as a Gson tree, so any profile shape survives until toJson converts it.
     */
    JsonObject data;

    /**
     * The profile as the JSONObject that ABService stores, or null when the reply has none.
     */
    public JSONObject toJson() {
        if (data == null) {
            return null;
        }
        try {
            // Going through the text turns the Gson tree into org.json. A parse failure gives
            // null, as a missing profile does.
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Gives "null" when the reply had no data.
        return String.valueOf(data);
    }
}
