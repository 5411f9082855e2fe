/*
 * Checks the value sources behind testing mode: the testing handler over a CSV cache, the CSV
 * loader's parsing and errors, and the database loader reading a test case's name/value rows. The
 * database test needs a reachable local PathRunner database with TestCase and TestCaseData tables.
 */
package com.talreria.fastpath.gatekeeper;

import static com.talreria.fastpath.gatekeeper.GateKeeperTest.csv;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CacheLoaderTest {

    @Test
    void testHandlerKeepsEveryValueAsText() throws Exception {
        GateKeeperTestRequestHandler handler = GateKeeperTest.testHandler("n,4");
        // Values are held as text: 4 plus 1 is stored as 5, true as true, and money 7 reads back
        // as the number 7.
        handler.addNumber("n", 1);
        handler.setBoolean("b", true);
        handler.setMoney("m", 7);
        assertEquals("5", handler.getString("n"));
        assertEquals("true", handler.getString("b"));
        assertEquals(7, handler.getNumber("m"));

        // Reading or adding to a name with no value fails rather than returning a default.
        assertThrows(GateKeeperException.class, () -> handler.getBoolean("unset"));
        assertThrows(GateKeeperException.class, () -> handler.getNumber("unset"));
        assertThrows(GateKeeperException.class, () -> handler.getMoney("unset"));
        assertThrows(GateKeeperException.class, () -> handler.addNumber("unset", 1));

        // Each symbol becomes its word with a space on both sides, so the adjacent < and = leave
        // two spaces between lessthan and equals.
        CalculatedPrompt prompt = handler.getCalculatedPrompt("a<=b%");
        assertEquals("a lessthan  equals b percent ", prompt.getText());
        assertEquals(CalculatedPrompt.Format.TTS, prompt.getFormat());
    }

    @Test
    void csvLoaderReadsNameValueLines() throws Exception {
        // The blank line is skipped, while a line with an empty value or a missing file fails.
        assertEquals(Map.of("a", "1", "b", "two"), new CacheCSVLoader(csv("a,1\n\nb,two\n").toString()).load());
        assertThrows(GateKeeperException.class, () -> new CacheCSVLoader(csv("a,1\nb,\n").toString()).load());
        assertThrows(GateKeeperException.class, () -> new CacheCSVLoader("no-such-file.csv").load());
    }

    @Test
    void dbLoaderReadsATestCaseFromPathRunner() throws Exception {
        // A fresh vuiId keeps rows from earlier runs out of the lookup.
        String vuiId = "vui" + System.nanoTime();
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/PathRunner", "pathrunner", "DB_PASSWORD_PLACEHOLDER")) {
            PreparedStatement testCase = db.prepareStatement("insert into TestCase (name, vuiId) values (?, ?)", Statement.RETURN_GENERATED_KEYS);
            testCase.setString(1, "happy");
            testCase.setString(2, vuiId);
            testCase.executeUpdate();
            // The generated TestCase key links each TestCaseData row to this case.
            ResultSet keys = testCase.getGeneratedKeys();
            keys.next();
            PreparedStatement data = db.prepareStatement("insert into TestCaseData (testCaseId, name, value) values (?, ?, ?)");
            for (String[] row : new String[][] {{"balance", "42"}, {"city", "Oslo"}}) {
                data.setLong(1, keys.getLong(1));
                data.setString(2, row[0]);
                data.setString(3, row[1]);
                data.executeUpdate();
            }
        }
        assertEquals(Map.of("balance", "42", "city", "Oslo"), new CacheDBLoader("localhost", vuiId, "happy").load());
        // An unknown test case name gives an empty map, but a host that cannot be reached fails.
        assertEquals(Map.of(), new CacheDBLoader("localhost", vuiId, "unknown").load());
        assertThrows(GateKeeperException.class, () -> new CacheDBLoader("localhost:1", vuiId, "happy").load());
    }
}
