/*
 * Drives a full server in this JVM through TestServer. Each test seeds the MariaDB tables, starts
 * a server with chosen permissions.cfg lines, types console and player lines, and asserts on the
 * printed lines and on table rows. The assertions read a line that begins '[Name] ' as text shown
 * to that player, and a line without such a prefix as console output. A dle_users row holds a
 * uuid, a group and a group_time, where 0 marks a permanent group.
 */
package ml.luxinfine.permissions;

import static ml.luxinfine.permissions.TestServer.rows;
import static ml.luxinfine.permissions.TestServer.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;

import ml.luxinfine.helper.utils.PlayerUtils;
import ml.luxinfine.permissions.api.PermissionsApi;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, then the rules and error paths they rest on; each starts the stand-in server with the built mod. */
class PermissionsTest {

    /**
     * Refusal text a sender gets for a command it may not run; the tests expect it after a '[Bob]
     * ', '[Rcon] ' or '[@] ' prefix.
     */
    static final String REFUSED = "You do not have permission to use this command.";
    /**
     * Refusal a command block gets when allow_command_blocks is on but '@' is not among
     * admin_senders; §c is Minecraft's red colour code.
     */
    static final String CANT = "§cYou may not run this command.";
    /**
     * Start of each verbose check report; the node follows, then a space, so CHECK +
     * "command.minecraft.say " can't match a longer node.
     */
    static final String CHECK = "§cПроверка наличия права §a";

    /**
     * Runs before every test so rows left by an earlier or failed test can't change its results;
     * the four tables must already exist.
     */
    @BeforeEach
    void emptyTables() throws Exception {
        sql("DELETE FROM group_permissions", "DELETE FROM group_attributes", "DELETE FROM dle_users", "DELETE FROM group_sync");
    }

