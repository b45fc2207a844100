// Stand-in for the app's wallpaper API server (BuildConfig.API_URL), which can't be had here.
// Answers each path that Api asks for on 127.0.0.1:3000, computed from a plain-text data file;
// the wallpapers' counters start at 0 and live in memory.
// Run: java stubs/ApiStub.java [data file, stubs/data.txt by default]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class ApiStub {

    static final List<String> PLUS = List.of("plusView", "plusSet", "plusDownload", "plusOne");
    static final List<String> COUNTERS = List.of("views", "sets", "downloads", "stars");
    static final Map<String, List<String[]>> data = new HashMap<>();
    static final Map<String, int[]> counts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/data.txt"))) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            if (f[0].equals("wall"))
                counts.put(f[2], new int[COUNTERS.size()]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3000), 0);
        server.createContext("/", ApiStub::handle);
        server.start();
        System.out.println("ApiStub listening on 127.0.0.1:3000");
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String[] path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            body = answer(path, query(ex.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":" + str(String.valueOf(e.getMessage())) + "}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                res.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return res;
    }

    static String answer(String[] path, Map<String, String> q) {
        if (path.length == 1 && path[0].equals("admob")) {
            String[] ad = data.get("admob").get(0);
            return "{\"ID\":" + str(ad[1]) + ",\"Enabled\":" + str(ad[2]) + "}";
        }
        if (path.length != 2)
            return null;
        String key = path[1];
        int plus = PLUS.indexOf(path[0]);
        if (plus >= 0) {
            int[] c = counts.get(key);
            if (c == null)
                return null;
            c[plus]++;
            return wall(rows("wall", 2, key).get(0));
        }
        if (path[0].equals("appsmenu")) {
            List<String[]> menu = rows("menu", 1, key);
            return menu.isEmpty() ? null : list("apps", menu, "name", "package");
        }
        if (rows("app", 1, key).isEmpty())
            return null;
        switch (path[0]) {
            case "settings":
                StringBuilder res = new StringBuilder();
                for (String[] r : rows("setting", 1, key))
                    res.append(res.length() > 0 ? "," : "").append(str(r[2])).append(":").append(str(r[3]));
                return "{" + res + "}";
            case "categories":
                return list("categories", rows("category", 1, key), "id", "name");
            case "colors":
                return list("colors", rows("color", 1, key), "id", "name", "hex");
            case "search":
                return search(key, q);
            default:
                return null;
        }
    }

    static String search(String app, Map<String, String> q) {
        String sort = q.get("sort");
        int counter = COUNTERS.indexOf(sort);
        if (counter < 0 && !"new".equals(sort))
            throw new IllegalArgumentException("unknown sort: " + sort);
        int page = Integer.parseInt(q.get("page")), pageSize = Integer.parseInt(q.get("pageSize"));
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String[] w : rows("wall", 1, app))
            if (w[3].toLowerCase(Locale.ROOT).contains(text) && any(q.get("categories"), w[4])
                    && any(q.get("colors"), w[5]) && any(q.get("favorites"), w[2]))
                found.add(w);
        Comparator<String[]> newest = Comparator.comparing(w -> w[6]);
        found.sort(counter < 0 ? newest.reversed()
                : Comparator.<String[]>comparingInt(w -> counts.get(w[2])[counter]).thenComparing(newest).reversed());
        StringBuilder items = new StringBuilder();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++)
            items.append(items.length() > 0 ? "," : "").append(wall(found.get(i)));
        return "{\"total\":" + found.size() + ",\"page\":" + page + ",\"items\":[" + items + "]}";
    }

    // no filter, or the filter's ids and the field's ids share one
    static boolean any(String filter, String ids) {
        return filter == null || !Collections.disjoint(List.of(filter.split(",")), List.of(ids.split(",")));
    }

    static List<String[]> rows(String kind, int column, String key) {
        List<String[]> res = new ArrayList<>();
        for (String[] r : data.getOrDefault(kind, List.of()))
            if (r[column].equals(key))
                res.add(r);
        return res;
    }

    static String wall(String[] w) {
        StringBuilder res = new StringBuilder("{\"id\":" + w[2] + ",\"name\":" + str(w[3]));
        for (int i = 0; i < COUNTERS.size(); i++)
            res.append(",\"").append(COUNTERS.get(i)).append("\":").append(counts.get(w[2])[i]);
        return res + "}";
    }

    // {"name":[{fields[0]: row[2], fields[1]: row[3], ...}, ...]}
    static String list(String name, List<String[]> rows, String... fields) {
        StringBuilder res = new StringBuilder();
        for (String[] r : rows) {
            res.append(res.length() > 0 ? ",{" : "{");
            for (int i = 0; i < fields.length; i++)
                res.append(i > 0 ? "," : "").append(str(fields[i])).append(":").append(str(r[i + 2]));
            res.append("}");
        }
        return "{" + str(name) + ":[" + res + "]}";
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
