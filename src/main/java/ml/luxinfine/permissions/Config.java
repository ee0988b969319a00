/*
 * Static fields hold the mod's settings, and each carries a config annotation giving its type, its
 * category and sometimes a comment or a minimum, so the config library can fill it in. Other
 * classes read the fields directly. For example, LuxinfinePermissions checks the command toggle
 * and schedules its timers with the two recheck intervals. The database entries are plain strings
 * grouped into sync, permissions, attributes and playergroup sections, each naming one table and
 * its columns.
 */
package ml.luxinfine.permissions;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ml.luxinfine.config.ConfigBoolean;
import ml.luxinfine.config.ConfigInt;
import ml.luxinfine.config.ConfigString;
import ml.luxinfine.config.ConfigStringCollection;

@ml.luxinfine.config.Config
public class Config
{
    /**
     * These constants let several fields share one category name. The dotted database
     * subcategories are written as literals on each field instead.
     */
    private static final String CATEGORY_DEBUG = "debug";
    private static final String CATEGORY_DATABASE = "database";
    private static final String CATEGORY_COMMAND = "commands";

    @ConfigBoolean(category = CATEGORY_DEBUG, comment = "Отладка мода без подключения к БД")
    public static boolean debug_database = false;

    @ConfigInt(category = CATEGORY_DATABASE)
    public static int database_id = 0;

    /**
     * The four "database.sync" strings give a table name plus its uuid, group and time column
     * names. Each can be changed independently to match the real schema.
     */
    @ConfigString(category = "database.sync")
    public static String database_group_sync_table = "group_sync";

    @ConfigString(category = "database.sync")
    public static String db_sync_column_uuid = "uuid";

    @ConfigString(category = "database.sync")
    public static String db_sync_column_group = "user_group";

    @ConfigString(category = "database.sync")
    public static String db_sync_column_time = "time";

    /**
     * Permission rows are described by a group-name column, a permission column and an allow
     * column, all under "database.permissions".
     */
    @ConfigString(category = "database.permissions")
    public static String database_group_permissions_table = "group_permissions";

    @ConfigString(category = "database.permissions")
    public static String db_permissions_column_group = "name";

    @ConfigString(category = "database.permissions")
    public static String db_permissions_column_permission = "permission";

    @ConfigString(category = "database.permissions")
    public static String db_permissions_column_allow = "allow";

    @ConfigString(category = "database.attributes")
    public static String database_group_attributes_table = "group_attributes";

    /**
     * The attributes table defaults its group column to "name", the same default as the
     * permissions table. The two settings are still separate, so changing one does not change the
     * other.
     */
    @ConfigString(category = "database.attributes")
    public static String db_attributes_column_group = "name";

    @ConfigString(category = "database.attributes")
    public static String db_attributes_column_attribute = "attribute";

    @ConfigString(category = "database.attributes")
    public static String db_attributes_column_value = "value";

    /**
     * The playergroup section names the user table and its uuid, group and group-time columns.
     * These are kept apart from the sync table's own column settings.
     */
    @ConfigString(category = "database.playergroup")
    public static String database_users_table = "dle_users";

    @ConfigString(category = "database.playergroup")
    public static String database_uuid_column = "uuid";

    @ConfigString(category = "database.playergroup")
    public static String database_group_column = "group";

    @ConfigString(category = "database.playergroup")
    public static String database_time_column = "group_time";

    @ConfigBoolean(category = CATEGORY_COMMAND)
    public static boolean command_permissions_enabled = true;

    @ConfigStringCollection(category = CATEGORY_COMMAND)
    public static List<String> command_permissions_aliases = Arrays.asList("perms", "perm");

    @ConfigBoolean(comment = "Наследование всех групп от основной группы")
    public static boolean inheritance_default_all = true;

    /**
     * Sets give duplicate-free membership checks. An empty set here means no command sender gets
     * admin power by name.
     */
    @ConfigStringCollection(comment = "Список имен модовых сендеров команд, которые имеют полномочия администратора")
    public static Set<String> admin_senders = new HashSet<>();

    @ConfigStringCollection(comment = "Список игроков, которые будут иметь все права и возможности")
    public static Set<String> admins = Sets.newHashSet("exampleadmin");

    @ConfigStringCollection(comment = "Список групп, которые будут иметь все права и возможности")
    public static Set<String> group_admins = new HashSet<>();

    @ConfigBoolean(comment = "Возможность иметь все права для rcon")
    public static boolean allow_rcon = false;

    @ConfigBoolean(comment = "Возможность иметь все права для командных блоков")
    public static boolean allow_command_blocks = false;

    @ConfigBoolean(comment = "Если true - то опка будет равна привилегии администратора, иначе вся власть опки будет обнулена, включая всю ванильную логику, и заменена на лист администраторов из этого конфига")
    public static boolean allow_ops = false;

    @ConfigBoolean(comment = "Поддержка прав со *. При выключении значительно упадет нагрузка.")
    public static boolean permissions_matcher = false;

    @ConfigString(comment = "Имя группы по умолчанию")
    public static String default_group = "default";

    @ConfigBoolean(comment = "Вывод отладочной информации")
    public static boolean debug = true;

    /**
     * The minimum of 1 keeps the timer period above zero. At 20 ticks per second, the default of
     * 6000 ticks is five minutes. The value is read once, when the timer is scheduled at server
     * start.
     */
    @ConfigInt(comment = "Интервал перепроверки временных групп в тиках", min = 1)
    public static int time_groups_recheck_interval = 6000;

    @ConfigInt(comment = "Интервал перепроверки смены групп в тиках", min = 1)
    public static int buy_groups_recheck_interval = 6000;
}
