// Stand-in for the_vault's VaultGearModifierReader: how an attribute's value is shown, in its
// colour, as "<value> <modifier name>".
package iskallia.vault.gear.reader;

import com.google.gson.JsonObject;

import iskallia.vault.gear.attribute.VaultGearAttributeInstance;
import iskallia.vault.gear.attribute.VaultGearModifier;
import iskallia.vault.gear.data.VaultGearData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Formats values through one function: percent scales by 100 and number does not, both add + when
 * non-negative, and both keep at most two decimals, so 0.125 shows "+12.5%". flag yields empty
 * text, which leaves the bare name. Every display ignores the affix type, and the longer overload
 * also ignores data, stack and detailed.
 */
public class VaultGearModifierReader<T> {
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private final String modifierName;
    private final int rgbColor;
    private final Function<Object, String> format;

    public VaultGearModifierReader(String modifierName, int rgbColor, Function<Object, String> format) {
        this.modifierName = modifierName;
        this.rgbColor = rgbColor;
        this.format = format;
    }

    /** "+12.5%" style: the value as a share of 1. */
    public static <T> VaultGearModifierReader<T> percent(String name, int color) {
        return new VaultGearModifierReader<>(name, color, v -> signed(((Number) v).doubleValue() * 100.0) + "%");
    }

    /** "+12.5" style. */
    public static <T> VaultGearModifierReader<T> number(String name, int color) {
        return new VaultGearModifierReader<>(name, color, v -> signed(((Number) v).doubleValue()));
    }

    /** The name alone, for a flag. */
    public static <T> VaultGearModifierReader<T> flag(String name, int color) {
        return new VaultGearModifierReader<>(name, color, v -> "");
    }

    private static String signed(double value) {
        return (value >= 0 ? "+" : "") + NUMBER.format(value);
    }

    public int getRgbColor() {
        return rgbColor;
    }

    public String getModifierName() {
        return modifierName;
    }

    public MutableComponent getValueDisplay(T value) {
        return new TextComponent(format.apply(value)).m_130938_(s -> s.m_131148_(TextColor.m_131266_(rgbColor)));
    }

    public MutableComponent getDisplay(VaultGearAttributeInstance<?> instance, VaultGearModifier.AffixType type) {
        String value = format.apply(instance.getValue());
        MutableComponent display = new TextComponent(value).m_130938_(s -> s.m_131148_(TextColor.m_131266_(rgbColor)));
        return display.append(new TextComponent(value.isEmpty() ? modifierName : " " + modifierName));
    }

    public MutableComponent getDisplay(VaultGearModifier<?> modifier, VaultGearData data, VaultGearModifier.AffixType type,
                                       ItemStack stack, boolean detailed) {
        return getDisplay(modifier, type);
    }

    public JsonObject serializeDisplay(VaultGearModifier<?> modifier, VaultGearModifier.AffixType type) {
        JsonObject json = new JsonObject();
        json.addProperty("text", getDisplay(modifier, type).getString());
        return json;
    }
}
