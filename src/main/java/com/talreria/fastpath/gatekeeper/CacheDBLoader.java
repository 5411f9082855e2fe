package com.talreria.fastpath.gatekeeper;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * GateKeeper test data loader.  Loads data from a database where
 * each record is a data name and value.
 *
 */
public class CacheDBLoader implements CacheLoader {
    String dbHostName = null;
    String testName = null;
    String vuiId = null;

    private static String dbName = "PathRunner";
    // The database user and password are the settings "user" and "password" of PathRunner.properties
    // on the class path.
    private static String loginSettings = "/PathRunner.properties";

    /**
     * Implements loader for a GateKeeper data from a database
     * @param hostName of database
     * @param vuiId ID of VUI SW
     * @param testName Name of test data to load from database
     */
    public CacheDBLoader(String hostName, String vuiId, String testName) {
        this.dbHostName = hostName;
        this.testName = testName;
        this.vuiId = vuiId;
    }

    /**
     * Loads a map with GateKeeper data
     * @throws GateKeeperException Exception loading data
     */
    public Map<String, String> load() throws GateKeeperException
    {
            Map<String,String> cache = new HashMap<String,String>();
            Connection dbConnection = null;

            try {
                // -1 means no matching test case. A stored id of -1 would also read as not found.
                long testCaseId = -1L;
                // Loads the MySQL driver class so DriverManager can resolve the jdbc:mysql URL.
                Class.forName("com.mysql.jdbc.Driver").newInstance(); 
                Properties login = new Properties();
                try (InputStream in = CacheDBLoader.class.getResourceAsStream(loginSettings)) {
                    login.load(in);
                }
                dbConnection = DriverManager.getConnection("jdbc:mysql://"+dbHostName+"/" + dbName + "?autoReconnect=true", login);

                CallableStatement c = dbConnection.prepareCall("select * from TestCase where name=? and vuiId = ?");
                c.setString(1, testName);
                c.setString(2, vuiId);
                ResultSet r = c.executeQuery();
                // If several rows match the name and vuiId, the id of the last row read is used.
                while (r.next()) {
                    testCaseId = r.getLong("id");
                }
                c.close();

                // test not found: return an empty cache
                if (testCaseId == -1L) {
                    dbConnection.close();
                    return cache;
                }

                c = dbConnection.prepareCall("select * from TestCaseData where testCaseId=" + testCaseId + ";");
                
                r = c.executeQuery();
                while (r.next()) {
                    // A repeated name replaces the earlier value. A NULL column is stored as a
                    // null value.
                    cache.put(r.getString("name"),r.getString("value"));
                }
                c.close();
                dbConnection.close();

            } catch (Exception e) {
                // Closing the connection closes its statements, so a failed load leaks neither.
                try {
                    if (dbConnection != null) {
                        dbConnection.close();
                    }
                } catch (SQLException closeError) {
                    // the load failure is the one reported
                }
                // Driver, connection and query failures all become GateKeeperException carrying
                // only the original exception's text.
                throw new GateKeeperException(e.toString());
            }

    return cache;
   }
}
