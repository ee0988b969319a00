// Stand-in for Minecraft's ServerConfigurationManager: online players, their log-in and log-out with the tab-list
// packets they bring, and the op list.
package net.minecraft.server.management;

import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraftforge.common.MinecraftForge;

public class ServerConfigurationManager {

    public final List<EntityPlayerMP> field_72404_b = new CopyOnWriteArrayList<>();
    private final UserListOps ops = new UserListOps();

    public UserListOps func_152603_m() {
        return ops;
    }

    /** Sends one packet object to each player in turn. */
    public void func_148540_a(Packet packet) {
        for (EntityPlayerMP player : field_72404_b)
            player.field_71135_a.func_147359_a(packet);
    }

    public void playerLoggedIn(EntityPlayerMP player) {
        func_148540_a(new S38PacketPlayerListItem(player.func_70005_c_(), true, 1000));
        field_72404_b.add(player);
        for (EntityPlayerMP online : field_72404_b)
            player.field_71135_a.func_147359_a(new S38PacketPlayerListItem(online.func_70005_c_(), true, online.field_71138_i));
    }

    public void playerLoggedOut(EntityPlayerMP player) {
        // Posted on the Forge bus, whereas FML fires PlayerLoggedOutEvent on its own
        // FMLCommonHandler bus.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        field_72404_b.remove(player);
        func_148540_a(new S38PacketPlayerListItem(player.func_70005_c_(), false, 9999));
    }
}
