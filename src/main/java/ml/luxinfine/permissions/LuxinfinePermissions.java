/*
 * Mod entry point that first registers the permissions command if Config enables it. Once the
 * server has started, it copies every registered command not already known into CommandList under
 * the "minecraft" label. It then starts two repeating tasks on the Config intervals: one returns
 * users with an expired timed group to the default group, and the other calls
 * PermissionManager.updateGroups.
 */
package ml.luxinfine.permissions;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLServerStartedEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.util.Map;
import java.util.stream.Collectors;

import ml.luxinfine.helper.utils.SchedulerUtils;
import ml.luxinfine.permissions.commands.PermissionsCommand;
import ml.luxinfine.permissions.managers.PermissionManager;
import ml.luxinfine.permissions.utils.CommandList;

import net.minecraft.command.CommandHandler;
import net.minecraft.server.MinecraftServer;

import org.ultramine.commands.IExtendedCommand;

@Mod(name = "LuxinfinePermissions", modid = "permissions", acceptableRemoteVersions = "*")
public class LuxinfinePermissions
{
    @Mod.EventHandler
    public void onServerStarting(FMLServerStartingEvent e)
    {
        // The flag is read only during server starting, so turning it on later does not register
        // the command.
        if(Config.command_permissions_enabled)
            e.registerServerCommand(new PermissionsCommand());
    }

    @Mod.EventHandler
    public void onServerStarted(FMLServerStartedEvent e)
    {
        ((CommandHandler) MinecraftServer.func_71276_C().func_71187_D()).getRegistry().getCommandSet().forEach(obj ->
        {
            // The cast assumes every registry entry implements IExtendedCommand. Any entry that
            // does not would throw ClassCastException here.
            IExtendedCommand cmd = (IExtendedCommand) obj;
            // Only names missing from CommandList are added, so entries recorded earlier keep
            // their existing label.
            if(!CommandList.contains(cmd.func_71517_b()))
                CommandList.add(cmd, "minecraft");
        });

        // Users whose temporary group has expired fall back to the default group
        SchedulerUtils.runTaskTimer(() -> PermissionManager.getAllUsers().entrySet().stream().filter(entry -> entry.getValue().getRight() != 0 && entry.getValue().getRight() <= System.currentTimeMillis()).map(Map.Entry::getKey).collect(Collectors.toSet()).forEach(PermissionManager::setDefaultGroup), Config.time_groups_recheck_interval);
        // This runs on its own interval, separate from the expiry check above.
        SchedulerUtils.runTaskTimer(PermissionManager::updateGroups, Config.buy_groups_recheck_interval);
    }
}
