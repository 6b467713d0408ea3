/*
 * Login screen for the card section. It shows a description and an optional background from the
 * "content" extra, styles its three buttons from the app descriptor, and posts email and password
 * to the login endpoint. A reply whose JSON holds a "data" object is stored as the logged-in user
 * and opens CardDetailActivity. The registration and forgotten-password buttons open their own
 * screens. Every screen launched from here receives the same content string.
 */
package com.brinerex.spazioit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CardWelcomeActivity  extends AppCompatActivity implements DialogInterface.OnCancelListener {

    /**
     * Parsed from the "content" extra; stays null if parsing fails, and every button passes it on
     * as a string.
     */
    JSONObject content = null;
    ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_welcome);
        String buttonBgColor = null, buttonFgColor = null;

        // A bad extra or a missing descriptor key skips the rest of this block. The bar keeps its
        // default colour and the button colours stay null.
        try {
            content = new JSONObject(getIntent().getStringExtra("content"));

            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");

            buttonBgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_bg_color");
            buttonFgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_color");

            android.support.v7.app.ActionBar bar = getSupportActionBar();

            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView txtContactWelcome = (TextView) findViewById(R.id.txtContactWelcome);

        // The extra is parsed a second time for the screen text. A missing key stops the block at
        // that point: without "hasBg", the "desc" text is already shown but no background is
        // loaded.
        try {
            content = new JSONObject(getIntent().getStringExtra("content"));

            txtContactWelcome.setText(content.getString("desc"));

            if (content.getBoolean("hasBg")) {
                ImageView bg = (ImageView) findViewById(R.id.menuBg);
                // Picasso loads "bg_url" in the background and sets the image when it arrives.
                Picasso.with(this).load(content.getString("bg_url")).into(bg);
            }

        } catch (org.json.JSONException je) {

            je.printStackTrace();

        }

        // Declared final so the login click handler can read their text when tapped.
        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        final EditText txtPassword = (EditText) findViewById(R.id.txtPassword);

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        // The same null check guards all three buttons, so they are styled together or not at all.
        if (buttonBgColor != null && buttonFgColor != null) {
            btnLogin.setBackgroundColor(Color.parseColor(buttonBgColor));
            btnLogin.setTextColor(Color.parseColor(buttonFgColor));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project's JsonConverterFactory makes the reply body arrive as a JSONObject.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.app_base_url))
                        .addConverterFactory(JsonConverterFactory.create()).build();

                ApiService service = retrofit.create(ApiService.class);

                // App id, email and password are read when the button is tapped and sent without
                // any checks.
                Call<JSONObject> call = service.loginCard(getString(R.string.app_id), txtEmail.getText().toString(),
                        txtPassword.getText().toString());

                mProgressHUD = ProgressHUD.show(CardWelcomeActivity.this, "Login...", true, true, CardWelcomeActivity.this);


                call.enqueue(new Callback<JSONObject>() {

                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        mProgressHUD.dismiss();
                        // body() is null for a non-2xx reply, so only the raw error body is
                        // logged.
                        if (response.body() != null) {

                            Log.i("SpazioIT", response.body().toString());
                            JSONObject userProfile = null;

                            try {
                                // The profile is the "data" member. If it is missing, userProfile
                                // stays null and only an error is logged.
                                userProfile = response.body().getJSONObject("data");
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                            if (userProfile != null) {
                                // The profile is stored as the logged-in user before the detail
                                // screen opens.
                                ABService.getInstance().setLoggedUser(CardWelcomeActivity.this, userProfile);

                                Intent i1 = new Intent(CardWelcomeActivity.this, CardDetailActivity.class);
                                i1.putExtra("content", content.toString());

                                startActivity(i1);
                            } else {
                                Log.e("SpazioIT", "Login ma nessun profilo");
                            }
                        } else {
                            try {
                                // The error body is read once as a string and logged raw; a read
                                // failure is only printed.
                                Log.e("SpazioIT", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        mProgressHUD.dismiss();
                        // String.valueOf turns a null message into "null" for the log.
                        Log.e("SpazioIT", String.valueOf(t.getLocalizedMessage()));

                    }
                });


            }
        });

        Button btnRegistration = (Button) findViewById(R.id.btnRegister);
        if (buttonBgColor != null && buttonFgColor != null) {
            btnRegistration.setBackgroundColor(Color.parseColor(buttonBgColor));
            btnRegistration.setTextColor(Color.parseColor(buttonFgColor));
        }

        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The content string is passed on so the registration screen can read its terms
                // and privacy URLs.
                Intent i = new Intent(CardWelcomeActivity.this, CardRegistrationActivity.class);

                i.putExtra("content", content.toString());

                startActivity(i);
            }
        });


        Button btnPasswordForgot = (Button) findViewById(R.id.btnPasswordForgot);
        if (buttonBgColor != null && buttonFgColor != null) {
            btnPasswordForgot.setBackgroundColor(Color.parseColor(buttonBgColor));
            btnPasswordForgot.setTextColor(Color.parseColor(buttonFgColor));
        }
        btnPasswordForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password recovery screen with the same content string.
                Intent i = new Intent(CardWelcomeActivity.this, CardForgotActivity.class);

                i.putExtra("content", content.toString());
                startActivity(i);
            }
        });

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
