// Stand-in for Minecraft's EntityPlayerMP: a player on the server; what it receives is printed under its name.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

public class EntityPlayerMP extends EntityPlayer {

    public int field_71138_i = 1000;
    public final NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);

    public EntityPlayerMP(GameProfile profile) {
        super(profile);
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        // Any op passes at any level and non-ops never do; Minecraft compares the op's level with
        // permissionLevel.
        return (Boolean) PrimaryClassTransformer.invoke(this, "canCommandSenderUseCommand",
                () -> MinecraftServer.func_71276_C().func_71203_ab().func_152603_m().ops.containsKey(func_70005_c_()), permissionLevel, commandName);
    }

    public void func_145747_a(String message) {
        System.out.println("[" + func_70005_c_() + "] " + message);
    }
}
