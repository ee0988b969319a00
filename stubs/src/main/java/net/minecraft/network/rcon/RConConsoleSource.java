// Stand-in for Minecraft's RConConsoleSource: a remote console, which may use every command.
package net.minecraft.network.rcon;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

import net.minecraft.command.ICommandSender;

public class RConConsoleSource implements ICommandSender {

    public String func_70005_c_() {
        return "Rcon";
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return (Boolean) PrimaryClassTransformer.invoke(this, "canCommandSenderUseCommand", () -> true, permissionLevel, commandName);
    }

    public void func_145747_a(String message) {
        // Prints the message, where Minecraft buffers it for the rcon reply.
        System.out.println("[Rcon] " + message);
    }
}
