/*
 * Startup screen. It shows a bundled background and, when a network is available, fetches the app
 * descriptor for this app id, stores it through ABService and then opens MenuActivity. On failure,
 * on an error reply or when offline, the menu opens with whatever descriptor ABService already
 * holds. In every path finish() then removes this screen.
 */
package com.brinerex.spazioit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.brinerex.spazioit.converters.JsonConverterFactory;
import com.belbezo.android.ProgressHUD;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    public static final  String PREFS_NAME = "MyPrefsFile";
    /**
     * Log tag built from the class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        ImageView bg = (ImageView) findViewById(R.id.menuBg);
        // The background comes from the app's assets, so it shows even without a network.
        bg.setImageDrawable(ABService.getInstance().loadDrawableFromAssets(this, "bg.png"));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.app_base_url))
                .addConverterFactory(JsonConverterFactory.create()).build();


        ApiService service = retrofit.create(ApiService.class);


        // The call is created before the connectivity check but only queued when online.
        Call<JSONObject> call = service.getapp(getString(R.string.app_id));

        if (isOnline()) {

            // Shown before the call is queued and dismissed in both callbacks.
            mProgressHUD = ProgressHUD.show(MainActivity.this, "Aggiorno contenuti ...", true, true, this);


            call.enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    mProgressHUD.dismiss();
                    Log.i("SpazioIT", response.toString());

                    // response.body() is null for a non-2xx reply: the stored descriptor is kept
                    // then; later screens read colors from this descriptor.
                    if (response.body() != null) {
                        ABService.getInstance().setAppDescriptor(MainActivity.this, response.body());
                    }

                    Intent mi = new Intent(MainActivity.this, MenuActivity.class);
                    startActivity(mi);
                    // finish() keeps Back from the menu from returning here and fetching again.
                    finish();

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    mProgressHUD.dismiss();
                    Log.i("SpazioIT", String.valueOf(t.getLocalizedMessage()));

                    // A failed fetch still opens the menu, so startup never stops at this screen.
                    Intent mi = new Intent(MainActivity.this, MenuActivity.class);
                    startActivity(mi);
                    finish();
                }
            });

        } else // offline: open the menu without refreshing the contents
        {

            Intent mi = new Intent(this, MenuActivity.class);
            startActivity(mi);
            finish();
        }

    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, such as in airplane mode, getActiveNetworkInfo returns null and the result
     * is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
