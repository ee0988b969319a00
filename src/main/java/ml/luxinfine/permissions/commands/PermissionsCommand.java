/*
 * Runs the permissions command: "reload" and "verbose" as a single argument, otherwise the form
 * target action name [rest], where the target is a player name for groupset and a group name for
 * setpermission and setattribute. Each branch first checks its own permission node through
 * PermissionManager and answers with message keys through MsgUtils. Permission and attribute edits
 * delete the existing database row, insert the new row only when the delete succeeds, and then
 * mirror the change into the in-memory Group. Tab completion offers values for each argument
 * position.
 */
package ml.luxinfine.permissions.commands;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import ml.luxinfine.database.managers.AsyncDatabaseManager;
import ml.luxinfine.database.objects.DBObject;
import ml.luxinfine.helper.utils.MsgUtils;
import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.helper.utils.SchedulerUtils;
import ml.luxinfine.permissions.Config;
import ml.luxinfine.permissions.data.Group;
import ml.luxinfine.permissions.managers.PermissionManager;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;

public class PermissionsCommand extends CommandBase {

    /**
     * Flipped by the verbose subcommand; being static, the flag is shared by every instance of
     * this command.
     */
    public static boolean logPermissionChecks = false;

    @Override
    public String func_71517_b() {
        return "permissions";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // This key is also the reply for every malformed argument list below.
        return "command.permissions.usage";
    }

