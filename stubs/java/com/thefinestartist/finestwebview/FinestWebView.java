/*
 * Stand-in for the FinestWebView library (not served here): Builder(context).show(url) opens the url
 * in a plain WebView screen of the app.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show(String url) {
            context.startActivity(new Intent(context, FinestWebViewActivity.class).putExtra("url", url));
        }
    }
}