    /**
     * Offline-mode player id, a name-based UUID of 'OfflinePlayer:' plus the name, so rows can be
     * written before the player joins.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Substring match on any line; List.contains, used elsewhere, needs the whole line to be
     * equal.
     */
    static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(line -> line.contains(part));
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), then checks once more so a
     * condition that never holds fails in assertTrue.
     */
    static void eventually(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    /**
     * With empty tables Bob is refused both commands, and the report for /perms names
     * command.permissions.permissions, the main name, not the alias typed.
     */
    @Test
    void start() throws Exception {
        try (TestServer server = new TestServer("admins=Alice")) {
            server.send("join Alice", "join Bob");
            for (String command : new String[]{"permissions", "perms", "perm"})
                assertTrue(has(server.run(command), "Usage: /permissions"), command);
            server.run("permissions verbose");
            List<String> lines = server.run("Bob: /say hi", "Bob: /perms");
            assertTrue(lines.contains("[Bob] " + REFUSED), lines::toString);
            assertTrue(has(lines, CHECK + "command.minecraft.say ") && has(lines, CHECK + "command.permissions.permissions "));
            server.run("permissions verbose");
        }
    }

    /**
     * Seeds default with /say and vip with /op, and puts Carol in vip for good; Bob has no row, so
     * he is in default.
     */
    @Test
    void commandGate() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('default', 'command.minecraft.say', 1), ('vip', 'command.minecraft.op', 1)",
                "INSERT INTO dle_users VALUES ('" + uuid("Carol") + "', 'vip', 0)");
        for (boolean inheritance : new boolean[]{true, false})
            try (TestServer server = new TestServer("admins=Alice", "inheritance_default_all=" + inheritance)) {
                server.send("join Alice", "join Bob", "join Carol");
                List<String> lines = server.run("Bob: /op Bob", "Carol: /op Dave", "Carol: /say hi", "Alice: /perms");
                assertTrue(lines.contains("[Bob] " + REFUSED) && lines.contains("[Carol] Opped Dave") && has(lines, "[Alice] Usage"), lines::toString);
                // Bob sees Carol's broadcast only when inheritance_default_all is true, so only
                // then does vip also get default's /say.
                assertEquals(inheritance, lines.contains("[Bob] [Carol] hi"));
            }
    }

    /**
     * The row is added after startup, so Bob stays refused until 'permissions reload' reads the
     * tables again.
     */
    @Test
    void reload() throws Exception {
        try (TestServer server = new TestServer()) {
            server.send("join Bob");
            sql("INSERT INTO group_permissions VALUES ('default', 'command.minecraft.say', 1)");
            assertTrue(server.run("Bob: /say hi").contains("[Bob] " + REFUSED));
            List<String> lines = server.run("permissions reload", "Bob: /say hi");
            assertTrue(lines.contains("Permissions reloaded.") && lines.contains("[Bob] [Bob] hi"), lines::toString);
        }
    }

    /**
     * The report of Bob's check goes to Alice, an admin, and to the console (the line with no
     * prefix), but not to Bob himself.
     */
    @Test
    void verbose() throws Exception {
        try (TestServer server = new TestServer("admins=Alice")) {
            server.send("join Alice", "join Bob");
            assertTrue(server.run("permissions verbose").contains("Permission checks are now reported."));
            List<String> lines = server.run("Bob: /say hi");
            assertTrue(has(lines, "[Alice] " + CHECK) && lines.stream().anyMatch(line -> line.startsWith(CHECK)), lines::toString);
            assertFalse(has(lines, "[Bob] " + CHECK));
            assertTrue(server.run("permissions verbose").contains("Permission checks are no longer reported."));
        }
    }

    @Test
    void groupsetPermanentAndTemporary() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'command.minecraft.say', 1)");
        try (TestServer server = new TestServer()) {
            server.send("join Bob");
            List<String> lines = server.run("permissions Bob groupset vip", "Bob: /say hi");
            assertTrue(lines.contains("Player Bob is now in group vip.") && lines.contains("[Bob] [Bob] hi"), lines::toString);
            assertEquals(List.of(uuid("Bob") + "|vip|0"), rows("SELECT * FROM dle_users"));
            long[][] units = {{'d', 86_400_000}, {'h', 3_600_000}, {'m', 60_000}, {'s', 1000}};
            for (long[] unit : units) {
                long before = System.currentTimeMillis();
                server.run("permissions Bob groupset vip 2" + (char) unit[0]);
                long time = Long.parseLong(rows("SELECT group_time FROM dle_users").get(0));
                // The expiry must lie between the time before the command and the time after it,
                // each plus the amount; e.g. '2h' adds 2 * 3,600,000 = 7,200,000 ms.
                assertTrue(time >= before + 2 * unit[1] && time <= System.currentTimeMillis() + 2 * unit[1], (char) unit[0] + " " + time);
            }
            long before = System.currentTimeMillis();
            // '1d12h' sums to 36 hours, and '30' without a unit gives usage; the row read next
            // still holds the 36-hour expiry, so the bare number wrote nothing.
            assertTrue(has(server.run("permissions Bob groupset vip 1d12h", "permissions Bob groupset vip 30"), "Usage"));
            long time = Long.parseLong(rows("SELECT group_time FROM dle_users").get(0));
            assertTrue(time >= before + 36 * 3_600_000L && time <= System.currentTimeMillis() + 36 * 3_600_000L, "1d12h " + time);
        }
    }

    @Test
    void setpermission() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'command.minecraft.say', 1)", "INSERT INTO dle_users VALUES ('" + uuid("Carol") + "', 'ghost', 0)");
        try (TestServer server = new TestServer()) {
            server.send("join Bob", "permissions default setpermission command.minecraft.say allow");
            server.await("Permission command.minecraft.say of group default set to ALLOW.");
            assertTrue(server.run("Bob: /say hi").contains("[Bob] [Bob] hi"));
            server.send("permissions default setpermission command.minecraft.say deny");
            server.await("Permission command.minecraft.say of group default set to DENY.");
            assertTrue(server.run("Bob: /say hi").contains("[Bob] " + REFUSED));
            // DENY is stored as 0 and replaces default's row instead of adding one, while vip's
            // row stays.
            assertEquals(List.of("vip|command.minecraft.say|1", "default|command.minecraft.say|0"), rows("SELECT * FROM group_permissions"));
            // 'ghost' has no rows of its own, only Carol in it, yet is accepted as a group, unlike
            // 'nogroup' in usageUnknownGroupAndPlayer.
            server.send("permissions ghost setpermission x allow");
            server.await("Permission x of group ghost set to ALLOW.");
        }
    }

    @Test
    void setattribute() throws Exception {
        sql("INSERT INTO group_attributes VALUES ('vip', 'prefix', '[V]')");
        try (TestServer server = new TestServer()) {
            server.send("join Bob", "permissions default setattribute prefix [P]");
            server.await("Attribute prefix of group default set to [P].");
            assertTrue(server.run("Bob: hello").contains("[Bob] <[P]Bob> hello"));
            // Giving no value deletes the attribute, so only vip's row is left and Bob's chat
            // loses the prefix.
            server.send("permissions default setattribute prefix");
            server.await("Attribute prefix of group default deleted.");
            assertTrue(server.run("Bob: hello").contains("[Bob] <Bob> hello"));
            assertEquals(List.of("vip|prefix|[V]"), rows("SELECT * FROM group_attributes"));
        }
    }

    /**
     * A line 'Name? text' asks for completions and gets '[Name] completions: ' with a
     * comma-separated list; a trailing space completes the next, empty argument.
     */
    @Test
    void tabCompletion() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'x', 1)");
        try (TestServer server = new TestServer()) {
            server.send("join Alice");
            List<String> lines = server.run("Alice? /perms ", "Alice? /perms Alice groupset ", "Alice? /perms vip ", "Alice? /perms vip setpermission x ", "Alice? /perms re");
            lines.removeIf(line -> !line.startsWith("[Alice] completions: "));
            // The top level lists reload and verbose, then online players, then groups, including
            // default, which has no rows.
            assertTrue(lines.get(0).startsWith("[Alice] completions: reload, verbose, Alice, ") && lines.get(0).contains("vip") && lines.get(0).contains("default"), lines::toString);
            assertTrue(lines.get(1).contains("vip") && lines.get(1).contains("default"));
            // After a group only setpermission is offered, values come as allow, none, deny, and
            // 're' is narrowed by prefix to reload.
            assertEquals(List.of("[Alice] completions: setpermission", "[Alice] completions: allow, none, deny", "[Alice] completions: reload"), lines.subList(2, 5));
        }
    }

    @Test
    void chatPrefixAndSuffix() throws Exception {
        sql("INSERT INTO group_attributes VALUES ('default', 'prefix', '[P]'), ('default', 'suffix', '[S]')");
        try (TestServer server = new TestServer()) {
            server.send("join Bob");
            assertTrue(server.run("Bob: hi").contains("[Bob] <[P]Bob[S]> hi"));
        }
    }

    /**
     * '[Name] tab + ' adds an entry to that player's tab list and 'tab - ' removes one; an entry
     * is tab_prefix, name, tab_suffix.
     */
    @Test
    void tabListNames() throws Exception {
        sql("INSERT INTO group_attributes VALUES ('vip', 'tab_prefix', '§6'), ('vip', 'tab_suffix', '*')",
                "INSERT INTO dle_users VALUES ('" + uuid("Tom") + "', 'vip', 0)");
        try (TestServer server = new TestServer()) {
            server.send("join Tia");
            List<String> lines = server.run("join Tom");
            // Tia, in default with no tab_prefix, shows as §7Tia, so §7 is used when a group sets
            // none.
            assertTrue(lines.contains("[Tia] tab + §6Tom*") && lines.contains("[Tom] tab + §7Tia"), lines::toString);
            lines = server.run("permissions Tom groupset default");
            // A group change shows as removal of the old entry and addition of the new one.
            assertTrue(lines.contains("[Tia] tab - §6Tom*") && lines.contains("[Tia] tab + §7Tom"), lines::toString);
            sql("INSERT INTO group_attributes VALUES ('default', 'tab_prefix', '§a')");
            // After reload the entries are rebuilt from the new rows, so Tom now sees Tia with
            // default's §a.
            assertTrue(server.run("permissions reload").contains("[Tom] tab + §aTia"));
            assertTrue(server.run("leave Tom").contains("[Tia] tab - §aTom"));
        }
    }

    /**
     * Bob is opped but not an admin; he gets Carol's check report only when allow_ops is true.
     */
    @Test
    void ops() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('default', 'command.minecraft.say', 1)");
        for (boolean allowOps : new boolean[]{false, true})
            try (TestServer server = new TestServer("allow_ops=" + allowOps)) {
                server.send("join Bob", "join Carol", "op Bob", "permissions verbose");
                assertEquals(allowOps, has(server.run("Carol: /say hi"), "[Bob] " + CHECK));
                server.run("permissions verbose");
            }
    }

    @Test
    void rconAndCommandBlocks() throws Exception {
        String[][] settings = {{"admin_senders=@"}, {"allow_command_blocks=true"}, {"allow_rcon=true", "allow_command_blocks=true", "admin_senders=@"}};
        // Per case: both refused; rcon refused and the block given CANT; both run.
        String[][] expected = {{"[Rcon] " + REFUSED, "[@] " + REFUSED}, {"[Rcon] " + REFUSED, "[@] " + CANT}, {"[Rcon] a", "[@] b"}};
        for (int i = 0; i < settings.length; i++)
            try (TestServer server = new TestServer(settings[i])) {
                List<String> lines = server.run("rcon: /say a", "block: /say b");
                assertTrue(lines.containsAll(List.of(expected[i])), lines::toString);
            }
    }

    /**
     * No player joins, so both timers act on rows of offline players.
     */
    @Test
    void timers() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'x', 1)",
                "INSERT INTO dle_users VALUES ('" + uuid("Bob") + "', 'vip', " + (System.currentTimeMillis() + 3000) + ")",
                "INSERT INTO group_sync VALUES ('" + uuid("Carol") + "', 'vip', 0)");
        try (TestServer server = new TestServer("time_groups_recheck_interval=2", "buy_groups_recheck_interval=2")) {
            Thread.sleep(500);
            assertEquals(List.of("vip"), rows("SELECT `group` FROM dle_users WHERE uuid = '" + uuid("Bob") + "'"));
            // An expired group is not deleted: the row goes back to default with group_time 0.
            eventually(() -> rows("SELECT `group`, group_time FROM dle_users WHERE uuid = '" + uuid("Bob") + "'").equals(List.of("default|0")));
            // The group_sync row becomes Carol's group in dle_users and is then removed from
            // group_sync.
            eventually(() -> rows("SELECT `group` FROM dle_users WHERE uuid = '" + uuid("Carol") + "'").equals(List.of("vip")) && rows("SELECT * FROM group_sync").isEmpty());
        }
    }

    @Test
    void config() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('base', 'command.minecraft.say', 1)");
        try (TestServer server = new TestServer("default_group=base", "admins=Bob")) {
            server.send("join Bob", "join Carol");
            List<String> lines = server.run("Carol: /say hi", "Bob: /op Dave");
            assertTrue(lines.contains("[Carol] [Carol] hi") && lines.contains("[Bob] Opped Dave"), lines::toString);
        }
    }

    /**
     * PermissionsApi is called from the test thread in the server's JVM; run returns once Bob's
     * join is done.
     */
    @Test
    void api() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'command.minecraft.op', 1)", "INSERT INTO group_attributes VALUES ('vip', 'prefix', '[V]')",
                "INSERT INTO dle_users VALUES ('" + uuid("Bob") + "', 'vip', 0)");
        try (TestServer server = new TestServer()) {
            server.run("join Bob");
            UUID bob = UUID.fromString(uuid("Bob"));
            assertEquals("vip", PermissionsApi.getPlayerGroup(bob).getName());
            assertTrue(PermissionsApi.hasPermission(bob, "command.minecraft.op"));
            assertFalse(PermissionsApi.hasPermission(bob, "command.minecraft.stop"));
            assertTrue(PermissionsApi.hasPermission(PlayerUtils.getOnlinePlayer("Bob").get(), "command.minecraft.op"));
            assertEquals(Optional.of("[V]"), PermissionsApi.getPlayerAttribute(bob, "prefix"));
        }
    }

    /**
     * database.cfg points at port 1 on localhost, where the test expects no database; with
     * debug_database on the server still starts, Alice as admin may /say and Bob is refused.
     */
    @Test
    void debugDatabaseRunsWithoutDatabase() throws Exception {
        try (TestServer server = new TestServer(new String[]{"debug_database=true", "admins=Alice"}, "0=jdbc:mariadb://localhost:1/test?user=root")) {
            server.send("join Alice", "join Bob");
            List<String> lines = server.run("Alice: /say hi", "Bob: /say hi");
            assertTrue(lines.contains("[Bob] [Alice] hi") && lines.contains("[Bob] " + REFUSED), lines::toString);
            server.send("permissions default setpermission x allow");
            server.await("§cThe database could not be changed.");
        }
    }

    /**
     * Expected: three usage lines (no action, unknown action 'foo', value 'maybe'), two 'No such
     * group.', one failed groupset, and 'No such player.' for the coloured name.
     */
    @Test
    void usageUnknownGroupAndPlayer() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'x', 1)");
        try (TestServer server = new TestServer()) {
            List<String> lines = server.run("permissions Bob", "permissions Bob foo vip", "permissions vip setpermission x maybe",
                    "permissions nogroup setpermission x allow", "permissions nogroup setattribute x", "permissions Bob groupset nogroup", "permissions §7Bob groupset vip");
            assertEquals(3, lines.stream().filter(line -> line.startsWith("Usage: /permissions")).count(), lines::toString);
            assertEquals(2, lines.stream().filter(line -> line.equals("§cNo such group.")).count());
            assertTrue(lines.contains("§cPlayer Bob could not be put in group nogroup.") && lines.contains("§cNo such player."));
        }
    }

    @Test
    void matcherAndGroupAdmins() throws Exception {
        sql("INSERT INTO group_permissions VALUES ('vip', 'command.minecraft.*', 1), ('vip', 'command.minecraft.op', 0), ('staff', 'x', 1)",
                "INSERT INTO dle_users VALUES ('" + uuid("Bob") + "', 'vip', 0), ('" + uuid("Carol") + "', 'staff', 0)");
        for (boolean matcher : new boolean[]{true, false})
            try (TestServer server = new TestServer("permissions_matcher=" + matcher, "group_admins=staff")) {
                server.send("join Bob", "join Carol");
                List<String> lines = server.run("Bob: /say hi", "Bob: /op Dave", "Carol: /op Erin");
                // With the matcher the wildcard grants /say and the explicit deny refuses /op, one
                // refusal; without it the wildcard matches nothing, so both are refused.
                assertEquals(matcher, lines.contains("[Bob] [Bob] hi"));
                assertEquals(matcher ? 1 : 2, lines.stream().filter(line -> line.equals("[Bob] " + REFUSED)).count(), lines::toString);
                assertTrue(lines.contains("[Carol] Opped Erin"));
            }
    }
}
