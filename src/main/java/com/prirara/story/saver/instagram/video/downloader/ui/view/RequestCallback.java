package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestCallback implements DataFetcher.DataCallback<Object> {

    public final SourceGenerator generator;
    public final ModelLoader.LoadData cur;

    public RequestCallback(SourceGenerator generator, ModelLoader.LoadData cur) {
        this.generator = generator;
        this.cur = cur;
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        // Identity check: a callback for a request that was replaced or cleared reports nothing.
        ModelLoader.LoadData current = this.generator.currentRequest;
        // Ignore results of a request that is no longer the current one
        if (current != null && current == this.cur) {
            this.generator.listener.onRequestFailed(this.generator.key, e, this.cur.fetcher, this.cur.fetcher.getDataSource());
        }
    }

    @Override
    public void onDataReady(@Nullable Object data) {
        ModelLoader.LoadData current = this.generator.currentRequest;
        if (current != null && current == this.cur) {
            DiskCacheStrategy strategy = this.generator.engine.diskCachePolicy;
            // Cacheable data is stored and the generator is rescheduled instead of delivering it
            // now. Null data or an uncacheable source goes straight to onDataFetched.
            if (data != null && strategy.canCache(this.cur.fetcher.getDataSource())) {
                this.generator.cachedData = data;
                this.generator.listener.reschedule();
            } else {
                this.generator.listener.onDataFetched(this.cur.sourceKey, data, this.cur.fetcher, this.cur.fetcher.getDataSource(), this.generator.key);
            }
        }

    }
}
