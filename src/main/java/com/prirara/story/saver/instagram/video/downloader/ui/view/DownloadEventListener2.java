package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.net.Uri;

import androidx.annotation.MainThread;

public interface DownloadEventListener2 {
    /**
     * On download start
     *
     * @param url                The download url
     * @param userAgent          userAgent
     * @param contentDisposition Content-Disposition http header
     * @param mimetype           The file mime type
     * @param contentLength      File size in bytes
     * @param extra              Extra download data
     */
    @MainThread
    void onStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength, Object extra);

    /**
     * On download finish
     *
     * @param throwable Download error or null
     * @param uri       The download file uri
     * @param path      File saved path
     * @param extra     Extra download data
     * @return Is consumed event
     */
    @MainThread
    boolean onResult(Throwable throwable, Uri uri, String path, Object extra);
}
