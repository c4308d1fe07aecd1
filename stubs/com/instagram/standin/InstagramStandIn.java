// Stand-in for Instagram's web server (not Instagram code), for tests and tries: OkHttp's
// MockWebServer on loopback answers with pages and graphql replies built from the users described
// here and the files of one media folder. Written for this project from the app's parsing code.
package com.instagram.standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The Instagram stand-in: describe users, posts, stories and highlights, put their files in the
 * media folder, start it and point the app's base URL at {@link #baseUrl()}.
 */
public final class InstagramStandIn implements Closeable {
    private static final AtomicLong lastId = new AtomicLong(1000);

    final File mediaDir;
    final List<User> users = new CopyOnWriteArrayList<>();
    final Map<String, User> sessions = new ConcurrentHashMap<>();
    final Set<String> refused = ConcurrentHashMap.newKeySet();
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    final String csrfToken = UUID.randomUUID().toString().replace("-", "");
    private final MockWebServer server = new MockWebServer();

    public InstagramStandIn(File mediaDir) {
        this.mediaDir = mediaDir;
    }

    static String nextId() {
        return String.valueOf(lastId.incrementAndGet());
    }

    /** Starts serving on 127.0.0.1 and returns the base URL. */
    public String start() throws IOException {
        server.setDispatcher(new InstagramDispatcher(this));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    /** http://127.0.0.1:&lt;port&gt;/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** URL of a file of the media folder, as pages and queries give it. */
    public String mediaUrl(String file) {
        return baseUrl() + "media/" + file + "?_nc=1";
    }

    public User user(String username, String profilePic) {
        User user = new User(username, profilePic);
        users.add(user);
        return user;
    }

    /** Opens a session for the viewer and returns the cookie that carries it. */
    public String login(User viewer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, viewer);
        return "sessionid=" + token;
    }

    /** Writes a file into the media folder. */
    public void addFile(String name, byte[] bytes) throws IOException {
        Files.write(new File(mediaDir, name).toPath(), bytes);
    }

    /** Answers 500 for this media file until {@link #allow}. */
    public void refuse(String file) {
        refused.add(file);
    }

    public void allow(String file) {
        refused.remove(file);
    }

    /** How many times this media file was asked for. */
    public int hits(String file) {
        AtomicInteger count = hits.get(file);
        return count == null ? 0 : count.get();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
