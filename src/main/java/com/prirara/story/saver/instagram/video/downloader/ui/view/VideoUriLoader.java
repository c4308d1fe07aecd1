/*
 * Glide model loader that serves thumbnail-sized MediaStore video URIs as input streams through
 * the MediaStore thumbnail fetcher; its factory creates a new loader on each build call.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

public class VideoUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context appContext;

    public VideoUriLoader(Context context) {
        // Keeps the application context rather than the passed one, for use by the fetchers it
        // builds.
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Accepts only MediaStore URIs that have a path segment equal to video.
        return AppUtils.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Returns load data only for thumbnail sizes when the TARGET_FRAME option is present and
        // equals -1; every other case returns null. The null check comes before the comparison
        // because unboxing a missing Long would throw.
        if (AppUtils.isThumbnailSize(width, height)) {
            Long duration = options.get(VideoDecoder.TARGET_FRAME);
            if (duration != null && duration == -1) {
                return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(appContext, uri));
            }
        }
        return null;
    }

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public VideoUriLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
