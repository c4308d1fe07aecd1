/*
 * Maps a LitePal row holding the display data for one saved entry: owner names and avatar, cover
 * image, text, creation timestamp, page type, menu type and a deleted flag. It mirrors the display
 * columns of MediaListBean without the link, status and progress fields. Every field is public
 * with plain accessors, so nothing checks or normalises values on the way in or out.
 */
package com.prirara.story.saver.instagram.video.downloader.db;

import org.litepal.crud.LitePalSupport;

public class LocalMediaListBean extends LitePalSupport {
    //唯一标识
    public String id_name;
    //该链接是否被删除
    public boolean has_deleted;
    //用户昵称
    public String real_name;
    //用户名
    public String user_name;
    //用户头像
    public String user_photo_url;
    //instagram页面类型
    public String instagram_type;
    //下载页面显示的封面图
    public String cover_photo_url;
    //文字
    public String text;
    //该条信息的创建时间
    public Long taken_at_timestamp;
    //menu选项菜单类型
    public int id_type;

    public String getCover_photo_url() {
        return cover_photo_url;
    }

    public String getId_name() {
        return id_name;
    }

    /**
     * Returns 0 for a row whose menu type was never set, which is the int default.
     */
    public int getId_type() {
        return id_type;
    }

    public String getInstagram_type() {
        return instagram_type;
    }

    public String getReal_name() {
        return real_name;
    }

    /**
     * Returns a boxed Long that stays null until set; unboxing it into a long without a null check
     * throws NullPointerException.
     */
    public Long getTaken_at_timestamp() {
        return taken_at_timestamp;
    }

    public String getText() {
        return text;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo_url() {
        return user_photo_url;
    }

    /**
     * Named without the get or is prefix; it reads the has_deleted column flag.
     */
    public boolean hasDeleted() {
        return has_deleted;
    }

    public void setCover_photo_url(String cover_photo_url) {
        this.cover_photo_url = cover_photo_url;
    }

    public void setHas_deleted(boolean has_deleted) {
        this.has_deleted = has_deleted;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public void setInstagram_type(String instagram_type) {
        this.instagram_type = instagram_type;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setTaken_at_timestamp(Long taken_at_timestamp) {
        this.taken_at_timestamp = taken_at_timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_photo_url(String user_photo_url) {
        this.user_photo_url = user_photo_url;
    }
}
