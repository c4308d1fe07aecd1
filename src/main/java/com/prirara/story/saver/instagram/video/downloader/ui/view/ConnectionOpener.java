package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Opens a connection for a request; I/O failures reach the caller.
 */
public interface ConnectionOpener {
   @NonNull
   DownloadConnection.ConnectionResponse openConnection(ConnectionRequest request) throws IOException;
}
