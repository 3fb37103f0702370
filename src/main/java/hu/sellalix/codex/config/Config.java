/*
 * Defines the mod's settings for the prefix, API access and syncing, and loads them from disk. The
 * static block builds a Forge config spec with three sections when the class is first used.
 * `register` hands that spec to Forge as a common config at `codex/config.toml` inside the config
 * directory. `reload` opens the same file directly and copies each stored value into the matching
 * config value. The section and key names used by the builder and by `reload` have to stay
 * identical.
 */
package hu.sellalix.codex.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class Config {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<String> PREFIX;

    public static final ForgeConfigSpec.ConfigValue<String> API_URL;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY;

    public static final ForgeConfigSpec.IntValue SYNC_INTERVAL_MINUTES;
    public static final ForgeConfigSpec.BooleanValue SYNC_ON_LOGOUT;

    public static final ForgeConfigSpec.BooleanValue ENABLE_PERIODIC_SYNC;

    static {
        // Each push/pop pair makes a TOML table, so this key is stored as `COMMON.prefix`, the
        // dotted path `reload` reads.
        BUILDER.push("COMMON");

        PREFIX = BUILDER
                .define("prefix", "[Codex]");

        BUILDER.pop();

        BUILDER.push("API Settings");

        API_URL = BUILDER
                .define("apiUrl", "codex url here");

        API_KEY = BUILDER
                .define("apiKey", "your_api_key_here");

        BUILDER.pop();

        BUILDER.push("Sync Settings");

        // Values from 1 to 60 are accepted, with 30 as the default.
        SYNC_INTERVAL_MINUTES = BUILDER
                .defineInRange("syncIntervalMinutes", 30, 1, 60);

        SYNC_ON_LOGOUT = BUILDER
                .define("syncOnLogout", true);

        ENABLE_PERIODIC_SYNC = BUILDER
                .define("enablePeriodicSync", true);

        BUILDER.pop();

        // Built only after every define, since `SPEC` is final and only covers the keys added
        // before this call.
        SPEC = BUILDER.build();
    }

    public static void register() {
        // The path is relative to the Forge config directory, the same location `reload` resolves.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                SPEC,
                "codex/config.toml"
        );
    }

    public static void reload() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("codex/config.toml");

        CommentedFileConfig data = CommentedFileConfig.builder(path)
                .sync()
                .autosave()
                .build();

        try {
            data.load();

            // Each string is section name plus key, so renaming a section or key above also needs
            // the matching path changed here.
            PREFIX.set(data.get("COMMON.prefix"));
            API_URL.set(data.get("API Settings.apiUrl"));
            API_KEY.set(data.get("API Settings.apiKey"));
            SYNC_INTERVAL_MINUTES.set(data.get("Sync Settings.syncIntervalMinutes"));
            SYNC_ON_LOGOUT.set(data.get("Sync Settings.syncOnLogout"));
            ENABLE_PERIODIC_SYNC.set(data.get("Sync Settings.enablePeriodicSync"));
        } finally {
            // Closed so the file handle is released, also when a value fails; autosave only
            // matters while the handle is still open.
            data.close();
        }
    }
}
