/*
 * Sets the standin.luckperms system property, starts a fresh server with LuckPerms, and has Bob,
 * Carol and op Alice join. The test grants and then revokes the codex.status node for Bob through
 * lp commands and checks, by the lines each recipient receives, that Bob may run only status while
 * he holds the node, that Carol without it is refused, and that Alice as op and the console are
 * allowed. The property is set before the server starts and stays set for the rest of the JVM.
 */
package hu.sellalix.codex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** J10 with LuckPerms loaded: a player who is not an op runs the subcommands whose nodes they hold. */
class PermissionsTest {

    /**
     * A refused subcommand answers with a single "Unknown or incomplete command" failure line, as
     * for a command the sender cannot see; to() clears the lines it returns, so each check sees
     * only its own answer.
     */
    private static boolean refused(Host host, String player, String command) {
        List<String> answer = host.run("as " + player + " " + command).to(player);
        return answer.size() == 1 && answer.get(0).startsWith("[failure] Unknown or incomplete command");
    }

    @Test
    void luckPermsNodesGrantSubcommands() throws Exception {
        System.setProperty("standin.luckperms", "true");
        Host host = Host.fresh().run("join Bob", "join Carol", "join Alice", "op Alice");
        // Discards the console lines from the joins and the op, so the next check sees only the lp
        // reply.
        host.to(StandInServer.CONSOLE);
        assertEquals(List.of("Set codex.status to true for Bob"),
                host.run("lp user Bob permission set codex.status true").to(StandInServer.CONSOLE));
        assertEquals("=== Codex Status ===", host.run("as Bob codex status").to("Bob").get(0));
        assertTrue(refused(host, "Bob", "codex sync"));
        assertTrue(refused(host, "Bob", "codex reload"));
        assertTrue(refused(host, "Carol", "codex status"), "no node");

        // Setting the node to false takes status away again, without a restart or reload.
        host.run("lp user Bob permission set codex.status false");
        assertTrue(refused(host, "Bob", "codex status"));
        assertEquals("=== Codex Status ===", host.run("as Alice codex status").to("Alice").get(0));
        assertTrue(host.run("codex status").to(StandInServer.CONSOLE).contains("=== Codex Status ==="));
    }
}
