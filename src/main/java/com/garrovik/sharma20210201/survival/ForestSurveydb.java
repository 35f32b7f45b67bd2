/*
 * Keeps three on-device SQLite tables of field records: new registrations, survival monitoring and
 * nursery status. It offers the same operations on each: insert one record from a Table object,
 * read all rows, read all rows newest first, and delete by a where clause or by row ID. The schema
 * is built in onCreate from the CREATE strings and rebuilt empty by onUpgrade. Each insert copies
 * chosen Table getters into a ContentValues keyed by the TCOL names, so a table's CREATE string,
 * insert method and sort projection must be changed together.
 */
package com.garrovik.sharma20210201.survival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ForestSurveydb extends SQLiteOpenHelper{

    /**
     * Table names as stored in the SQLite file; renaming one without a version bump leaves
     * existing installs querying a table that onCreate never made under the new name.
     */
    private static final String TABLE_SURVIVAL = "telangana_survival";
    public static final String TABLE_NEW_REGISTRATION = "telangana_new_reg";
    private static final String TABLE_NURSERYSTATUS = "telangana_nurserystatus";
    private static final String TABLE_PLANTATIONPROGRESS = "telangana_plantationprogress";

    /**
     * Column names shared by all tables: a TCOL constant means the same column name wherever it
     * appears, and each CREATE string picks its own subset.
     */
    public static final String TCOL_1 = "ID";
    public static final String TCOL_2 = "DISTRICT";
    public static final String TCOL_3 = "MANDAL";
    public static final String TCOL_4 = "GRAM_PANCHAYAT";
    public static final String TCOL_5 = "DEPT_NAME";
    public static final String TCOL_6 = "MOBILE_NO";
    public static final String TCOL_7 = "EMAIL";
    public static final String TCOL_8 = "REG_DATE";
    public static final String TCOL_9 = "INTENDED_DATE";
    public static final String TCOL_10 = "NO_OF_PLANTS";
    public static final String TCOL_11 = "SPECIES_NAME";
    public static final String TCOL_12 = "SURVEY_BY";
    public static final String TCOL_13 = "SURVEY_ON";
    public static final String TCOL_14 = "POINT_GEOMETRY";
    public static final String TCOL_15 = "LINE_GEOMETRY";
    public static final String TCOL_16 = "POLY_GEOMETRY";
    public static final String TCOL_17 = "LENGTH";
    public static final String TCOL_18 = "AREA";

    /**
     * None of these columns exist in the new registration table; 20 to 31 are nursery-only, 32 to
     * 35 survival-only, and PHOTOGRAPH is in both.
     */
    public static final String TCOL_19 = "PHOTOGRAPH";
    public static final String TCOL_20 = "NURSERY_NAME";
    public static final String TCOL_21 = "NURSERY_TYPE";
    public static final String TCOL_22 = "ESTABLISHMENT_YEAR";
    public static final String TCOL_23 = "NLOWNERSHIP";
    public static final String TCOL_24 = "EXISTING_STOCK";
    public static final String TCOL_25 = "NURSERY_AREA";
    public static final String TCOL_26 = "VANSEVAK_NAME";
    public static final String TCOL_27 = "VANSEVAK_MOBILE";
    public static final String TCOL_28 = "WATER_SOURCE";
    public static final String TCOL_29 = "WATER_CAPACITY";
    public static final String TCOL_30 = "OTHER_FACILITIES";
    public static final String TCOL_31 = "REMARKS";
    public static final String TCOL_32 = "SCHEME_NAME";
    public static final String TCOL_33 = "PLANTATION_TYPE";
    public static final String TCOL_34 = "RAISING_YEAR";
    public static final String TCOL_35 = "OBAVG_HEIGHT";

    /**
     * File name inside the app's database directory; changing it opens a fresh empty database and
     * leaves the old file and its rows behind.
     */
    private static final String DATABASE_NAME = "newregistration.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops the three tables with
     * all their rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * ID is assigned by SQLite on insert, and AUTOINCREMENT stops a deleted row's ID from being
     * handed out again. NO_OF_PLANTS is the only INTEGER data column; everything else, including
     * geometry, length and area, is TEXT.
     */
    public static final String CREATE_NEWREG_TABLE = "CREATE TABLE " + TABLE_NEW_REGISTRATION + "("+ TCOL_1+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
            " "+ TCOL_2+ " TEXT, "+ TCOL_3+ " TEXT, "+ TCOL_4+ " TEXT, "+ TCOL_5+ " TEXT, "+ TCOL_6+ " TEXT, "+
            TCOL_7+ " TEXT, "+ TCOL_8+ " TEXT, "+ TCOL_9+ " TEXT, "+ TCOL_10+ " INTEGER, "+ TCOL_11+ " TEXT, "+
            TCOL_12+ " TEXT, "+ TCOL_13+ " TEXT, "+ TCOL_14+ " TEXT, "+ TCOL_15+ " TEXT, "+ TCOL_16+ " TEXT, "+ TCOL_17+ " TEXT, "+ TCOL_18+ " TEXT );";

    /**
     * IF EXISTS lets onUpgrade run even when a table is already missing.
     */
    private static final String DROP_NEWREG_TABLE = "DROP TABLE IF EXISTS " + TABLE_NEW_REGISTRATION;


    /**
     * Column order here sets the indexes that select * returns; SPECIES_NAME comes last, unlike in
     * the other two tables, and sortAllNurseryData lists columns in this same order so both reads
     * share indexes.
     */
    public static final String CREATE_NURSERYSTATUS_TABLE = "CREATE TABLE " + TABLE_NURSERYSTATUS + "("+ TCOL_1+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
            " "+ TCOL_2+ " TEXT, "+ TCOL_3+ " TEXT, "+ TCOL_4+ " TEXT, "+ TCOL_5+ " TEXT, "+ TCOL_20+ " TEXT, "+ TCOL_21+ " TEXT, "+ TCOL_22+ " TEXT, "+ TCOL_23+ " TEXT, "+
            TCOL_24+ " TEXT, "+ TCOL_25+ " TEXT, "+ TCOL_26+ " TEXT, "+ TCOL_27+ " TEXT, "+ TCOL_28+ " TEXT, "+ TCOL_29+ " TEXT, "+ TCOL_30+ " TEXT, "+ TCOL_31+ " TEXT, "+
            TCOL_12+ " TEXT, "+ TCOL_13+ " TEXT, "+ TCOL_14+ " TEXT, "+ TCOL_15+ " TEXT, "+ TCOL_16+ " TEXT, "+ TCOL_17+ " TEXT, "+ TCOL_18+ " TEXT, "+ TCOL_19+ " TEXT, "+ TCOL_11+ " TEXT );";

    private static final String DROP_NURSERYSTATUS_TABLE = "DROP TABLE IF EXISTS " + TABLE_NURSERYSTATUS;


    /**
     * Unlike the registration table, this one has no MOBILE_NO, EMAIL or REG_DATE, so its rows are
     * sorted by SURVEY_ON instead.
     */
    public static final String CREATE_SURVIVAL_TABLE = "CREATE TABLE " + TABLE_SURVIVAL + "("+ TCOL_1+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
            " "+ TCOL_2+ " TEXT, "+ TCOL_3+ " TEXT, "+ TCOL_4+ " TEXT, "+ TCOL_5+ " TEXT, "+
            TCOL_9+ " TEXT, "+ TCOL_10+ " INTEGER, "+ TCOL_11+ " TEXT, "+ TCOL_12+ " TEXT, "+ TCOL_13+ " TEXT, "+ TCOL_14+ " TEXT, "+ TCOL_15+ " TEXT, "+ TCOL_16+ " TEXT, "+ TCOL_17+ " TEXT, "+ TCOL_18+ " TEXT, "+ TCOL_19+ " TEXT, "+
            TCOL_32+ " TEXT, "+ TCOL_33+ " TEXT, "+ TCOL_34+ " TEXT, "+ TCOL_35+ " TEXT );";

    private static final String DROP_SURVIVAL_TABLE = "DROP TABLE IF EXISTS " + TABLE_SURVIVAL;


    /**
     * No ORDER BY, so rows come back in whatever order SQLite scans them; use the sortAll methods
     * when order matters.
     */
    public static final String SELECT_ALL_NEWREG_RECORDS = "select * from "+ TABLE_NEW_REGISTRATION;

    public static final String SELECT_ALL_NURSERYSTATUS_RECORDS = "select * from "+ TABLE_NURSERYSTATUS;
    public static final String SELECT_ALL_SURVIVAL_RECORDS = "select * from "+ TABLE_SURVIVAL;

    /**
     * Only records the name and version; the file is opened, and onCreate or onUpgrade run, on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public ForestSurveydb(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase){
        // Runs once, inside the helper's transaction, when the database file is first created, so
        // a failure in any statement leaves none of the tables behind.
        sqLiteDatabase.execSQL(CREATE_SURVIVAL_TABLE);
        sqLiteDatabase.execSQL(CREATE_NEWREG_TABLE);
        sqLiteDatabase.execSQL(CREATE_NURSERYSTATUS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // The drops must run before onCreate, because its CREATE TABLE statements have no IF NOT
        // EXISTS and fail on a table that is still present.
        db.execSQL(DROP_SURVIVAL_TABLE);
        db.execSQL(DROP_NEWREG_TABLE);
        db.execSQL(DROP_NURSERYSTATUS_TABLE);
        onCreate(db);
    }

    /**
     * Returns false when insert reports -1, as it does on an SQLite error such as a missing table;
     * on success it returns true, not the new row's ID.
     */
    public boolean insertNewRegistrationData(Table data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Each put is keyed by column name, so the order of puts does not matter; a key that is
        // not a column of the table makes the insert fail and return false.
        cv.put(TCOL_2, data.getDistrict());
        cv.put(TCOL_3, data.getMandal());
        cv.put(TCOL_4, data.getZilaPanchayat());
        cv.put(TCOL_5, data.getDeptName());
        cv.put(TCOL_6, data.getMobileNo());
        cv.put(TCOL_7, data.getEmail());
        cv.put(TCOL_8, data.getRegDate());
        cv.put(TCOL_9, data.getIntendedDate());
        cv.put(TCOL_10, data.getPlantCount());
        cv.put(TCOL_11, data.getSpecies());
        cv.put(TCOL_12, data.getSurveyBy());
        cv.put(TCOL_13, data.getSurveyOn());
        cv.put(TCOL_14, data.getPointGeometry());
        cv.put(TCOL_15, data.getLineGeometry());
        cv.put(TCOL_16, data.getPolyGeometry());
        cv.put(TCOL_17, data.getLength());
        cv.put(TCOL_18, data.getArea());
        long result = db.insert(TABLE_NEW_REGISTRATION, null, cv);
        if(result == -1)
        {
            return false;
        } else {
            db.close();
            return true;
        }
    }

    /**
     * The caller owns the returned Cursor and must close it; its rows are read lazily from the
     * open database.
     */
    public Cursor getAllNewRegData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(SELECT_ALL_NEWREG_RECORDS, null);
    }

    /**
     * Sorts by REG_DATE, a TEXT column, so values compare by characters, not as numbers or times:
     * in descending order "9" comes before "10". The projection follows the table's column order,
     * so indexes match getAllNewRegData.
     */
    public Cursor sortAllNewRegData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_NEW_REGISTRATION, new String[]{TCOL_1, TCOL_2, TCOL_3, TCOL_4, TCOL_5, TCOL_6, TCOL_7, TCOL_8, TCOL_9,
                TCOL_10, TCOL_11, TCOL_12, TCOL_13, TCOL_14,TCOL_15, TCOL_16, TCOL_17, TCOL_18 },
                null,null,null,null, TCOL_8+" DESC");
    }

    /**
     * A null whereClause removes every row; whereArgs fill the ? marks in whereClause from left to
     * right.
     */
    public int DeleteAllNewReg(String whereClause, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NEW_REGISTRATION, whereClause, whereArgs);
    }

    /**
     * The ID is bound as a string, but ID has INTEGER affinity, so SQLite turns "5" into 5 before
     * comparing and the row with ID 5 matches. Returns false when no row has that ID, such as one
     * already deleted.
     */
    public boolean deleteNewRegRow(String TableRowId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int e = db.delete(TABLE_NEW_REGISTRATION, TCOL_1 + "=?", new String[]{TableRowId});
        if(e == 0) {
            return false;
        }else
        {
            db.close();
            return true;
        }

    }

    /**
     * Same flow as insertNewRegistrationData, but it skips MOBILE_NO, EMAIL and REG_DATE, which
     * this table lacks, and adds PHOTOGRAPH and the four scheme columns.
     */
    public boolean insertSurvivalData(Table data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TCOL_2, data.getDistrict());
        cv.put(TCOL_3, data.getMandal());
        cv.put(TCOL_4, data.getZilaPanchayat());
        cv.put(TCOL_5, data.getDeptName());
        cv.put(TCOL_9, data.getIntendedDate());
        cv.put(TCOL_10, data.getPlantCount());
        cv.put(TCOL_11, data.getSpecies());
        cv.put(TCOL_12, data.getSurveyBy());
        cv.put(TCOL_13, data.getSurveyOn());
        cv.put(TCOL_14, data.getPointGeometry());
        cv.put(TCOL_15, data.getLineGeometry());
        cv.put(TCOL_16, data.getPolyGeometry());
        cv.put(TCOL_17, data.getLength());
        cv.put(TCOL_18, data.getArea());
        cv.put(TCOL_19, data.getPhotograph());
        cv.put(TCOL_32, data.getSchemeName());
        cv.put(TCOL_33, data.getPlantationType());
        cv.put(TCOL_34, data.getRaisingYear());
        cv.put(TCOL_35, data.getObavgHgt());
        long result = db.insert(TABLE_SURVIVAL, null, cv);
        if(result == -1)
        {
            return false;
        } else {
            db.close();
            return true;
        }
    }

    /**
     * The caller closes the Cursor; columns come back in CREATE_SURVIVAL_TABLE order.
     */
    public Cursor getAllSurvivalData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(SELECT_ALL_SURVIVAL_RECORDS, null);
    }

    /**
     * Newest first by SURVEY_ON, compared as text in the same way as REG_DATE in
     * sortAllNewRegData.
     */
    public Cursor sortAllSurvivalData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_SURVIVAL, new String[]{TCOL_1, TCOL_2, TCOL_3, TCOL_4, TCOL_5, TCOL_9,
                        TCOL_10, TCOL_11, TCOL_12, TCOL_13, TCOL_14, TCOL_15, TCOL_16, TCOL_17, TCOL_18, TCOL_19, TCOL_32, TCOL_33, TCOL_34, TCOL_35},
                null,null,null,null, TCOL_13+" DESC");
    }

    /**
     * Same where clause rules as DeleteAllNewReg, applied to the survival table.
     */
    public int DeleteAllSurvival(String whereClause, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_SURVIVAL, whereClause, whereArgs);
    }

    /**
     * Matches on ID exactly as deleteNewRegRow does; false means no row had that ID.
     */
    public boolean deleteSurvivalRow(String TableRowId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int e = db.delete(TABLE_SURVIVAL, TCOL_1 + "=?", new String[]{TableRowId});
        if(e == 0) {
            return false;
        }else
        {
            db.close();
            return true;
        }

    }

    /**
     * Puts every nursery column except ID, which SQLite assigns; SPECIES_NAME is put last to
     * mirror the CREATE string, though ContentValues does not depend on order.
     */
    public boolean insertNurseryData(Table data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TCOL_2, data.getDistrict());
        cv.put(TCOL_3, data.getMandal());
        cv.put(TCOL_4, data.getZilaPanchayat());
        cv.put(TCOL_5, data.getDeptName());
        cv.put(TCOL_20, data.getNurseryName());
        cv.put(TCOL_21, data.getNurseryType());
        cv.put(TCOL_22, data.getEstablishmentYear());
        cv.put(TCOL_23, data.getLandOwnership());
        cv.put(TCOL_24, data.getExistingStock());
        cv.put(TCOL_25, data.getNurseryArea());
        cv.put(TCOL_26, data.getVansevakName());
        cv.put(TCOL_27, data.getVansevakMobile());
        cv.put(TCOL_28, data.getWaterSource());
        cv.put(TCOL_29, data.getWaterCapacity());
        cv.put(TCOL_30, data.getOtherFacilities());
        cv.put(TCOL_31, data.getRemarks());
        cv.put(TCOL_12, data.getSurveyBy());
        cv.put(TCOL_13, data.getSurveyOn());
        cv.put(TCOL_14, data.getPointGeometry());
        cv.put(TCOL_15, data.getLineGeometry());
        cv.put(TCOL_16, data.getPolyGeometry());
        cv.put(TCOL_17, data.getLength());
        cv.put(TCOL_18, data.getArea());
        cv.put(TCOL_19, data.getPhotograph());
        cv.put(TCOL_11, data.getSpecies());
        long result = db.insert(TABLE_NURSERYSTATUS, null, cv);
        if(result == -1)
        {
            return false;
        } else {
            db.close();
            return true;
        }
    }

    /**
     * The caller closes the Cursor; SPECIES_NAME is the last column in the rows it returns.
     */
    public Cursor getAllNurseryData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(SELECT_ALL_NURSERYSTATUS_RECORDS, null);
    }

    /**
     * Newest first by SURVEY_ON as text; the projection matches CREATE_NURSERYSTATUS_TABLE order,
     * so column indexes equal those from getAllNurseryData.
     */
    public Cursor sortAllNurseryData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_NURSERYSTATUS, new String[]{TCOL_1, TCOL_2, TCOL_3, TCOL_4, TCOL_5, TCOL_20, TCOL_21, TCOL_22,
                        TCOL_23, TCOL_24, TCOL_25, TCOL_26, TCOL_27, TCOL_28, TCOL_29, TCOL_30, TCOL_31, TCOL_12, TCOL_13,
                        TCOL_14, TCOL_15, TCOL_16, TCOL_17, TCOL_18, TCOL_19, TCOL_11},
                null,null,null,null, TCOL_13+" DESC");
    }

    /**
     * Same where clause rules as DeleteAllNewReg, applied to the nursery table.
     */
    public int DeleteAllNursery(String whereClause, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NURSERYSTATUS, whereClause, whereArgs);
    }

    /**
     * Matches on ID exactly as deleteNewRegRow does; false means no nursery row had that ID.
     */
    public boolean deleteNurseryRow(String TableRowId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int e = db.delete(TABLE_NURSERYSTATUS, TCOL_1 + "=?", new String[]{TableRowId});
        if(e == 0) {
            return false;
        }else
        {
            db.close();
            return true;
        }

    }

}
