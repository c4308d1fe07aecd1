/*
 * Maps a LitePal table row that records a successfully downloaded file: the link it came from and
 * where it was saved on storage, keyed by id_name, with plain getters and setters.
 */
package com.prirara.story.saver.instagram.video.downloader.db;

import org.litepal.crud.LitePalSupport;

public class DownloadedDB extends LitePalSupport {
    //文件的url成功下载
    public String link;
    public String id_name;

    //文件在sd卡上的路径
    public String path_name;

    public String getId_name() {
        return id_name;
    }

    public String getLink() {
        return link;
    }

    public String getPath_name() {
        return path_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPath_name(String path_name) {
        this.path_name = path_name;
    }
}
