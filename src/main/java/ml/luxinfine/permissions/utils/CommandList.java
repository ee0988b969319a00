/*
 * Maps registered commands to permission strings of the form command.<modid>.<func_71517_b value>.
 * Lookups compare func_71517_b values rather than command objects, so another instance with the
 * same value finds the stored permission.
 */
package ml.luxinfine.permissions.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import ml.luxinfine.helper.utils.LogUtils;
import ml.luxinfine.permissions.Config;

import net.minecraft.command.ICommand;

public class CommandList {
    
    private static final HashMap<ICommand, String> permissions = new HashMap<ICommand, String>();

    public static void add(ICommand command, String modid) {
        String permission = "command." + modid + "." + command.func_71517_b();
        if (Config.debug)
            LogUtils.info("Добавление команды %s с правом %s в список", command.func_71517_b(), permission);
        // Adding the same key again replaces its permission.
        permissions.put(command, permission);
    }

    public static String getPermission(ICommand command) {
        // Iteration order of a HashMap is not fixed, so if two stored commands share a value
        // either permission may be returned; with no match the result is command.unknown.<value>.
        Optional<String> permission = permissions.entrySet().stream().filter(entry -> entry.getKey().func_71517_b().equals(command.func_71517_b())).map(Map.Entry::getValue).findFirst();
        return permission.orElse("command.unknown." + command.func_71517_b());
    }
    
    public static String getPermission(String command) {
        Optional<String> permission = permissions.entrySet().stream().filter(entry -> entry.getKey().func_71517_b().equals(command)).map(Map.Entry::getValue).findFirst();
        return permission.orElse("command.unknown." + command);
    }

    /**
     * Uses the same value comparison as the getPermission lookups.
     */
    public static boolean contains(String command) {
        return permissions.keySet().stream().anyMatch(cmd -> cmd.func_71517_b().equals(command));
    }
}
