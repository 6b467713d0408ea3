/*
 * Robolectric tests that start the page and map screens, either from a tapped menu entry or from a
 * JSON content extra, and check what each renders and how its options menu behaves. The page test
 * covers the loaded HTML, the gallery toggle that swaps visibility between the web view and the
 * pager, and the menu being empty when the gallery is empty or absent. The map test reads the
 * map's text output, the call intent and the visibility flags.
 */
package com.brinerex.spazioit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class PageAndMapTest extends AppTest {

    <T extends android.app.Activity> T open(Class<T> screen, JSONObject content) {
        // The JSON travels as a string extra named content; setup() drives create, start and
        // resume before get() returns the activity.
        Intent intent = new Intent(context, screen).putExtra("content", content.toString());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Nothing else builds the options menu in these tests, so this creates a RoboMenu and calls
     * onCreateOptionsMenu directly; every findItem and size check depends on it.
     */
    static Menu optionsMenu(android.app.Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void pageShowsItsHtmlAndTogglesTheGallery() throws Exception {
        PageActivity page = Robolectric.buildActivity(PageActivity.class, tap(menu(), 1)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webContent);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Chi siamo</h1>"));
        assertEquals(2, pager.getAdapter().getCount());

        // The same MenuItem is selected twice, so the second call sees the title the first one
        // set, flipping it from Chiudi back to Gallery.
        MenuItem gallery = optionsMenu(page).findItem(R.id.action_settings);
        page.onOptionsItemSelected(gallery);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals("Chiudi", gallery.getTitle().toString());
        page.onOptionsItemSelected(gallery);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("Gallery", gallery.getTitle().toString());

        // Checks an empty gallery array, then a missing gallery key; both must give zero menu
        // items.
        JSONObject noGallery = content("chi-siamo").put("gallery", new JSONArray()).put("hasBg", false);
        assertEquals(0, optionsMenu(open(PageActivity.class, noGallery)).size());
        noGallery.remove("gallery");
        assertEquals(0, optionsMenu(open(PageActivity.class, noGallery)).size());
    }

    @Test
    public void mapShowsTheMarkerAndOffersCallAndReachByFlags() throws Exception {
        MapPageActivity map = Robolectric.buildActivity(MapPageActivity.class, tap(menu(), 2)).setup().get();
        // The fragment's view is a TextView listing each marker title, then a blank line and the
        // camera text ending in zoom and its value.
        TextView mapView = (TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(mapView.getText().toString().startsWith("SpazioIT\nVia Roma 1 Milano\n Tel: +390212345678\n"));
        assertTrue(mapView.getText().toString().endsWith("zoom 15.0"));

        Menu items = optionsMenu(map);
        assertTrue(items.findItem(R.id.action_call).isVisible());
        assertTrue(items.findItem(R.id.action_reach).isVisible());
        map.onOptionsItemSelected(items.findItem(R.id.action_call));
        // Robolectric records the started intent instead of launching it, so its action and tel:
        // data can be checked.
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+390212345678"), call.getData());

        // Zero flags must hide both items, though they still exist in the menu.
        JSONObject hidden = content("dove-siamo").put("show_call", 0).put("show_reach", 0);
        items = optionsMenu(open(MapPageActivity.class, hidden));
        assertFalse(items.findItem(R.id.action_call).isVisible());
        assertFalse(items.findItem(R.id.action_reach).isVisible());
    }
}
