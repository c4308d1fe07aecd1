/*
 * A static wrapper around Glide's RequestOptions.bitmapTransform for one bitmap transformation.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options that apply one bitmap transformation.
 */
public class ImageTransformHelper {

    public static RequestOptions createOptions(Transformation<Bitmap> transformation) {
        return RequestOptions.bitmapTransform(transformation);
    }
}
