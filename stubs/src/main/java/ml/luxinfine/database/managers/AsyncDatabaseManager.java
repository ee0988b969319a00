// Replacement for the maker's database library: runs the mod's queries over JDBC on a thread pool in which one
// task may wait for another. A database id maps to a JDBC URL in config/database.cfg, written when missing.
package ml.luxinfine.database.managers;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import ml.luxinfine.database.objects.DBObject;

public final class AsyncDatabaseManager {

    private static final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "database");
        thread.setDaemon(true);
        return thread;
    });

    public interface ResultSetHandler {
        void handle(ResultSet resultSet) throws SQLException;
    }

    private interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    /** Rows of the given columns, each as a column to value map. */
    public static CompletableFuture<List<Map<String, Object>>> getSeveralValues(int id, String table, String[] columns) {
        return submit(id, connection -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet resultSet = connection.createStatement().executeQuery("SELECT " + Arrays.stream(columns).map(c -> "`" + c + "`").collect(Collectors.joining(", ")) + " FROM `" + table + "`")) {
                while (resultSet.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 0; i < columns.length; i++)
                        row.put(columns[i], resultSet.getObject(i + 1));
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    public static CompletableFuture<Void> executeQuery(int id, ResultSetHandler handler, String query) {
        return submit(id, connection -> {
            try (ResultSet resultSet = connection.createStatement().executeQuery(query)) {
                handler.handle(resultSet);
            }
            return null;
        });
    }

    public static CompletableFuture<Boolean> insertValues(int id, String table, DBObject... values) {
        String columns = Arrays.stream(values).map(v -> "`" + v.column + "`").collect(Collectors.joining(", "));
        return succeeded(update(id, "INSERT INTO `" + table + "` (" + columns + ") VALUES (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")", values));
    }

    /** Updates the row keyed by {@code key} and gives the number of rows changed. */
    public static CompletableFuture<Integer> setValues(int id, String table, DBObject key, DBObject... values) {
        DBObject[] all = Arrays.copyOf(values, values.length + 1);
        all[values.length] = key;
        return update(id, "UPDATE `" + table + "` SET " + conditions(values, ", ") + " WHERE `" + key.column + "` = ?", all);
    }

    public static CompletableFuture<Boolean> deleteLine(int id, String table, String column, Object value) {
        return deleteLine(id, table, DBObject.of(value, column));
    }

    /** Deletes the rows that match every condition. */
    public static CompletableFuture<Boolean> deleteLine(int id, String table, DBObject... conditions) {
        return succeeded(update(id, "DELETE FROM `" + table + "` WHERE " + conditions(conditions, " AND "), conditions));
    }

    private static String conditions(DBObject[] values, String separator) {
        return Arrays.stream(values).map(v -> "`" + v.column + "` = ?").collect(Collectors.joining(separator));
    }

    private static CompletableFuture<Boolean> succeeded(CompletableFuture<Integer> update) {
        return update.thenApply(count -> true).exceptionally(e -> false);
    }

    private static CompletableFuture<Integer> update(int id, String sql, DBObject... values) {
        return submit(id, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++)
                    statement.setObject(i + 1, values[i].value);
                return statement.executeUpdate();
            }
        });
    }

    private static <T> CompletableFuture<T> submit(int id, Work<T> work) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = DriverManager.getConnection(url(id))) {
                return work.run(connection);
            } catch (SQLException | IOException e) {
                throw new CompletionException(e);
            }
        }, pool);
    }

    private static String url(int id) throws IOException {
        File file = new File(Loader.instance().getConfigDir(), "database.cfg");
        if (!file.exists())
            Files.write(file.toPath(), "# database id = JDBC URL\n0=jdbc:mariadb://localhost:3306/test?user=root\n".getBytes(StandardCharsets.UTF_8));
        Properties urls = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            urls.load(reader);
        }
        return urls.getProperty(String.valueOf(id));
    }
}
