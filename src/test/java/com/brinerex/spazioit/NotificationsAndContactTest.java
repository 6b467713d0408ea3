/*
 * These tests cover the notifications screen and the contact form against the local backend.
 * Notifications are loaded under a HUD into a list whose rows hide the picture when a notification
 * has no valid image url. Contact sends are checked through the HUD label and the status message
 * logged under SpazioIT Contact OK. The contact test also checks that the Send button keeps its
 * own background when the descriptor has no button colours.
 */
package com.brinerex.spazioit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class NotificationsAndContactTest extends AppTest {

    /**
     * Works on any view, so it serves list rows and dialog decor views alike.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsListTheBackendsMessagesAndHideMissingPictures() {
        // Menu position 3 is the notifications entry.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, tap(menu(), 3)).setup().get();
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        assertEquals("Aggiorno notifiche ...", text(hud.getWindow().getDecorView(), com.belbezo.android.R.id.message));
        ListView list = (ListView) screen.findViewById(R.id.listNotifiche);
        // The adapter is set only when the reply arrives, with the backend's 2 notifications.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertFalse(hud.isShowing());

        ListAdapter rows = list.getAdapter();
        View first = rows.getView(0, null, list);
        View second = rows.getView(1, null, list);
        assertEquals("Nuovo corso di Python a gennaio: iscrizioni aperte.", text(first, R.id.txtMessage));
        assertEquals("2026-12-01", text(first, R.id.txtDate));
        assertEquals(View.VISIBLE, first.findViewById(R.id.pic).getVisibility());
        assertEquals("Chiusi per le feste dal 24 al 26 dicembre.", text(second, R.id.txtMessage));
        // The second notification has no valid image url, so its picture view is GONE.
        assertEquals(View.GONE, second.findViewById(R.id.pic).getVisibility());
    }

    @Test
    public void contactFormReachesTheBackendAndAnEmptyMessageIsRefused() throws Exception {
        MenuActivity menu = menu();
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, tap(menu, 4)).setup().get();
        // The welcome text is the contatti entry's welcome field.
        assertEquals(content("contatti").getString("welcome"), text(screen.getWindow().getDecorView(), R.id.txtContactWelcome));
        ((EditText) screen.findViewById(R.id.txtName)).setText("Ada");
        ((EditText) screen.findViewById(R.id.txtEmail)).setText("ada@example.com");
        ((EditText) screen.findViewById(R.id.txtMsg)).setText("Vorrei informazioni sui corsi.");

        assertEquals("OK", send(screen));
        ((EditText) screen.findViewById(R.id.txtMsg)).setText("");
        // An empty message is refused by the backend, and its Bad Request status is logged under
        // the same tag.
        assertEquals("Bad Request", send(screen));

        dropButtonColours();
        ContactActivity plain = Robolectric.buildActivity(ContactActivity.class, tap(menu, 4)).setup().get();
        // Without descriptor colours the Send button keeps its layout background.
        assertFalse(plain.findViewById(R.id.btnSend).getBackground() instanceof ColorDrawable);
    }

    /** Taps Send and returns the status message that the screen logs for the reply. */
    static String send(ContactActivity screen) {
        // Clearing the log makes the tag's list empty until this send's reply is logged.
        ShadowLog.clear();
        screen.findViewById(R.id.btnSend).performClick();
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        // The label is checked as the screen sets it, trailing w included.
        assertEquals("Invio messaggio...w", text(hud.getWindow().getDecorView(), com.belbezo.android.R.id.message));
        waitFor(() -> !ShadowLog.getLogsForTag("SpazioIT Contact OK").isEmpty());
        assertFalse(hud.isShowing());
        // The tag's first entry after the clear is this send's status message.
        return ShadowLog.getLogsForTag("SpazioIT Contact OK").get(0).msg;
    }
}
