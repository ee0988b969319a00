/*
 * Hook on a name lookup in the ops list; while Config.allow_ops is off the ops list is bypassed
 * and only PermissionManager admins resolve to a profile.
 */
package ml.luxinfine.permissions.hook;

import com.mojang.authlib.GameProfile;

import ml.luxinfine.hooklib.asm.At;
import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.HookContainer;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.hooklib.asm.ReturnCondition;
import ml.luxinfine.permissions.Config;
import ml.luxinfine.permissions.managers.PermissionManager;

import net.minecraft.server.management.UserListOps;

@HookContainer
public final class HookUserListOps {

    /**
     * With allow_ops on, the game's profile is returned as is. With it off, an admin name gives a
     * new GameProfile built from the UUID stored at init and the given name, and any other name
     * gives null.
     */
    @Hook(at = @At(point = InjectionPoint.RETURN), returnCondition = ReturnCondition.ALWAYS)
    public static GameProfile func_152700_a(UserListOps list, String name, @Hook.ReturnValue GameProfile profile) {
        return !Config.allow_ops ? PermissionManager.getAdminUUID(name).map(uuid -> new GameProfile(uuid, name)).orElse(null) : profile;
    }

}
