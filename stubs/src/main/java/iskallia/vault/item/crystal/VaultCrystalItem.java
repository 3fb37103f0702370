// Stand-in for the_vault's VaultCrystalItem.
package iskallia.vault.item.crystal;

import net.minecraft.world.item.Item;

public class VaultCrystalItem extends Item {}
