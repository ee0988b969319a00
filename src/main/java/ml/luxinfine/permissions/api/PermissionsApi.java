/*
 * Static entry points that forward group, permission and attribute queries to PermissionManager,
 * accepting either a UUID or a player object. Attribute reads first resolve the player's group and
 * then ask that group for the value.
 */
package ml.luxinfine.permissions.api;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ml.luxinfine.permissions.data.Group;
import ml.luxinfine.permissions.managers.PermissionManager;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;

public class PermissionsApi {

    public static Group getPlayerGroup(@Nonnull UUID uuid) {
        return PermissionManager.getPlayerGroup(uuid);
    }

    public static Group getPlayerGroup(@Nonnull EntityPlayer player) {
        // The player is reduced to the UUID from func_110124_au before the lookup.
        return PermissionManager.getPlayerGroup(player.func_110124_au());
    }

    public static boolean hasPermission(@Nonnull ICommandSender sender, @Nullable String permission) {
        return PermissionManager.hasPermission(sender, permission);
    }

    public static boolean hasPermission(@Nullable UUID uuid, @Nullable String permission) {
        return PermissionManager.hasPermission(uuid, permission);
    }

    public static Optional<String> getPlayerAttribute(UUID uuid, String key) {
        // Returns empty when the player's group holds no attribute with exactly this key.
        return getPlayerGroup(uuid).getAttribute(key);
    }

    public static Optional<String> getPlayerAttribute(EntityPlayer player, String key) {
        return getPlayerAttribute(player.getPersistentID(), key);
    }

}
