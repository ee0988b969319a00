/*
 * Hooks command registration to record which mod owns each command in CommandList. The owner is
 * found by taking the package of the command's class and matching it against the owned packages of
 * each loaded mod in list order. A command whose package no mod claims is filed under "minecraft".
 * The hook returns nothing of its own, so registration itself goes ahead.
 */
package ml.luxinfine.permissions.hook;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;

import java.util.List;
import java.util.Optional;

import ml.luxinfine.hooklib.asm.At;
import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.HookContainer;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.hooklib.asm.ReturnCondition;
import ml.luxinfine.permissions.utils.CommandList;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;

@HookContainer
public final class HookCommandHandler {

    @Hook(at = @At(point = InjectionPoint.HEAD), returnCondition = ReturnCondition.NEVER)
    public static void registerCommand(CommandHandler handler, ICommand command) {
        // Commands that are null, or whose class has no package, are not recorded at all.
        getModIDFromCommand(command).ifPresent(id -> CommandList.add(command, id));
    }

    private static Optional<String> getModIDFromCommand(ICommand command) {
        if (command == null) {
            return Optional.empty();
        } else {
            final Class<? extends ICommand> clazz = command.getClass();
            if (clazz == null) {
                return Optional.empty();
            } else {
                String name = clazz.getName();
                // A class named "a.b.Cmd" gives the package "a.b"; a name with no dot gives index
                // -1 and an empty result.
                final int index = name.lastIndexOf('.');
                if (index == -1) {
                    return Optional.empty();
                } else {
                    name = name.substring(0, index);
                    for (ModContainer mod : Loader.instance().getModList()) {
                        final List<String> packages = mod.getOwnedPackages();
                        // Only an exact package match counts, so a command in a subpackage is
                        // matched only if the mod lists that subpackage too.
                        if (packages != null && packages.contains(name)) {
                            // The mod id is lowercased; when it is null the lowercased mod name is
                            // used, and "minecraft" when both are null.
                            return Optional.of(mod.getModId() != null ? mod.getModId().toLowerCase() : mod.getName() != null ? mod.getName().toLowerCase() : "minecraft");
                        }
                    }
                    return Optional.of("minecraft");
                }
            }
        }
    }
}
