// Stand-in for the_vault's legacy GearAttributeGreedNode: gear attribute values it grants.
package iskallia.vault.greed.node;

import iskallia.vault.greed.GreedNode;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps attribute id and untyped value pairs exactly as given.
 */
public class GearAttributeGreedNode extends GreedNode {
    public static class Entry {
        public final ResourceLocation attributeId;
        public final Object value;

        public Entry(ResourceLocation attributeId, Object value) {
            this.attributeId = attributeId;
            this.value = value;
        }
    }

    private final List<Entry> entries;

    public GearAttributeGreedNode(String id, String name, int tier, List<String> parentIds, List<Entry> entries) {
        super(id, name, tier, parentIds);
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
