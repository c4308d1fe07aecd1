/*
 * Maps one LitePal row describing a single media item by its identifier, image url, page type and
 * a downloaded flag; the fields are public, so the accessors here add no checks.
 */
package com.prirara.story.saver.instagram.video.downloader.db;

import org.litepal.crud.LitePalSupport;

public class LocalMediaDetailBean extends LitePalSupport {
    //唯一标识
    public String id_name;

    //url图片地址
    public String url;

    //instagram页面类型
    public String instagram_type;

    //是否已经下载
    public boolean has_downloaded;

    public String getId_name() {
        return id_name;
    }

    public String getInstagram_type() {
        return instagram_type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads false for a row that never had the flag set, since a primitive boolean defaults to
     * false.
     */
    public boolean isHas_downloaded() {
        return has_downloaded;
    }

    public void setHas_downloaded(boolean has_downloaded) {
        this.has_downloaded = has_downloaded;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setInstagram_type(String instagram_type) {
        this.instagram_type = instagram_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
