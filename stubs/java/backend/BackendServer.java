/*
 * Stand-in for the app's cloud backend (a mobile-services "tables" API that can't be had here).
 * A small working server on this machine: rows live in memory, loaded from a JSON seed file
 * ({"Table": [rows]}), and every request is computed against them.
 *   GET    /tables/{Table}[?$filter=field eq 'v' and|or ...]  -> JSON array of matching rows
 *   POST   /tables/{Table}        (JSON object)               -> the row, with a new "id"
 *   PATCH  /tables/{Table}/{id}   (JSON object)               -> the row, fields merged
 *   DELETE /tables/{Table}/{id}                               -> the removed row
 * Requests must carry the application key in X-ZUMO-APPLICATION. Cross-origin requests are
 * allowed, so the app's asset pages can call it.
 * Run: java -cp <classes:gson> backend.BackendServer [port] [seed file] [application key]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {

    private final Map<String, JsonArray> tables = new TreeMap<String, JsonArray>(String.CASE_INSENSITIVE_ORDER);
    private final String key;
    private HttpServer server;
    private int nextId = 1000;

    public BackendServer(String seedFile, String key) throws IOException {
        this.key = key;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                tables.put(table.getKey(), table.getValue().getAsJsonArray());
            }
        }
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tables/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of a table, live: what the app wrote can be read here. */
    public synchronized JsonArray rows(String table) {
        return tables.computeIfAbsent(table, t -> new JsonArray());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
        exchange.getResponseHeaders().add("Access-Control-Allow-Headers", "*");
        exchange.getResponseHeaders().add("Access-Control-Allow-Methods", "GET, POST, PATCH, DELETE, OPTIONS");
        String method = exchange.getRequestMethod();
        if (method.equals("OPTIONS")) {
            send(exchange, 204, null);
            return;
        }
        if (!key.equals(exchange.getRequestHeaders().getFirst("X-ZUMO-APPLICATION"))) {
            send(exchange, 401, "{\"error\":\"wrong application key\"}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/tables/".length()).split("/");
        // Any table name is accepted and made empty on first use, where the real service answers
        // 404 for a table it lacks.
        JsonArray rows = rows(path[0]);
        JsonObject row = path.length > 1 ? find(rows, path[1]) : null;
        if (path.length > 1 && row == null) {
            send(exchange, 404, "{\"error\":\"no such row\"}");
        } else if (method.equals("GET")) {
            // Only $filter is read; $top, $skip, $orderby and $select, which the real tables API
            // honours, have no effect here.
            String filter = query(exchange.getRequestURI().getRawQuery(), "$filter");
            JsonArray result = new JsonArray();
            for (JsonElement each : rows) {
                if (filter == null || matches(each.getAsJsonObject(), filter)) {
                    result.add(each);
                }
            }
            send(exchange, 200, result.toString());
        } else if (method.equals("POST")) {
            JsonObject created = body(exchange);
            created.addProperty("id", String.valueOf(nextId++));
            rows.add(created);
            send(exchange, 201, created.toString());
        } else if (method.equals("PATCH") && row != null) {
            for (Map.Entry<String, JsonElement> field : body(exchange).entrySet()) {
                if (!field.getKey().equals("id")) {
                    row.add(field.getKey(), field.getValue());
                }
            }
            send(exchange, 200, row.toString());
        } else if (method.equals("DELETE") && row != null) {
            rows.remove(row);
            send(exchange, 200, row.toString());
        } else {
            send(exchange, 405, "{\"error\":\"method not allowed\"}");
        }
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement each : rows) {
            JsonElement rowId = each.getAsJsonObject().get("id");
            if (rowId != null && rowId.getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** $filter: "field eq 'value'" terms joined by "and" (binding first) and "or". */
    static boolean matches(JsonObject row, String filter) {
        // Only eq terms joined by and/or are understood, with no nesting; the real service parses
        // full OData filters, other operators and functions included.
        for (String alternative : filter.split("\\s+or\\s+")) {
            boolean all = true;
            for (String term : alternative.split("\\s+and\\s+")) {
                String[] parts = term.trim().replaceAll("^\\(|\\)$", "").split("\\s+eq\\s+", 2);
                String expected = parts[1].trim().replaceAll("^'|'$", "").replace("''", "'");
                JsonElement actual = row.get(parts[0].trim());
                // Values are compared as text, so both n eq 5 and n eq '5' match a stored 5, while
                // the real service compares by type.
                all &= actual != null && !actual.isJsonNull() && actual.getAsString().equals(expected);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        String seed = args.length > 1 ? args[1] : "stubs/backend-seed.json";
        String key = args.length > 2 ? args[2] : "evledor-local-key";
        new BackendServer(seed, key).start(port);
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }
}
