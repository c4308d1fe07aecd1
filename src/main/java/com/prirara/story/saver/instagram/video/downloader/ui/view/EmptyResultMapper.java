package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Maps any input to a result holding {@code null}.
 */
public final class EmptyResultMapper implements Function<Object, CompletableFuture<Object>> {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public final static EmptyResultMapper INSTANCE = new EmptyResultMapper();

    @Override
    public CompletableFuture<Object> apply(Object input) {
        // The input is not read.
        return AppUtils.forResult(null);
    }
}
