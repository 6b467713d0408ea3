/*
 * These tests tap each menu entry and check which screen it starts and what content it passes.
 * They also check how the descriptor is loaded, with a stored descriptor taking the place of the
 * bundled one and entries found by id. Position 0 is the web link, which opens in the in-app web
 * view or in the browser depending on its content.
 */
package com.brinerex.spazioit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTest {

    static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensTheScreenOfItsTypeWithItsContent() throws Exception {
        MenuActivity menu = menu();
        Class<?>[] screens = {PageActivity.class, MapPageActivity.class, NotificationsActivity.class,
                ContactActivity.class, CardWelcomeActivity.class};
        String[] ids = {"chi-siamo", "dove-siamo", "notifiche", "contatti", "card"};
        for (int i = 0; i < screens.length; i++) {
            // Positions start at 1 because position 0 is the web link, tested below.
            Intent started = tap(menu, i + 1);
            assertOpens(screens[i], started);
            // Only the notifications screen gets no content extra to compare.
            if (screens[i] != NotificationsActivity.class) {
                assertEquals(content(ids[i]).toString(), started.getStringExtra("content"));
            }
        }

        // A user stored by an earlier run opens the card directly after a restart.
        ABService.getInstance().setLoggedUser(context, new JSONObject("{\"firstname\":\"Ada\",\"card\":\"1\"}"));
        // Resetting the singleton stands for a restart, so the card entry must read the user back
        // from preferences.
        ABService.instance = null;
        assertOpens(CardDetailActivity.class, tap(menu(), 5));
    }

    @Test
    public void webLinkOpensInTheAppOrInTheBrowser() throws Exception {
        MenuActivity menu = menu();
        Intent inApp = tap(menu, 0);
        assertOpens(FinestWebViewActivity.class, inApp);
        FinestWebViewActivity web = Robolectric.buildActivity(FinestWebViewActivity.class, inApp).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/", shadowOf(webView).getLastLoadedUrl());

        // The change goes into the descriptor held in memory, and the next tap already follows it.
        ABService.getInstance().getVoiceFromId("sito").getJSONObject("content").put("open_external", 1);
        Intent browser = tap(menu, 0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/"), browser.getData());
    }

    @Test
    public void descriptorFallsBackToTheAssetAndFindsEntriesById() throws Exception {
        ABService service = ABService.getInstance();
        // With nothing stored, loading falls back to the bundled asset and its 6 pages.
        assertEquals(6, service.loadAppDescriptor(context).getJSONArray("pages").length());
        ABService.instance = null;
        service = ABService.getInstance();
        service.setAppDescriptor(context, new JSONObject("{\"pages\":[{\"id\":\"Only\",\"type\":1}]}"));
        assertEquals(1, service.loadAppDescriptor(context).getJSONArray("pages").length());
        // The entry's id is Only but the lookup with only still finds it, so the match ignores
        // case.
        assertEquals(1, service.getVoiceFromId("only").getInt("type"));
        // An id missing from the stored descriptor gives null.
        assertNull(service.getVoiceFromId("chi-siamo"));

        service.setLoggedUser(context, new JSONObject("{\"card\":\"1\"}"));
        service.logout(context);
        // After logout no user can be read back.
        assertNull(service.loadLoggedUser(context));
    }
}
