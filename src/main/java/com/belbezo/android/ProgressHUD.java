/*
 * ProgressHUD is built and shown in one call to the static show method, which applies the
 * ProgressHUD style, layout, message, cancel behaviour and centred gravity, then returns the
 * showing dialog so the caller can dismiss it when its work ends. The spinner's frame animation is
 * not started there but in onWindowFocusChanged, once the window takes part in focus changes.
 */
package com.belbezo.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A floating dialog with a spinning image and a message, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The progress_hud layout must give spinnerImageView an AnimationDrawable background, or
        // the cast below fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        // Runs on every focus change, both gaining and losing; calling start on a running
        // animation leaves it running.
        spinner.start();
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle(R.string.app_name);
        dialog.setContentView(R.layout.progress_hud);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        // A null or empty message falls back to the simple_indeterminate string, so the label is
        // never blank.
        if (message == null || message.length() == 0) {
            text.setText(R.string.simple_indeterminate);
        } else {
            text.setText(message);
        }
        dialog.setCancelable(cancelable);
        // The listener runs only when the dialog is cancelled (back key when cancelable), not on a
        // plain dismiss.
        dialog.setOnCancelListener(cancelListener);
        // Gravity is set on the window attributes before show, so the first layout is already
        // centred.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        return dialog;
    }
}
