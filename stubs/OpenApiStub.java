// Stand-in for the video service's open API, which can't be reached from here. It answers
// GET /v2/playlists/videos.json from the playlists in playlists.tsv (or the data file given) and
// serves the placeholder thumbnails in stubs/thumbnails/ that its answers name.
// Start from the project folder: java stubs/OpenApiStub.java PORT [DATA_FILE] (PORT 0: any free one)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenApiStub {
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/playlists.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v2/playlists/videos.json", exchange -> videos(exchange, data));
        server.createContext("/thumbnails/", exchange -> {
            Path file = Paths.get("stubs/thumbnails").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    // data lines: playlist id, video id, title, thumbnail file (empty for none), tab-separated
    static void videos(HttpExchange exchange, Path data) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            if (fields.length == 4 && fields[0].equals(query.get("playlist_id"))) {
                videos.add(fields);
            }
        }
        String body;
        if (query.get("client_id") == null || videos.isEmpty()) {
            body = "{\"error\":{\"description\":\"no client_id or no such playlist\"}}";
        } else {
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            int count = Math.max(1, Integer.parseInt(query.getOrDefault("count", "20")));
            String thumbnails = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbnails/";
            StringBuilder json = new StringBuilder("{\"total\":" + videos.size() + ",\"videos\":[");
            for (int i = (page - 1) * count; i < Math.min(videos.size(), page * count); i++) {
                String[] video = videos.get(i);
                json.append(i > (page - 1) * count ? "," : "")
                        .append("{\"id\":").append(quote(video[1]))
                        .append(",\"title\":").append(quote(video[2]))
                        .append(",\"thumbnail\":").append(quote(video[3].isEmpty() ? "" : thumbnails + video[3]))
                        .append("}");
            }
            body = json.append("]}").toString();
        }
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
