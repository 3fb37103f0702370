/*
 * Runs VaultCodex.checkModVersion against a local HttpServer whose /version handler answers with
 * the body field, then checks the gate fields DataSyncScheduler ends with for each body. The check
 * finishes asynchronously, so check() first sets versionStatusReason to "pending" and polls until
 * it changes. The cases run in order on one mod instance against current version 1.2.0, and the
 * last one stops the server to reach the failure state.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import hu.sellalix.codex.VaultCodex;
import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.logic.DataSyncScheduler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** J2: the version gate against a local /version endpoint, reached as codex-api.example. */
class VersionGateTest {

    /**
     * The test thread writes this field and the server's handler thread reads it, hence volatile.
     */
    private volatile String body;

    @Test
    void versionPolicy() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the client URL.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api.createContext("/version", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length header is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        api.start();
        VaultCodex mod = new VaultCodex();
        ApiClient.init("http://codex-api.example:" + api.getAddress().getPort(), "key");
        assertEquals("1.2.0", DataSyncScheduler.CURRENT_MOD_VERSION);

        // Latest equals current and the minimum is lower, so sync is allowed with no update.
        check(mod, "{\"latest_mod_version\":\"1.2.0\",\"min_mod_version\":\"1.0.0\"}");
        assertGate(true, false, "OK (mod 1.2.0).");
        // 1.2.0 meets the 1.1.0 minimum, so sync is allowed, and the newer latest flags an update.
        check(mod, "{\"latest_mod_version\":\"1.3.0\",\"min_mod_version\":\"1.1.0\"}");
        assertGate(true, true, "OK, but an update is available (mod 1.2.0, latest 1.3.0).");
        // With no minimum the gate falls back to an exact match with latest.
        check(mod, "{\"latest_mod_version\":\"1.2.0\"}");
        assertGate(true, false, "OK (legacy exact-match mode).");
        // A blank minimum counts as none, so 1.1.9 against 1.2.0 blocks in exact-match mode.
        check(mod, "{\"latest_mod_version\":\"1.1.9\",\"min_mod_version\":\" \"}");
        assertGate(false, true, "Blocked: legacy exact-match mismatch (current 1.2.0, required 1.1.9).");
        // A minimum of 2.0.0 has major 2 against 1, which is reported as a major-version block.
        check(mod, "{\"latest_mod_version\":\"2.1.0\",\"min_mod_version\":\"2.0.0\"}");
        assertGate(false, true, "Blocked: incompatible major version (mod 1.2.0, required 2.0.0+).");
        // 1.3.0-beta.2 still ranks above 1.2.0, and the minimum is stored as sent, suffix
        // included.
        check(mod, "{\"latest_mod_version\":\"1.4.0\",\"min_mod_version\":\"1.3.0-beta.2\"}");
        assertGate(false, true, "Blocked: mod older than minimum (mod 1.2.0, minimum 1.3.0-beta.2).");
        assertEquals("1.3.0-beta.2", DataSyncScheduler.MIN_MOD_VERSION);

        api.stop(0);
        check(mod, null);
        assertGate(false, true, "Version check failed (API unreachable).");
    }

    private void check(VaultCodex mod, String json) throws InterruptedException {
        body = json;
        DataSyncScheduler.versionStatusReason = "pending";
        mod.checkModVersion();
        // At most 200 polls of 25 ms, about 5 seconds; a reason still pending then fails in
        // assertGate.
        for (int i = 0; i < 200 && "pending".equals(DataSyncScheduler.versionStatusReason); i++) Thread.sleep(25);
    }

    private static void assertGate(boolean ok, boolean update, String reason) {
        assertEquals(reason, DataSyncScheduler.versionStatusReason);
        assertEquals(ok, DataSyncScheduler.versionOk, "versionOk");
        assertEquals(update, DataSyncScheduler.updateAvailable, "updateAvailable");
        // Latest must stay set in every case, the failed check included.
        assertTrue(DataSyncScheduler.LATEST_MOD_VERSION != null);
    }
}
