/*
 * Produces a value converter for a requested class, given a builder object.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public interface TypeAdapterFactory {
   <T> ValueConverter<T> createAdapter(final Object builder, final Class<T> type);
}
