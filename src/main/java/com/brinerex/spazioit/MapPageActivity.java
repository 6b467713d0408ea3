/*
 * Shows one place on a map, parsed from the JSON string passed in the "content" extra, and offers
 * action bar items to phone it or open it in Google Maps. onCreate tints the action bar from the
 * app descriptor, parses the extra into the content field, drops a pin with the place's details
 * and zooms onto it. The options menu later reads show_call and show_reach from that same object,
 * and the item handler reads tel, lat and lon from it, so both rely on onCreate having parsed it
 * first.
 */
package com.brinerex.spazioit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPageActivity extends ActionBarActivity {

    GoogleMap map;
    JSONObject content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_page);

        try{
            // A missing app or bar_color key only logs the trace and leaves the bar with its
            // themed colour.
            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");
            ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        SupportMapFragment smap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map = smap.getMap();


        try {

            content = new JSONObject(getIntent().getStringExtra("content"));

            LatLng pos = new LatLng(content.getDouble("lat"),content.getDouble("lon"));
            // The title packs the fields into three lines: with title A, address B, city C and tel
            // D it reads "A\nB C\n Tel: D". Any missing key throws before the marker is added, so
            // the camera move below is skipped too.
            map.addMarker(new MarkerOptions()
                    .position(pos)
                    .title(String.format("%s\n%s %s\n Tel: %s",
                            content.getString("title"),
                            content.getString("address"),
                            content.getString("city"),
                            content.getString("tel")
                            ))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
            );


            // Centres on the pin at zoom level 15; animateCamera moves there smoothly instead of
            // jumping.
            CameraUpdate placeCamera = CameraUpdateFactory.newLatLngZoom(pos,15);
            map.animateCamera(placeCamera);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    /**
     * Supplies the menu resource that onCreateOptionsMenu inflates.
     */
    public int getMenu(){
        return R.menu.menu_map;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Both items start hidden, and a flag turns true only when its key holds a non-zero int; a
        // missing key hides that item, and if show_reach is missing show_call is never read.
        boolean reach = false;
        boolean call = false;
        try{
         if(content.getInt("show_reach")!=0){
             reach = true;
         }else{
             reach = false;
         }

            if(content.getInt("show_call")!=0){
                call = true;
            }else{
                call= false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
		getMenuInflater().inflate(getMenu(), menu);

        // Lookup by position relies on menu_map listing the call item first and the reach item
        // second.
        MenuItem callItem = menu.getItem(0);
        MenuItem reachItem = menu.getItem(1);
        callItem.setVisible(call);
        reachItem.setVisible(reach);

		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_call: {
                // ACTION_CALL places the call straight away to a URI such as "tel:D", rather than
                // only opening the dialer.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                try {
                    callIntent.setData(Uri.parse("tel:" + content.getString("tel")));
                    startActivity(callIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.action_reach:
                try {
                    // Builds a geo URI from the coordinates, e.g. lat 45.5 and lon 9.2 give
                    // "geo:45.5,9.2".
                    String url = String.format("geo:%s,%s", String.valueOf(content.getDouble("lat")) , String.valueOf(content.getDouble("lon")));
                    Uri gmmIntentUri = Uri.parse(url);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Pinning the intent to the Google Maps package and checking resolveActivity
                    // means nothing happens, rather than a crash, when that app is not installed.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Returns at once, so Up navigation never reaches the superclass handler.
                NavUtils.navigateUpFromSameTask(this);
                return result;
            default:
                break;
        }
        // Call and reach fall through to here as well, so their result is whatever the superclass
        // returns.
        result = super.onOptionsItemSelected(item);
        return result;
    }


}
