/*
 * Immutable entry pairing a node name, matched exactly or as a regex by Group, with allow or deny.
 */
package ml.luxinfine.permissions.data;

public class Permission {

    private final String name;
    private final boolean positive;

    public Permission(String name, boolean type) {
        this.name = name;
        this.positive = type;
    }

    public String getName() {
        return name;
    }

    public boolean isPositive() {
        return positive;
    }

}
