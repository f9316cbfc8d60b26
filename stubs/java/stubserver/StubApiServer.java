/*
 * A stand-in for the app's web API, written only from the calls the app's own code makes; it
 * serves the made-up data of stubs/data and the files of stubs/media (see stubs/README.md).
 * It is reached as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so
 * requests arrive with absolute URLs; the host is ignored and the path chooses the answer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class StubApiServer {

    /** Videos per page, as the app's screens assume (pages = (totalvideo - 1) / 10 + 1). */
    static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final File mediaDir;
    /** The rows of the data files, each a map from column name to value in the files' order. */
    private final List<Map<String, String>> categories;
    private final List<Map<String, String>> videos;
    private final Map<String, Map<String, String>> videosById = new HashMap<>();
    private final Set<String> videoPaths = new HashSet<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private volatile boolean verbose;

    /** Loads the data from the stub.dir folder and serves on 127.0.0.1:port (0: a free port). */
    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(new File(System.getProperty("stub.dir", "stubs")), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stub alone: port from args[0], default 8089; logs each request. */
    public static void main(String[] args) {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.verbose = true;
        System.out.println("StubApiServer: HTTP proxy on 127.0.0.1:" + s.port());
    }

    private StubApiServer(File dir, int port) throws IOException {
        File data = new File(dir, "data");
        mediaDir = new File(dir, "media");
        categories = readTsv(new File(data, "categories.tsv"));
        videos = readTsv(new File(data, "videos.tsv"));
        for (Map<String, String> row : readTsv(new File(data, "settings.tsv"))) {
            settings.put(row.get("key"), row.get("value"));
        }
        for (Map<String, String> v : videos) {
            videosById.put(v.get("id"), v);
            videoPaths.add(URI.create(v.get("video_url")).getPath());
        }
        // No executor: requests are answered one at a time, so the counts need no locking.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + uri);
        }
        String json = path.endsWith("/api.php") ? api(query(uri)) : null;
        if (json != null) {
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = null;
        int img = path.lastIndexOf("/images/");
        if (img >= 0) {
            name = path.substring(img + "/images/".length()); // an image: .../images/<name>
        } else if (videoPaths.contains(path)) {
            name = path.substring(path.lastIndexOf('/') + 1); // a video: its video_url's path
        }
        if (name != null && new File(mediaDir, name).isFile()) {
            byte[] body = Files.readAllBytes(new File(mediaDir, name).toPath());
            send(ex, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", body);
            return;
        }
        byte[] body = ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8);
        send(ex, 404, "text/plain; charset=utf-8", body);
    }

    /** The JSON answer to an api.php query, or null for a query the app does not make. */
    private String api(Map<String, String> q) {
        if (q.containsKey("settings")) {
            return "{\"ALL_IN_ONE_VIDEO\":[{" + fields(settings) + "}]}";
        } else if (q.containsKey("cat_list")) {
            return "{\"ALL_IN_ONE_VIDEO\":" + list(categories) + "}";
        } else if (q.containsKey("video_id_like")) {
            int likes = bump(videosById.get(q.get("video_id_like")), "totel_likes");
            return counted("likes", likes, "You have liked this video");
        } else if (q.containsKey("video_id_download")) {
            int downloads = bump(videosById.get(q.get("video_id_download")), "totel_down");
            return counted("count", downloads, "Your download has been counted");
        } else if (q.containsKey("video_id")) {
            Map<String, String> v = videosById.get(q.get("video_id"));
            bump(v, "totel_viewer");
            List<Map<String, String>> related =
                    latestFirst(where(o -> o != v && o.get("cat_id").equals(v.get("cat_id"))));
            return "{\"ALL_IN_ONE_VIDEO\":[{" + fields(v) + ",\"related\":" + list(related) + "}]}";
        }
        List<Map<String, String>> found;
        if (q.containsKey("latest_video")) {
            found = latestFirst(videos);
        } else if (q.containsKey("popular_video")) {
            found = new ArrayList<>(videos);
            // most viewed first, ties by id
            found.sort(Comparator
                    .comparingInt((Map<String, String> v) -> -number(v, "totel_viewer"))
                    .thenComparingInt(v -> number(v, "id")));
        } else if (q.containsKey("search_text")) {
            String text = q.get("search_text").toLowerCase(Locale.ROOT);
            found = latestFirst(
                    where(v -> v.get("video_title").toLowerCase(Locale.ROOT).contains(text)));
        } else if (q.containsKey("cat_id")) {
            found = latestFirst(where(v -> v.get("cat_id").equals(q.get("cat_id"))));
        } else {
            return null;
        }
        int from = (Integer.parseInt(q.get("page")) - 1) * PAGE_SIZE;
        List<Map<String, String>> page = found.subList(Math.min(from, found.size()),
                Math.min(from + PAGE_SIZE, found.size()));
        return "{\"totalvideo\":" + found.size() + ",\"ALL_IN_ONE_VIDEO\":" + list(page) + "}";
    }

    private static String counted(String key, int n, String message) {
        return "{\"ALL_IN_ONE_VIDEO\":[{\"" + key + "\":\"" + n + "\",\"status\":\"1\","
                + "\"message\":\"" + message + "\"}]}";
    }

    /** Adds one to a count column of a video row and returns the new count. */
    private static int bump(Map<String, String> video, String column) {
        int n = number(video, column) + 1;
        video.put(column, String.valueOf(n));
        return n;
    }

    private static int number(Map<String, String> row, String column) {
        return Integer.parseInt(row.get(column));
    }

    private List<Map<String, String>> where(Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> v : videos) {
            if (test.test(v)) {
                out.add(v);
            }
        }
        return out;
    }

    /** Newest first, by date_added. */
    private static List<Map<String, String>> latestFirst(List<Map<String, String>> videos) {
        List<Map<String, String>> out = new ArrayList<>(videos);
        out.sort((a, b) -> b.get("date_added").compareTo(a.get("date_added")));
        return out;
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** [{...},{...}]: each row as an object. */
    private static String list(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? "," : "").append('{').append(fields(row)).append('}');
        }
        return sb.append(']').toString();
    }

    /** "key":"value",... for a row's columns, in order; date_added is left out. */
    private static String fields(Map<String, String> row) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (!e.getKey().equals("date_added")) {
                sb.append(sb.length() > 0 ? "," : "").append(quote(e.getKey())).append(':')
                        .append(quote(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A UTF-8 tab-separated file whose first line names the columns. */
    private static List<Map<String, String>> readTsv(File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }
}
