/*
 * Replaces the player command check so it is answered by PermissionManager from the permission
 * mapped to the command name, leaving permissionLevel unused.
 */
package ml.luxinfine.permissions.hook;

import ml.luxinfine.hooklib.asm.At;
import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.HookContainer;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.hooklib.asm.ReturnCondition;
import ml.luxinfine.permissions.managers.PermissionManager;
import ml.luxinfine.permissions.utils.CommandList;

import net.minecraft.entity.player.EntityPlayerMP;

@HookContainer
public final class HookEntityPlayerMP {

    @Hook(at = @At(point = InjectionPoint.HEAD), returnCondition = ReturnCondition.ALWAYS)
    public static boolean canCommandSenderUseCommand(EntityPlayerMP player, int permissionLevel, String commandName) {
        // If CommandList gives a null or empty permission for this name, hasPermission returns
        // false and the player is refused.
        return PermissionManager.hasPermission(player, CommandList.getPermission(commandName));
    }

}
