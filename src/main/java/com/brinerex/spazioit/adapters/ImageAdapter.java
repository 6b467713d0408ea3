/*
 * ImageAdapter feeds a ViewPager one ImageView per entry of a JSON array of image urls.
 * instantiateItem builds the view, starts a Picasso load into it, adds it to the pager's container
 * and returns the view itself as the page key. isViewFromObject compares by identity because of
 * that, and destroyItem removes the same view.
 */
package com.brinerex.spazioit.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Gallery pages of PageActivity: one image per url of the page's "gallery" array.
 */
public class ImageAdapter extends PagerAdapter {

    Context context;
    JSONArray gallery;

    public ImageAdapter(Context context, JSONArray gallery) {
        this.context = context;
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        // One page per array entry; an empty array gives an empty pager.
        return gallery.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // optString yields an empty string for a missing entry; Picasso fills the image
        // asynchronously, after this method returns.
        Picasso.with(context).load(gallery.optString(position)).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
