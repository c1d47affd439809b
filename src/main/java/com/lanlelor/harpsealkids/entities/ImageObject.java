package com.lanlelor.harpsealkids.entities;

import android.graphics.Bitmap;

/**
 * An image loaded by ImageDownloader, with the URL it was asked for.
 */
public class ImageObject {
    private final String url;
    private final Bitmap bitmap;

    public ImageObject(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
