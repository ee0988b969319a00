/*
 * Keeps the player list shown to clients in step with permission groups. sendPlayer builds a
 * display name from the player's group prefix and suffix, stores it in EventHandler.activeTabNames
 * under the player's persistent ID, then hands an add packet to the manager taken from the server.
 * quitPlayer hands over a removal packet carrying false instead. The all-player methods apply
 * these to each online player, and nothing is sent when ServerUtils.getServer() is empty.
 */
package ml.luxinfine.permissions.managers;

import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.helper.utils.ServerUtils;
import ml.luxinfine.permissions.data.Group;
import ml.luxinfine.permissions.handlers.EventHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;

public class TabManager {

    public static void quitAllPlayers() {
        PlayerUtils.getOnlinePlayers().forEach(TabManager::quitPlayer);
    }

    public static void quitPlayer(EntityPlayer player) {
        ServerUtils.getServer()
                .map(MinecraftServer::func_71203_ab)
                .ifPresent(manager -> manager
                        .func_148540_a(new S38PacketPlayerListItem(player.func_70005_c_(), false, 9999)));
    }

    public static void sendPlayer(EntityPlayerMP player) {
        ServerUtils.getServer()
                .map(MinecraftServer::func_71203_ab)
                .ifPresent(manager -> {
                    Group group = PermissionManager.getPlayerGroup(player);
                    // A missing tab_prefix falls back to gray and a missing tab_suffix adds
                    // nothing, so a player Steve with neither gets the gray code followed by
                    // Steve.
                    String tabName = group.getAttribute("tab_prefix").orElse(EnumChatFormatting.GRAY.toString()) + player.func_70005_c_() + group.getAttribute("tab_suffix").orElse("");
                    // The stored name replaces any earlier one for the same persistent ID.
                    EventHandler.activeTabNames.put(player.getPersistentID(), tabName);

                    manager.func_148540_a(new S38PacketPlayerListItem(player.func_70005_c_(), true, player.field_71138_i));
                });
    }

    public static void sendAllPlayers() {
        PlayerUtils.getOnlinePlayers().forEach(TabManager::sendPlayer);
    }
}
