/*
 * Rewrites outgoing tab-list packets so each listed player's name carries their group's tab_prefix
 * and tab_suffix. The decorated name is built once per UUID and kept in
 * EventHandler.activeTabNames. Later packets for that UUID reuse the cached name until the entry
 * is removed.
 */
package ml.luxinfine.permissions.hook;

import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.hooklib.asm.At;
import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.HookContainer;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.permissions.data.Group;
import ml.luxinfine.permissions.handlers.EventHandler;
import ml.luxinfine.permissions.managers.PermissionManager;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.util.EnumChatFormatting;

@HookContainer
public class HookNetHandlerPlayServer {

    @Hook(at = @At(point = InjectionPoint.HEAD))
    public static void sendPacket(NetHandlerPlayServer net, Packet msg) {
        if (msg instanceof S38PacketPlayerListItem) {
            S38PacketPlayerListItem packet = (S38PacketPlayerListItem) msg;
            // The packet's name field is resolved to a UUID; a name with no UUID leaves the packet
            // unchanged.
            PlayerUtils.getUUID(packet.field_149126_a).ifPresent(uuid -> {
                String tabName = EventHandler.activeTabNames.get(uuid);
                if (tabName == null) {
                    Group group = PermissionManager.getPlayerGroup(uuid);
                    // The cache is built from the name before it is overwritten below. A missing
                    // tab_prefix defaults to gray formatting and a missing tab_suffix to nothing,
                    // so a tab_prefix of "[VIP] " turns "Bob" into "[VIP] Bob".
                    EventHandler.activeTabNames.put(uuid, tabName = group.getAttribute("tab_prefix").orElse(EnumChatFormatting.GRAY.toString()) + packet.field_149126_a + group.getAttribute("tab_suffix").orElse(""));
                }
                packet.field_149126_a = tabName;
            });
        }
    }
}
