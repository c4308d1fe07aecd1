/*
 * Maps a LitePal row for one media file of an entry: identifier, file url, publish time and
 * creation time. Both times are primitive longs, so an unset value reads as 0 rather than null,
 * unlike the boxed timestamps of the list beans.
 */
package com.prirara.story.saver.instagram.video.downloader.db;

import org.litepal.crud.LitePalSupport;

public class MediaDetailBean extends LitePalSupport {
    //具备唯一标识
    public String id_name;

    //文件的url
    public String url;

    //发布时间
    public long taken_at_timestamp;

    //创建时间
    public long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public String getId_name() {
        return id_name;
    }

    public long getTaken_at_timestamp() {
        return taken_at_timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setTaken_at_timestamp(long taken_at_timestamp) {
        this.taken_at_timestamp = taken_at_timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
