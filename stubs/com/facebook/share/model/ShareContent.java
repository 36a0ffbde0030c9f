package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook share content base: the link it carries.
 */
public abstract class ShareContent {

    private final Uri contentUrl;

    protected ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
