// Stand-in for Minecraft's NetHandlerPlayServer: prints each packet its player's client receives.
package net.minecraft.network;

import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {

    private final EntityPlayerMP player;

    /**
     * Minecraft's constructor also takes the server and the network manager, while this stub takes
     * only the player.
     */
    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.player = player;
    }

    public void func_147359_a(Packet packet) {
        PrimaryClassTransformer.invoke(this, "sendPacket", () -> {
            System.out.println("[" + player.func_70005_c_() + "] " + packet);
            return null;
        }, packet);
    }
}
