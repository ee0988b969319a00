// Stand-in for Minecraft's ICommandSender (chat goes as plain text on this stand-in host).
package net.minecraft.command;

public interface ICommandSender {
    String func_70005_c_();

    boolean func_70003_b(int permissionLevel, String commandName);

    void func_145747_a(String message);
}
