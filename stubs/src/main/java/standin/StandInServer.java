// Stand-in for the host program, a Forge dedicated server: it loads the mod jar, constructs the
// @Mod class, marks the_vault loaded, posts the setup, command and start events, ticks 20 times a
// second and reads console lines. Its folder is the working directory (config/, world/, and
// players/NAME.json, read when the player joins).
//
//   <command>             runs as the console (level 4), with or without a leading /
//   join NAME, leave NAME  a player logs in or out (offline-mode UUID from the name)
//   op NAME               makes the player an op
//   vault NAME[,PARTNER...] [LEVEL] [completed|bailed|failed]   the players finish a vault run
//   lp user NAME permission set NODE true|false   with -Dstandin.luckperms=true (LuckPerms loaded)
//   complete <partial command>   prints the console's tab completions for the last word
//   as NAME <command>     runs a command as that player (level 4 when op, else 0)
//   stop                  ends the server
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import iskallia.vault.init.ModItems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StandInServer {
    public static final String CONSOLE = "Console";

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private volatile boolean running = true;

    /** out receives every line sent to the console or a player, as "[to NAME] text". */
    public StandInServer(Consumer<String> out) {
        this.server = new MinecraftServer(Paths.get("world"), (to, text) -> out.accept("[to " + to + "] " + text));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: StandInServer <mod jar>");
            System.exit(2);
        }
        StandInServer host = new StandInServer(System.out::println);
        host.start(Paths.get(args[0]));
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String command = line;
                    host.server.execute(() -> host.handle(command));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        while (host.running) {
            long start = System.nanoTime();
            host.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
        System.exit(0);
    }

    public MinecraftServer server() {
        return server;
    }

    /** Loads the mod from its jar and runs the host's start-up; returns the mod instance. */
    public Object start(Path modJar) throws Exception {
        ModList.get().add("the_vault", System.getProperty("the_vault.version", "3.21.0"));
        if (Boolean.getBoolean("standin.luckperms")) {
            ModList.get().add("luckperms", "5.4");
            LuckPermsStandIn.register(server);
        }
        ModItems.init();
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        ((EventBus) FMLJavaModLoadingContext.get().getModEventBus()).clear();
        ServerLifecycleHooks.setCurrentServer(server);
        URLClassLoader loader = new URLClassLoader(new URL[]{modJar.toUri().toURL()}, getClass().getClassLoader());
        Object mod = modClass(loader, modJar).getDeclaredConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return mod;
    }

    private static Class<?> modClass(ClassLoader loader, Path jar) throws IOException, ClassNotFoundException {
        try (JarFile file = new JarFile(jar.toFile())) {
            for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (!name.endsWith(".class") || name.contains("$")) continue;
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (type.isAnnotationPresent(Mod.class)) return type;
            }
        }
        throw new ClassNotFoundException("No @Mod class in " + jar);
    }

    /** One server tick: the START phase, the tasks handed to the server, the END phase. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        server.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** One console line. */
    public void handle(String line) {
        if (line.startsWith("complete ")) {
            List<String> suggestions = commands.getCompletionSuggestions(line.substring(9),
                    new CommandSourceStack(server, null, 4, CONSOLE)).join().getList();
            server.print(CONSOLE, "Suggestions: " + (suggestions.isEmpty() ? "(none)" : String.join(", ", suggestions)));
            return;
        }
        String[] words = line.trim().split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "" -> { }
            case "stop" -> running = false;
            case "join" -> join(rest);
            case "leave" -> leave(rest);
            case "vault" -> server.print(CONSOLE, VaultRun.finish(server, rest));
            case "lp" -> {
                if (ModList.get().isLoaded("luckperms")) {
                    server.print(CONSOLE, LuckPermsStandIn.command(rest));
                } else {
                    run(line.trim(), new CommandSourceStack(server, null, 4, CONSOLE));
                }
            }
            case "op" -> {
                server.m_6846_().op(profile(rest));
                server.print(CONSOLE, "Made " + rest + " a server operator");
            }
            case "as" -> {
                String[] target = rest.split(" +", 2);
                ServerPlayer player = server.m_6846_().m_11255_(target[0]);
                if (player == null) {
                    server.print(CONSOLE, "[failure] No player was found: " + target[0]);
                } else {
                    int level = server.m_6846_().m_11303_(player.m_36316_()) ? 4 : 0;
                    run(target.length > 1 ? target[1] : "", new CommandSourceStack(server, player, level, target[0]));
                }
            }
            default -> run(line.trim(), new CommandSourceStack(server, null, 4, CONSOLE));
        }
    }

    private void run(String command, CommandSourceStack source) {
        try {
            commands.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(new net.minecraft.network.chat.TextComponent(e.getMessage()));
        }
    }

    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private void join(String name) {
        if (server.m_6846_().m_11255_(name) != null) {
            server.print(CONSOLE, "[failure] " + name + " is already online");
            return;
        }
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile(name));
        try {
            PlayerFile.load(player, Paths.get("players"));
        } catch (IOException | RuntimeException e) {
            server.print(CONSOLE, "[failure] Bad player file for " + name + ": " + e);
        }
        server.m_6846_().add(player);
        server.m_129927_().add(player.m_36316_());
        server.print(CONSOLE, name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            server.print(CONSOLE, "[failure] " + name + " is not online");
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        server.print(CONSOLE, name + " left the game");
    }
}
