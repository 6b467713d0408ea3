/*
 * Fetches the app's notifications from the server with Retrofit and shows them in a list. onCreate
 * tints the action bar, prepares an adapter holding an empty list, builds a Gson-backed client
 * from the base URL and app id resources, then shows a progress HUD and enqueues the request. The
 * HUD is dismissed on success and on failure alike, and only a successful response with a body
 * fills the adapter.
 */
package com.brinerex.spazioit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.brinerex.spazioit.adapters.NotificationsAdapter;
import com.brinerex.spazioit.model.Notification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbezo.android.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationsActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    ProgressHUD mProgressHUD;
    ListView listView;
    NotificationsAdapter adapter;
    JSONObject appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);

        try{
            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");
            ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }



        //view
        listView = (ListView)findViewById(R.id.listNotifiche);
        adapter = new NotificationsAdapter(this);
        // The empty list gives the adapter something valid to count when an error response leaves
        // the data unchanged.
        adapter.setNotifications(new ArrayList<Notification>());

        //Api
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.app_base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<Notification>> call = service.listNotifications(getString(R.string.app_id));
        // The activity is its own cancel listener, but onCancel is empty, so cancelling the HUD
        // does not cancel the request.
        mProgressHUD = ProgressHUD.show(this, "Aggiorno notifiche ...", true, true, this);
        // Retrofit runs these callbacks on the main thread, which lets them touch the views
        // directly.
        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {

                mProgressHUD.dismiss();
                Log.i("SpazioIT", response.toString());
                // The adapter is attached only once a response arrives, so after a failure the
                // list has no adapter at all.
                listView.setAdapter(adapter);
                // error responses carry no body; keep the current (empty) list then
                if (response.body() != null) {
                    adapter.setNotifications(response.body());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                mProgressHUD.dismiss();
                // getLocalizedMessage can return null, which Log.e refuses.
                Log.e("SpazioIT", String.valueOf(t.getLocalizedMessage()));
            }
        });


    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
