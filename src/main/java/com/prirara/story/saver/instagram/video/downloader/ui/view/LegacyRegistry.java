package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.bumptech.glide.module.GlideModule;

/**
 * Merges RegistersComponents and AppliesOptions into one type and adds no members.
 */
@Deprecated
public interface LegacyRegistry extends GlideModule {
}
