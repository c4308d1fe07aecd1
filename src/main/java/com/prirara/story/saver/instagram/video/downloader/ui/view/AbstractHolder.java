/*
 * Abstract base type that declares no members; HomeFragmentHelper extends it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public abstract class AbstractHolder {
}
