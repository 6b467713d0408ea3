/*
 * Shows a content page, parsed from the JSON in the "content" extra, as HTML in a WebView, with an
 * image gallery in a ViewPager that can take its place. onCreate tints the action bar, loads the
 * HTML, builds the gallery adapter and, when hasBg is true, makes the WebView transparent and
 * loads bg_url into the menuBg image. The options menu appears only when the gallery has items,
 * and its item switches between the page and the gallery so that exactly one of them is visible.
 */
package com.brinerex.spazioit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brinerex.spazioit.adapters.ImageAdapter;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PageActivity extends AppCompatActivity {

    WebView webView;
    JSONObject content = null;
    ImageAdapter galleryAdapter ;
    private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView)findViewById(R.id.webContent);
        pager = (ViewPager)findViewById(R.id.pager);

        try{
            //cambiamo il colore alla action bar
            String barColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("bar_color");
            ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            content = new JSONObject(getIntent().getStringExtra("content"));
            String htmlContent = content.getString("content");
            // A null base URL makes the page load as about:blank, so relative links and images in
            // the HTML have no base to resolve against.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

            //gallery
            galleryAdapter = new ImageAdapter(this,content.getJSONArray("gallery"));
            // If the gallery key is missing, galleryAdapter stays null and no gallery menu shows.
            pager.setAdapter(galleryAdapter);


            // getBoolean throws when hasBg is missing, which ends this block after the gallery is
            // already set up.
            if(content.getBoolean("hasBg")) {
                // A transparent WebView lets the menuBg image that Picasso loads show through
                // behind the page.
                webView.setBackgroundColor(Color.TRANSPARENT);

                ImageView bg = (ImageView)findViewById(R.id.menuBg);
                Picasso.with(this)
                        .load(content.getString("bg_url"))
                        .into(bg);
            }else{
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Visibilità iniziale
        webView.setVisibility(View.VISIBLE);
        // Whatever happened above, the page starts visible and the gallery hidden, the state the
        // menu toggle expects.
        pager.setVisibility(View.GONE);
	}


    /**
     * Reads the URL's content as a stream and decodes it into a Drawable, synchronously on the
     * calling thread; any failure, in download or decoding, is swallowed and yields null.
     */
    public Drawable loadImageFromURL(String fileUrl, String fileName)  {
        Drawable d = null;
        try {
            InputStream is = (InputStream) new URL(fileUrl).getContent();
            d = Drawable.createFromStream(is, fileName);
            is.close();
        }catch (Exception e){}

        return d;
    }


    public int getMenu(){
        return R.menu.menu_page;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without a gallery, or with an empty one, nothing is inflated, so the toggle item never
        // appears.
        if(galleryAdapter != null && galleryAdapter.getCount() > 0) {
            getMenuInflater().inflate(getMenu(), menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for items handled here; only unknown ids take the superclass result.
        boolean result = true;

        final int id = item.getItemId();
        switch (id) {
            //Galleria
            case R.id.action_settings: {
                //cambia la visibilità delle componenti
                if (webView.getVisibility() == View.GONE) {
                    item.setTitle("Gallery");
                    webView.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);

                }else {
                    item.setTitle("Chiudi");
                    webView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }

                break;
            }

            case android.R.id.home: {
                NavUtils.navigateUpFromSameTask(this);
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

}
