package com.welvabex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the video site's servers, which cannot be reached from here:
 * <ul>
 * <li>its Data API v3 as google-api-services-youtube calls it once the client's root URL is this server
 * (/youtube/v3/search, videos, playlists, playlistItems, channels, subscriptions);</li>
 * <li>its search-suggestion endpoint (/complete/search?output=toolbar&amp;ds=yt&amp;q=..., XML);</li>
 * <li>the video host: the stream list (/streams?video_id=ID), the stream files (/videoplayback?id=ID&amp;itag=N)
 * and the thumbnails (/vi/ID/default.png, medium.png, high.png).</li>
 * </ul>
 * Every answer is computed from catalogue.json beside this class and from what clients created, renamed or deleted
 * since the server started, which is kept in memory only. Calls with a key (or a bearer token) read public data;
 * calls that read or change the account need "Authorization: Bearer ..." (any token: the catalogue has one signed-in
 * account). Keys named in the system property standin.refusedKeys (comma-separated) or added to refusedKeys get the
 * API's 403 quotaExceeded error. It listens on 127.0.0.1 only.
 * <p>
 * In-process: {@code StandInServer server = StandInServer.start(0); server.port(); server.stop();}
 * From the command line: {@code java -cp target/classes com.welvabex.standin.StandInServer 8080}
 */
public final class StandInServer {

    private static final String JSON = "application/json; charset=UTF-8";
    private static final List<String> THREE_GP_ITAGS = Arrays.asList("13", "17", "36");
    private static final List<String> HD_ITAGS = Arrays.asList("22", "37", "38");
    private static final String[] SPECIAL_LISTS = {"likes", "favorites", "watchHistory", "watchLater"};

    /** API keys answered with the 403 quotaExceeded error. */
    public final Set<String> refusedKeys = ConcurrentHashMap.newKeySet();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    /** The account's special lists (likes, favorites, watchHistory, watchLater) by name. */
    private final Map<String, String> accountLists = new LinkedHashMap<>();
    /** Uploads and special lists: they show neither in search nor in the account's own playlists. */
    private final Set<String> specialLists = new HashSet<>();
    private final Random random = new Random(5);
    private String account;

    private static final class Video {
        String id, title, channel, published;
        long seconds, views, likes;
        List<String> itags = new ArrayList<>();
    }

    private static final class Channel {
        String id, title, description, published;
        long subscribers;
    }

    private static final class Playlist {
        String id, title, description, channel, published, privacy;
        List<Item> items = new ArrayList<>();
    }

    private static final class Item {
        String id, videoId, published;
    }

    private static final class Subscription {
        String id, channel, published;
    }

    /** A search result with the values the orders sort by. */
    private static final class Hit {
        Map<String, Object> item;
        String title, published;
        long views, likes, count, score;
    }

    /** An error answered in the API's JSON error shape. */
    private static final class ApiError extends RuntimeException {
        final int code;
        final String reason, domain;

        ApiError(int code, String reason, String domain, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
            this.domain = domain;
        }
    }

