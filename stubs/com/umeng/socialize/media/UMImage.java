// Stand-in for Umeng's com.umeng.socialize.media.UMImage (sharing is not rebuilt here): an image to
// share, from a bitmap or a url, with its thumbnail and compress style.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    private Bitmap bitmap;
    private String url;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMImage{" + (bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : "url " + url)
                + (thumb != null ? ", with thumb" : "") + "}";
    }
}