    @Override
    public List func_71514_a() {
        return Config.command_permissions_aliases;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments there is nothing to dispatch, so only the usage key is sent.
        if (args.length < 1) {
            MsgUtils.send(sender, func_71518_a(sender));
            return;
        }
        // The fixed keywords are matched first, so a player or group literally named "reload" or
        // "verbose" can never be used as a target.
        switch (args[0]) {
            case "reload": {
                if (!PermissionManager.hasPermission(sender, "command.permissions.permissions.reload")) {
                    MsgUtils.send(sender, "command.execute.cant");
                    return;
                }
                PermissionManager.reload();
                MsgUtils.send(sender, "command.permissions.reload.success");
                break;
            }
            case "verbose": {
                if (!PermissionManager.hasPermission(sender, "command.permissions.permissions.verbose")) {
                    MsgUtils.send(sender, "command.execute.cant");
                    return;
                }
                logPermissionChecks = !logPermissionChecks;
                MsgUtils.send(sender, logPermissionChecks ? "command.permissions.verbose.enable" : "command.permissions.verbose.disable");
                break;
            }
            default:
                // Every target form needs at least target, action and name, so fewer than three
                // arguments produce the usage reply.
                if (args.length < 3) {
                    MsgUtils.send(sender, func_71518_a(sender));
                    return;
                }
                switch (args[1]) {
                    case "groupset": {
                        if (!PermissionManager.hasPermission(sender, "command.permissions.permissions.groupset")) {
                            MsgUtils.send(sender, "command.execute.cant");
                            return;
                        }
                        // Arguments from index 3 on are joined without spaces, so "1d 12h" and
                        // "1d12h" both give 86,400,000 + 43,200,000 = 129,600,000 ms; with exactly
                        // three arguments the duration is 0.
                        long duration = args.length > 3 ? toMillis(String.join("", Arrays.asList(args).subList(3, args.length))) : 0L;
                        // toMillis returns -1 for any part without a valid unit, for example "5x"
                        // or "0h".
                        if (duration < 0) {
                            MsgUtils.send(sender, func_71518_a(sender));
                            return;
                        }
                        Optional<UUID> user = PlayerUtils.getUUID(args[0]);
                        if (!user.isPresent()) {
                            MsgUtils.send(sender, "user.not_found");
                            return;
                        }
                        // The expiry handed to setGroup is the current time plus the duration when
                        // one was given, otherwise 0; the boolean result selects the "success" or
                        // "error" suffix, formatted with the player and group names.
                        MsgUtils.send(sender, "command.permissions.groupset." + (PermissionManager.setGroup(user.get(), args[2], args.length > 3 ? System.currentTimeMillis() + duration : 0L) ? "success" : "error"), args[0], args[2]);
                        break;
                    }
                    case "setpermission": {
                        // Requires exactly group, action, node and allow or deny; anything else
                        // yields usage.
                        if (args.length != 4) {
                            MsgUtils.send(sender, func_71518_a(sender));
                            return;
                        }
                        if (!PermissionManager.hasPermission(sender, "command.permissions.permissions.setpermission")) {
                            MsgUtils.send(sender, "command.execute.cant");
                            return;
                        }
                        // 1 stands for allow and 0 for deny; later steps compare against 1 to get
                        // the boolean.
                        int access;
                        switch (args[3]) {
                            case "allow": {
                                access = 1;
                                break;
                            }
                            case "deny": {
                                access = 0;
                                break;
                            }
                            default: {
                                MsgUtils.send(sender, func_71518_a(sender));
                                return;
                            }
                        }
                        // The group is looked up in memory before any database call, so an unknown
                        // group touches no rows.
                        Optional<Group> group = PermissionManager.getGroupByName(args[0]);
                        if (!group.isPresent()) {
                            MsgUtils.send(sender, "permissions.group.not_found");
                            return;
                        }
                        // The row for this group and node is removed first and the insert runs
                        // only when that delete reports true; this first callback has no executor,
                        // so it runs on the default asynchronous executor, while the insert
                        // callback is handed to SchedulerUtils.runTask.
                        AsyncDatabaseManager.deleteLine(Config.database_id, Config.database_group_permissions_table, DBObject.of(args[0], Config.db_permissions_column_group), DBObject.of(args[2], Config.db_permissions_column_permission)).thenAcceptAsync(deleted -> {
                            if (deleted) {
                                AsyncDatabaseManager.insertValues(Config.database_id, Config.database_group_permissions_table, DBObject.of(args[0], Config.db_permissions_column_group), DBObject.of(args[2], Config.db_permissions_column_permission), DBObject.of(access == 1, Config.db_permissions_column_allow)).thenAcceptAsync(inserted -> {
                                    if (inserted) {
                                        // Any existing entry with this name is removed before
                                        // adding, so the group keeps one entry for the node.
                                        group.get().removePermission(args[2]);
                                        group.get().addPermission(args[2], access == 1);
                                        MsgUtils.send(sender, "command.permissions.setpermission.success", args[2], args[0], access == 1 ? "ALLOW" : "DENY");
                                    } else {
                                        MsgUtils.send(sender, "permissions.database_error");
                                    }
                                }, SchedulerUtils::runTask);
                            } else {
                                MsgUtils.send(sender, "permissions.database_error");
                            }
                        });
                        break;
                    }
                    // With a fourth argument the attribute is set to that value; with exactly
                    // three it is deleted.
                    case "setattribute": {
                        if (!PermissionManager.hasPermission(sender, "command.permissions.permissions.setattribute")) {
                            MsgUtils.send(sender, "command.execute.cant");
                            return;
                        }
                        Optional<Group> group = PermissionManager.getGroupByName(args[0]);
                        if (!group.isPresent()) {
                            MsgUtils.send(sender, "permissions.group.not_found");
                            return;
                        }
                        AsyncDatabaseManager.deleteLine(Config.database_id, Config.database_group_attributes_table, DBObject.of(args[0], Config.db_attributes_column_group), DBObject.of(args[2], Config.db_attributes_column_attribute)).thenAcceptAsync(deleted -> {
                            if (deleted) {
                                // Only args[3] becomes the value; any further arguments are
                                // ignored.
                                if (args.length >= 4) {
                                    AsyncDatabaseManager.insertValues(Config.database_id, Config.database_group_attributes_table, DBObject.of(args[0], Config.db_attributes_column_group), DBObject.of(args[2], Config.db_attributes_column_attribute), DBObject.of(args[3], Config.db_attributes_column_value)).thenAcceptAsync(inserted -> {
                                        if (inserted) {
                                            group.get().setAttribute(args[2], args[3]);
                                            MsgUtils.send(sender, "command.permissions.setattribute.success", args[2], args[0], args[3]);
                                        } else {
                                            MsgUtils.send(sender, "permissions.database_error");
                                        }
                                    }, SchedulerUtils::runTask);
                                } else {
                                    // Without a value the database delete alone is the change, so
                                    // the in-memory attribute is dropped to match.
                                    group.get().removeAttribute(args[2]);
                                    MsgUtils.send(sender, "command.permissions.delattribute.success", args[2], args[0]);
                                }
                            } else {
                                MsgUtils.send(sender, "permissions.database_error");
                            }
                        }, SchedulerUtils::runTask);
                        break;
                    }
                    default: {
                        MsgUtils.send(sender, func_71518_a(sender));
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        switch (args.length) {
            case 1: {
                // The first position mixes the two keywords, the names of online players and all
                // group names.
                return CommandBase.func_71530_a(args, Stream.concat(Stream.concat(Stream.of("reload", "verbose"), PlayerUtils.getOnlinePlayers().stream().map(EntityPlayer::func_70005_c_)), PermissionManager.getAllGroupNames().stream()).toArray(String[]::new));
            }
            case 2: {
                // An online player name as first argument offers groupset; otherwise an existing
                // group name offers setpermission.
                if (PlayerUtils.getOnlinePlayer(args[0]).isPresent())
                    return CommandBase.func_71530_a(args, "groupset");
                else if (PermissionManager.getGroupByName(args[0]).isPresent())
                    return CommandBase.func_71530_a(args, "setpermission");
                // A first argument that is neither an online player nor a group gets no
                // suggestions.
                break;
            }
            case 3: {
                switch (args[1]) {
                    case "groupset": {
                        // Only groupset has a third-position suggestion: the group names to
                        // assign.
                        return CommandBase.func_71530_a(args, PermissionManager.getAllGroupNames().toArray(new String[0]));
                    }
                }
                break;
            }
            case 4: {
                switch (args[1]) {
                    case "setpermission": {
                        // After this case the switch ends and the empty list below is returned.
                        return CommandBase.func_71530_a(args, "allow", "none", "deny");
                    }
                }
            }
        }
        return Collections.emptyList();
    }

    /** Sums the parts of a duration such as 1d12h; -1 when a part has no unit. */
    private long toMillis(String duration) {
        // Splitting after each unit letter turns "1d12h30m" into "1d", "12h" and "30m", which sum
        // to 86,400,000 + 43,200,000 + 1,800,000 = 131,400,000 ms.
        long millis = 0L;
        for (String part : duration.split("(?<=[dhms])")) {
            long i = toNumber(part);
            // A part must begin with a non-zero digit, so "0h", "h" or a trailing bare number such
            // as the "5" in "1d5" makes the whole result -1.
            if (part.matches("[1-9][0-9]*d.*"))
                i *= 24 * 60 * 60 * 1000L;
            else if (part.matches("[1-9][0-9]*h.*"))
                i *= 60 * 60 * 1000L;
            else if (part.matches("[1-9][0-9]*m.*"))
                i *= 60 * 1000L;
            else if (part.matches("[1-9][0-9]*s.*"))
                i *= 1000L;
            else
                return -1L;
            // The sum is not bounded, so very large numbers can overflow the long.
            millis += i;
        }
        return millis;
    }

    private long toNumber(String part) {
        try {
            // All non-digits are stripped first, so "12h" parses as 12; an empty remainder or a
            // number too big for a long throws and yields 0.
            return Long.parseLong(part.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0L;
        }
    }


}
