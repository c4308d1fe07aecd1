// Stand-in for Instagram's web server (not Instagram code): a story highlight that a test or try
// describes for the InstagramStandIn server. Written for this project from the app's parsing code.
package com.instagram.standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** A highlight (saved stories) of one user, served at /s/&lt;code&gt;. */
public final class Highlight {
    public final String id = InstagramStandIn.nextId();
    public final User owner;
    public final String title;
    public final List<Media> items;

    Highlight(User owner, String title, Media... items) {
        this.owner = owner;
        this.title = title;
        this.items = Arrays.asList(items);
    }

    /** The share link of one item: /s/ + base64 of "highlight:&lt;id&gt;", ?story_media_id=&lt;item&gt;_&lt;owner&gt;. */
    public String link(Media item) {
        String code = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("highlight:" + id).getBytes(StandardCharsets.UTF_8));
        return "https://www.instagram.com/s/" + code + "?story_media_id=" + item.id + "_" + owner.id;
    }
}
