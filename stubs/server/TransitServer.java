// Stand-in for the transit app's remote server, on the JDK's HTTP server alone. It answers
// GET /stops?agency=&code= from stops.tsv, GET /version?app= from versions.tsv, and serves
// GET /maps/<file> from the maps folder, all in the folder that it is given.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request reads its table from disk again, takes the first tab-separated row whose leading
 * columns match the query, and puts that row's columns in order into a JSON template; a missing
 * parameter matches no row. No match or no map file gives 404 with an empty body, and a map path
 * keeps only its last segment, so /maps/a/b.png serves maps/b.png.
 */
public class TransitServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/stops", exchange -> {
            Map<String, String> query = query(exchange);
            String[] stop = find(new File(folder, "stops.tsv"), query.get("agency"), query.get("code"));
            reply(exchange, stop == null ? null : String.format(
                    "{\"agency\":\"%s\",\"code\":\"%s\",\"stop_id\":\"%s\",\"title\":\"%s\",\"lat\":\"%s\","
                            + "\"lon\":\"%s\",\"route\":\"%s\",\"towards\":\"%s\",\"mode\":%s}", (Object[]) stop));
        });
        server.createContext("/version", exchange -> {
            String[] version = find(new File(folder, "versions.tsv"), query(exchange).get("app"), null);
            reply(exchange, version == null ? null : String.format(
                    "{\"app\":\"%s\",\"versionCode\":%s,\"force\":%s,\"minVersionForce\":%s}", (Object[]) version));
        });
        server.createContext("/maps/", exchange -> {
            File map = new File(folder, "maps/" + new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, map.isFile() ? Files.readAllBytes(map.toPath()) : null);
        });
        server.start();
        return server;
    }

    /** The first row whose first column is key, and whose second is second unless that is null. */
    private static String[] find(File table, String key, String second) throws IOException {
        List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] row = line.split("\t");
            if (row[0].equals(key) && (second == null || row[1].equals(second))) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "stubs/server"));
    }
}
