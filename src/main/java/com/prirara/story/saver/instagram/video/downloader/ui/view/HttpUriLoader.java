/*
 * Lets Glide load http and https Uri models by turning each Uri into a GlideUrl and handing it to
 * a GlideUrl-to-InputStream loader. The Factory takes that delegate from the
 * MultiModelLoaderFactory registry. handles accepts a Uri by its scheme alone, and buildLoadData
 * passes width, height and options through unchanged, so the load data always comes from the
 * delegate.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class HttpUriLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Matching is exact and case-sensitive against these lowercase strings. A Uri with no scheme
     * yields null, which the set does not contain, so handles returns false.
     */
    public static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(
                            "http",
                            "https"
                    )));

    public final ModelLoader<GlideUrl, InputStream> delegate;

    public HttpUriLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    @Override
    public ModelLoader.LoadData buildLoadData(@NonNull Uri uri, int width, int height,
            @NonNull Options options) {

        return delegate.buildLoadData(
                new GlideUrl(uri.toString()), width, height, options);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Gets the GlideUrl-to-InputStream loader from the registry to delegate to.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

}
