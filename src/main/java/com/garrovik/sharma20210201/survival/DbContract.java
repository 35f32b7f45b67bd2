package com.garrovik.sharma20210201.survival;

/**
 * Interface fields are implicitly public static final, so these are constants for classes in this
 * package only, since the interface is package-private.
 */
interface DbContract {
    //Address of both servers: the system property survival.server, else the one below
    String SERVER = System.getProperty("survival.server", "203.0.113.10");

    //SQL Server DB details; its login comes from the settings survival.login.user and .password
    String HOST = "jdbc:jtds:sqlserver://" + SERVER + "/";
    String DATABASE = "fmisMobile";
    String USER_NAME = System.getProperty("survival.login.user");
    String PASS = System.getProperty("survival.login.password");

    //Postgres DB details and table names; its account comes from survival.postgres.user and .password
    String HOSTPGSQL = "jdbc:postgresql://" + SERVER + ":5432/";
    String DB_NAME = "forestplus";
    String USERNAME = System.getProperty("survival.postgres.user");
    String PASSWORD = System.getProperty("survival.postgres.password");
    String survivallne = "m_survivalmonitoring_linear";
    String survivalpnt = "m_survivalmonitoring_points";
    String survivalply = "m_survivalmonitoring_polygon";
    String REG_TABLE = "newsite_reg";
    String newplntsitereglne = "m_newplantationsite_linear";
    String newplntsiteregpnt = "m_newplantationsite_points";
    String newplntsiteregply = "m_newplantationsite_polygon";

    //Local Postgres DB details
    String DATABASE_ADMIN_LOCAL = "Telangana";
    /**
     * This local Postgres host is separate from the remote host above and uses its own port.
     */
    String HOSTPGSQL_LOCAL = "jdbc:postgresql://192.168.208.12:5433/";
    String PASS_POSTGRES_LOCAL = System.getProperty("survival.local.password");
}
