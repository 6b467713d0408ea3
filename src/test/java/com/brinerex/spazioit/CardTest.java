/*
 * These tests drive the card flow end to end against the local backend. The flow runs from the
 * welcome screen through registration with its gender and date pickers, login, the detail screen
 * with its refresh and logout, and password recovery. Some tests call the backend straight through
 * a Gson-backed ApiService to prepare a registered card. Results are checked through started
 * intents, dialogs, "SpazioIT" log lines and the user stored in preferences. The tests share one
 * backend across runs, so each uses a fresh email.
 */
package com.brinerex.spazioit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;
import com.brinerex.spazioit.model.Device;
import com.brinerex.spazioit.model.RegistrationForm;
import com.brinerex.spazioit.model.RegistrationResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CardTest extends AppTest {

    /**
     * A Gson-backed client against the same base url as the app, for set-up calls that skip the
     * screens.
     */
    ApiService api() {
        return new Retrofit.Builder().baseUrl(context.getString(R.string.app_base_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    /** Registers a card with the backend and returns its profile. */
    JSONObject registerCard(String email) throws Exception {
        RegistrationForm form = new RegistrationForm();
        form.setApp_id(context.getString(R.string.app_id));
        form.setFirstname("Ada");
        form.setLastname("Lovelace");
        form.setEmail(email);
        form.setPassword("secret1");
        form.setCity("Milano");
        form.setPhone("021234");
        form.setBirthdate("1990-12-10");
        form.setGender("F");
        // execute runs the call synchronously on the test thread; toJson turns the reply's data
        // into the profile that the assertions read.
        return api().cardRegistration(form).execute().body().toJson();
    }

    static String uniqueEmail() {
        // nanoTime keeps emails distinct across tests and runs, since the backend refuses a second
        // registration with the same email.
        return "user" + System.nanoTime() + "@example.com";
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    <T extends android.app.Activity> T openFromWelcome(Class<T> screen, int button) {
        // Menu position 5 is the card entry; with no user stored it opens the welcome screen.
        CardWelcomeActivity welcome = Robolectric.buildActivity(CardWelcomeActivity.class, tap(menu(), 5)).setup().get();
        welcome.findViewById(button).performClick();
        // The intent that the button started is used to build the next screen, as the system
        // would.
        return Robolectric.buildActivity(screen, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    String storedUser() {
        // An empty string means no user is stored, which is also what logout leaves behind.
        return context.getSharedPreferences(ABService.PREFS_NAME, 0).getString("app_user", "");
    }

    @Test
    public void registrationWithPickersEndsOnTheCardDetailAndADuplicateIsRefused() throws Exception {
        CardRegistrationActivity screen = openFromWelcome(CardRegistrationActivity.class, R.id.btnRegister);
        String email = uniqueEmail();
        type(screen, R.id.txtFirstname, "Ada");
        type(screen, R.id.txtLastname, "Lovelace");
        type(screen, R.id.txtEmail, email);
        type(screen, R.id.txtPassword, "secret1");
        type(screen, R.id.txtPasswordRepeat, "secret1");
        type(screen, R.id.txtCity, "Milano");
        type(screen, R.id.txtPhone, "021234");

        // The gender field opens a list dialog; item 1 is expected to put F into the field.
        screen.findViewById(R.id.gender).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        genders.getListView().performItemClick(null, 1, 1);
        assertEquals("F", text(screen, R.id.gender));

        screen.findViewById(R.id.birthdate).performClick();
        // The picker is shown through a fragment transaction that only runs when the main Looper
        // is idled, so it is not there at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the field should read 2000-01-15.
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback reach the field before it is read.
        idle();
        assertEquals("2000-01-15", text(screen, R.id.birthdate));

        screen.findViewById(R.id.btnRegister).performClick();
        // The HUD is taken right after the tap, before the reply arrives, so the next lines can
        // check that it closes.
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(hud.isShowing());
        assertEquals(CardDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject profile = new JSONObject(storedUser());
        assertEquals(email, profile.getString("email"));
        assertEquals("2000-01-15", profile.getString("birthdate"));
        assertEquals("F", profile.getString("gender"));
        assertEquals(0, profile.getInt("points"));
        // The stored profile is the backend's reply, which must not carry the password back.
        assertFalse(profile.has("password"));
        assertTrue(profile.getString("card").length() > 0);

        // After logout the same form is sent again: the backend refuses the duplicate, the screen
        // only logs it, and nothing is stored or started.
        ABService.getInstance().logout(context);
        ShadowLog.clear();
        screen.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("SpazioIT").stream().anyMatch(l -> l.msg.contains("already registered")));
        assertEquals("", storedUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyRegistrationPutsErrorsOnTheFieldsAndSendsNothing() {
        CardRegistrationActivity screen = openFromWelcome(CardRegistrationActivity.class, R.id.btnRegister);
        // An invalid email, a short password and the blank fields should each get an error,
        // birthdate and gender included.
        type(screen, R.id.txtEmail, "not-an-email");
        type(screen, R.id.txtPassword, "abc");
        screen.findViewById(R.id.btnRegister).performClick();
        for (int id : new int[]{R.id.txtFirstname, R.id.txtLastname, R.id.txtEmail, R.id.txtPassword,
                R.id.txtCity, R.id.txtPhone, R.id.birthdate, R.id.gender}) {
            assertNotNull(((EditText) screen.findViewById(id)).getError());
        }
        // No HUD means no request was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressHUD);

        // The terms and privacy links (android:onClick) stand just before the button.
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.btnRegister).getParent();
        form.getChildAt(form.getChildCount() - 3).performClick();
        assertEquals(Uri.parse("https://www.example.com/termini"), shadowOf(screen).getNextStartedActivity().getData());
        form.getChildAt(form.getChildCount() - 2).performClick();
        assertEquals(Uri.parse("https://www.example.com/privacy"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void registeredCardLogsInAndAWrongPasswordDoesNot() throws Exception {
        String email = uniqueEmail();
        // The card is registered through the API, so only the login screen is under test here.
        String card = registerCard(email).getString("card");
        CardWelcomeActivity welcome = Robolectric.buildActivity(CardWelcomeActivity.class, tap(menu(), 5)).setup().get();
        // The welcome text is the card entry's desc from the descriptor.
        assertEquals(content("card").getString("desc"), text(welcome, R.id.txtContactWelcome));
        type(welcome, R.id.txtEmail, email);

        // A wrong password first: the screen logs the refusal, starts nothing and stores no user.
        type(welcome, R.id.txtPassword, "wrong1");
        ShadowLog.clear();
        welcome.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("SpazioIT").stream().anyMatch(l -> l.msg.contains("wrong email or password")));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("", storedUser());

        type(welcome, R.id.txtPassword, "secret1");
        welcome.findViewById(R.id.btnLogin).performClick();
        // The HUD label is read right after the tap, while the request is still running.
        assertEquals("Login...", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.belbezo.android.R.id.message)).getText().toString());
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent detail = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card entry's content is handed on to the detail screen as its extra.
        assertEquals(content("card").toString(), detail.getStringExtra("content"));
        assertEquals(card, new JSONObject(storedUser()).getString("card"));
    }

    @Test
    public void detailShowsTheRefreshedProfileAndLogoutLeadsBackToTheWelcome() throws Exception {
        JSONObject profile = registerCard(uniqueEmail());
        // Stores a stale copy with 7 points while the backend holds 0, so the refresh on the
        // detail screen can be seen.
        ABService.getInstance().setLoggedUser(context, new JSONObject(profile.toString()).put("points", 7));
        MenuActivity menu = menu();
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, tap(menu, 5)).setup().get();
        assertEquals("Benvenuto Ada", text(detail, R.id.txtWelcome));
        assertEquals(profile.getString("card"), text(detail, R.id.txtCardNumber));
        // The label first shows the stored 7 and turns to 0 punti once the backend's profile
        // arrives, which also replaces the stored one.
        waitFor(() -> text(detail, R.id.txtCardPoints).equals("0 punti"));
        assertEquals(0, new JSONObject(storedUser()).getInt("points"));

        shadowOf(detail).clickMenuItem(R.id.action_logout);
        assertEquals("", storedUser());
        // Up (NavUtils) leads to the manifest's parent.
        assertEquals(MenuActivity.class.getName(), NavUtils.getParentActivityName(detail));
        // With the user gone, the card entry leads to the welcome screen again.
        assertEquals(CardWelcomeActivity.class.getName(), tap(menu(), 5).getComponent().getClassName());
    }

    @Test
    public void passwordRecoveryClosesOnSuccessAndStaysOnError() throws Exception {
        String email = uniqueEmail();
        registerCard(email);
        CardForgotActivity screen = openFromWelcome(CardForgotActivity.class, R.id.btnPasswordForgot);

        // An unknown email gives the error message and leaves the screen open; a registered one
        // gives the success message and closes it.
        type(screen, R.id.txtEmail, "nobody@example.com");
        assertEquals(context.getString(R.string.password_forgot_error), recover(screen));
        assertFalse(screen.isFinishing());

        type(screen, R.id.txtEmail, email);
        assertEquals(context.getString(R.string.password_forgot_success), recover(screen));
        assertTrue(screen.isFinishing());
    }

    /** Taps the button, waits for the dialog, taps its Ok and returns its message. */
    static String recover(CardForgotActivity screen) {
        screen.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clearing the shadow's dialogs keeps the next waitFor from matching this old AlertDialog.
        ShadowDialog.reset();
        return message;
    }

    @Test
    public void cardScreensOpenWithTheirOwnButtonsWhenTheDescriptorLacksButtonColours() throws Exception {
        dropButtonColours();
        CardRegistrationActivity registration = openFromWelcome(CardRegistrationActivity.class, R.id.btnRegister);
        CardForgotActivity forgot = openFromWelcome(CardForgotActivity.class, R.id.btnPasswordForgot);
        // Without descriptor colours the buttons keep their layout backgrounds instead of a plain
        // colour fill.
        assertFalse(registration.findViewById(R.id.btnRegister).getBackground() instanceof ColorDrawable);
        assertFalse(forgot.findViewById(R.id.btnLogin).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void deviceIsRegisteredWithTheBackend() throws Exception {
        Response<Device> reply = api().addDevice(new Device(context.getString(R.string.app_id), "push-token-1")).execute();
        assertEquals(200, reply.code());
        assertEquals("push-token-1", reply.body().getToken());
        // An empty token is expected to be refused with 400.
        assertEquals(400, api().addDevice(new Device(context.getString(R.string.app_id), "")).execute().code());
    }
}
