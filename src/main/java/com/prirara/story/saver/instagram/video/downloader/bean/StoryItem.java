/*
 * A persisted record of one story entry, saved and queried through LitePal because it extends
 * LitePalSupport. The eight-argument constructor fills the feed data: id, image and video URLs,
 * timestamp and owner. The download fields (progress, status, local paths, save URI) start at Java
 * defaults and are filled later through the setters. Fields are public, so callers can use them
 * directly or go through the matching getters and setters. toString gives a one-line dump of every
 * field.
 */
package com.prirara.story.saver.instagram.video.downloader.bean;

import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;

import org.litepal.crud.LitePalSupport;

public class StoryItem extends LitePalSupport {
    public String story_id;
    public String display_url;
    public long taken_at_timestamp;
    public boolean is_video;
    public String video_url;
    public String profile_pic_url;
    public String user_id;
    public String user_name;
    public int download_progress;
    public int download_status;
    public String download_path;
    public String profile_path;
    public String cover_path;
    public String save_uri;

    /**
     * No-argument constructor that leaves every field at its Java default: null for strings, 0 for
     * numbers and false for is_video.
     */
    public StoryItem() {
    }

    /**
     * Sets only the eight feed fields. download_progress and download_status stay 0, and
     * download_path, profile_path, cover_path and save_uri stay null until their setters run.
     */
    public StoryItem(String story_id, String display_url, long taken_at_timestamp, boolean is_video, String video_url, String profile_pic_url, String user_id, String user_name) {
        this.story_id = story_id;
        this.display_url = display_url;
        this.taken_at_timestamp = taken_at_timestamp;
        this.is_video = is_video;
        this.video_url = video_url;
        this.profile_pic_url = profile_pic_url;
        this.user_id = user_id;
        this.user_name = user_name;
    }

    public String getCover_path() {
        return this.cover_path;
    }

    public String getDisplay_url() {
        return this.display_url;
    }

    public String getDownload_path() {
        return this.download_path;
    }

    public int getDownload_progress() {
        return this.download_progress;
    }

    public int getDownload_status() {
        return this.download_status;
    }

    /**
     * Reads the same field as is_video() below, so the two getters always agree.
     */
    public boolean getIs_video() {
        return this.is_video;
    }

    public String getProfile_path() {
        return this.profile_path;
    }

    public String getProfile_pic_url() {
        return this.profile_pic_url;
    }

    public String getSave_uri() {
        return this.save_uri;
    }

    public String getStory_id() {
        return this.story_id;
    }

    public long getTaken_at_timestamp() {
        return this.taken_at_timestamp;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    /**
     * Second getter for is_video with the same result as getIs_video.
     */
    public boolean is_video() {
        return this.is_video;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public void setProfile_path(String profile_path) {
        this.profile_path = profile_path;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public void setSave_uri(String save_uri) {
        this.save_uri = save_uri;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public void setTaken_at_timestamp(long taken_at_timestamp) {
        this.taken_at_timestamp = taken_at_timestamp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public String toString() {
        // Each appendValue call passes a field, the quote that closes it and the text that opens
        // the next field, so the labels are chained from one call to the next.
        StringBuilder sb = StringUtils.startBuilder("StoryItem{story_id='");
        StringUtils.appendValue(sb, this.story_id, '\'', ", display_url='");
        StringUtils.appendValue(sb, this.display_url, '\'', ", taken_at_timestamp=");
        sb.append(this.taken_at_timestamp);
        sb.append(", is_video=");
        sb.append(this.is_video);
        sb.append(", video_url='");
        StringUtils.appendValue(sb, this.video_url, '\'', ", profile_pic_url='");
        StringUtils.appendValue(sb, this.profile_pic_url, '\'', ", user_id='");
        StringUtils.appendValue(sb, this.user_id, '\'', ", user_name='");
        StringUtils.appendValue(sb, this.user_name, '\'', ", download_progress=");
        sb.append(this.download_progress);
        sb.append(", download_status=");
        sb.append(this.download_status);
        sb.append(", download_path='");
        StringUtils.appendValue(sb, this.download_path, '\'', ", profile_path='");
        StringUtils.appendValue(sb, this.profile_path, '\'', ", cover_path='");
        StringUtils.appendValue(sb, this.cover_path, '\'', ", save_uri='");
        // save_uri goes straight to StringBuilder.append, so a null value prints as the text null
        // between the quotes, for example save_uri='null'.
        sb.append(this.save_uri);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
