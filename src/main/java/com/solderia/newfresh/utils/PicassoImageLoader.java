/*
 * displayImage picks the Picasso load overload that matches the runtime type of path and starts an
 * asynchronous load into the view.
 */
package com.solderia.newfresh.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

/**
 * Loads each banner picture with Picasso. A picture is given as a URL or path (String), a Uri, a
 * File or a drawable resource id (Integer).
 */
public class PicassoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Picasso.with returns the shared instance, so every banner picture uses one Picasso and
        // its cache.
        Picasso picasso = Picasso.with(context);
        RequestCreator request;
        // Integer is tested first so a resource id is loaded as a resource, not as the text of a
        // number below.
        if (path instanceof Integer) {
            request = picasso.load((Integer) path);
        } else if (path instanceof Uri) {
            request = picasso.load((Uri) path);
        } else if (path instanceof File) {
            request = picasso.load((File) path);
        } else {
            // Any other type is loaded by its toString.
            String url = path == null ? null : path.toString();
            // Picasso refuses a blank path, while a null one just shows no picture.
            request = picasso.load(url == null || url.trim().isEmpty() ? null : url);
        }
        request.into(imageView);
    }
}
