// Stand-in for Instagram's web server (not Instagram code): an account that a test or try
// describes for the InstagramStandIn server. Written for this project from the app's parsing code.
package com.instagram.standin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An account with its posts, current stories and highlights. A private account shows them only to
 * itself and to the accounts that follow it.
 */
public final class User {
    public final String id = InstagramStandIn.nextId();
    public final String username;
    /** File of the media folder used as profile picture. */
    public final String profilePic;
    public volatile String fullName;
    public volatile boolean isPrivate;
    /** Usernames this account follows. */
    public final Set<String> following = ConcurrentHashMap.newKeySet();
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    public final List<Media> stories = new CopyOnWriteArrayList<>();
    public final List<Highlight> highlights = new CopyOnWriteArrayList<>();

    User(String username, String profilePic) {
        this.username = username;
        this.profilePic = profilePic;
        this.fullName = username;
    }

    public Post post(String code, Media... items) {
        Post post = new Post(code, this, items);
        posts.add(post);
        return post;
    }

    public Media story(Media item) {
        stories.add(item);
        return item;
    }

    public Highlight highlight(String title, Media... items) {
        Highlight highlight = new Highlight(this, title, items);
        highlights.add(highlight);
        return highlight;
    }

    public void follow(User other) {
        following.add(other.username);
    }

    /** The share link of one current story. */
    public String storyLink(Media story) {
        return "https://www.instagram.com/stories/" + username + "/" + story.id + "?utm_source=ig_story_item_share";
    }
}
