// Stand-in for Instagram's web server (not Instagram code): a post that a test or try describes
// for the InstagramStandIn server. Written for this project from the app's parsing code.
package com.instagram.standin;

import java.util.Arrays;
import java.util.List;

/**
 * A post of one user, served at /p/&lt;code&gt;/ and /tv/&lt;code&gt;/ (IGTV). One item is a
 * photo or video post, several are a carousel.
 */
public final class Post {
    public final String id = InstagramStandIn.nextId();
    public final String code;
    public final User owner;
    public final List<Media> items;
    public volatile String caption = "";
    /** Seconds since the epoch, sent as taken_at_timestamp. */
    public volatile long takenAt = System.currentTimeMillis() / 1000;

    Post(String code, User owner, Media... items) {
        this.code = code;
        this.owner = owner;
        this.items = Arrays.asList(items);
    }

    /** The link as Instagram's share sheet gives it. */
    public String link() {
        return "https://www.instagram.com/p/" + code + "/?utm_source=ig_web_copy_link";
    }

    /** The IGTV link of this post. */
    public String igtvLink() {
        return "https://www.instagram.com/tv/" + code + "/?utm_source=ig_web_copy_link";
    }
}
