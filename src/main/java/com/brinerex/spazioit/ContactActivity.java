/*
 * Contact form screen. It shows the "welcome" text from the "content" extra, styles the bar and
 * the send button from the app descriptor, and posts name, email and message as a ContactForm
 * through Retrofit with Gson. The reply is only logged, and the progress overlay is dismissed
 * whether the call succeeds or fails.
 */
package com.brinerex.spazioit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinerex.spazioit.model.ContactForm;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbezo.android.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactActivity  extends AppCompatActivity implements DialogInterface.OnCancelListener {

    JSONObject content = null;
    ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        String buttonBgColor = null, buttonFgColor = null;

        // Any failure here skips the rest of the block, leaving the default bar and null button
        // colours, so the send button keeps its own look.
        try {
            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");

            buttonBgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_bg_color");
            buttonFgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_color");

            android.support.v7.app.ActionBar bar = getSupportActionBar();

            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView txtContactWelcome = (TextView) findViewById(R.id.txtContactWelcome);

        try {
            // A bad extra or a missing "welcome" key is ignored, and the text view keeps its
            // layout text.
            content = new JSONObject(getIntent().getStringExtra("content"));

            txtContactWelcome.setText(content.getString("welcome"));

        } catch (JSONException e) {}

        final EditText txtName = (EditText) findViewById(R.id.txtName);
        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        final EditText txtMsg = (EditText) findViewById(R.id.txtMsg);

        Button btnSend = (Button) findViewById(R.id.btnSend);
        if (buttonBgColor != null && buttonFgColor != null) {
            btnSend.setBackgroundColor(Color.parseColor(buttonBgColor));
            btnSend.setTextColor(Color.parseColor(buttonFgColor));
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh form is built on each tap. The fields are not checked, so empty strings
                // are sent as they are.
                ContactForm form = new ContactForm();

                form.setApp_id(getString(R.string.app_id));
                form.setName(txtName.getText().toString());
                form.setEmail(txtEmail.getText().toString());
                form.setBody(txtMsg.getText().toString());

                // Gson writes the form as the JSON request body; the reply is read back as a
                // ContactForm.
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.app_base_url))
                        .addConverterFactory(GsonConverterFactory.create(gson)).build();

                ApiService service = retrofit.create(ApiService.class);

                Call<ContactForm> call = service.contact(form);


                // The cancel listener does nothing, so closing the overlay leaves the request
                // running.
                mProgressHUD = ProgressHUD.show(ContactActivity.this, "Invio messaggio...w", true, true, ContactActivity.this);


                call.enqueue(new Callback<ContactForm>() {

                    @Override
                    public void onResponse(Call<ContactForm> call, Response<ContactForm> response) {
                        mProgressHUD.dismiss();
                        // onResponse runs for every HTTP status, errors included. message() is the
                        // status reason, so a rejected message is logged here too.
                        Log.i("SpazioIT Contact OK", response.message());
                    }

                    @Override
                    public void onFailure(Call<ContactForm> call, Throwable t) {
                        mProgressHUD.dismiss();
                        // Network or conversion failures: the overlay is closed and the message is
                        // logged, with "null" for a null message.
                        Log.e("SpazioIT", String.valueOf(t.getLocalizedMessage()));

                    }
                });
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
