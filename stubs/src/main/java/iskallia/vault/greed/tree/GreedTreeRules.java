// Stand-in for the_vault's GreedTreeRules: a node can be learned when it is not yet learned and
// a link joins it to the core or a learned node; a cluster centre also needs enough learned
// nodes of its cluster.
package iskallia.vault.greed.tree;

import iskallia.vault.config.greed.GreedTreeConfig;

import java.util.List;
import java.util.Set;

public final class GreedTreeRules {
    private GreedTreeRules() {}

    public record Availability(boolean isAvailable, String reason) {}

    public static Availability getAvailability(GreedTreeConfig config, Set<String> learned, String id) {
        GreedTreeConfig.Node node = config.getNode(id).orElse(null);
        if (node == null) return new Availability(false, "UNKNOWN");
        if (node.getKind() == GreedTreeConfig.Kind.CORE || learned.contains(id)) {
            return new Availability(false, "LEARNED");
        }
        boolean linked = false;
        for (List<String> link : config.getLinks()) {
            int i = link.indexOf(id);
            if (i < 0) continue;
            String other = link.get(1 - i);
            boolean otherIsCore = config.getNode(other).map(n -> n.getKind() == GreedTreeConfig.Kind.CORE).orElse(false);
            linked |= otherIsCore || learned.contains(other);
        }
        if (!linked) return new Availability(false, "NOT_CONNECTED");
        if (node.getKind().isClusterCentre()) {
            long have = config.getNodes().stream().filter(n -> id.equals(n.getCentreId()) && learned.contains(n.getId())).count();
            if (have < config.getNeed(node)) return new Availability(false, "NEEDS_CLUSTER");
        }
        return new Availability(true, "AVAILABLE");
    }
}
