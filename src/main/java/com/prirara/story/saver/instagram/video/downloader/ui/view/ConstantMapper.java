package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Holds no state, so the shared INSTANCE serves every caller.
 */
public final class ConstantMapper implements ResultMapper {
   public static final ConstantMapper INSTANCE = new ConstantMapper();

   @Override
   public Task apply(Object value) {
      // the cast only checks the argument type; the result is always an empty task
      ConfigFetcher.ConfigHolder holder = (ConfigFetcher.ConfigHolder) value;
      return AppUtils.completedTask(null);
   }
}
