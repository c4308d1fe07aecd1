/*
 * Lets Glide read thumbnails for MediaStore content URIs whose path has no "video" segment. The
 * factory builds a loader from its stored context, and the loader keeps only the application
 * context. buildLoadData returns a fetch plan only for thumbnail-sized requests.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context appContext;

    public static class ContentUriFactory
            implements ModelLoaderFactory<Uri, InputStream> {

        public final Context appContext;

        public ContentUriFactory(Context context) {
            this.appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(appContext);
        }

        @Override
        public void teardown() {
        }
    }

    public ContentUriLoader(Context context) {
        // Keeping the application context instead of the one passed in stops an Activity from
        // being reachable through the loader.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // For any size that AppUtils.isThumbnailSize rejects, null is returned and this loader
        // supplies no data for the request.
        if (AppUtils.isThumbnailSize(width, height))
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(appContext, uri));
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // A MediaStore URI with a "video" path segment is not handled here.
        return AppUtils.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
    }
}
