/*
 * Reads an HTTP response body's full text and parses it into a JSONObject, which Retrofit returns
 * as the call's result.
 */
package com.brinerex.spazioit.converters;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override public T convert(ResponseBody value) throws IOException {

        JSONObject result = null;

        try {
            result = new JSONObject(value.string());
        } catch (JSONException jex) {
            // malformed JSON converts to null
        }

        // The cast is unchecked, so T must be JSONObject or a supertype, or callers get a
        // ClassCastException where they use the value.
        return (T) result;
    }

}
