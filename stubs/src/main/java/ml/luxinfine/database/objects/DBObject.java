// Replacement for the maker's database library: a value and the column it goes to.
package ml.luxinfine.database.objects;

public final class DBObject {

    public final Object value;
    public final String column;

    private DBObject(Object value, String column) {
        this.value = value;
        this.column = column;
    }

    public static DBObject of(Object value, String column) {
        return new DBObject(value, column);
    }
}
