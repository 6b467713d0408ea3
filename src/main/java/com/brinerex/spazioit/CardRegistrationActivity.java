/*
 * Collects a registration form, checks it with the Saripaar annotations on the EditText fields and
 * posts it to the server. onCreate reads the JSON "content" extra and the app descriptor's
 * colours, binds the fields, and wires the birthdate and gender pickers, which write into the
 * shared form as soon as the user picks. The register button runs the validator.
 * onValidationSucceeded copies the text fields into that same form, sends it with Retrofit and,
 * when a profile comes back, stores the user and opens CardDetailActivity with the content passed
 * on. onValidationFailed marks each failing field.
 */
package com.brinerex.spazioit;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.brinerex.spazioit.model.RegistrationForm;
import com.brinerex.spazioit.model.RegistrationResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.belbezo.android.ProgressHUD;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CardRegistrationActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, Validator.ValidationListener {

    /**
     * Parsed from the "content" intent extra in onCreate. The terms and privacy links read their
     * URLs from it, and it is forwarded as a string to the detail screen. It stays null if the
     * extra can't be parsed.
     */
    JSONObject content = null;
    /**
     * Progress overlay shown while the registration request runs; both request callbacks dismiss
     * it.
     */
    ProgressHUD mProgressHUD;
    /**
     * Built in onCreate with this activity as both the source of the annotated fields and the
     * listener, so validate() ends in onValidationSucceeded or onValidationFailed.
     */
    Validator validator;

    @NotEmpty
    private EditText firstName;
    @NotEmpty
    private EditText lastName;
    @Email
    @NotEmpty
    private EditText email;
    /**
     * Any characters are accepted, as long as there are at least six.
     */
    @Password(scheme = Password.Scheme.ANY, min = 6)
    private EditText txtPassword;
    @ConfirmPassword
    private EditText txtPasswordRepeat;
    @NotEmpty
    private EditText city;
    @NotEmpty
    private EditText phone;

    /**
     * Only the date picker writes this field, so passing NotEmpty means a date was chosen.
     */
    @NotEmpty
    private EditText birthdate;
    /**
     * Only the gender dialog writes this field, with "M" or "F".
     */
    @NotEmpty
    private EditText gender;

    /**
     * Shared request body. Birthdate and gender are set when picked and the other fields when
     * validation passes, so both steps must run before the request is sent.
     */
    RegistrationForm form = new RegistrationForm();

    /**
     * Hands the URL to whichever installed app handles ACTION_VIEW for it.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);

    }

    /**
     * Layout click handler; a missing "terms_url" key is only printed and nothing opens.
     */
    public void goToTerms(View view) {
        try {
            goToUrl(content.getString("terms_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void goToPrivacy(View view)  {
        try {
            goToUrl(content.getString("privacy_url"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a DatePickerFragment starting at today; the picked date fills both the visible field
     * and the form.
     */
    void openCalendar(View view) {
        android.support.v4.app.DialogFragment newFragment = new DatePickerFragment();

        // Any exception from setting the start date is printed, and the picker is still shown.
        try {
            ((DatePickerFragment) newFragment).setDate(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((DatePickerFragment) newFragment).setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Starts from the current moment and overwrites only year, month and day; the time
                // of day is dropped by the format below.
                GregorianCalendar gc = new GregorianCalendar();
                gc.set(GregorianCalendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged: picking 5
                // March 1990 gives 2 here and formats as "1990-03-05".
                gc.set(GregorianCalendar.MONTH, monthOfYear);
                gc.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The same string goes to the visible field, so its NotEmpty rule passes, and
                    // to the form sent to the server.
                    birthdate.setText(format.format(gc.getTime()));
                    form.setBirthdate(format.format(gc.getTime()));

                    JSONObject payload = new JSONObject("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The tag names this fragment in the support fragment manager.
        newFragment.show(getSupportFragmentManager(), "datePickerDataNascita");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_registration);
        String buttonBgColor = null, buttonFgColor = null;

        // Any failure in this block, such as a bad content extra or a missing descriptor key,
        // skips the rest of it. The bar then keeps its default colour and the button colours stay
        // null.
        try {
            content = new JSONObject(getIntent().getStringExtra("content"));

            // Colours come from the "app" object of the descriptor held by ABService, as strings
            // Color.parseColor accepts, such as "#RRGGBB".
            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");

            buttonBgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_bg_color");
            buttonFgColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("button_color");

            android.support.v7.app.ActionBar bar = getSupportActionBar();

            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Validation rules are read from this activity's annotated fields, which must be bound by
        // findViewById before validate() runs.
        validator = new Validator(this);

        validator.setValidationListener(this);


        firstName = (EditText) findViewById(R.id.txtFirstname);
        lastName = (EditText) findViewById(R.id.txtLastname);
        city = (EditText) findViewById(R.id.txtCity);
        email = (EditText) findViewById(R.id.txtEmail);

        phone = (EditText) findViewById(R.id.txtPhone);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtPasswordRepeat = (EditText) findViewById(R.id.txtPasswordRepeat);

        gender = (EditText) findViewById(R.id.gender);
        birthdate = (EditText) findViewById(R.id.birthdate);

        // Focusing the field also opens the picker, so the first tap, which only gives focus,
        // already shows it. Later taps go through the click listener below.
        birthdate.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openCalendar(v);
                }
            }
        });

        birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar(v);
            }
        });

        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CardRegistrationActivity.this);
                // The dialog's index "which" points straight into this array, so the field and the
                // form hold "M" or "F".
                final String[] items = { "M", "F"};

                AlertDialog.Builder dialog = builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            gender.setText(items[which]);
                            form.setGender(items[which]);
                            JSONObject profile = new JSONObject("");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });

        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        // If the descriptor lookup failed, the colours are still null and the button keeps its own.
        if (buttonBgColor != null && buttonFgColor != null) {
            btnRegister.setBackgroundColor(Color.parseColor(buttonBgColor));
            btnRegister.setTextColor(Color.parseColor(buttonFgColor));
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            // Checks every annotated field; the result arrives through
                            // onValidationSucceeded or onValidationFailed.
                            validator.validate();
            }
        });
    }


    /**
     * Registered as the progress overlay's cancel listener. It does nothing, so closing the
     * overlay leaves the request running.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onValidationSucceeded() {
        Toast.makeText(this, "Yay! we got it right!", Toast.LENGTH_SHORT).show();


        // The app id from resources identifies the app to the server. The text fields are copied
        // only now, after validation, and the repeated password is not sent.
        form.setApp_id(getString(R.string.app_id));
        form.setFirstname(this.firstName.getText().toString());
        form.setLastname(this.lastName.getText().toString());
        form.setEmail(this.email.getText().toString());
        form.setPassword(this.txtPassword.getText().toString());
        form.setCity(this.city.getText().toString());
        form.setPhone(this.phone.getText().toString());

        // Gson writes the form as the JSON request body and reads the reply into a
        // RegistrationResponse.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();


        // A new client is built for each submission, aimed at the base URL resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.app_base_url))
                .addConverterFactory(GsonConverterFactory.create(gson)).build();



        ApiService service = retrofit.create(ApiService.class);

        Call<RegistrationResponse> call = service.cardRegistration(form);


        // Shown before the call is queued; each callback dismisses it first.
        mProgressHUD = ProgressHUD.show(this, "Registrazione...", true, true, this);


        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                mProgressHUD.dismiss();
                // Retrofit leaves body() null for a non-2xx reply; in that case the error body is
                // logged instead.
                if (response.body() != null) {

                    Log.i("SpazioIT", response.body().toString());

                    // A null result means the reply carried no profile. Nothing opens then, and
                    // only an error is logged.
                    JSONObject userProfile = response.body().toJson();


                    if (userProfile != null) {
                        // The profile is stored as the logged-in user before the detail screen
                        // opens.
                        ABService.getInstance().setLoggedUser(CardRegistrationActivity.this, userProfile);

                        Intent i1 = new Intent(CardRegistrationActivity.this, CardDetailActivity.class);
                        i1.putExtra("content", content.toString());

                        startActivity(i1);

                    } else {
                        Log.e("SpazioIT", "Login ma nessun profilo");
                    }

                } else {
                    try {
                        // The error body is parsed as JSON only to log it. A read failure or a
                        // non-JSON body is just printed.
                        Log.e("SpazioIT", new JSONObject(response.errorBody().string()).toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                mProgressHUD.dismiss();
                // String.valueOf turns a null message into "null", so the log call gets a string.
                Log.e("SpazioIT", String.valueOf(t.getLocalizedMessage()));
            }
        });

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error carries the failing view and all of its rule messages joined together.
        // EditTexts show the text inline, and any other view gets a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
