// Stand-in for the_vault's VaultGod.
package iskallia.vault.core.vault.influence;

public enum VaultGod {
    VELARA("Velara"), TENOS("Tenos"), WENDARR("Wendarr"), IDONA("Idona");

    private final String name;

    VaultGod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
