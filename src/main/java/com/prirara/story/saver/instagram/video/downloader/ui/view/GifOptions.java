/*
 * Defines two cache options for GIF decoding. Each is built by CacheOption.of from a fixed string
 * key and a default value: DecodeFormat.DEFAULT for the decode format, and false for disabling
 * animation.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.bumptech.glide.load.DecodeFormat;

public final class GifOptions {
    /**
     * Decode format used for GIFs.
     */
    public static final CacheOption<DecodeFormat> decodeFormat =
            CacheOption.of("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
    /**
     * Whether GIF animation is disabled.
     */
    public static final CacheOption<Boolean> disableAnimation =
            CacheOption.of("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
