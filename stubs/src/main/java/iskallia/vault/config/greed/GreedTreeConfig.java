// Stand-in for the_vault's GreedTreeConfig: the greed board. Nodes of several kinds sit on
// branch trees around the core; links join them; learning a node costs points by its kind, and
// each greed tier gives pointsPerTier points.
package iskallia.vault.config.greed;

import iskallia.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class GreedTreeConfig {
    public enum Kind {
        CORE("Core", 32, 0, false), MINOR("Minor", 22, 1, false), NOTABLE("Notable", 26, 2, false),
        KEYSTONE("Keystone", 30, 3, false), CLUSTER("Cluster Centre", 28, 2, true);

        private final String displayName;
        private final int frameSize;
        private final int cost;
        private final boolean clusterCentre;

        Kind(String displayName, int frameSize, int cost, boolean clusterCentre) {
            this.displayName = displayName;
            this.frameSize = frameSize;
            this.cost = cost;
            this.clusterCentre = clusterCentre;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getFrameSize() {
            return frameSize;
        }

        public boolean isClusterCentre() {
            return clusterCentre;
        }
    }

    public static class Node {
        private final String id;
        private final Kind kind;
        private final String name;
        private final int x;
        private final int y;
        private final String description;
        private final int skillPoints;
        public final String tree;
        public final List<String> bridge;
        private final String centreId;
        private final int need;
        private final List<VaultGearAttributeInstance<?>> attributes;

        public Node(String id, Kind kind, String name, int x, int y, String description, int skillPoints, String tree,
                    List<String> bridge, String centreId, int need, List<VaultGearAttributeInstance<?>> attributes) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.x = x;
            this.y = y;
            this.description = description;
            this.skillPoints = skillPoints;
            this.tree = tree;
            this.bridge = bridge;
            this.centreId = centreId;
            this.need = need;
            this.attributes = attributes;
        }

        public String getId() {
            return id;
        }

        public Kind getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        /** Null: the node is drawn with the icon of its id. */
        public ResourceLocation getIconTexture() {
            return kind == Kind.CORE ? new ResourceLocation("the_vault", "textures/gui/greed-nodes/core_icon.png") : null;
        }

        public String getDescription() {
            return description;
        }

        public int getSkillPoints() {
            return skillPoints;
        }

        public boolean isBridge() {
            return !bridge.isEmpty();
        }

        /** The cluster centre this node belongs to, or null. */
        public String getCentreId() {
            return centreId;
        }

        public List<VaultGearAttributeInstance<?>> getAttributes() {
            return attributes;
        }
    }

    public record Tree(String getId, String getName, int getColorValue) {}

    public record Economy(int getPointsPerTier, int getFreeRespecsPerTier, int getRespecCoinCost, int getRespecCoinStep) {}

    private final List<Node> nodes;
    public final List<Tree> trees;
    private final List<List<String>> links;
    private final Economy economy;

    public GreedTreeConfig(List<Node> nodes, List<Tree> trees, List<List<String>> links, Economy economy) {
        this.nodes = nodes;
        this.trees = trees;
        this.links = links;
        this.economy = economy;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public List<List<String>> getLinks() {
        return links;
    }

    public Economy getEconomy() {
        return economy;
    }

    public Optional<Node> getNode(String id) {
        return nodes.stream().filter(node -> node.getId().equals(id)).findFirst();
    }

    public int getCost(Node node) {
        return node.getKind().cost;
    }

    private Optional<Tree> treeOf(Node node) {
        return trees.stream().filter(t -> t.getId().equals(node.tree)).findFirst();
    }

    public String getTreeName(Node node) {
        return treeOf(node).map(Tree::getName).orElse(null);
    }

    public int getAccentColor(Node node) {
        return treeOf(node).map(Tree::getColorValue).orElse(0xFFB42E);
    }

    /** Nodes of its cluster to learn before a cluster centre opens. */
    public int getNeed(Node node) {
        return node.need;
    }
}
