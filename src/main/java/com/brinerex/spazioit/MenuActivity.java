package com.brinerex.spazioit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinerex.spazioit.adapters.GridMenuAdapter;

import org.json.JSONException;

/**
 * The app's home: the descriptor's "pages" in a grid, each opening its screen.
 */
public class MenuActivity extends AppCompatActivity {

    GridMenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The background comes from the app's assets, not from resources.
        ImageView bg = (ImageView) findViewById(R.id.menuBg);
        bg.setImageDrawable(ABService.getInstance().loadDrawableFromAssets(this, "bg.png"));

        // Offline or after a failed request MainActivity stored nothing new: use the stored or bundled one.
        if (ABService.getInstance().getAppDescriptor() == null) {
            ABService.getInstance().loadAppDescriptor(this);
        }

        // Read only after the null check above, so a descriptor is always present here. One
        // without "pages" is only logged, and the grid gets an adapter without a menu list.
        adapter = new GridMenuAdapter(this);
        try {
            adapter.setMenuList(ABService.getInstance().getAppDescriptor().getJSONArray("pages"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((GridView) findViewById(R.id.grid)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read back on each return, so a stored login opens the card and a logout is seen.
        ABService.getInstance().loadLoggedUser(this);
    }
}
