/*
 * Sends collected player payloads to the API one at a time on a single background thread. enqueue
 * can be called from any thread and adds to an unbounded queue. The worker, started when the class
 * is first initialised, takes tasks in arrival order and sends each; on success it has
 * DataSyncScheduler record the vault id and skill builds hash. A failed send is logged and not
 * retried.
 */
package hu.sellalix.codex.logic;

import com.google.gson.JsonObject;

import hu.sellalix.codex.api.ApiClient;
import hu.sellalix.codex.util.Logger;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncQueue {
    private static final BlockingQueue<SyncTask> QUEUE = new LinkedBlockingQueue<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    static {
        WORKER.submit(() -> {
            while (true) {
                try {
                    SyncTask task = QUEUE.take();
                    boolean ok = ApiClient.sendPlayerData(task.data);
                    if (ok) {
                        DataSyncScheduler.updateCache(task.uuid, task.vaultId, task.skillBuildsHash);
                        Logger.info("Synced data for {}", task.playerName);
                    } else {
                        Logger.warn("Sync failed for {}", task.playerName);
                    }
                    // Applied after every task, successful or not, so sends start at least 200 ms
                    // apart.
                    Thread.sleep(200); // rate limiting
                } catch (InterruptedException e) {
                    // An interrupt means shutdown, so the worker ends.
                    return;
                } catch (Exception e) {
                    // The loop keeps running after any other exception, so one bad task does not
                    // stop the worker.
                    Logger.error("SyncQueue worker error", e);
                }
            }
        });
    }

    public static void enqueue(UUID uuid, String vaultId, String playerName, JsonObject data, Integer skillBuildsHash) {
        // The queue has no capacity limit, so add never blocks the server thread.
        QUEUE.add(new SyncTask(uuid, vaultId, playerName, data, skillBuildsHash));
    }

    private record SyncTask(UUID uuid, String vaultId, String playerName, JsonObject data, Integer skillBuildsHash) {}
}
