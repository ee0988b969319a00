// Replacement for the maker's helper library: the running server, if any.
package ml.luxinfine.helper.utils;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public final class ServerUtils {

    public static boolean isLoaded() {
        return MinecraftServer.func_71276_C() != null;
    }

    public static Optional<MinecraftServer> getServer() {
        return Optional.ofNullable(MinecraftServer.func_71276_C());
    }
}
