/*
 * Runs DedicatedServer.run on its own thread, feeding it console lines through a pipe and queueing
 * everything printed to System.out, one entry per line. run ends its lines with a 'say sync-N'
 * marker and reads until the server prints '[Server] sync-N'. run and await take lines off the
 * same queue, so a line read by one call is gone for the next. close must run, since System.out
 * stays redirected for the whole JVM until then.
 */
package ml.luxinfine.permissions;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.dedicated.DedicatedServer;

/** The stand-in server started as the README starts it, in a folder of its own with the built mod in mods/; the test acts as its users. */
final class TestServer implements AutoCloseable {

    static final String DATABASE = "jdbc:mariadb://localhost:3306/test?user=root";
    private static final PrintStream console = System.out;
    /**
     * Fed by Lines on the server thread and read by next on the test thread; a 'failed: ' entry
     * marks that the server thread threw.
     */
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();
    private final PipedOutputStream input = new PipedOutputStream();
    private final Thread thread;
    /**
     * Numbers run's markers, so the third run waits for '[Server] sync-3'.
     */
    private int syncs;

    /** Starts with these lines in config/permissions.cfg, and these in config/database.cfg if any. */
    TestServer(String[] settings, String... databaseSettings) throws Exception {
        Path dir = Files.createTempDirectory("server");
        Files.createDirectories(dir.resolve("mods"));
        Files.createDirectories(dir.resolve("config"));
        Files.copy(Paths.get(System.getProperty("modJar")), dir.resolve("mods/LuxinfinePermissions.jar"));
        Files.write(dir.resolve("config/permissions.cfg"), Arrays.asList(settings));
        if (databaseSettings.length > 0)
            Files.write(dir.resolve("config/database.cfg"), Arrays.asList(databaseSettings));
        PipedInputStream in = new PipedInputStream(input);
        // From here until close, every System.out print in the JVM, the test's included, goes to
        // output.
        System.setOut(new PrintStream(new Lines(), true, "UTF-8"));
        thread = new Thread(() -> {
            try {
                DedicatedServer.run(dir.toFile(), in);
            } catch (Exception e) {
                output.add("failed: " + e);
            }
        });
        thread.start();
        await("Done");
    }

    TestServer(String... settings) throws Exception {
        this(settings, new String[0]);
    }

    void send(String... lines) throws IOException {
        for (String line : lines)
            input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        input.flush();
    }

    /** Sends the lines and gives all that is printed until the server has run them. */
    List<String> run(String... lines) throws Exception {
        String sync = "sync-" + ++syncs;
        send(lines);
        // The marker is sent after the lines, so the server reaches it only after reading them.
        send("say " + sync);
        List<String> seen = new ArrayList<>();
        // The returned list ends with the marker line and also holds any line left unread after an
        // earlier send.
        while (!seen.contains("[Server] " + sync))
            seen.add(next(seen));
        return seen;
    }

    /** Waits for a line that holds the text. */
    String await(String text) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        while (true) {
            String line = next(seen);
            // Lines before the match are dropped; lines after it stay queued.
            if (line.contains(text))
                return line;
            seen.add(line);
        }
    }

    private String next(List<String> seen) throws InterruptedException {
        // Ten seconds with no new line fails the test, showing what this call saw.
        String line = output.poll(10, TimeUnit.SECONDS);
        if (line == null || line.startsWith("failed: "))
            fail("no expected line; seen: " + seen + (line == null ? "" : " " + line));
        return line;
    }

    @Override
    public void close() throws Exception {
        send("stop");
        // Waits at most ten seconds for the server to stop, then restores the console either way.
        thread.join(10000);
        System.setOut(console);
    }

    /**
     * Statements run in order on one connection under JDBC's default auto-commit, so a failing one
     * leaves the earlier ones applied.
     */
    static void sql(String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(DATABASE)) {
            for (String statement : statements)
                connection.createStatement().executeUpdate(statement);
        }
    }

    /** The rows of a query, each as its columns joined by '|'. */
    static List<String> rows(String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(DATABASE); ResultSet resultSet = connection.createStatement().executeQuery(query)) {
            while (resultSet.next()) {
                List<String> row = new ArrayList<>();
                // Columns are 1-based, and a SQL NULL is joined as 'null'; a dle_users row gives
                // e.g. '<uuid>|vip|0'.
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++)
                    row.add(resultSet.getString(i));
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    /**
     * Decodes only at each '\n', so a multi-byte character such as '§' is never split; the newline
     * is dropped, and text after the last one is not queued.
     */
    private class Lines extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            output.add(new String(line.toByteArray(), StandardCharsets.UTF_8));
            line.reset();
        }
    }
}
