package com.garrovik.sharma20210201.survival;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the survey server as the app reaches it, and waiting on the app's threads. */
final class Servers {
    private Servers() {
    }

    /** Runs SQL on the server; a query gives each row's columns joined by "|". */
    static List<String> sql(String database, String sql, Object... args) throws Exception {
        try (Connection c = DriverManager.getConnection(DbContract.HOSTPGSQL + database,
                DbContract.USERNAME, DbContract.PASSWORD);
             PreparedStatement statement = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            List<String> rows = new ArrayList<>();
            if (statement.execute()) {
                ResultSet rs = statement.getResultSet();
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.append(i > 1 ? "|" : "").append(rs.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
            return rows;
        }
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
