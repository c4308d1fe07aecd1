/*
 * Declares a single no-argument initialize step.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public interface Initializable {
   void initialize();
}
