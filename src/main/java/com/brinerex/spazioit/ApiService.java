/*
 * Retrofit interface for the backend endpoints; paths are resolved against the base URL that
 * callers give the builder. GET methods send their arguments as query parameters, and POST methods
 * serialize a model object as the request body. The JSONObject return types rely on the converter
 * factory registered by the caller (JsonConverterFactory in the activities shown).
 */
package com.brinerex.spazioit;

import com.brinerex.spazioit.model.ContactForm;
import com.brinerex.spazioit.model.Device;
import com.brinerex.spazioit.model.Notification;
import com.brinerex.spazioit.model.RegistrationForm;
import com.brinerex.spazioit.model.RegistrationResponse;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Credentials are sent as query parameters of a GET request.
     */
    @GET("logincard")
    Call<JSONObject> loginCard(@Query("app_id") String app_id, @Query("email") String email, @Query("password") String password);

    @GET("app")
    Call<JSONObject> getapp(@Query("id") String id);

    @GET("card")
    Call<JSONObject> card(@Query("app_id") String app_id, @Query("card") String card);

    @POST("createcard")
    Call<RegistrationResponse> cardRegistration(@Body RegistrationForm form);

    @POST("contact")
    Call<ContactForm> contact(@Body ContactForm content);

    @GET("forgot")
    Call<JSONObject> passwordForgot(@Query("app_id") String app_id, @Query("email") String email);

    @GET("notifications")
    Call<List<Notification>> listNotifications(@Query("id") String id);

    @POST("device")
    Call<Device> addDevice(@Body Device device);
}
