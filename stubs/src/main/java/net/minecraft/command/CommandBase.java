// Stand-in for Minecraft's CommandBase: a command that asks its sender for its permission level.
package net.minecraft.command;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.ultramine.commands.IExtendedCommand;

public abstract class CommandBase implements IExtendedCommand {

    public int func_82362_a() {
        return 4;
    }

    public List func_71514_a() {
        return null;
    }

    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    /** The options that start with the last word. */
    public static List<String> func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1].toLowerCase();
        return Arrays.stream(options).filter(option -> option.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }
}
