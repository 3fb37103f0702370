// Stand-in for the_vault's Card: its tier, colours, groups, model, name and entries.
package iskallia.vault.core.card;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class Card {
    public enum Color { RED, GREEN, BLUE, YELLOW }

    private final int tier;
    private final List<Color> colors;
    private final Set<String> groups;
    private final String model;
    private final String name;
    private final List<CardEntry> entries;

    public Card(int tier, List<Color> colors, Set<String> groups, String model, String name, List<CardEntry> entries) {
        this.tier = tier;
        this.colors = colors;
        this.groups = groups;
        this.model = model;
        this.name = name;
        this.entries = entries;
    }

    public int getTier() {
        return tier;
    }

    public List<Color> getColors() {
        return colors;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public boolean hasGroup(String group) {
        return groups.contains(group);
    }

    public String getFirstModel() {
        return model;
    }

    public Component getFirstName() {
        return new TextComponent(name);
    }

    /** Null for a card without colour. */
    public Color getFirstColor() {
        return colors.isEmpty() ? null : colors.get(0);
    }

    public List<CardEntry> getEntries() {
        return entries;
    }
}
