/*
 * One shared IOException instance signals a busy file. The private constructor prevents any other
 * instances.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.io.IOException;

public class FileBusyException extends IOException {

    public static final FileBusyException INSTANCE = new FileBusyException() {};

    private FileBusyException() {
        super("File busy after run");
    }
}
