// The stand-in dedicated server, the one place that plays the host. Started in a folder with mods/ and config/, it
// loads the mods as FML does (Loader), registers the vanilla stand-in commands say, op and stop, fires
// FMLServerStartingEvent and FMLServerStartedEvent, then ticks 20 times a second on one thread, which runs the tick
// tasks and the console lines (README lists them). What each client receives is printed under its name.
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLServerStartedEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.server.CommandBlockLogic;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.rcon.RConConsoleSource;
import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {

    private static final Pattern SENDER_LINE = Pattern.compile("(\\w+)([:?]) (.*)");
    private final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private final RConConsoleSource rcon = new RConConsoleSource();
    private final CommandBlockLogic commandBlock = new CommandBlockLogic();
    private volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        run(new File("."), System.in);
    }

    /** Runs a server in {@code dir}, with console lines from {@code input}, until it stops. */
    public static void run(File dir, InputStream input) throws Exception {
        Loader loader = new Loader(dir);
        DedicatedServer server = new DedicatedServer();
        loader.post(new FMLServerStartingEvent());
        loader.post(new FMLServerStartedEvent());
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; )
                    server.console.add(line);
            } catch (IOException ignored) {
                // the end of input stops the server
            }
            server.console.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done: the server is running");
        server.tick();
    }

    private DedicatedServer() {
        commandManager.func_71560_a(new VanillaCommand("say", 1, (sender, text) -> {
            String message = "[" + displayName(sender) + "] " + text;
            configManager.field_72404_b.forEach(player -> player.func_145747_a(message));
            func_145747_a(message);
        }));
        commandManager.func_71560_a(new VanillaCommand("op", 3, (sender, name) -> {
            // Ops whatever text follows, even none or several words, under its offline UUID;
            // Minecraft's op needs exactly one name and fails on a profile it cannot find.
            configManager.func_152603_m().ops.put(name, profile(name));
            sender.func_145747_a("Opped " + name);
        }));
        commandManager.func_71560_a(new VanillaCommand("stop", 4, (sender, text) -> running = false));
    }

    private void tick() throws InterruptedException {
        while (running) {
            long next = System.currentTimeMillis() + 50;
            for (String line; running && (line = console.poll()) != null; )
                try {
                    handle(line);
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            for (Runnable task : tickTasks)
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        configManager.field_72404_b.forEach(configManager::playerLoggedOut);
        instance = null;
        System.out.println("Stopped");
    }

    private void handle(String line) {
        Matcher senderLine = SENDER_LINE.matcher(line);
        if (line.startsWith("join "))
            configManager.playerLoggedIn(new EntityPlayerMP(profile(line.substring(5))));
        else if (line.startsWith("leave "))
            player(line.substring(6)).ifPresent(configManager::playerLoggedOut);
        else if (senderLine.matches()) {
            String name = senderLine.group(1), text = senderLine.group(3);
            ICommandSender sender = name.equals("rcon") ? rcon : name.equals("block") ? commandBlock : player(name).orElse(null);
            // Plain text goes straight to the players, with no ServerChatEvent posted as Forge
            // does for chat.
            if (sender == null)
                System.out.println("No player " + name + " is online");
            else if (senderLine.group(2).equals("?"))
                System.out.println("[" + name + "] completions: " + String.join(", ", (List<String>) Optional.ofNullable(commandManager.func_71558_b(sender, text)).orElse(Collections.emptyList())));
            else if (text.startsWith("/"))
                commandManager.func_71556_a(sender, text);
            else
                configManager.field_72404_b.forEach(player -> player.func_145747_a("<" + displayName(sender) + "> " + text));
        } else
            commandManager.func_71556_a(this, line);
    }

    private Optional<EntityPlayerMP> player(String name) {
        return configManager.field_72404_b.stream().filter(player -> player.func_70005_c_().equals(name)).findFirst();
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static String displayName(ICommandSender sender) {
        return sender instanceof EntityPlayer ? ((EntityPlayer) sender).getDisplayName() : sender.func_70005_c_();
    }

    public String func_70005_c_() {
        return "Server";
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    public void func_145747_a(String message) {
        System.out.println(message);
    }

    private static class VanillaCommand extends CommandBase {
        private final String name;
        private final int level;
        private final BiConsumer<ICommandSender, String> action;

        VanillaCommand(String name, int level, BiConsumer<ICommandSender, String> action) {
            this.name = name;
            this.level = level;
            this.action = action;
        }

        public String func_71517_b() {
            return name;
        }

        public String func_71518_a(ICommandSender sender) {
            return "/" + name;
        }

        public int func_82362_a() {
            return level;
        }

        public void func_71515_b(ICommandSender sender, String[] args) {
            action.accept(sender, String.join(" ", args));
        }
    }
}
