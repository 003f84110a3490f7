/*
 * Shared singleton that hands image loading to Glide, which fetches the URL and binds the result
 * to the view, tied to the context's lifecycle.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
