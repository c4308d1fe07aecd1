// Stand-in for Instagram's web server (not Instagram code): a photo or video that a test or try
// describes for the InstagramStandIn server. Written for this project from the app's parsing code.
package com.instagram.standin;

/**
 * One photo or video of a post, story or highlight: a file of the stand-in's media folder, and
 * for a video the image file shown as its cover.
 */
public final class Media {
    public final String id = InstagramStandIn.nextId();
    public final String file;
    public final String cover;
    /** Seconds since the epoch, sent as taken_at_timestamp. */
    public volatile long takenAt = System.currentTimeMillis() / 1000;

    private Media(String file, String cover) {
        this.file = file;
        this.cover = cover;
    }

    public static Media image(String file) {
        return new Media(file, null);
    }

    public static Media video(String file, String cover) {
        return new Media(file, cover);
    }

    public boolean isVideo() {
        return cover != null;
    }
}
