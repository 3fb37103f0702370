// Stand-in for the_vault's PlayerStatEntry: one row of the player statistics screen.
package iskallia.vault.client.gui.screen.player.stats;

import iskallia.vault.gear.attribute.VaultGearAttribute;

import java.util.List;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;

public record PlayerStatEntry(String key, String fullName, DoubleSupplier value, DoubleSupplier cap,
                              VaultGearAttribute<?> attribute, DoubleFunction<String> format, int color,
                              Supplier<String> description, List<MobEffect> avoidedEffects) {}
