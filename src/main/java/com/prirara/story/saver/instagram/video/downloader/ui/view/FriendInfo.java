/*
 * A plain Serializable holder of three mutable strings. Nothing checks them, so any of them may be
 * null.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.io.Serializable;

/**
 * A friend with stories in the reels tray. It travels to StoryDetailActivity as the extra
 * "FriendNode".
 */
public class FriendInfo implements Serializable {
    public String userId;
    public String coverUrl;
    public String userName;

    public FriendInfo(String userId, String coverUrl, String userName) {
        this.userId = userId;
        this.coverUrl = coverUrl;
        this.userName = userName;
    }
}
