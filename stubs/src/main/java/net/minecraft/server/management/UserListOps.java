// Stand-in for Minecraft's UserListOps: the op list, by name.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

public class UserListOps {

    public final Map<String, GameProfile> ops = new ConcurrentHashMap<>();

    public GameProfile func_152700_a(String name) {
        // Matches the name exactly, but Minecraft ignores case here.
        return (GameProfile) PrimaryClassTransformer.invoke(this, "func_152700_a", () -> ops.get(name), name);
    }
}
