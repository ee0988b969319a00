// Stand-in for Minecraft's CommandHandler (with UltraMine's registry): registers (hooked), runs and completes commands.
package net.minecraft.command;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

import org.ultramine.commands.CommandRegistry;

public class CommandHandler {

    private final CommandRegistry registry = new CommandRegistry();

    public CommandRegistry getRegistry() {
        return registry;
    }

    public ICommand func_71560_a(ICommand command) {
        PrimaryClassTransformer.invoke(this, "registerCommand", () -> {
            registry.commandMap.put(command.func_71517_b(), command);
            if (command.func_71514_a() != null)
                for (Object alias : command.func_71514_a())
                    registry.commandMap.putIfAbsent((String) alias, command);
            return null;
        }, command);
        return command;
    }

    public void func_71556_a(ICommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").trim().split(" ");
        ICommand command = registry.commandMap.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Exceptions thrown by the command reach the caller; Minecraft catches them and messages
        // the sender.
        if (command == null)
            sender.func_145747_a("Unknown command. Try /help for a list of commands");
        else if (!command.func_71519_b(sender))
            sender.func_145747_a("You do not have permission to use this command.");
        else if (!MinecraftForge.EVENT_BUS.post(new CommandEvent(command, sender)))
            command.func_71515_b(sender, args);
    }

    public List func_71558_b(ICommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        // Offers names the sender may not use, whereas Minecraft checks permission here.
        if (words.length == 1)
            return registry.commandMap.keySet().stream().filter(name -> name.startsWith(words[0])).sorted().collect(Collectors.toList());
        ICommand command = registry.commandMap.get(words[0]);
        return command == null ? null : command.func_71516_a(sender, Arrays.copyOfRange(words, 1, words.length));
    }
}
