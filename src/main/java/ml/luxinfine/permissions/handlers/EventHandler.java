/*
 * Forge event listeners that apply the permission system at run time. Commands are cancelled when
 * the sender lacks the permission that CommandList maps to them. Chat display names are wrapped in
 * the group's prefix and suffix. Logout drops a player's cached tab-list name, and a reload of
 * this mod's Config rebuilds all permission state.
 */
package ml.luxinfine.permissions.handlers;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashMap;
import java.util.UUID;

import ml.luxinfine.config.events.ConfigReloadEvent;
import ml.luxinfine.events.EventListener;
import ml.luxinfine.helper.utils.LogUtils;
import ml.luxinfine.helper.utils.MsgUtils;
import ml.luxinfine.permissions.Config;
import ml.luxinfine.permissions.managers.PermissionManager;
import ml.luxinfine.permissions.managers.TabManager;
import ml.luxinfine.permissions.utils.CommandList;

import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

@EventListener
public class EventHandler {

    /**
     * Decorated tab-list names by player UUID, filled lazily by the packet hook in
     * HookNetHandlerPlayServer; entries are removed here on logout.
     */
    public static final HashMap<UUID, String> activeTabNames = new HashMap<>();

    /**
     * HIGHEST priority lets the cancel happen before listeners of lower priority see the command.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onCommand(CommandEvent e) {
        String permission = CommandList.getPermission(e.command);
        if (Config.debug) LogUtils.info("Проверка права %s при выполнении команды %s для пользователя %s", permission, e.command.func_71517_b(), e.sender.func_70005_c_());
        // hasPermission refuses a null or empty permission for every sender, console included, so
        // a command with no mapped permission is always cancelled.
        if (!PermissionManager.hasPermission(e.sender, permission)) {
            if (Config.debug) LogUtils.info("Пользователь %s не имеет права %s", e.sender.func_70005_c_(), permission);
            e.setCanceled(true);
            MsgUtils.send(e.sender, "command.execute.cant");
        }
    }

    /**
     * LOWEST priority makes the prefix and suffix wrap whatever name other listeners have already
     * produced.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onNameFormat(PlayerEvent.NameFormat e) {
        // With prefix "[A]" and suffix "!", the name "Bob" becomes "[A]Bob!"; a missing attribute
        // leaves that side unchanged.
        PermissionManager.getPlayerGroup(e.entityPlayer).getAttribute("prefix").ifPresent(prefix -> e.displayname = prefix + e.displayname);
        PermissionManager.getPlayerGroup(e.entityPlayer).getAttribute("suffix").ifPresent(suffix -> e.displayname = e.displayname + suffix);
    }

    @SubscribeEvent
    public void onLeave(cpw.mods.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent event) {
        TabManager.quitPlayer(event.player);
        activeTabNames.remove(event.player.getPersistentID());
    }

    @SubscribeEvent
    public void onReload(ConfigReloadEvent.Post e) {
        // Reload events for other config classes are ignored.
        if (Config.class == e.configClass) PermissionManager.reload();
    }

}
