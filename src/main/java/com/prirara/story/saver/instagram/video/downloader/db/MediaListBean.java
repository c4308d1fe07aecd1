/*
 * Maps the main LitePal row for one pasted link: the link and its status flags, owner and cover
 * data, download state and progress, and whether the user has opened the result. DealLinkService
 * deletes rows from this table using the instagram_link and real_name column names written as raw
 * strings. Renaming either field therefore breaks those deletes without any compile error. A
 * loading placeholder is a row whose real_name holds story_saver_loading, and a type 1 command
 * deletes every such row.
 */
package com.prirara.story.saver.instagram.video.downloader.db;

import org.litepal.crud.LitePalSupport;

public class MediaListBean extends LitePalSupport {
    //唯一标识
    public String id_name;
    //文件的连接
    public String instagram_link;
    //instagram连接的状态
    public int link_status = 0;
    //需要登录
    public boolean is_login;
    //用户是否私有
    public boolean is_private;
    //是否可用
    public boolean is_available;
    //是否已删除
    public boolean has_deleted;
    //创建该连接的时间
    public Long create_time;
    //用户是否已经关注
    public boolean is_follow;
    //用户昵称
    public String real_name;
    //用户名
    public String user_name;
    //用户头像
    public String user_photo_url;
    //下载页面显示的封面图
    public String cover_photo_url;
    //文字
    public String text;
    //该条信息的创建时间
    public Long taken_at_timestamp;
    //media文件下载的状态
    public int download_status;
    //描述文字
    public String caption;
    //下载进度
    public int download_progress;
    //menu选项菜单类型
    public int id_type;
    //用户是否已经查看下载文件
    public boolean has_looked;

    public String getCaption() {
        return caption;
    }

    public String getCover_photo_url() {
        return cover_photo_url;
    }

    /**
     * Boxed Long that is null until set, so callers must check it before unboxing.
     */
    public Long getCreate_time() {
        return create_time;
    }

    /**
     * Returns 0 for a row that never had progress stored, which is the int default.
     */
    public int getDownload_progress() {
        return download_progress;
    }

    public int getDownload_status() {
        return download_status;
    }

    public String getId_name() {
        return id_name;
    }

    public int getId_type() {
        return id_type;
    }

    /**
     * DealLinkService compares both this value and id_name against the id it is given, so a row
     * can be found by either its identifier or its link.
     */
    public String getInstagram_link() {
        return instagram_link;
    }

    /**
     * Holds 0 for a new row, from the explicit field initialiser.
     */
    public int getLink_status() {
        return link_status;
    }

    /**
     * Returns story_saver_loading on a placeholder row written by DealLinkService, so display code
     * that reads this value gets that marker.
     */
    public String getReal_name() {
        return real_name;
    }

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

    public boolean hasDeleted() {
        return has_deleted;
    }

    /**
     * Reads has_looked, which is false for a new row because a primitive boolean defaults to
     * false.
     */
    public boolean hasLooked() {
        return has_looked;
    }

    public boolean isIs_login() {
        return is_login;
    }

    /**
     * Reads the is_available column; its setter is set_available, not setIs_available.
     */
    public boolean is_available() {
        return is_available;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public boolean is_private() {
        return is_private;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCover_photo_url(String cover_photo_url) {
        this.cover_photo_url = cover_photo_url;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public void setHas_deleted(boolean has_deleted) {
        this.has_deleted = has_deleted;
    }

    public void setHas_looked(boolean has_looked) {
        this.has_looked = has_looked;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public void setInstagram_link(String instagram_link) {
        this.instagram_link = instagram_link;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public void setLink_status(int link_status) {
        this.link_status = link_status;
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

    public void set_available(boolean is_available) {
        this.is_available = is_available;
    }
}
