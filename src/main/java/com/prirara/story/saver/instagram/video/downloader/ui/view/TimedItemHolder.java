/*
 * Pairs a callback with a timestamp in final fields; the nested Callback interface declares no
 * methods.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public class TimedItemHolder {
   public final Callback callback;
   public final long timestamp;

   public TimedItemHolder(Callback callback, long timestamp) {
      this.timestamp = timestamp;
      this.callback = callback;
   }

   public interface Callback {

   }
}