    private StandInServer(int port) throws IOException {
        load();
        for (String key : System.getProperty("standin.refusedKeys", "").split(",")) {
            if (!key.trim().isEmpty()) {
                refusedKeys.add(key.trim());
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/youtube/v3/", this::api);
        http.createContext("/complete/search", this::suggest);
        http.createContext("/streams", this::streams);
        http.createContext("/videoplayback", this::streamFile);
        http.createContext("/vi/", this::thumbnail);
        pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = any free one). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the Data API root, and the root of every other path served. */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Leaves the account with no channel, as the API has such accounts: its channel list comes back empty. */
    public synchronized void dropAccountChannel() {
        channels.remove(account);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server listening on " + server.rootUrl());
    }

    // ---- the catalogue

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        Map<String, Object> catalogue;
        try (InputStream in = StandInServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IOException("com/welvabex/standin/catalogue.json is not on the classpath");
            }
            catalogue = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), UTF_8));
        }
        for (Object o : (List<Object>) catalogue.get("channels")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Channel c = new Channel();
            c.id = str(m, "id");
            c.title = str(m, "title");
            c.description = str(m, "description");
            c.published = str(m, "published");
            c.subscribers = ((Number) m.get("subscribers")).longValue();
            channels.put(c.id, c);
        }
        for (Object o : (List<Object>) catalogue.get("videos")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Video v = new Video();
            v.id = str(m, "id");
            v.title = str(m, "title");
            v.channel = str(m, "channel");
            v.published = str(m, "published");
            v.seconds = ((Number) m.get("seconds")).longValue();
            v.views = ((Number) m.get("views")).longValue();
            v.likes = ((Number) m.get("likes")).longValue();
            for (Object itag : (List<Object>) m.get("itags")) {
                v.itags.add(String.valueOf(itag));
            }
            videos.put(v.id, v);
        }
        for (Channel c : channels.values()) {
            Playlist uploads = new Playlist();
            uploads.id = uploadsOf(c.id);
            uploads.title = "Uploads from " + c.title;
            uploads.description = "";
            uploads.channel = c.id;
            uploads.published = c.published;
            uploads.privacy = "public";
            List<Video> own = videosOf(c.id);
            own.sort(Comparator.comparing((Video v) -> v.published).reversed());
            for (Video v : own) {
                uploads.items.add(newItem(v.id, v.published));
            }
            playlists.put(uploads.id, uploads);
            specialLists.add(uploads.id);
        }
        for (Object o : (List<Object>) catalogue.get("playlists")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Playlist p = new Playlist();
            p.id = str(m, "id");
            p.title = str(m, "title");
            p.description = m.containsKey("description") ? str(m, "description") : "";
            p.channel = str(m, "channel");
            p.published = str(m, "published");
            p.privacy = str(m, "privacy");
            for (Object videoId : (List<Object>) m.get("videos")) {
                p.items.add(newItem((String) videoId, p.published));
            }
            playlists.put(p.id, p);
        }
        Map<String, Object> a = (Map<String, Object>) catalogue.get("account");
        account = str(a, "channel");
        for (String name : SPECIAL_LISTS) {
            accountLists.put(name, str(a, name));
            specialLists.add(str(a, name));
        }
        for (Object channelId : (List<Object>) a.get("subscriptions")) {
            Subscription s = new Subscription();
            s.id = newId("", 43);
            s.channel = (String) channelId;
            s.published = channels.get(account).published;
            subscriptions.add(s);
        }
    }

    private Item newItem(String videoId, String published) {
        Item item = new Item();
        item.id = newId("UE", 46);
        item.videoId = videoId;
        item.published = published;
        return item;
    }

    private String newId(String prefix, int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        StringBuilder id = new StringBuilder(prefix);
        while (id.length() < length) {
            id.append(letters.charAt(random.nextInt(letters.length())));
        }
        return id.toString();
    }

    private static String uploadsOf(String channelId) {
        return "UU" + channelId.substring(2);
    }

    private List<Video> videosOf(String channelId) {
        List<Video> own = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.channel.equals(channelId)) {
                own.add(v);
            }
        }
        return own;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // ---- the Data API

    private void api(HttpExchange ex) throws IOException {
        try {
            Object answer = apiAnswer(ex);
            send(ex, answer == null ? 204 : 200, JSON, answer == null ? null : Json.write(answer).getBytes(UTF_8));
        } catch (ApiError e) {
            sendError(ex, e);
        } catch (RuntimeException e) {
            sendError(ex, new ApiError(400, "badRequest", "global", "Bad request: " + e));
        }
    }

    private static void sendError(HttpExchange ex, ApiError e) throws IOException {
        Map<String, Object> detail = obj("message", e.getMessage(), "domain", e.domain, "reason", e.reason);
        Map<String, Object> error = obj("code", e.code, "message", e.getMessage(), "errors", List.of(detail));
        send(ex, e.code, JSON, Json.write(obj("error", error)).getBytes(UTF_8));
    }

    @SuppressWarnings("unchecked")
    private Object apiAnswer(HttpExchange ex) throws IOException {
        String resource = ex.getRequestURI().getPath().substring("/youtube/v3/".length());
        String method = ex.getRequestMethod();
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery(), UTF_8);
        String key = first(q, "key");
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer token counts as signed in here, for the one account in the
        // catalogue. The real API checks the token and answers 401 to one it does not accept.
        boolean signedIn = authorization != null && authorization.startsWith("Bearer ")
                && !authorization.substring(7).trim().isEmpty();
        // Here quotaExceeded comes only from keys listed in refusedKeys, never from usage. Every
        // other key is accepted unchecked, whereas the real API rejects a key it does not know.
        if (key != null && refusedKeys.contains(key)) {
            throw new ApiError(403, "quotaExceeded", "youtube.quota",
                    "The request cannot be completed because you have exceeded your quota.");
        }
        if (!signedIn && (!method.equals("GET") || "true".equals(first(q, "mine")))) {
            throw new ApiError(401, "required", "global", "Login Required.");
        }
        if (!signedIn && key == null) {
            throw new ApiError(403, "forbidden", "global", "The request is missing a valid API key.");
        }
        Map<String, Object> body = null;
        if (method.equals("POST") || method.equals("PUT")) {
            InputStream in = ex.getRequestBody();
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            if (encoding != null && encoding.contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            body = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), UTF_8));
        }
        synchronized (this) {
            switch (method + " " + resource) {
                case "GET search": return search(q);
                case "GET videos": return videosList(q);
                case "GET playlists": return playlistsList(q, signedIn);
                case "POST playlists": return playlistInsert(q, body);
                case "PUT playlists": return playlistUpdate(q, body);
                case "DELETE playlists": playlistDelete(q); return null;
                case "GET playlistItems": return itemsList(q, signedIn);
                case "POST playlistItems": return itemInsert(q, body);
                case "DELETE playlistItems": itemDelete(q); return null;
                case "GET channels": return channelsList(q);
                case "GET subscriptions": return subscriptionsList(q);
                case "POST subscriptions": return subscriptionInsert(q, body);
                case "DELETE subscriptions": subscriptionDelete(q); return null;
                default: throw new ApiError(404, "notFound", "global", "Not Found: " + method + " " + resource);
            }
        }
    }

    private Map<String, Object> search(Map<String, List<String>> q) {
        List<String> types = list(q, "type");
        if (types.isEmpty()) {
            types = Arrays.asList("video", "channel", "playlist");
        }
        List<String> words = words(first(q, "q"));
        String related = first(q, "relatedToVideoId");
        String channelId = first(q, "channelId");
        List<Hit> hits = new ArrayList<>();
        if (types.contains("video")) {
            for (Video v : videos.values()) {
                long score = related != null ? relatedScore(videos.get(related), v) : score(words, v.title);
                if ((channelId == null || v.channel.equals(channelId)) && score >= 0 && (related == null || score > 0)) {
                    Map<String, Object> id = obj("kind", "youtube#video", "videoId", v.id);
                    hits.add(hit(id, snippet(v.published, v.channel, v.title, "", v.id), v.published, v.views, v.likes, 0, score));
                }
            }
        }
        if (types.contains("channel") && related == null) {
            for (Channel c : channels.values()) {
                long score = score(words, c.title);
                if ((channelId == null || c.id.equals(channelId)) && score >= 0) {
                    Map<String, Object> id = obj("kind", "youtube#channel", "channelId", c.id);
                    hits.add(hit(id, snippet(c.published, c.id, c.title, c.description, c.id), c.published,
                            viewsOf(c.id), 0, videosOf(c.id).size(), score));
                }
            }
        }
        if (types.contains("playlist") && related == null) {
            for (Playlist p : playlists.values()) {
                long score = score(words, p.title);
                if (!specialLists.contains(p.id) && p.privacy.equals("public")
                        && (channelId == null || p.channel.equals(channelId)) && score >= 0) {
                    Map<String, Object> id = obj("kind", "youtube#playlist", "playlistId", p.id);
                    hits.add(hit(id, snippet(p.published, p.channel, p.title, p.description, thumbnailOf(p)),
                            p.published, 0, 0, p.items.size(), score));
                }
            }
        }
        String order = first(q, "order");
        Comparator<Hit> comparator;
        switch (order == null ? "relevance" : order) {
            case "date": comparator = Comparator.comparing((Hit h) -> h.published).reversed(); break;
            case "rating": comparator = Comparator.comparingLong((Hit h) -> -h.likes); break;
            case "title": comparator = Comparator.comparing((Hit h) -> h.title.toLowerCase()); break;
            case "videoCount": comparator = Comparator.comparingLong((Hit h) -> -h.count); break;
            case "viewCount": comparator = Comparator.comparingLong((Hit h) -> -h.views); break;
            case "relevance":
                comparator = Comparator.comparingLong((Hit h) -> -h.score).thenComparingLong(h -> -h.views);
                break;
            default: throw new ApiError(400, "invalidParameter", "youtube.parameter", "Invalid value for order: " + order);
        }
        hits.sort(comparator);
        List<Object> items = new ArrayList<>();
        for (Hit h : hits) {
            items.add(h.item);
        }
        Map<String, Object> answer = page("youtube#searchListResponse", items, q);
        // The region is fixed at "US" here, whatever the request, while the real API reports a
        // region for the caller.
        answer.put("regionCode", "US");
        return answer;
    }

    private static Hit hit(Map<String, Object> id, Map<String, Object> snippet, String published, long views,
            long likes, long count, long score) {
        Hit h = new Hit();
        h.item = obj("kind", "youtube#searchResult", "id", id, "snippet", snippet);
        h.title = (String) snippet.get("title");
        h.published = published;
        h.views = views;
        h.likes = likes;
        h.count = count;
        h.score = score;
        return h;
    }

    /** -1 when a query word is not in the title, else how often the query's words occur in it. */
    private static long score(List<String> words, String title) {
        List<String> titleWords = words(title);
        long score = 0;
        for (String w : words) {
            long found = titleWords.stream().filter(t -> t.contains(w)).count();
            if (found == 0) {
                return -1;
            }
            score += found;
        }
        return score;
    }

    /** Title words (four letters or more) shared with the given video, plus one for the same channel. */
    private static long relatedScore(Video of, Video v) {
        if (of == null || of == v) {
            return 0;
        }
        Set<String> shared = new HashSet<>(words(of.title));
        shared.retainAll(words(v.title));
        shared.removeIf(w -> w.length() < 4);
        return shared.size() + (of.channel.equals(v.channel) ? 1 : 0);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
                if (!w.isEmpty()) {
                    words.add(w);
                }
            }
        }
        return words;
    }

    private long viewsOf(String channelId) {
        long views = 0;
        for (Video v : videosOf(channelId)) {
            views += v.views;
        }
        return views;
    }

    private Map<String, Object> videosList(Map<String, List<String>> q) {
        Set<String> parts = parts(q);
        List<Object> items = new ArrayList<>();
        for (String id : list(q, "id")) {
            Video v = videos.get(id);
            if (v != null) {
                items.add(video(v, parts));
            }
        }
        return all("youtube#videoListResponse", items);
    }

    private Map<String, Object> playlistsList(Map<String, List<String>> q, boolean signedIn) {
        Set<String> parts = parts(q);
        List<Object> items = new ArrayList<>();
        List<String> ids = list(q, "id");
        String channelId = "true".equals(first(q, "mine")) ? account : first(q, "channelId");
        for (String id : ids) {
            Playlist p = playlists.get(id);
            if (p != null && visible(p, signedIn)) {
                items.add(playlist(p, parts));
            }
        }
        if (!ids.isEmpty()) {
            return all("youtube#playlistListResponse", items);
        }
        if (channelId == null) {
            throw new ApiError(400, "missingRequiredParameter", "youtube.parameter", "No filter selected.");
        }
        for (Playlist p : playlists.values()) {
            if (p.channel.equals(channelId) && !specialLists.contains(p.id) && visible(p, signedIn)) {
                items.add(playlist(p, parts));
            }
        }
        return page("youtube#playlistListResponse", items, q);
    }

    private boolean visible(Playlist p, boolean signedIn) {
        return p.privacy.equals("public") || signedIn && p.channel.equals(account);
    }

    private Map<String, Object> playlistInsert(Map<String, List<String>> q, Map<String, Object> body) {
        Map<String, Object> snippet = map(body, "snippet");
        if (str(snippet, "title") == null || str(snippet, "title").trim().isEmpty()) {
            throw new ApiError(400, "playlistTitleRequired", "youtube.playlist", "Must specify a playlist title.");
        }
        Playlist p = new Playlist();
        p.id = newId("PL", 34);
        p.title = str(snippet, "title");
        p.description = str(snippet, "description") == null ? "" : str(snippet, "description");
        p.channel = account;
        p.published = now();
        String privacy = str(map(body, "status"), "privacyStatus");
        p.privacy = privacy == null ? "public" : privacy;
        playlists.put(p.id, p);
        return playlist(p, parts(q));
    }

    private Map<String, Object> playlistUpdate(Map<String, List<String>> q, Map<String, Object> body) {
        Set<String> parts = parts(q);
        Playlist p = ownPlaylist(str(body, "id"));
        Map<String, Object> snippet = map(body, "snippet");
        if (parts.contains("snippet")) {
            if (str(snippet, "title") == null || str(snippet, "title").trim().isEmpty()) {
                throw new ApiError(400, "playlistTitleRequired", "youtube.playlist", "Must specify a playlist title.");
            }
            p.title = str(snippet, "title");
            p.description = str(snippet, "description") == null ? "" : str(snippet, "description");
        }
        if (parts.contains("status") && str(map(body, "status"), "privacyStatus") != null) {
            p.privacy = str(map(body, "status"), "privacyStatus");
        }
        return playlist(p, parts);
    }

    private void playlistDelete(Map<String, List<String>> q) {
        Playlist p = ownPlaylist(first(q, "id"));
        if (specialLists.contains(p.id)) {
            throw new ApiError(403, "playlistForbidden", "youtube.playlist", "This playlist cannot be deleted.");
        }
        playlists.remove(p.id);
    }

    private Playlist ownPlaylist(String id) {
        Playlist p = id == null ? null : playlists.get(id);
        if (p == null || !p.channel.equals(account) && !p.privacy.equals("public")) {
            throw new ApiError(404, "playlistNotFound", "youtube.playlist", "Playlist not found: " + id);
        }
        if (!p.channel.equals(account)) {
            throw new ApiError(403, "playlistForbidden", "youtube.playlist", "The playlist is not the account's.");
        }
        return p;
    }

    private Map<String, Object> itemsList(Map<String, List<String>> q, boolean signedIn) {
        Set<String> parts = parts(q);
        List<Object> items = new ArrayList<>();
        String playlistId = first(q, "playlistId");
        if (playlistId != null) {
            Playlist p = playlists.get(playlistId);
            if (p == null) {
                throw new ApiError(404, "playlistNotFound", "youtube.playlistItem", "Playlist not found: " + playlistId);
            }
            if (!visible(p, signedIn)) {
                throw new ApiError(403, "playlistItemsNotAccessible", "youtube.playlistItem",
                        "The request is not properly authorized to retrieve the specified playlist.");
            }
            for (Item item : p.items) {
                items.add(item(p, item, parts));
            }
            return page("youtube#playlistItemListResponse", items, q);
        }
        List<String> ids = list(q, "id");
        if (ids.isEmpty()) {
            throw new ApiError(400, "missingRequiredParameter", "youtube.parameter", "No filter selected.");
        }
        for (String id : ids) {
            for (Playlist p : playlists.values()) {
                for (Item item : p.items) {
                    if (item.id.equals(id) && visible(p, signedIn)) {
                        items.add(item(p, item, parts));
                    }
                }
            }
        }
        return all("youtube#playlistItemListResponse", items);
    }

    private Map<String, Object> itemInsert(Map<String, List<String>> q, Map<String, Object> body) {
        Map<String, Object> snippet = map(body, "snippet");
        Playlist p = ownPlaylist(str(snippet, "playlistId"));
        String videoId = str(map(snippet, "resourceId"), "videoId");
        if (videoId == null || !videos.containsKey(videoId)) {
            throw new ApiError(404, "videoNotFound", "youtube.playlistItem", "Video not found: " + videoId);
        }
        Item item = newItem(videoId, now());
        Object position = snippet.get("position");
        if (position instanceof Number && ((Number) position).intValue() <= p.items.size()) {
            p.items.add(Math.max(0, ((Number) position).intValue()), item);
        } else {
            p.items.add(item);
        }
        return item(p, item, parts(q));
    }

    private void itemDelete(Map<String, List<String>> q) {
        String id = first(q, "id");
        for (Playlist p : playlists.values()) {
            for (Item item : p.items) {
                if (item.id.equals(id) && p.channel.equals(account)) {
                    p.items.remove(item);
                    return;
                }
            }
        }
        throw new ApiError(404, "playlistItemNotFound", "youtube.playlistItem", "Playlist item not found: " + id);
    }

    private Map<String, Object> channelsList(Map<String, List<String>> q) {
        Set<String> parts = parts(q);
        List<String> ids = "true".equals(first(q, "mine")) ? List.of(account) : list(q, "id");
        if (ids.isEmpty()) {
            throw new ApiError(400, "missingRequiredParameter", "youtube.parameter", "No filter selected.");
        }
        List<Object> items = new ArrayList<>();
        for (String id : ids) {
            Channel c = channels.get(id);
            if (c != null) {
                items.add(channel(c, parts));
            }
        }
        return all("youtube#channelListResponse", items);
    }

    private Map<String, Object> subscriptionsList(Map<String, List<String>> q) {
        Set<String> parts = parts(q);
        List<String> ids = list(q, "id");
        List<Object> items = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (ids.contains(s.id) || ids.isEmpty() && "true".equals(first(q, "mine"))) {
                items.add(subscription(s, parts));
            }
        }
        if (ids.isEmpty() && !"true".equals(first(q, "mine"))) {
            throw new ApiError(400, "missingRequiredParameter", "youtube.parameter", "No filter selected.");
        }
        return ids.isEmpty() ? page("youtube#subscriptionListResponse", items, q)
                : all("youtube#subscriptionListResponse", items);
    }

    private Map<String, Object> subscriptionInsert(Map<String, List<String>> q, Map<String, Object> body) {
        String channelId = str(map(map(body, "snippet"), "resourceId"), "channelId");
        if (channelId == null || !channels.containsKey(channelId)) {
            throw new ApiError(404, "publisherNotFound", "youtube.subscription", "Channel not found: " + channelId);
        }
        if (channelId.equals(account)) {
            throw new ApiError(400, "subscriptionForbidden", "youtube.subscription", "You cannot subscribe to your own channel.");
        }
        if (subscriptionTo(channelId) != null) {
            throw new ApiError(400, "subscriptionDuplicate", "youtube.subscription", "The subscription already exists.");
        }
        Subscription s = new Subscription();
        s.id = newId("", 43);
        s.channel = channelId;
        s.published = now();
        subscriptions.add(s);
        return subscription(s, parts(q));
    }

    private void subscriptionDelete(Map<String, List<String>> q) {
        String id = first(q, "id");
        if (!subscriptions.removeIf(s -> s.id.equals(id))) {
            throw new ApiError(404, "subscriptionNotFound", "youtube.subscription", "Subscription not found: " + id);
        }
    }

    private Subscription subscriptionTo(String channelId) {
        for (Subscription s : subscriptions) {
            if (s.channel.equals(channelId)) {
                return s;
            }
        }
        return null;
    }

    // ---- resources in the API's shape

    private Map<String, Object> video(Video v, Set<String> parts) {
        Map<String, Object> r = obj("kind", "youtube#video", "id", v.id);
        if (parts.contains("snippet")) {
            Map<String, Object> snippet = snippet(v.published, v.channel, v.title, "", v.id);
            snippet.put("liveBroadcastContent", "none");
            r.put("snippet", snippet);
        }
        if (parts.contains("contentDetails")) {
            boolean hd = !Collections.disjoint(v.itags, HD_ITAGS);
            r.put("contentDetails", obj("duration", duration(v.seconds), "dimension", "2d", "definition", hd ? "hd" : "sd"));
        }
        if (parts.contains("statistics")) {
            // Only view and like counts are given here. The real API's video statistics also carry
            // favourite and comment counts.
            r.put("statistics", obj("viewCount", String.valueOf(v.views), "likeCount", String.valueOf(v.likes)));
        }
        if (parts.contains("status")) {
            // Every video is reported processed, public and embeddable here, without regard to the
            // catalogue.
            r.put("status", obj("uploadStatus", "processed", "privacyStatus", "public", "embeddable", true));
        }
        return r;
    }

    /** ISO 8601 as the API writes it: PT#H#M#S, leaving out zero parts. */
    private static String duration(long seconds) {
        String d = "PT" + (seconds >= 3600 ? seconds / 3600 + "H" : "") + (seconds % 3600 >= 60 ? seconds % 3600 / 60 + "M" : "");
        return seconds % 60 > 0 || seconds == 0 ? d + seconds % 60 + "S" : d;
    }

    private Map<String, Object> channel(Channel c, Set<String> parts) {
        Map<String, Object> r = obj("kind", "youtube#channel", "id", c.id);
        if (parts.contains("snippet")) {
            r.put("snippet", obj("title", c.title, "description", c.description, "publishedAt", c.published,
                    "thumbnails", thumbnails(c.id)));
        }
        if (parts.contains("contentDetails")) {
            Map<String, Object> related = new LinkedHashMap<>();
            if (c.id.equals(account)) {
                related.putAll(accountLists);
            }
            related.put("uploads", uploadsOf(c.id));
            r.put("contentDetails", obj("relatedPlaylists", related));
        }
        if (parts.contains("statistics")) {
            long subscribers = c.subscribers + (subscriptionTo(c.id) != null ? 1 : 0);
            r.put("statistics", obj("viewCount", String.valueOf(viewsOf(c.id)), "subscriberCount", String.valueOf(subscribers),
                    "hiddenSubscriberCount", false, "videoCount", String.valueOf(videosOf(c.id).size())));
        }
        return r;
    }

    private Map<String, Object> playlist(Playlist p, Set<String> parts) {
        Map<String, Object> r = obj("kind", "youtube#playlist", "id", p.id);
        if (parts.contains("snippet")) {
            r.put("snippet", snippet(p.published, p.channel, p.title, p.description, thumbnailOf(p)));
        }
        if (parts.contains("status")) {
            r.put("status", obj("privacyStatus", p.privacy));
        }
        if (parts.contains("contentDetails")) {
            r.put("contentDetails", obj("itemCount", p.items.size()));
        }
        return r;
    }

    private Map<String, Object> item(Playlist p, Item item, Set<String> parts) {
        Video v = videos.get(item.videoId);
        Map<String, Object> r = obj("kind", "youtube#playlistItem", "id", item.id);
        if (parts.contains("snippet")) {
            Map<String, Object> snippet = snippet(item.published, p.channel, v.title, "", v.id);
            snippet.put("playlistId", p.id);
            snippet.put("position", p.items.indexOf(item));
            snippet.put("resourceId", obj("kind", "youtube#video", "videoId", v.id));
            snippet.put("videoOwnerChannelTitle", channels.get(v.channel).title);
            snippet.put("videoOwnerChannelId", v.channel);
            r.put("snippet", snippet);
        }
        if (parts.contains("contentDetails")) {
            r.put("contentDetails", obj("videoId", v.id, "videoPublishedAt", v.published));
        }
        if (parts.contains("status")) {
            r.put("status", obj("privacyStatus", p.privacy));
        }
        return r;
    }

    private Map<String, Object> subscription(Subscription s, Set<String> parts) {
        Channel c = channels.get(s.channel);
        Map<String, Object> r = obj("kind", "youtube#subscription", "id", s.id);
        if (parts.contains("snippet")) {
            Map<String, Object> snippet = snippet(s.published, account, c.title, c.description, c.id);
            snippet.put("resourceId", obj("kind", "youtube#channel", "channelId", c.id));
            r.put("snippet", snippet);
        }
        if (parts.contains("contentDetails")) {
            r.put("contentDetails", obj("totalItemCount", videosOf(c.id).size(), "newItemCount", 0, "activityType", "all"));
        }
        return r;
    }

    private Map<String, Object> snippet(String published, String channelId, String title, String description,
            String thumbnailId) {
        Channel c = channels.get(channelId);
        return obj("publishedAt", published, "channelId", channelId, "title", title, "description", description,
                "thumbnails", thumbnails(thumbnailId), "channelTitle", c == null ? "" : c.title);
    }

    private static String thumbnailOf(Playlist p) {
        return p.items.isEmpty() ? p.id : p.items.get(0).videoId;
    }

    private Map<String, Object> thumbnails(String id) {
        String base = rootUrl() + "vi/" + id + "/";
        return obj("default", obj("url", base + "default.png", "width", 120, "height", 90),
                "medium", obj("url", base + "medium.png", "width", 320, "height", 180),
                "high", obj("url", base + "high.png", "width", 480, "height", 360));
    }

    /** One page of a list answer, with nextPageToken/prevPageToken as "page" + offset. */
    private static Map<String, Object> page(String kind, List<Object> all, Map<String, List<String>> q) {
        String max = first(q, "maxResults");
        // Out-of-range values are clamped into 0..50 here, while the real API answers an
        // out-of-range maxResults with a 400 error. A value that is not a number still fails here,
        // as a badRequest.
        int size = max == null || max.isEmpty() ? 5 : Math.max(0, Math.min(50, Integer.parseInt(max)));
        String token = first(q, "pageToken");
        int start = 0;
        if (token != null && !token.isEmpty()) {
            // Page tokens here are "page" plus an offset, so a client can build or alter one. The
            // real API's tokens are opaque, and a client can only pass back the ones it received.
            if (!token.matches("page\\d{1,6}")) {
                throw new ApiError(400, "invalidPageToken", "youtube.parameter", "The request specifies an invalid page token.");
            }
            start = Integer.parseInt(token.substring(4));
        }
        int end = Math.min(all.size(), start + size);
        Map<String, Object> answer = obj("kind", kind);
        if (end < all.size()) {
            answer.put("nextPageToken", "page" + end);
        }
        if (start > 0) {
            answer.put("prevPageToken", "page" + Math.max(0, start - size));
        }
        answer.put("pageInfo", obj("totalResults", all.size(), "resultsPerPage", size));
        answer.put("items", new ArrayList<>(all.subList(Math.min(start, end), end)));
        return answer;
    }

    /** A list answer asked for by id: every item, unpaged. */
    private static Map<String, Object> all(String kind, List<Object> items) {
        return obj("kind", kind, "pageInfo", obj("totalResults", items.size(), "resultsPerPage", items.size()), "items", items);
    }

    private static Set<String> parts(Map<String, List<String>> q) {
        Set<String> parts = new HashSet<>(list(q, "part"));
        if (parts.isEmpty()) {
            throw new ApiError(400, "required", "global", "Required parameter: part");
        }
        return parts;
    }

    // ---- suggestions, streams, stream files and thumbnails

    private void suggest(HttpExchange ex) throws IOException {
        String prefix = String.join(" ", words(first(query(ex.getRequestURI().getRawQuery(), ISO_8859_1), "q")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        for (String s : suggestions(prefix)) {
            String data = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("<CompleteSuggestion><suggestion data=\"").append(data).append("\"/></CompleteSuggestion>");
        }
        xml.append("</toplevel>");
        send(ex, 200, "text/xml; charset=ISO-8859-1", xml.toString().getBytes(ISO_8859_1));
    }

    /** Up to ten phrases from the titles (most viewed videos first) that begin with the prefix. */
    private synchronized List<String> suggestions(String prefix) {
        List<String> titles = new ArrayList<>();
        List<Video> byViews = new ArrayList<>(videos.values());
        byViews.sort(Comparator.comparingLong((Video v) -> -v.views));
        byViews.forEach(v -> titles.add(v.title));
        channels.values().forEach(c -> titles.add(c.title));
        playlists.values().stream().filter(p -> p.privacy.equals("public") && !specialLists.contains(p.id))
                .forEach(p -> titles.add(p.title));
        Set<String> found = new LinkedHashSet<>();
        for (int from = 0; from < 20 && !prefix.isEmpty(); from++) {
            for (String title : titles) {
                List<String> words = words(title);
                String phrase = from < words.size() ? String.join(" ", words.subList(from, words.size())) : "";
                if (phrase.startsWith(prefix) && found.size() < 10) {
                    found.add(phrase);
                }
            }
        }
        return new ArrayList<>(found);
    }

    private void streams(HttpExchange ex) throws IOException {
        String id = first(query(ex.getRequestURI().getRawQuery(), UTF_8), "video_id");
        Video v;
        synchronized (this) {
            v = id == null ? null : videos.get(id);
        }
        if (v == null) {
            send(ex, 404, JSON, Json.write(obj("error", "No such video: " + id)).getBytes(UTF_8));
            return;
        }
        List<Object> streams = new ArrayList<>();
        for (String itag : v.itags) {
            streams.add(obj("itag", itag, "url", rootUrl() + "videoplayback?id=" + v.id + "&itag=" + itag));
        }
        send(ex, 200, JSON, Json.write(obj("id", v.id, "streams", streams)).getBytes(UTF_8));
    }

    /**
     * A small MP4 (itags 18/22/37/38) or 3GP (13/17/36) file made from the catalogue entry: the file type box,
     * a movie header with the video's duration, and a media data box naming the video.
     */
    private void streamFile(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery(), UTF_8);
        String itag = first(q, "itag");
        Video v;
        synchronized (this) {
            v = videos.get(first(q, "id"));
        }
        if (v == null || !v.itags.contains(itag)) {
            send(ex, 404, "text/plain; charset=UTF-8", "No such stream".getBytes(UTF_8));
            return;
        }
        boolean threeGp = THREE_GP_ITAGS.contains(itag);
        String brand = threeGp ? "3gp4" : "isom";
        byte[] ftyp = box("ftyp", ByteBuffer.allocate(16).put(brand.getBytes(US_ASCII)).putInt(0x200)
                .put(brand.getBytes(US_ASCII)).put("mp41".getBytes(US_ASCII)).array());
        ByteBuffer mvhd = ByteBuffer.allocate(100)
                .putInt(0).putInt(0).putInt(0) // version and flags, creation and modification times
                .putInt(1000).putInt((int) (v.seconds * 1000)) // time scale (ms), duration
                .putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]) // rate 1.0, volume 1.0, reserved
                .putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000) // unity matrix
                .put(new byte[24]).putInt(1); // pre-defined, next track id
        // The movie box here holds only a header and no track boxes, and the media data is a line
        // of text. Players can read the container and its duration, but find nothing to decode.
        byte[] moov = box("moov", box("mvhd", mvhd.array()));
        byte[] mdat = box("mdat", ("Stand-in stream of " + v.id + ", itag " + itag + ": " + v.title).getBytes(UTF_8));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(ftyp);
        file.write(moov);
        file.write(mdat);
        send(ex, 200, threeGp ? "video/3gpp" : "video/mp4", file.toByteArray());
    }

    private static byte[] box(String type, byte[] content) {
        return ByteBuffer.allocate(8 + content.length).putInt(8 + content.length).put(type.getBytes(US_ASCII))
                .put(content).array();
    }

    /** /vi/ID/default.png, medium.png or high.png: a PNG in one colour taken from the id. */
    private void thumbnail(HttpExchange ex) throws IOException {
        // The real host serves JPEG frames under names ending in .jpg. Here only the three .png
        // names exist, and each is a single colour.
        String[] path = ex.getRequestURI().getPath().split("/");
        List<String> sizes = Arrays.asList("default.png", "medium.png", "high.png");
        boolean known;
        synchronized (this) {
            known = path.length == 4 && (videos.containsKey(path[2]) || channels.containsKey(path[2])
                    || playlists.containsKey(path[2]));
        }
        if (!known || !sizes.contains(path[3])) {
            send(ex, 404, "text/plain; charset=UTF-8", "No such thumbnail".getBytes(UTF_8));
            return;
        }
        int size = sizes.indexOf(path[3]);
        int width = new int[] {120, 320, 480}[size];
        int height = new int[] {90, 180, 360}[size];
        int rgb = 0x303030 | path[2].hashCode() & 0xcfcfcf;
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- small helpers

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        boolean empty = body == null || body.length == 0 || ex.getRequestMethod().equals("HEAD");
        if (!empty) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Query parameters; a name without '=' (such as a bare pageToken) has the value "". */
    private static Map<String, List<String>> query(String raw, Charset charset) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
                q.computeIfAbsent(name, n -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String name) {
        List<String> values = q.get(name);
        return values == null ? null : values.get(0);
    }

    /** A list parameter, repeated and/or comma-separated; empty values are dropped. */
    private static List<String> list(Map<String, List<String>> q, String name) {
        List<String> values = new ArrayList<>();
        for (String value : q.getOrDefault(name, List.of())) {
            for (String v : value.split(",")) {
                if (!v.trim().isEmpty()) {
                    values.add(v.trim());
                }
            }
        }
        return values;
    }

    private static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            m.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String name) {
        return m == null ? null : (Map<String, Object>) m.get(name);
    }

    private static String str(Map<String, Object> m, String name) {
        return m == null ? null : (String) m.get(name);
    }
}
