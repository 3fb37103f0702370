package hu.sellalix.codex.api;

import com.google.gson.JsonObject;

/**
 * Version information returned by {@code GET /version}.
 *
 * {@code latest_mod_version} is the newest mod build published. <br>
 * {@code min_mod_version} is the lowest version still accepted. <br>
 * May be {@code null} on legacy servers (downgrade to exact-match). <br>
 * {@code schema_version} is the payload schema. <br>
 * May be {@code -1} if the server didn't include this field. <br>
 */
public class VersionInfo {

    public final String latestModVersion;
    public final String minModVersion;
    public final int schemaVersion;

    public VersionInfo(String latestModVersion, String minModVersion, int schemaVersion) {
        this.latestModVersion = latestModVersion;
        this.minModVersion = minModVersion;
        this.schemaVersion = schemaVersion;
    }

    /**
     * A missing or blank minimum puts the caller into exact-match mode.
     */
    public boolean isLegacyResponse() {
        return minModVersion == null || minModVersion.isBlank();
    }

    public static VersionInfo fromJson(JsonObject obj) {
        if (obj == null || !obj.has("latest_mod_version")) {
            return null;
        }
        // If latest_mod_version is a JSON null, getAsString throws here rather than returning
        // null.
        String latest = obj.get("latest_mod_version").getAsString();
        String min = null;
        if (obj.has("min_mod_version") && !obj.get("min_mod_version").isJsonNull()) {
            String v = obj.get("min_mod_version").getAsString();
            // A blank minimum is stored as null, so isLegacyResponse sees it the same way as a
            // missing field.
            min = (v == null || v.isBlank()) ? null : v;
        }
        int schema = -1;
        if (obj.has("schema_version") && !obj.get("schema_version").isJsonNull()) {
            try {
                // A non-numeric schema_version is ignored and leaves -1, the value that means "not
                // sent".
                schema = obj.get("schema_version").getAsInt();
            } catch (Exception ignored) {}
        }
        return new VersionInfo(latest, min, schema);
    }

    @Override
    public String toString() {
        return "latest=" + latestModVersion
                + ", min=" + (minModVersion == null ? "-" : minModVersion)
                + ", schema=" + (schemaVersion < 0 ? "-" : schemaVersion);
    }
}
