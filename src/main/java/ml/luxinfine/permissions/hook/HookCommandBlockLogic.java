/*
 * Hook on the command-block permission check that keeps the game's own answer only while
 * Config.allow_command_blocks is on.
 */
package ml.luxinfine.permissions.hook;

import ml.luxinfine.hooklib.asm.At;
import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.HookContainer;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.hooklib.asm.ReturnCondition;
import ml.luxinfine.permissions.Config;

import net.minecraft.command.server.CommandBlockLogic;

@HookContainer
public final class HookCommandBlockLogic {

    /**
     * can is the game's result; with allow_command_blocks off every command is refused, and with
     * it on the game's answer stands.
     */
    @Hook(at = @At(point = InjectionPoint.RETURN), returnCondition = ReturnCondition.ALWAYS)
    public static boolean canCommandSenderUseCommand(CommandBlockLogic logic, int permissionLevel, String commandName, @Hook.ReturnValue boolean can) {
        return Config.allow_command_blocks && can;
    }

}
