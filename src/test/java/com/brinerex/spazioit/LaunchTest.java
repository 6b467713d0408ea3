/*
 * These tests launch the app through MainActivity with and without a network and check which
 * descriptor the menu ends up showing. Online, the descriptor is fetched under a HUD and stored in
 * preferences under app_data. Offline, no HUD appears, the bundled descriptor is used and stored,
 * and a descriptor already stored replaces it on the next launch.
 */
package com.brinerex.spazioit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

    SharedPreferences prefs() {
        return context.getSharedPreferences(ABService.PREFS_NAME, 0);
    }

    MenuActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself after starting the menu, so finishing marks the end of its
        // work.
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, next).setup().get();
    }

    static void assertGrid(MenuActivity menu, int entries, String firstTitle) {
        GridView grid = (GridView) menu.findViewById(R.id.grid);
        assertEquals(entries, grid.getAdapter().getCount());
        TextView label = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtVoice);
        assertEquals(firstTitle, label.getText().toString());
        // The label colour comes from the descriptor's menu text colour, white in every descriptor
        // used here.
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void onlineLaunchFetchesAndStoresTheDescriptorThenOpensTheMenu() {
        // Preferences start empty in each test, so this launch cannot use a stored descriptor.
        assertEquals("", prefs().getString("app_data", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        assertEquals("Aggiorno contenuti ...",
                ((TextView) hud.findViewById(com.belbezo.android.R.id.message)).getText().toString());

        waitFor(main::isFinishing);
        assertFalse(hud.isShowing());
        assertTrue(prefs().getString("app_data", "").contains("\"pages\""));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The fetched descriptor has 6 entries, the first titled Sito web.
        assertGrid(Robolectric.buildActivity(MenuActivity.class, next).setup().get(), 6, "Sito web");
    }

    @Test
    public void offlineLaunchOpensTheMenuWithTheBundledThenTheStoredDescriptor() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the app is made to see itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertGrid(launch(), 6, "Sito web");
        assertNull(ShadowDialog.getLatestDialog());
        // The bundled descriptor is stored as well, found by one of its page titles.
        assertTrue(prefs().getString("app_data", "").contains("Chi siamo"));

        JSONObject stored = new JSONObject("{\"app\":{\"menu_text_color\":\"#FFFFFF\"},\"pages\":[{\"id\":\"x\",\"type\":6,\"title\":\"Solo contatti\"}]}");
        prefs().edit().putString("app_data", stored.toString()).commit();
        // Resetting the singleton drops the in-memory descriptor, so the next launch reads the
        // stored one with its single entry.
        ABService.instance = null;
        assertGrid(launch(), 1, "Solo contatti");
    }
}
