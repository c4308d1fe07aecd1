package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Merges ComponentRegistrar and OptionsApplier into one type and adds no members.
 */
@Deprecated
public interface LegacyRegistry extends ComponentRegistrar, OptionsApplier {
}
