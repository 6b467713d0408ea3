package com.brinerex.spazioit.model;

import android.webkit.URLUtil;

/**
 * One notification of the app, as the backend lists it.
 */
public class Notification {

    String msg;
    String date;
    String img;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    /**
     * False for a null or empty img. The notification list then hides the picture.
     */
    public boolean isValidImage() {
        return URLUtil.isValidUrl(img);
    }
}
