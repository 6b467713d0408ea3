/*
 * JsonConverterFactory plugs into Retrofit's converter chain and claims only replies declared
 * exactly as JSONObject, turning them with JsonResponseBodyConverter. For any other type it
 * declines, leaving the body to later factories.
 */
package com.brinerex.spazioit.converters;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands JsonResponseBodyConverter to Retrofit for the replies declared as JSONObject.
 */
public final class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so a Gson or other
        // factory added later gets the chance.
        return type == JSONObject.class ? new JsonResponseBodyConverter<JSONObject>() : null;
    }
}
