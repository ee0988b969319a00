package ml.luxinfine.permissions;

import static ml.luxinfine.permissions.TestServer.sql;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PermissionsTest {

    @BeforeEach
    void emptyTables() throws Exception {
        sql("DELETE FROM group_permissions", "DELETE FROM group_attributes", "DELETE FROM dle_users", "DELETE FROM group_sync");
    }

    @Test
    void start() throws Exception {
        try (TestServer server = new TestServer()) {
            server.send("join Bob");
            assertTrue(server.run("Bob: /say hi").contains("[Bob] You do not have permission to use this command."));
        }
    }
}
