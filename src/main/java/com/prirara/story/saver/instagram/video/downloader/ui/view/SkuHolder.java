/*
 * Holds one mutable string value in a public field.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public final class SkuHolder {
   public String value;
}
