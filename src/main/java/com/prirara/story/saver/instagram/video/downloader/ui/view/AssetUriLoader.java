/*
 * Lets Glide load images from URIs that point into the app's bundled assets. Each nested factory
 * builds an AssetUriLoader and passes itself in as the fetcher factory. For a given URI, the
 * loader cuts off the asset prefix and asks that same factory for a fetcher. The stream factory
 * returns an InputStream fetcher, and the descriptor factory returns a ParcelFileDescriptor
 * fetcher. The loader keeps no state beyond the AssetManager and factory it was given.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {

    private static final int ASSET_PATH_SEGMENT_SIZE = 22;

    public final AssetManager assetManager;

    public final AssetFetcherFactory<Data> fetcherFactory;

    /**
     * Links the loader to its factories: given the AssetManager and the relative asset path, it
     * returns a fetcher that reads that asset as Data.
     */
    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String assetPath);
    }

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.fetcherFactory = factory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
            @NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The cache key is the whole URI, so two different spellings of a URI for one asset are
        // cached separately.
        return new ModelLoader.LoadData<Data>(new ObjectKey(uri),
                fetcherFactory.buildFetcher(assetManager, uri.toString().substring(ASSET_PATH_SEGMENT_SIZE)));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Accepts a URI only when its scheme is file and its first path segment is android_asset.
        // The isEmpty check keeps get(0) from throwing on a URI with no path segments.
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    /**
     资源文件下的文件返回InputStreams对象的工厂。
     */
    public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {

        public final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The loader uses this factory to build its fetchers, so each asset is read through an
            // StreamAssetPathFetcher.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String assetPath) {
            return new StreamAssetPathFetcher(assetManager, assetPath);
        }

        /**
         * Nothing to release: the factory holds only the AssetManager it was given.
         */
        @Override
        public void teardown() {
        }
    }

    /**
     资产文件下的文件返回ParcelFileDescriptors对象工厂。
     */
    public static class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            AssetFetcherFactory<ParcelFileDescriptor> {

        public final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(
                MultiModelLoaderFactory multiFactory) {
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(
                AssetManager assetManager, String assetPath) {
            // Reads the asset through a file descriptor rather than a stream, matching the
            // ParcelFileDescriptor data type this factory serves.
            return new FileDescriptorAssetPathFetcher(assetManager, assetPath);
        }

        @Override
        public void teardown() {
        }
    }
}
