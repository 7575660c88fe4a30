// Stand-in for the proverbs server that the app's SERVER_URL names, which can't be had here.
// It answers the app's protocol (get_phrase, get_phrase_by_rating_position, vote) from the
// proverbs in ../proverbs.txt, one "first half|second half" a line, with votes kept in memory.
// Start: java stubs/server/proverbs/ProverbsServer.java [port] [proverbs file]
package proverbs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ProverbsServer {
    public static final String PATH = "/proverbs/server1.php";
    static final String SECRET = System.getProperty("proverbs.secret", "SERVER_SECRET_PLACEHOLDER");
    static final String ERROR = "{\"status\":\"error\"}";

    private final List<String[]> _proverbs = new ArrayList<>();
    private final Map<String, Integer> _ratings = new LinkedHashMap<>();
    private final Set<String> _votes = new HashSet<>();
    private final Random _random = new Random();

    ProverbsServer(List<String> lines) {
        for (String line : lines)
            if (line.contains("|"))
                _proverbs.add(line.split("\\|", 2));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/proverbs.txt"));
        System.out.println("Proverbs server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, Path proverbs) throws IOException {
        final ProverbsServer handler = new ProverbsServer(Files.readAllLines(proverbs, StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, handler::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(String query) {
        int at = query == null ? -1 : query.lastIndexOf("&sig=");
        if (at < 0 || !sign(query.substring(0, at)).equals(query.substring(at + 5)))
            return ERROR;
        Map<String, String> params = new HashMap<>();
        for (String pair : query.substring(0, at).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        try {
            switch (params.getOrDefault("act", "")) {
                case "get_phrase":
                    int first = _random.nextInt(_proverbs.size()), second;
                    do second = _random.nextInt(_proverbs.size()); while (second == first);
                    return phrase(first + 1, second + 1);
                case "get_phrase_by_rating_position":
                    List<Map.Entry<String, Integer>> top = new ArrayList<>(_ratings.entrySet());
                    top.sort((a, b) -> b.getValue() - a.getValue());
                    String[] ids = top.get(Integer.parseInt(params.get("rating_pos"))).getKey().split(",");
                    return phrase(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
                case "vote":
                    String[] pid = params.get("pid").split(",");
                    int id1 = checkId(pid[0]), id2 = checkId(pid[1]), val = Integer.parseInt(params.get("val"));
                    String uid = params.get("uid"), key = id1 + "," + id2;
                    if (uid == null || uid.isEmpty() || Math.abs(val) != 1)
                        return ERROR;
                    boolean todayVote = !_votes.add(uid + "|" + key + "|" + LocalDate.now());
                    if (!todayVote)
                        _ratings.merge(key, val, Integer::sum);
                    return "{\"status\":\"success\",\"pid\":\"" + key + "\",\"rating\":" + _ratings.getOrDefault(key, 0)
                            + ",\"today_vote\":" + todayVote + ",\"rating_num\":" + _ratings.size() + "}";
                default:
                    return ERROR;
            }
        } catch (RuntimeException e) {
            return ERROR;
        }
    }

    private int checkId(String id) {
        int value = Integer.parseInt(id);
        _proverbs.get(value - 1);
        return value;
    }

    private String phrase(int id1, int id2) {
        String[] p1 = _proverbs.get(id1 - 1), p2 = _proverbs.get(id2 - 1);
        String key = id1 + "," + id2;
        return "{\"status\":\"success\",\"phrase\":[" + quote(p1[0]) + "," + quote(p2[1])
                + "],\"originals\":[" + quote(p1[0] + " " + p1[1]) + "," + quote(p2[0] + " " + p2[1])
                + "],\"ids\":[" + key + "],\"rating\":" + _ratings.getOrDefault(key, 0)
                + ",\"rating_num\":" + _ratings.size() + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The sig of a query: the md5 hex of the query followed by the shared secret. */
    public static String sign(String query) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((query + SECRET).getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
