/*
 * Declares one step that turns a download chain into a connected download connection, and it may
 * fail with an I/O error.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.download.DownloadChain;

import java.io.IOException;

public interface ConnectionOpener {
   @NonNull
   DownloadConnection.Connected openConnection(DownloadChain request) throws IOException;
}
