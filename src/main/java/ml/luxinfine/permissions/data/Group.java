/*
 * Holds one group in memory: its name, permission entries, name/value attributes and whether it is
 * the configured default group. Permission checks scan every entry; setAttribute keeps one
 * attribute per name, while the add methods insert without checking for an existing name.
 */
package ml.luxinfine.permissions.data;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ml.luxinfine.permissions.Config;

public class Group {

    private boolean isDefault;
    private final Set<Permission> permissions = new HashSet<>();
    private final Set<Attribute> attributes = new HashSet<>();
    private final String name;

    public Group(String name) {
        this(name, 0L);
    }

    public Group(String name, long time) {
        this.name = name;
        // The default flag is fixed here from Config.default_group and does not follow later
        // changes to that setting.
        isDefault = Config.default_group.equals(getName());
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public Set<Attribute> getAttributes() {
        return attributes;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    /**
     * Groups in Config.group_admins pass every check.
     */
    public boolean hasPermission(String permission) {
        if (Config.group_admins.contains(name)) return true;
        boolean has = false;
        for (Permission perm : permissions) {
            // With Config.permissions_matcher on, entry names act as regular expressions: entries
            // "command\..*" allow and "command\.ban" deny give false for "command.ban", true for
            // "command.kick" and false for "chat".
            if (Config.permissions_matcher ? permission.matches(perm.getName()) : permission.equals(perm.getName())) {
                // A matching deny wins over any matching allow, whatever the iteration order.
                if (!perm.isPositive())
                    return false;
                has = true;
            }
        }
        return has;
    }

    public void removePermission(String permission) {
        // Compares names exactly, even when the matcher treats entries as regular expressions.
        permissions.removeIf(p -> p.getName().equals(permission));
    }

    public void addPermission(Permission permission) {
        permissions.add(permission);
    }

    public void addPermission(String name, boolean type) {
        addPermission(new Permission(name, type));
    }

    public void removeAttribute(String attribute) {
        attributes.removeIf(a -> a.getName().equals(attribute));
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    public void setAttribute(String attribute, String value) {
        attributes.removeIf(a -> a.getName().equals(attribute));
        attributes.add(new Attribute(attribute, value));
    }

    public void addAttribute(String name, String value) {
        addAttribute(new Attribute(name, value));
    }

    public boolean hasAttribute(String name) {
        return attributes.stream().anyMatch(a -> a.getName().equals(name));
    }

    public Optional<String> getAttribute(String name) {
        // Empty when no attribute has that name.
        return attributes.stream().filter(a -> a.getName().equals(name)).findFirst().map(Attribute::getValue);
    }

}
