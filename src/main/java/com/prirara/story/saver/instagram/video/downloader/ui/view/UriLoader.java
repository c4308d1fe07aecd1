/*
 * A Glide ModelLoader for file, android.resource and content Uris. It builds a load keyed on the
 * Uri and leaves the fetching to a LocalUriFetcherFactory. Each of the three nested factories
 * plays two roles: as a ModelLoaderFactory it builds a UriLoader that wraps itself, and as a
 * LocalUriFetcherFactory it creates the Glide fetcher that opens the Uri through a
 * ContentResolver. The three open the Uri as an AssetFileDescriptor, a ParcelFileDescriptor or an
 * InputStream. Glide checks handles before buildLoadData, so only Uris with one of these schemes
 * reach a fetcher.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A {@link ModelLoader} for file, android.resource and content Uris.
 *
 * @param <Data> The type of data ModelLoader will obtain for decoding Resources.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Matched against Uri.getScheme(), which is null for a relative Uri. contains(null) is false
     * here, so such Uris are not handled, and neither is a Uri with scheme "https".
     */
    public static final Set<String> HANDLED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<String>(
                            Arrays.asList(
                                    ContentResolver.SCHEME_FILE,
                                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                                    ContentResolver.SCHEME_CONTENT)));
    public final LocalUriFetcherFactory<Data> factory;

    public UriLoader(LocalUriFetcherFactory<Data> factory) {
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
                                        @NonNull Options options) {
        // The source key is the Uri alone; width, height and options do not change which data is
        // fetched.
        return new LoadData<>(new ObjectKey(uri), factory.buildFetcher(uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Example: a content Uri returns true, while an http Uri returns false and is left to
        // other loaders.
        return HANDLED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Allows opening resource Uris as either a file descriptor or as an InputStream.
     */
    public interface LocalUriFetcherFactory<Data> {
        /**
         * Each call returns a new fetcher for the given Uri, one per buildLoadData call.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    /**
     * Loads {@link android.content.res.AssetFileDescriptor AssetFileDescriptors} of Uris.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            UriLoader.LocalUriFetcherFactory<AssetFileDescriptor> {
        /**
         * The resolver that every fetcher created by this factory uses to open its Uri.
         */
        public final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            // The fetcher opens the Uri through the resolver only when Glide starts the fetch, not
            // at this point.
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // The loader keeps this factory as its source of fetchers, so all loaders built from
            // one factory share a single ContentResolver.
            return new UriLoader<>(this);
        }

        /**
         * There is nothing to release, because the factory holds only the resolver it was given.
         */
        @Override
        public void teardown() {
        }
    }

    /**
     * Loads {@link android.os.ParcelFileDescriptor ParcelFileDescriptors} of Uris.
     */
    public static class FileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            LocalUriFetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public FileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            // Opens the Uri as a ParcelFileDescriptor when the fetch runs.
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Wraps this factory so that the loader yields ParcelFileDescriptor data.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Loads {@link java.io.InputStream InputStreams} of Uris.
     */
    public static class StreamFactory
            implements ModelLoaderFactory<Uri, InputStream>,
            LocalUriFetcherFactory<InputStream> {
        public final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            // Opens the Uri as an InputStream when the fetch runs.
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Wraps this factory so that the loader yields InputStream data.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }
}
