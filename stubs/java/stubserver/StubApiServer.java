/*
 * StubApiServer: a stand-in for the app's web API, for runs and tests in this repository.
 *
 * The app's own server is not available. This stub was written only from the calls the app's
 * code makes (Services/VideoService.java, Utiltities/Constants.java, the JSON parsing in
 * Activity/UrlViewMainActivity.java and RecyclerViewAdpater.java, and the image URLs built by the
 * adapters). It is not the real service; it answers just enough, in the same shapes, for the
 * app's code to run against it.
 *
 * It is reached as an HTTP proxy: the app's JVM is started with
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N
 * so every request arrives in absolute form (GET http://api.example/...). The host is ignored;
 * answers depend on the path only:
 *   - a path ending in "/api.php"        -> the JSON API (see handleApi)
 *   - a path containing "/images/<name>" -> the file stubs/media/<name>
 *   - the path of a video's video_url    -> the file stubs/media/<last path segment>
 *   - anything else                      -> 404
 *
 * Data comes from tab-separated files in <stub.dir>/data (categories.tsv, videos.tsv,
 * settings.tsv), media from <stub.dir>/media. The system property stub.dir defaults to "stubs",
 * relative to the working directory (the repository root). View, like and download counts are
 * kept in memory for the lifetime of one server instance.
 *
 * JDK only, Java 8 language level. Run alone from the repository root with:
 *   java stubs/java/stubserver/StubApiServer.java 8089
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubApiServer {

    /** Videos per page, as the app's screens assume (pages = totalvideo / 10 + 1). */
    static final int PAGE_SIZE = 10;
    static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File mediaDir;
    private final List<Category> categories;
    private final List<Video> videos;
    private final Map<String, Video> videosById;
    private final Set<String> videoPaths;
    private final Map<String, String> settings;
    private volatile boolean verbose;

    // ---------------------------------------------------------------- public API

    /**
     * Loads the data from the stub.dir folder and starts serving on 127.0.0.1:port
     * (port 0 picks a free port). Throws UncheckedIOException if the data cannot be read or the
     * port cannot be bound.
     */
    public static StubApiServer start(int port) {
        File dir = new File(System.getProperty("stub.dir", "stubs"));
        try {
            return new StubApiServer(dir, port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start stub API server (stub.dir="
                    + dir.getAbsolutePath() + ", port=" + port + ")", e);
        }
    }

    /** The port actually bound. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops accepting requests, closes the listener and ends the worker threads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the stub alone: port from args[0], default 8089. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        final StubApiServer s = start(port);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                s.stop();
            }
        }));
        System.out.println("StubApiServer (stand-in for the app's web API) listening on 127.0.0.1:"
                + s.port() + " with " + s.videos.size() + " videos and " + s.categories.size()
                + " categories; use it as the HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + s.port() + ")");
    }

    // ---------------------------------------------------------------- setup

    private StubApiServer(File dir, int port) throws IOException {
        File dataDir = new File(dir, "data");
        this.mediaDir = new File(dir, "media");
        this.categories = loadCategories(new File(dataDir, "categories.tsv"));
        this.videos = loadVideos(new File(dataDir, "videos.tsv"));
        this.settings = loadSettings(new File(dataDir, "settings.tsv"));
        Map<String, Video> byId = new HashMap<String, Video>();
        Set<String> paths = new HashSet<String>();
        for (Video v : videos) {
            if (byId.put(v.id, v) != null) {
                throw new IOException("duplicate video id " + v.id);
            }
            String p = pathOf(v.videoUrl);
            if (p != null && !p.isEmpty()) {
                paths.add(p);
            }
        }
        this.videosById = byId;
        this.videoPaths = paths;

        final AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (Throwable t) {
                    if (verbose) {
                        t.printStackTrace();
                    }
                    try {
                        send(ex, 500, "application/json; charset=utf-8",
                                utf8(errorJson("internal stub error")));
                    } catch (Throwable ignored) {
                        // response may already be committed
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    // ---------------------------------------------------------------- routing

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        // In proxy form the URI is absolute (http://host/path?query); otherwise it is just
        // /path?query. URI.getPath()/getRawQuery() give the same parts in both cases.
        String path = uri.getPath();
        String rawQuery = uri.getRawQuery();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        if (verbose) {
            System.out.println(method + " " + uri);
        }

        if (path.endsWith("/api.php")) {
            handleApi(ex, parseQuery(rawQuery));
            return;
        }
        int img = path.lastIndexOf("/images/");
        if (img >= 0) {
            String name = path.substring(img + "/images/".length());
            if (serveMedia(ex, name)) {
                return;
            }
        } else if (videoPaths.contains(path)) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (serveMedia(ex, name)) {
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", utf8("Not found: " + path + "\n"));
    }

    // ---------------------------------------------------------------- API

    private void handleApi(HttpExchange ex, Map<String, String> q) throws IOException {
        String json;
        int code = 200;
        if (q.containsKey("settings")) {
            json = settingsJson();
        } else if (q.containsKey("cat_list")) {
            json = catListJson();
        } else if (q.containsKey("video_id_like")) {
            json = likeJson(q.get("video_id_like"));
        } else if (q.containsKey("video_id_download")) {
            json = downloadJson(q.get("video_id_download"));
        } else if (q.containsKey("video_id")) {
            json = singleVideoJson(q.get("video_id"));
        } else if (q.containsKey("latest_video")) {
            json = pageJson(latestOrder(videos), page(q));
        } else if (q.containsKey("popular_video")) {
            json = pageJson(popularOrder(videos), page(q));
        } else if (q.containsKey("search_text")) {
            String needle = q.get("search_text").toLowerCase(Locale.ROOT);
            List<Video> found = new ArrayList<Video>();
            for (Video v : videos) {
                if (v.title.toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(v);
                }
            }
            json = pageJson(latestOrder(found), page(q));
        } else if (q.containsKey("cat_id")) {
            String cat = normId(q.get("cat_id"));
            List<Video> found = new ArrayList<Video>();
            for (Video v : videos) {
                if (normId(v.catId).equals(cat)) {
                    found.add(v);
                }
            }
            json = pageJson(latestOrder(found), page(q));
        } else {
            code = 404;
            json = errorJson("unknown api.php request");
        }
        send(ex, code, "application/json; charset=utf-8", utf8(json));
    }

    private static int page(Map<String, String> q) {
        String p = q.get("page");
        if (p == null) {
            return 1;
        }
        try {
            int n = Integer.parseInt(p.trim());
            return n < 1 ? 1 : n;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** {"totalvideo": N, "ALL_IN_ONE_VIDEO": [...]} for one page of an already ordered list. */
    private static String pageJson(List<Video> ordered, int page) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"totalvideo\":").append(ordered.size()).append(",\"ALL_IN_ONE_VIDEO\":[");
        long from = (long) (page - 1) * PAGE_SIZE;
        if (from < ordered.size()) {
            int end = (int) Math.min(ordered.size(), from + PAGE_SIZE);
            for (int i = (int) from; i < end; i++) {
                if (i > from) {
                    sb.append(',');
                }
                ordered.get(i).appendJson(sb, null);
            }
        }
        return sb.append("]}").toString();
    }

    private String singleVideoJson(String idParam) {
        Video v = videosById.get(normId(idParam));
        if (v == null) {
            return "{\"ALL_IN_ONE_VIDEO\":[]}";
        }
        v.views.incrementAndGet();
        List<Video> related = new ArrayList<Video>();
        for (Video o : videos) {
            if (o != v && normId(o.catId).equals(normId(v.catId))) {
                related.add(o);
            }
        }
        StringBuilder sb = new StringBuilder("{\"ALL_IN_ONE_VIDEO\":[");
        v.appendJson(sb, latestOrder(related));
        return sb.append("]}").toString();
    }

    private String likeJson(String idParam) {
        Video v = videosById.get(normId(idParam));
        if (v == null) {
            return counterJson("likes", "0", "0", "Video not found");
        }
        int n = v.likes.incrementAndGet();
        return counterJson("likes", String.valueOf(n), "1", "You have liked this video");
    }

    private String downloadJson(String idParam) {
        Video v = videosById.get(normId(idParam));
        if (v == null) {
            return counterJson("count", "0", "0", "Video not found");
        }
        int n = v.downloads.incrementAndGet();
        return counterJson("count", String.valueOf(n), "1", "Your download has been counted");
    }

    private static String counterJson(String key, String count, String status, String message) {
        StringBuilder sb = new StringBuilder("{\"ALL_IN_ONE_VIDEO\":[{");
        field(sb, key, count).append(',');
        field(sb, "status", status).append(',');
        field(sb, "message", message);
        return sb.append("}]}").toString();
    }

    private String settingsJson() {
        StringBuilder sb = new StringBuilder("{\"ALL_IN_ONE_VIDEO\":[{");
        boolean first = true;
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            field(sb, e.getKey(), e.getValue());
        }
        return sb.append("}]}").toString();
    }

    private String catListJson() {
        StringBuilder sb = new StringBuilder("{\"ALL_IN_ONE_VIDEO\":[");
        for (int i = 0; i < categories.size(); i++) {
            Category c = categories.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append('{');
            field(sb, "cid", c.cid).append(',');
            field(sb, "lid", c.lid).append(',');
            field(sb, "category_name", c.name).append(',');
            field(sb, "category_image", c.image).append(',');
            field(sb, "category_image_thumb", c.imageThumb);
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static String errorJson(String message) {
        StringBuilder sb = new StringBuilder("{");
        field(sb, "status", "0").append(',');
        field(sb, "message", message);
        return sb.append('}').toString();
    }

    /** Newest first (date field descending, then id descending). */
    private static List<Video> latestOrder(List<Video> in) {
        List<Video> out = new ArrayList<Video>(in);
        Collections.sort(out, new Comparator<Video>() {
            public int compare(Video a, Video b) {
                int c = b.date.compareTo(a.date);
                return c != 0 ? c : compareIds(b.id, a.id);
            }
        });
        return out;
    }

    /** Most viewed first (current in-memory view count), ties by id ascending. */
    private static List<Video> popularOrder(List<Video> in) {
        // Snapshot the counts so concurrent view increments cannot upset the sort.
        final Map<Video, Integer> snap = new HashMap<Video, Integer>();
        for (Video v : in) {
            snap.put(v, v.views.get());
        }
        List<Video> out = new ArrayList<Video>(in);
        Collections.sort(out, new Comparator<Video>() {
            public int compare(Video a, Video b) {
                int c = snap.get(b).compareTo(snap.get(a));
                return c != 0 ? c : compareIds(a.id, b.id);
            }
        });
        return out;
    }

    private static int compareIds(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** "007" and "7" name the same id; non-numeric ids are compared as trimmed text. */
    private static String normId(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        try {
            return String.valueOf(Long.parseLong(t));
        } catch (NumberFormatException e) {
            return t;
        }
    }

    // ---------------------------------------------------------------- media

    /** Serves stubs/media/<name>; returns false (caller answers 404) if there is no such file. */
    private boolean serveMedia(HttpExchange ex, String name) throws IOException {
        File f = new File(mediaDir, name);
        if (!f.isFile()) {
            return false;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
        return true;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean "chunked" to HttpServer; -1 means "no body".
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.flush();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Parses a raw query string by hand: pairs split on '&', key and value split on the first
     * '=', both URL-decoded as UTF-8. A key without '=' (latest_video, popular_video, settings,
     * cat_list) maps to "". The first occurrence of a key wins; empty pieces are skipped.
     */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String piece : rawQuery.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String k = decode(eq < 0 ? piece : piece.substring(0, eq));
            String v = eq < 0 ? "" : decode(piece.substring(eq + 1));
            if (!k.isEmpty() && !out.containsKey(k)) {
                out.put(k, v);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s; // malformed %-escape: keep the text as sent
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The path part of an absolute URL from the data, or null if it cannot be parsed. */
    private static String pathOf(String url) {
        try {
            return new URI(url.trim()).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static StringBuilder field(StringBuilder sb, String key, String value) {
        quote(sb, key).append(':');
        return quote(sb, value == null ? "" : value);
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"');
    }

    // ---------------------------------------------------------------- data

    static final class Category {
        final String cid;
        final String lid;
        final String name;
        final String image;
        final String imageThumb;

        Category(String cid, String lid, String name, String image, String imageThumb) {
            this.cid = cid;
            this.lid = lid;
            this.name = name;
            this.image = image;
            this.imageThumb = imageThumb;
        }
    }

    static final class Video {
        final String id;
        final String catId;
        final String cid;
        final String categoryName;
        final String title;
        final String videoUrl;
        final String thumbS;
        final String thumbB;
        final String status;
        final String date;
        final AtomicInteger views;
        final AtomicInteger likes;
        final AtomicInteger downloads;

        Video(Map<String, String> row) {
            this.id = normId(row.get("id"));
            this.catId = row.get("cat_id");
            this.cid = row.get("cid");
            this.categoryName = row.get("category_name");
            this.title = row.get("video_title");
            this.videoUrl = row.get("video_url");
            this.thumbS = row.get("video_thumbnail_s");
            this.thumbB = row.get("video_thumbnail_b");
            this.status = row.containsKey("status") ? row.get("status") : "1";
            this.date = row.containsKey("date_added") ? row.get("date_added") : "";
            this.views = new AtomicInteger(count(row.get("totel_viewer")));
            this.likes = new AtomicInteger(count(row.get("totel_likes")));
            this.downloads = new AtomicInteger(count(row.get("totel_down")));
        }

        private static int count(String s) {
            try {
                return s == null ? 0 : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Appends the video object; if related is not null, adds a "related" array too. */
        void appendJson(StringBuilder sb, List<Video> related) {
            sb.append('{');
            field(sb, "id", id).append(',');
            field(sb, "cat_id", catId).append(',');
            field(sb, "cid", cid).append(',');
            field(sb, "category_name", categoryName).append(',');
            field(sb, "video_title", title).append(',');
            field(sb, "video_url", videoUrl).append(',');
            field(sb, "video_thumbnail_s", thumbS).append(',');
            field(sb, "video_thumbnail_b", thumbB).append(',');
            field(sb, "totel_viewer", String.valueOf(views.get())).append(',');
            field(sb, "totel_likes", String.valueOf(likes.get())).append(',');
            field(sb, "totel_down", String.valueOf(downloads.get())).append(',');
            field(sb, "status", status);
            if (related != null) {
                sb.append(",\"related\":[");
                for (int i = 0; i < related.size(); i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    related.get(i).appendJson(sb, null);
                }
                sb.append(']');
            }
            sb.append('}');
        }
    }

    private static List<Category> loadCategories(File f) throws IOException {
        List<Category> out = new ArrayList<Category>();
        for (Map<String, String> r : readTsv(f, "cid", "lid", "category_name", "category_image",
                "category_image_thumb")) {
            out.add(new Category(r.get("cid"), r.get("lid"), r.get("category_name"),
                    r.get("category_image"), r.get("category_image_thumb")));
        }
        return out;
    }

    private static List<Video> loadVideos(File f) throws IOException {
        List<Video> out = new ArrayList<Video>();
        for (Map<String, String> r : readTsv(f, "id", "cat_id", "cid", "category_name", "video_title",
                "video_url", "video_thumbnail_s", "video_thumbnail_b", "totel_viewer", "totel_likes",
                "totel_down")) {
            out.add(new Video(r));
        }
        return out;
    }

    /** settings.tsv has a "key<TAB>value" header; the order of the rows is kept. */
    private static Map<String, String> loadSettings(File f) throws IOException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Map<String, String> r : readTsv(f, "key", "value")) {
            out.put(r.get("key"), r.get("value"));
        }
        return out;
    }

    /**
     * Reads a UTF-8 tab-separated file whose first line names the columns. Blank lines and lines
     * starting with '#' are skipped. Every required column must be in the header.
     */
    private static List<Map<String, String>> readTsv(File f, String... required) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        InputStream in = new java.io.FileInputStream(f);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String[] header = null;
            String line;
            int lineNo = 0;
            while ((line = br.readLine()) != null) {
                lineNo++;
                if (lineNo == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                if (header == null) {
                    header = cells;
                    for (int i = 0; i < header.length; i++) {
                        header[i] = header[i].trim();
                    }
                    for (String req : required) {
                        boolean found = false;
                        for (String h : header) {
                            found |= h.equals(req);
                        }
                        if (!found) {
                            throw new IOException(f + ": header lacks column " + req);
                        }
                    }
                    continue;
                }
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i], i < cells.length ? cells[i].trim() : "");
                }
                rows.add(row);
            }
            if (header == null) {
                throw new IOException(f + ": empty file");
            }
        } finally {
            in.close();
        }
        return rows;
    }
}
