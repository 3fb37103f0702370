/*
 * Static HTTP client for the configured API, holding the URL and key in shared static fields set
 * by init or the setters. Every request first passes a host check against a fixed domain list; the
 * version endpoint is GET on the URL plus "/version" and is parsed into VersionInfo, availability
 * is a HEAD on the base URL, and player data is a JSON POST to the base URL. Failures are logged
 * and turned into null or false rather than thrown. The async wrappers run the blocking calls on a
 * shared two-thread pool.
 */
package hu.sellalix.codex.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.sellalix.codex.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {

    private static String apiUrl;
    private static String apiKey;
    /**
     * A host matches an entry exactly or as a subdomain: "api.armory.test" passes, while
     * "evilarmory.test" does not because a leading dot is required before the suffix.
     */
    private static final List<String> ALLOWED_DOMAINS = Arrays.asList("webhook.site", "armory.test", "codex-api.example");
    /**
     * All async wrappers share these two threads, so at most two requests run at once and further
     * ones queue.
     */
    private static final ExecutorService API_EXECUTOR = Executors.newFixedThreadPool(2);

    public static void init(String url, String key) {
        apiUrl = url;
        apiKey = key;
        Logger.info("API Client updated: " + apiUrl);
    }

    public static void setApiUrl(String url) { apiUrl = url; }
    public static void setApiKey(String key) { apiKey = key; }

    private static boolean isUrlAllowed(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        try {
            URL url = new URL(urlString);
            // Host comparison is case-insensitive; a malformed URL throws and is treated as not
            // allowed.
            String host = url.getHost().toLowerCase();

            for (String allowed : ALLOWED_DOMAINS) {
                if (host.equals(allowed.toLowerCase()) || host.endsWith("." + allowed.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static VersionInfo getVersionInfo() {
        if (!isUrlAllowed(apiUrl)) {
            Logger.warn("Invalid API URL for version check: " + apiUrl);
            return null;
        }

        HttpURLConnection conn = null;
        try {
            // The path is appended to the configured URL as given, so the URL is expected without
            // a trailing path segment for the endpoint.
            URL url = new URL(apiUrl + "/version");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestProperty("X-API-Key", apiKey);

            int responseCode = conn.getResponseCode();
            // Only exactly 200 is accepted here, unlike sendPlayerData, which accepts any 2xx.
            if (responseCode != 200) {
                Logger.warn("Version check failed, HTTP " + responseCode);
                return null;
            }

            String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A body that is not a JSON object throws, which the catch below turns into null.
            JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
            VersionInfo info = VersionInfo.fromJson(obj);
            if (info == null) {
                Logger.warn("Version check response missing 'latest_mod_version' field.");
                return null;
            }
            return info;
        } catch (Exception e) {
            Logger.warn("Version check failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** @deprecated use {@link #getVersionInfo()} instead. */
    @Deprecated
    public static String getLatestModVersion() {
        VersionInfo info = getVersionInfo();
        return info == null ? null : info.latestModVersion;
    }

    /**
     * A HEAD to the base URL; the API counts as available only for a 200 response, and any
     * exception yields false.
     */
    public static boolean isApiAvailable() {
        if (!isUrlAllowed(apiUrl)) {
            Logger.warn("Invalid API URL: " + apiUrl);
            return false;
        }
        try {
            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestProperty("X-API-Key", apiKey);

            int responseCode = conn.getResponseCode();
            return responseCode == 200;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean sendPlayerData(JsonObject data) {
        if (!isUrlAllowed(apiUrl)) {
            Logger.warn("Invalid API URL: Data upload blocked (domain not allowed).");
            return false;
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-API-Key", apiKey);

            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // The stream is closed by try-with-resources before the response code is read, which
            // completes the request body.
            try(OutputStream os = conn.getOutputStream()) {
                byte[] input = data.toString().getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            int responseCode = conn.getResponseCode();
            // Any 2xx status counts as success; other codes are logged and reported as false.
            if (responseCode >= 200 && responseCode <= 299) {
                return true;
            } else {
                Logger.warn("API Server returned error code: " + responseCode);
                return false;
            }
        } catch (Exception e) {
            Logger.error("Failed to send data to API: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    // ====== ASYNC WRAPPERS ======

    public static CompletableFuture<Boolean> isApiAvailableAsync() {
        return CompletableFuture.supplyAsync(ApiClient::isApiAvailable, API_EXECUTOR);
    }

    public static CompletableFuture<VersionInfo> getVersionInfoAsync() {
        return CompletableFuture.supplyAsync(ApiClient::getVersionInfo, API_EXECUTOR);
    }

    /** @deprecated use {@link #getVersionInfoAsync()} instead. */
    @Deprecated
    public static CompletableFuture<String> getLatestModVersionAsync() {
        return CompletableFuture.supplyAsync(ApiClient::getLatestModVersion, API_EXECUTOR);
    }

    public static CompletableFuture<Boolean> sendPlayerDataAsync(JsonObject data) {
        return CompletableFuture.supplyAsync(() -> sendPlayerData(data), API_EXECUTOR);
    }
}
