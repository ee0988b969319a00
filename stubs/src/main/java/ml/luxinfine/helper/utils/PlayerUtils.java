// Replacement for the maker's helper library: players by name and UUID, and op look-ups.
package ml.luxinfine.helper.utils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public final class PlayerUtils {

    /** The offline-mode UUID of a valid player name; nothing for any other text. */
    public static Optional<UUID> getUUID(String name) {
        if (!name.matches("[A-Za-z0-9_]{1,16}"))
            return Optional.empty();
        return Optional.of(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static List<EntityPlayerMP> getOnlinePlayers() {
        return ServerUtils.getServer().map(server -> server.func_71203_ab().field_72404_b).orElse(Collections.emptyList());
    }

    public static Optional<EntityPlayerMP> getOnlinePlayer(String name) {
        return getOnlinePlayers().stream().filter(player -> player.func_70005_c_().equals(name)).findFirst();
    }

    public static Optional<EntityPlayerMP> getOnlinePlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getPersistentID().equals(uuid)).findFirst();
    }

    public static boolean hasOp(String name) {
        return ServerUtils.getServer().map(server -> server.func_71203_ab().func_152603_m().func_152700_a(name) != null).orElse(false);
    }
}
