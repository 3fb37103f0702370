// Stand-in for the Codex API, the web service the mod uploads to: a JDK HttpServer on a loopback
// port. HEAD / answers 200 with the right X-API-Key; GET /version answers the versions it was
// started with; POST / stores the JSON object as <folder>/<uuid>.json. Without the key: 401.
//
//   CodexApi PORT API_KEY LATEST [MIN|-] [SCHEMA|-] [FOLDER]   (FOLDER defaults to "uploads")
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class CodexApi {
    private final HttpServer http;
    private final String key;
    private final JsonObject version = new JsonObject();
    private final Path folder;
    private final AtomicInteger requests = new AtomicInteger();

    public CodexApi(int port, String key, String latest, String min, Integer schema, Path folder) throws IOException {
        this.key = key;
        this.folder = folder;
        version.addProperty("latest_mod_version", latest);
        if (min != null) version.addProperty("min_mod_version", min);
        if (schema != null) version.addProperty("schema_version", schema);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("Usage: CodexApi PORT API_KEY LATEST [MIN|-] [SCHEMA|-] [FOLDER]");
            System.exit(2);
        }
        String min = args.length > 3 && !args[3].equals("-") ? args[3] : null;
        Integer schema = args.length > 4 && !args[4].equals("-") ? Integer.valueOf(args[4]) : null;
        CodexApi api = new CodexApi(Integer.parseInt(args[0]), args[1], args[2], min, schema,
                Paths.get(args.length > 5 ? args[5] : "uploads"));
        System.out.println("Codex API stand-in on port " + api.port() + ", versions " + api.version);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Requests answered so far, of any kind (counted as the answer goes out). */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!key.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
                answer(exchange, 401, "{\"error\":\"bad api key\"}");
            } else if (method.equals("HEAD") && path.equals("/")) {
                answer(exchange, 200, null);
            } else if (method.equals("GET") && path.equals("/version")) {
                answer(exchange, 200, version.toString());
            } else if (method.equals("POST") && path.equals("/")) {
                upload(exchange);
            } else {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            }
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonElement json;
        try {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("uuid")) {
            answer(exchange, 400, "{\"error\":\"expected a JSON object with a uuid\"}");
            return;
        }
        JsonObject payload = json.getAsJsonObject();
        try {
            Files.createDirectories(folder);
            Path part = Files.write(folder.resolve(payload.get("uuid").getAsString() + ".part"), body);
            Files.move(part, folder.resolve(payload.get("uuid").getAsString() + ".json"), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            answer(exchange, 500, "{\"error\":\"could not store the upload\"}");
            return;
        }
        System.out.println("Codex API: upload from " + payload.get("username") + ", " + body.length + " bytes, keys "
                + payload.keySet());
        answer(exchange, 200, "{\"ok\":true}");
    }

    /** Counts the request as answered, then answers it (no body for null). */
    private void answer(HttpExchange exchange, int status, String json) throws IOException {
        requests.incrementAndGet();
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
