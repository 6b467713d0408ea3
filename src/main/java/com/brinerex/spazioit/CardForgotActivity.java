/*
 * Password reset screen. It colors the action bar and the send button from the app descriptor, and
 * shows a description and an optional background image from the "content" intent extra. Pressing
 * the button sends the typed email with the app id to the forgot endpoint behind a progress HUD.
 * Any non-null response body shows a success dialog whose OK closes the screen. A null body or a
 * network failure shows an error dialog and leaves the screen open for another try.
 */
package com.brinerex.spazioit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class CardForgotActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    /**
     * Parsed from the "content" intent extra, once in each try block of onCreate.
     */
    JSONObject content = null;
    ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_forgot);

        // The colors start as null so the button styling below can tell whether the descriptor
        // lookups succeeded.
        String barColor = null;
        String bgColor = null;
        String fgColor = null;

        // The lookups run in order, so one missing key leaves the later colors null. For example,
        // a missing "bar_color" leaves all three null, while a missing "button_color" sets only
        // bgColor.
        try {
            this.content = new JSONObject(getIntent().getStringExtra("content"));

            barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");
            bgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_bg_color");
            fgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_color");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView txtContactWelcome = (TextView) findViewById(R.id.txtContactWelcome);
        try {
            // Parsed again in a separate try, so the description and background still load when
            // the descriptor lookups above failed.
            this.content = new JSONObject(getIntent().getStringExtra("content"));
            txtContactWelcome.setText(content.getString("desc"));

            if (content.getBoolean("hasBg")) {
                ImageView img = (ImageView) findViewById(R.id.menuBg);
                Picasso.with(this)
                        .load(content.getString("bg_url"))
                        .into(img);
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }


        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        // Both colors are required. For example, bgColor set with fgColor null leaves the button
        // in its default look.
        if (bgColor != null && fgColor != null) {
            btnLogin.setBackgroundColor(Color.parseColor(bgColor));
            btnLogin.setTextColor(Color.parseColor(fgColor));
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Retrofit client is built on each button press.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.app_base_url))
                        .addConverterFactory(JsonConverterFactory.create())
                        .build();


                ApiService serv = retrofit.create(ApiService.class);
                // The email is sent exactly as typed.
                Call<JSONObject> call = serv.passwordForgot(getString(R.string.app_id), txtEmail.getText().toString());

                // The activity is the cancel listener and onCancel is empty, so cancelling the HUD
                // leaves the request running.
                mProgressHUD = ProgressHUD.show(CardForgotActivity.this, "Recupero password...", true, true, CardForgotActivity.this);

                call.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                        // Dismissed before any dialog, in both branches.
                        mProgressHUD.dismiss();

                        // Any non-null body counts as success; its content is not inspected.
                        if (response.body() != null) {
                            Log.i(ABService.TAG, response.body().toString());

                            new AlertDialog.Builder(CardForgotActivity.this)
                                    .setTitle(R.string.password_forgot_title)
                                    .setMessage(R.string.password_forgot_success)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Closes the screen only after the user acknowledges
                                            // the success dialog.
                                            finish();
                                        }
                                    })
                                    .show();


                        } else {
                            // The error dialog's OK handler is empty, so the user stays on the
                            // form to retry.
                            Log.e(ABService.TAG, response.errorBody().toString());
                            new AlertDialog.Builder(CardForgotActivity.this)
                                    .setTitle(R.string.password_forgot_title)
                                    .setMessage(R.string.password_forgot_error)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .show();
                        }
                    }


                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // Network and conversion failures show the same error message as an error
                        // response.
                        mProgressHUD.dismiss();
                        Log.e(ABService.TAG, String.valueOf(t.getLocalizedMessage()));
                        new AlertDialog.Builder(CardForgotActivity.this)
                                .setTitle(R.string.password_forgot_title)
                                .setMessage(R.string.password_forgot_error)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .show();
                    }
                });


            }
        });
    }

    /**
     * Required by OnCancelListener; cancelling the HUD triggers no further action.
     */
    public void onCancel(DialogInterface dialog) {
    }
}
