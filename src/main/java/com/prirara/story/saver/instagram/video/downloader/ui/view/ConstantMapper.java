package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Holds no state, so the shared INSTANCE serves every caller.
 */
public final class ConstantMapper implements Function<Object, CompletableFuture<Object>> {
   public static final ConstantMapper INSTANCE = new ConstantMapper();

   @Override
   public CompletableFuture<Object> apply(Object value) {
      // the value is not read; the result is always an empty task
      return AppUtils.forResult(null);
   }
}
