/*
 * Exercises ForestSurveydb's three local tables (new sites, survival surveys and nurseries)
 * through the one routine check, which takes each table's row builder and its insert, list, sort
 * and delete methods as function references. The database lives in the Robolectric test
 * application's context.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ForestSurveydbTest {
    final ForestSurveydb db = new ForestSurveydb(RuntimeEnvironment.getApplication());

    static Table newSite(String date) {
        return new Table("Medak", "Narsapur", "Kowdipalle", "Forest", "9876543210", "a@example.org", date,
                "2027-01-10", 300, "Teak", "egmobile", date, "ST,SetSRID(ST,MakePoint(78.4,17.3), 4326)");
    }

    static Table survival(String date) {
        return new Table("Medak", "Narsapur", "Kowdipalle", "Forest", "2026-12-01", 120, "Neem", "egmobile", date,
                "ST,SetSRID(ST,MakePoint(78.4,17.3), 4326)", "[]", "Scheme", "Block", "2025-07-01", "1.5");
    }

    /**
     * A nursery row is a new-site row with a nursery name added.
     */
    static Table nursery(String date) {
        Table nursery = newSite(date);
        nursery.setNurseryName("Narsapur central nursery");
        return nursery;
    }

    /** Inserts an older and a newer row, then reads them all, sorted newest first, and deletes them. */
    static void check(Function<String, Table> row, Function<Table, Boolean> insert, Supplier<Cursor> all,
                      Supplier<Cursor> sorted, Function<String, Boolean> deleteRow,
                      BiFunction<String, String[], Integer> deleteAll) {
        // The middle insert carries the latest date, 2026-03-01, so it is neither first nor last
        // in insertion order.
        assertTrue(insert.apply(row.apply("2026-01-05")));
        assertTrue(insert.apply(row.apply("2026-03-01")));
        assertTrue(insert.apply(row.apply("2026-02-11")));
        Cursor inserted = all.get();
        assertEquals(3, inserted.getCount());
        // The test relies on the unsorted list keeping insertion order: position 1 is the
        // 2026-03-01 row, which the date sort must put first.
        inserted.moveToPosition(1);
        // Column 0 is the value that deleteRow takes to pick a row.
        String newest = inserted.getString(0);
        Cursor byDate = sorted.get();
        byDate.moveToFirst();
        assertEquals(newest, byDate.getString(0));

        assertTrue(deleteRow.apply(newest));
        assertEquals(2, all.get().getCount());
        // A null selection and null arguments delete every remaining row, and the returned count
        // is the two left after the single delete.
        assertEquals(2, (int) deleteAll.apply(null, null));
        assertEquals(0, all.get().getCount());
    }

    @Test
    public void eachTableKeepsSortsAndDeletesItsRows() {
        check(ForestSurveydbTest::newSite, db::insertNewRegistrationData, db::getAllNewRegData,
                db::sortAllNewRegData, db::deleteNewRegRow, db::DeleteAllNewReg);
        check(ForestSurveydbTest::survival, db::insertSurvivalData, db::getAllSurvivalData,
                db::sortAllSurvivalData, db::deleteSurvivalRow, db::DeleteAllSurvival);
        check(ForestSurveydbTest::nursery, db::insertNurseryData, db::getAllNurseryData,
                db::sortAllNurseryData, db::deleteNurseryRow, db::DeleteAllNursery);
    }
}
