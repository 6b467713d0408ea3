/*
 * Keeps the app's configuration descriptor and the logged-in user as JSON objects in one shared
 * instance, and persists both as strings in a private SharedPreferences file. loadAppDescriptor
 * reads the stored copy; when nothing is stored, it parses the bundled app.json asset and saves
 * that. The setters assign the in-memory field and then write it, so the field and the stored copy
 * match after each call. getVoiceFromId searches the in-memory descriptor, so a load or set call
 * must come first. The class also decodes drawables and bitmaps from assets.
 */
package com.brinerex.spazioit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABService {

    /**
     * Created on the first getInstance call through an unsynchronized null check.
     */
    static ABService instance = null;

    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "SpazioIT";

    /**
     * Null until a load or set method runs, and reset to null when parsing fails.
     */
    JSONObject appDescriptor;

    public JSONObject getAppDescriptor() {
        return appDescriptor;
    }

    JSONObject loggedUser;

    public JSONObject getLoggedUser() {
        return loggedUser;
    }

    /**
     * Protected so that callers go through getInstance and share one instance.
     */
    protected ABService() {

    }

    public static ABService getInstance() {
        if (instance == null) {
            instance = new ABService();
        }
        return instance;
    }

    /**
     * Reads the whole app.json asset into a buffer sized by available() and decodes it as UTF-8.
     * Returns null if opening or reading throws.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("app.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public JSONObject loadAppDescriptorFromAssets(Context context) {
        // Cleared first so that a parse failure returns null rather than the previous descriptor.
        appDescriptor = null;
        try {
            appDescriptor = new JSONObject(loadJSONFromAsset(context));
        } catch (JSONException e) {
            Log.e(TAG, "Failed loading JSON");
            e.printStackTrace();
        }
        return appDescriptor;
    }

    public void saveAppDescriptor(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Requires appDescriptor to be non-null, because toString is called on it directly.
        editor.putString("app_data", appDescriptor.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }


    public void setAppDescriptor(Context context, JSONObject appDesc) {
        appDescriptor = appDesc;
        saveAppDescriptor(context);
    }

    public JSONObject loadAppDescriptor(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The empty default marks "nothing stored" and selects the asset fallback branch below.
        String appConf = settings.getString("app_data", "");

        appDescriptor = null;

        if (!appConf.isEmpty()) {

            try {
                appDescriptor = new JSONObject(appConf);
            } catch (JSONException e) {
                Log.e(TAG, "Failed loading JSON");
                e.printStackTrace();
            }

        } else {
            // No stored descriptor yet: fall back to the bundled asset and persist it
            appDescriptor = loadAppDescriptorFromAssets(context);
            saveAppDescriptor(context);
        }

        return appDescriptor;
    }

    /*
    * App user
    * */

    public void saveLoggedUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Same precondition as the descriptor: loggedUser must be non-null.
        editor.putString("app_user", loggedUser.toString());
        editor.commit();
    }


    public void setLoggedUser(Context context, JSONObject loggedUser) {
        this.loggedUser = loggedUser;
        saveLoggedUser(context);
    }

    public JSONObject loadLoggedUser(Context context) {


        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Unlike the descriptor, there is no fallback here, so with nothing stored the method
        // returns null.
        String appConf = settings.getString("app_user", "");

        loggedUser = null;

        if (!appConf.isEmpty()) {

            try {
                loggedUser = new JSONObject(appConf);
            } catch (JSONException e) {
                Log.e(TAG, "Failed loading JSON");
                e.printStackTrace();
            }

        }

        return loggedUser;
    }

    /**
     * Returns null when the asset is missing or cannot be decoded. Exceptions are swallowed and
     * the stream is closed in finally.
     */
    public Drawable loadDrawableFromAssets(Context context, String fileName) {


        Drawable d = null;

        InputStream is = null;

        try {
            is = context.getAssets().open(fileName);

            d = Drawable.createFromStream(is, null);

        } catch (Exception ex) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
        }

        return d;

    }

    public Bitmap getBitmapFromAssets(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr = null;
        try {
            // If the open fails, istr is still null when it is passed to decodeStream.
            istr = assetManager.open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Does a linear scan of "pages" for the first page whose "id" matches ignoring case (e.g.
     * "Home" matches "home"). Returns null when no page matches, or when a JSON error aborts the
     * scan part-way.
     */
    public JSONObject getVoiceFromId(String id) {

        JSONObject voice = null;

        try {
            JSONArray pages = appDescriptor.getJSONArray("pages");

            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);

                if (page.getString("id").equalsIgnoreCase(id)) {
                    voice = page;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return voice;
    }

    /**
     * Removes only the stored user; the in-memory loggedUser field keeps its value.
     */
    public void logout(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.remove("app_user");
        editor.commit();
    }
}
