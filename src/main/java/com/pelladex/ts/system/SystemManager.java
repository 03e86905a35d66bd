/*
 * Opens one lazily created JDBC connection to an IBM i system through the AS400 driver and runs a
 * fixed query that reads table UTCV91XML ordered by COMVAT, COMNUM and COMPRG. getData closes the
 * previous result set and statement before each new query, so only the latest SystemData stays
 * readable. close releases the result set, the statement and the connection.
 */
package com.pelladex.ts.system;

import com.pelladex.ts.properties.GeneralProps;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class SystemManager {

    private final GeneralProps properties;

    private Connection connection = null;

    private Statement statement = null;

    private SystemData systemData = null;

    SystemManager(GeneralProps properties) {
        try {
            // Loading the driver class registers it with DriverManager. If the driver is missing,
            // construction fails with an unchecked exception.
            Class.forName("com.ibm.as400.access.AS400JDBCDriver");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Non è stato trovato il driver per l'accesso al sistema!");
        }

        this.properties = properties;
    }

    void close() {
        closeStm();

        // If closing throws, the field keeps the old connection, so a later getConnection returns
        // that same object.
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (SQLException e) {
            }
        }
    }

    private void closeStm() {
        // The result set is closed before its statement, and close failures are ignored so that
        // cleanup always continues.
        if (systemData != null && systemData.getData() != null) {
            try {
                systemData.getData().close();
            } catch (SQLException e) {
            }
            systemData = null;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
            }
            statement = null;
        }
    }

    protected synchronized Connection getConnection() throws Exception {
        if (connection != null) {
            return connection;
        }

        synchronized (this) {
            Properties p = new Properties();
            p.setProperty("user", properties.getUser());
            p.setProperty("password", properties.getPassword());
            p.setProperty("libraries", properties.getLibrary());
            p.setProperty("translate binary", "true");

            String connString = "jdbc:as400://" + properties.getSystemName();
            connection = DriverManager.getConnection(connString, p);
        }

        return connection;
    }

    public SystemData getData() throws Exception {
        try {
            closeStm();
            systemData = new SystemData();

            // A forward-only, read-only cursor: the caller can read each row once, in order.
            statement = getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            systemData.setData(statement.executeQuery("select * from UTCV91XML order by COMVAT, COMNUM, COMPRG"));

            return systemData;
        } catch (Exception e) {
            // On failure, whatever was opened is closed so no half-built statement remains, and
            // then the exception is rethrown.
            closeStm();
            throw e;
        }

    }
}
