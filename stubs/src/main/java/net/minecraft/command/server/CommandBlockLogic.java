// Stand-in for Minecraft's CommandBlockLogic: a command block named "@", which may use commands up to level 2.
package net.minecraft.command.server;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

import net.minecraft.command.ICommandSender;

public class CommandBlockLogic implements ICommandSender {

    public String func_70005_c_() {
        return "@";
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return (Boolean) PrimaryClassTransformer.invoke(this, "canCommandSenderUseCommand", () -> permissionLevel <= 2, permissionLevel, commandName);
    }

    public void func_145747_a(String message) {
        System.out.println("[@] " + message);
    }
}
