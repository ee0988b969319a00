/*
 * Holds permission state in static fields: groups with their permissions and attributes, players
 * mapped to a group and an end time, admin names mapped to UUIDs, and the default group. init
 * fills these from database tables, or when Config.debug_database is set, from only the default
 * group and the admin list. reload calls TabManager around init so online players are resent with
 * their new groups. setGroupAsync changes a player's group in memory first, refreshes the online
 * player, and only then writes the change to the users table.
 */
package ml.luxinfine.permissions.managers;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ml.luxinfine.database.managers.AsyncDatabaseManager;
import ml.luxinfine.database.objects.DBObject;
import ml.luxinfine.helper.utils.LogUtils;
import ml.luxinfine.helper.utils.MsgUtils;
import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.helper.utils.SchedulerUtils;
import ml.luxinfine.helper.utils.ServerUtils;
import ml.luxinfine.permissions.Config;
import ml.luxinfine.permissions.commands.PermissionsCommand;
import ml.luxinfine.permissions.data.Group;
import ml.luxinfine.permissions.data.GroupCollection;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.rcon.RConConsoleSource;
import net.minecraft.server.dedicated.DedicatedServer;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class PermissionManager {

    /**
     * Config admin names with their UUIDs; a name whose UUID could not be resolved at init is
     * absent.
     */
    private static HashMap<String, UUID> admins;
    /**
     * Players with a group other than the default, each with an end time in epoch milliseconds
     * where 0 means no end. The end time is only compared with the clock while init loads the
     * table.
     */
    private static HashMap<UUID, ImmutablePair<Group, Long>> users;
    private static GroupCollection groups;
    private static Group DEFAULT_GROUP;

    /**
     * Every map is replaced, so changes not stored in the database or config are lost. Each query
     * is waited on with get(), so init blocks until all rows are loaded.
     */
    public static void init() {
        admins = new HashMap<>();
        users = new HashMap<>();
        groups = new GroupCollection();

        if (!Config.debug_database) {
            try {
                // Each row adds an allow or deny flag to its group, creating the group the first
                // time its name appears. The allow column must hold a Boolean, or the cast fails
                // and init throws.
                for (Map<String, Object> map : AsyncDatabaseManager.getSeveralValues(
                        Config.database_id, Config.database_group_permissions_table,
                        new String[]{
                                Config.db_permissions_column_group,
                                Config.db_permissions_column_permission,
                                Config.db_permissions_column_allow
                        }
                ).get())
                    groups.getOrCreate((String) map.get(Config.db_permissions_column_group))
                            .addPermission((String) map.get(Config.db_permissions_column_permission), (boolean) map.get(Config.db_permissions_column_allow));
            } catch (Throwable t) {
                // Any failure, an interrupted wait included, leaves init as an unchecked
                // exception.
                throw new RuntimeException(t);
            }
            try {
                // Attribute rows, such as prefix or tab_prefix, are stored as strings on their
                // group, again creating the group if needed.
                for (Map<String, Object> map : AsyncDatabaseManager.getSeveralValues(
                        Config.database_id, Config.database_group_attributes_table,
                        new String[]{
                                Config.db_attributes_column_group,
                                Config.db_attributes_column_attribute,
                                Config.db_attributes_column_value
                        }
                ).get())
                    groups.getOrCreate((String) map.get(Config.db_attributes_column_group))
                            .addAttribute((String) map.get(Config.db_attributes_column_attribute), (String) map.get(Config.db_attributes_column_value));
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
            // expired users are reset to the default group while loading, so it must be known here
            DEFAULT_GROUP = groups.getOrCreate(Config.default_group);
            try {
                AsyncDatabaseManager.executeQuery(Config.database_id, resultSet -> {
                    while (resultSet.next()) {
                        final UUID uuid = UUID.fromString(resultSet.getString(Config.database_uuid_column));
                        final String group = resultSet.getString(Config.database_group_column);
                        final long time = resultSet.getLong(Config.database_time_column);
                        // A time of 0 means permanent. A time one minute in the past sends the
                        // player through setDefaultGroup, which also updates their database row,
                        // and the player is not put into users.
                        if (time != 0L && time <= System.currentTimeMillis()) {
                            setDefaultGroup(uuid);
                            continue;
                        }
                        users.put(uuid, ImmutablePair.of(groups.getOrCreate(group), time));
                    }
                }, "SELECT `" + Config.database_uuid_column + "`, `" + Config.database_group_column + "`, `" + Config.database_time_column + "` FROM `" + Config.database_users_table + "` WHERE `" + Config.database_group_column + "` != 'default'").get();
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
        // Repeated here so the default group also exists when database loading is skipped.
        DEFAULT_GROUP = groups.getOrCreate(Config.default_group);

        // A name that resolves to no UUID is left out, so every admin check for it is false.
        Config.admins.forEach(name -> PlayerUtils.getUUID(name).ifPresent(uuid -> admins.put(name, uuid)));
    }

    /**
     * Applies pending group changes from the sync table, running each one through setGroupAsync on
     * the scheduler. A row is deleted only after its change succeeds, so a row naming an unknown
     * group stays for the next call. The time column must hold a Long for the cast to work.
     */
    public static void updateGroups() {
        if (Config.debug_database) return;
        try {
            AsyncDatabaseManager.getSeveralValues(
                    Config.database_id, Config.database_group_sync_table,
                    new String[] {
                            Config.db_sync_column_uuid,
                            Config.db_sync_column_group,
                            Config.db_sync_column_time
                    }).thenAcceptAsync(rows -> {
                for (Map<String, Object> row : rows) {
                    final UUID uuid = UUID.fromString((String) row.get(Config.db_sync_column_uuid));
                    setGroupAsync(uuid, (String) row.get(Config.db_sync_column_group), (long) row.get(Config.db_sync_column_time)).thenAcceptAsync(success -> {
                        if (success) {
                            AsyncDatabaseManager.deleteLine(Config.database_id, Config.database_group_sync_table, Config.db_sync_column_uuid, uuid);
                        }
                    });
                }
            }, SchedulerUtils::runTask);
        } catch (Throwable t) {
            // Only failures raised while starting the query are rethrown here; later failures stay
            // inside the futures.
            throw new RuntimeException(t);
        }
    }

    /**
     * Scans every entry instead of using a map lookup; anyone not in users gets DEFAULT_GROUP.
     */
    public static Group getPlayerGroup(@Nonnull UUID uuid) {
        return users.entrySet().stream().filter(entry -> entry.getKey().equals(uuid)).map(entry -> entry.getValue().getLeft()).findAny().orElse(DEFAULT_GROUP);
    }
    public static Group getPlayerGroup(@Nonnull EntityPlayer player) {
        return getPlayerGroup(player.func_110124_au());
    }

    /**
     * Returns the live map, so changes by a caller affect every later lookup.
     */
    public static HashMap<UUID, ImmutablePair<Group, Long>> getAllUsers() {
        return users;
    }
    public static List<String> getAllGroupNames() {
        return groups.getGroups().stream().map(Group::getName).collect(Collectors.toList());
    }

    /**
     * Checks run in this order: an empty permission refuses everyone, RCon follows allow_rcon, the
     * dedicated server console always passes, and players are checked by group. Any other sender
     * passes only if its name is in Config.admin_senders.
     */
    public static boolean hasPermission(@Nonnull ICommandSender sender, @Nullable String permission) {
        if (Strings.isNullOrEmpty(permission)) return false;
        if (sender instanceof RConConsoleSource) return Config.allow_rcon;
        if (sender instanceof DedicatedServer) return true; // allow console
        if (sender instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) sender;
            // Admins pass first. With inheritance_default_all on, the default group is asked
            // before the player's own group, so a permission the default group grants holds for
            // every player.
            boolean result = (isAdmin(player)
                    || (Config.inheritance_default_all && DEFAULT_GROUP.hasPermission(permission)))
                    || getPlayerGroup(player).hasPermission(permission);
            // Each result is sent to every online op and to the server console while logging is
            // on.
            if (PermissionsCommand.logPermissionChecks) {
                PlayerUtils
                        .getOnlinePlayers()
                        .stream()
                        .filter(p -> PlayerUtils.hasOp(p.func_70005_c_()))
                        .forEach(p -> MsgUtils.send(p, "§cПроверка наличия права §a" + permission + " §cу игрока §a" + sender.func_70005_c_() + "§c: Результат: " + (result ? "§2имеет" : "§4не имеет")));
                ServerUtils
                        .getServer()
                        .ifPresent(s -> MsgUtils.send(s, "§cПроверка наличия права §a" + permission + " §cу игрока §a" + sender.func_70005_c_() + "§c: Результат: " + (result ? "§2имеет" : "§4не имеет")));
            }
            return result;
        }
        if (Config.admin_senders.contains(sender.func_70005_c_()))
            return true;
        LogUtils.info("Не найден подходящий ICommandSender (%s) с именем %s при проверки права %s", sender.getClass(), sender.func_70005_c_(), permission);
        return false;
    }

    /**
     * Matching is by the UUID resolved at init, not by the player's current name.
     */
    public static boolean isAdmin(@Nonnull EntityPlayer player) {
        return isAdmin(player.func_110124_au());
    }
    public static boolean isAdmin(@Nonnull String name) {
        return admins.containsKey(name);
    }
    public static boolean isAdmin(@Nonnull UUID uuid) {
        // containsValue scans every admin entry.
        return admins.containsValue(uuid);
    }
    public static Optional<UUID> getAdminUUID(String name) {
        return Optional.ofNullable(admins.get(name));
    }

    /**
     * Unlike the sender check, this asks the player's own group first and skips a second
     * default-group check when that group is the default. It never logs.
     */
    public static boolean hasPermission(@Nullable UUID uuid, @Nullable String permission) {
        if (Strings.isNullOrEmpty(permission) || uuid == null) return false;
        if (isAdmin(uuid))
            return true;
        final Group group = getPlayerGroup(uuid);
        if (group.hasPermission(permission))
            return true;
        return Config.inheritance_default_all && group != DEFAULT_GROUP && DEFAULT_GROUP.hasPermission(permission);
    }

    public static void setDefaultGroup(UUID uuid) {
        setGroup(uuid, DEFAULT_GROUP);
    }
    /**
     * Each of these overloads waits on setGroupAsync and stores no end time, so the change is
     * permanent.
     */
    public static boolean setGroup(UUID uuid, Group group) {
        return setGroup(uuid, group.getName(), 0L);
    }
    public static boolean setGroup(UUID uuid, String group) {
        return setGroup(uuid, group, 0L);
    }
    public static boolean setGroup(UUID uuid, String group, long time) {
        try {
            // Any failure, including an unknown group or a database error, prints a stack trace
            // and gives false.
            return setGroupAsync(uuid, group, time).get();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
    public static CompletableFuture<Boolean> setGroupAsync(UUID uuid, String group, long time) {
        // An unknown group name returns false with nothing changed.
        if (!groups.isExist(group)) return CompletableFuture.completedFuture(false);
        // TabManager.quitPlayer runs before the group changes and sendPlayer after it, so the tab
        // list is rebuilt with the new group.
        PlayerUtils.getOnlinePlayer(uuid).ifPresent(TabManager::quitPlayer);
        final Group g = groups.get(group).get();
        // Moving to the default group removes the entry instead of storing it, so any end time is
        // dropped in memory.
        if (DEFAULT_GROUP.getName().equals(group)) {
            users.remove(uuid);
        } else {
            users.put(uuid, ImmutablePair.of(g, time));
        }
        PlayerUtils.getOnlinePlayer(uuid).ifPresent(p -> {
            p.refreshDisplayName();
            TabManager.sendPlayer(p);
        });
        // In debug mode only memory is changed.
        if (Config.debug_database) return CompletableFuture.completedFuture(true);
        return AsyncDatabaseManager.setValues(
                Config.database_id, Config.database_users_table,
                DBObject.of(uuid.toString(), Config.database_uuid_column),
                DBObject.of(g.getName(), Config.database_group_column),
                DBObject.of(time, Config.database_time_column)
        ).thenCompose(modifiedCount -> {
            // When no row was updated and the target is not the default group, a new row is
            // inserted. Players moved to the default group who had no row therefore still have
            // none.
            if (modifiedCount == 0 && !DEFAULT_GROUP.getName().equals(group)) {
                return AsyncDatabaseManager.insertValues(
                        Config.database_id,Config.database_users_table,
                        DBObject.of(uuid.toString(), Config.database_uuid_column),
                        DBObject.of(g.getName(), Config.database_group_column),
                        DBObject.of(time, Config.database_time_column)
                );
            }
            // Memory is already changed at this point, so a failed database write does not undo
            // it.
            return CompletableFuture.completedFuture(true);
        });
    }

    public static Optional<Group> getGroupByName(String groupName) {
        return groups.get(groupName);
    }

    /**
     * Players are removed from the tab list before init replaces the maps and sent again
     * afterwards. Display names are also refreshed so the prefixes and suffixes of the reloaded
     * groups apply.
     */
    public static void reload() {
        if (ServerUtils.isLoaded()) TabManager.quitAllPlayers();
        init();
        if (ServerUtils.isLoaded()) {
            PlayerUtils.getOnlinePlayers().forEach(EntityPlayer::refreshDisplayName);

            TabManager.sendAllPlayers();
        }
    }

}
