/*
 * Shows the logged-in user's card: a welcome with the first name, the card number and the points,
 * all taken from the user cached in ABService. It colors the action bar from the app descriptor
 * and may load a background image named in the "content" intent extra. It then fetches fresh card
 * data behind a progress HUD. On success it updates the points label and stores the returned
 * "data" object as the new logged user. The menu offers logout, which clears the stored user and
 * navigates up.
 */
package com.brinerex.spazioit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinerex.spazioit.converters.JsonConverterFactory;
import com.squareup.picasso.Picasso;
import com.belbezo.android.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CardDetailActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    /**
     * Parsed from the "content" intent extra; supplies hasBg and bg_url.
     */
    JSONObject content = null;
    ProgressHUD mProgressHUD;


    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);

        try {
            // Expects the "content" extra as a JSON string. A JSON error anywhere in this block
            // skips the action bar color and the background, because they share one try.
            this.content = new JSONObject(getIntent().getStringExtra("content"));

            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");
            String bgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_bg_color");
            String fgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_color");

            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));
            if (content.getBoolean("hasBg")) {
                ImageView img = (ImageView) findViewById(R.id.menuBg);
                Picasso.with(this)
                        .load(content.getString("bg_url"))
                        .into(img);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView txtWelcome = (TextView) findViewById(R.id.txtWelcome);
        TextView txtCardNumber = (TextView) findViewById(R.id.txtCardNumber);
        final TextView txtCardPoints = (TextView) findViewById(R.id.txtCardPoints);


        // Stays the query value if any read below fails first. For example, a profile without
        // "firstname" throws before "card" is read.
        String cardNumber = "000000000";

        JSONObject userProfile = ABService.getInstance().getLoggedUser();
        try {
            txtWelcome.setText(String.format("Benvenuto %s", userProfile.getString("firstname")));
            cardNumber = userProfile.getString("card");
            txtCardNumber.setText(cardNumber);
            txtCardPoints.setText(String.format("%s punti", userProfile.getString("points")));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Built on every onCreate; JsonConverterFactory turns the response bodies into JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.app_base_url))
                .addConverterFactory(JsonConverterFactory.create())
                .build();


        ApiService serv = retrofit.create(ApiService.class);
        Call<JSONObject> call = serv.card(getString(R.string.app_id), cardNumber);

        // The activity is the cancel listener and onCancel is empty, so cancelling the HUD does
        // not cancel the request.
        mProgressHUD = ProgressHUD.show(this, "Aggiorno profilo...", true, true, this);

        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                // Dismissed before branching, so the HUD closes on both success and error
                // responses.
                mProgressHUD.dismiss();


                if (response.body() != null) {
                    Log.i(ABService.TAG, response.body().toString());

                    JSONObject userProfile = null;

                    try {
                        // "data" is read before "points", so a response without "data" throws and
                        // also skips the points update. The profile comes from "data", while the
                        // points come from the top level.
                        userProfile = response.body().getJSONObject("data");
                        String updatedPoints = response.body().getString("points");
                        txtCardPoints.setText(String.format("%s punti", updatedPoints));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (userProfile != null) {
                        // Replaces both the cached and the persisted user, so the next screen that
                        // reads it sees the refreshed profile.
                        ABService.getInstance().setLoggedUser(CardDetailActivity.this, userProfile);

                    } else {
                        Log.e(ABService.TAG, "nessun profilo");
                    }


                } else {
                    // Only the error body is logged; the labels keep their cached values.
                    Log.e(ABService.TAG, response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mProgressHUD.dismiss();
                Log.e(ABService.TAG, String.valueOf(t.getLocalizedMessage()));
            }
        });


    }


    /**
     * Public and non-final, so a subclass can supply a different menu that onCreateOptionsMenu
     * then inflates.
     */
    public int getMenu() {
        return R.menu.menu_card;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(getMenu(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case R.id.action_logout:
                // Clears only the stored user before leaving; the in-memory user in ABService
                // stays set.
                ABService.getInstance().logout(this);
                NavUtils.navigateUpFromSameTask(this);
                return true;
            // The Up arrow returns to the parent activity declared for this screen.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
