// Stand-in for Minecraft's MinecraftServer: the running server, its command manager, its players and the tasks it
// runs each tick.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.ServerConfigurationManager;

public abstract class MinecraftServer implements ICommandSender {

    protected static MinecraftServer instance;
    protected final CommandHandler commandManager = new CommandHandler();
    protected final ServerConfigurationManager configManager = new ServerConfigurationManager();
    /**
     * Minecraft's MinecraftServer has no such public task list; it exists only in this stub.
     */
    public final List<Runnable> tickTasks = new CopyOnWriteArrayList<>();

    protected MinecraftServer() {
        instance = this;
    }

    public static MinecraftServer func_71276_C() {
        return instance;
    }

    public CommandHandler func_71187_D() {
        return commandManager;
    }

    public ServerConfigurationManager func_71203_ab() {
        return configManager;
    }
}
