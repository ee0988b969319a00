/*
 * Looks up groups by exact name with a linear scan over a set. getOrCreate adds a new group when
 * the name is absent, so later lookups return that same object.
 */
package ml.luxinfine.permissions.data;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class GroupCollection {

    private final Set<Group> groups = new HashSet<>();

    public boolean contains(String name) {
        return groups.stream().anyMatch(g -> g.getName().equals(name));
    }

    public void add(Group group) {
        // No name check happens here, so two groups with the same name can both be stored.
        groups.add(group);
    }

    public Optional<Group> get(String name) {
        return groups.stream().filter(g -> g.getName().equals(name)).findFirst();
    }

    public Group getOrCreate(String name) {
        Optional<Group> group = get(name);
        if (group.isPresent())
            return group.get();
        Group newGroup = new Group(name);
        add(newGroup);
        return newGroup;
    }

    public Set<Group> getGroups() {
        return groups;
    }

    public boolean isExist(String name) {
        return get(name).isPresent();
    }

}
