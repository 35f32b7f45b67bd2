package com.garrovik.sharma20210201.survival;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * PostgreSQL helper: one JDBC connection to host + database. The no-argument form points at the
 * survey database in DbContract.
 */
public class ForestHelper {
    /** The SQL expressions that the forms build: NOW() and their PostGIS geometry. */
    private static final Pattern EXPRESSION = Pattern.compile("NOW\\(\\)"
            + "|ST_SetSRID\\(ST_MakePoint\\([-0-9.,]+\\), 4326\\)"
            + "|ST_GeomFromText\\('MULTI(LINESTRING|POLYGON)[-0-9., ()]+', 4326\\)");
    private final String host, database, user, password;
    Connection conn;

    public ForestHelper() {
        this(DbContract.HOSTPGSQL, DbContract.DB_NAME, DbContract.USERNAME, DbContract.PASSWORD);
    }

    public ForestHelper(String host, String database, String user, String password) {
        this.host = host;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    /** Opens conn unless it is already open; a server that can't be reached throws. */
    public boolean connect() throws ClassNotFoundException, SQLException {
        if (conn == null || conn.isClosed()) {
            Class.forName("org.postgresql.Driver");
            conn = DriverManager.getConnection(host + database, user, password);
        }
        return true;
    }

    public ResultSet execQuery(String sql) throws SQLException {
        return conn.createStatement().executeQuery(sql);
    }

    /**
     * Inserts one row, the keys being the columns, and returns the row count. NOW() and the
     * PostGIS geometry that the forms build stand in the statement as given; every other value is
     * bound as a parameter.
     */
    public int insert(String table, Map<String, Object> values) throws SQLException {
        StringBuilder columns = new StringBuilder(), places = new StringBuilder();
        List<Object> bound = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            boolean expression = value instanceof String && EXPRESSION.matcher((String) value).matches();
            columns.append(columns.length() == 0 ? "" : ", ").append(entry.getKey());
            places.append(places.length() == 0 ? "" : ", ").append(expression ? value : "?");
            if (!expression) {
                bound.add(value);
            }
        }
        try (PreparedStatement statement = conn.prepareStatement(
                "INSERT INTO " + table + " (" + columns + ") VALUES (" + places + ")")) {
            for (int i = 0; i < bound.size(); i++) {
                statement.setObject(i + 1, bound.get(i));
            }
            return statement.executeUpdate();
        }
    }
}
