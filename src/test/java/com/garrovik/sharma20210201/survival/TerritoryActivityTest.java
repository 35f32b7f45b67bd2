/*
 * Runs TerritoryActivity under Robolectric on the Telangana database, whose mastermedakadmin table
 * is reset to four rows before each test. The four spinners must fill in turn from the first
 * choices. They must refill when the district changes, without holding the main thread while the
 * table is locked. The final choices must be left where UserDetails reads them, and newsiteBtn
 * must open MapsActivity.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TerritoryActivityTest {
    @Before
    public void writeTerritories() throws Exception {
        // Clearing first keeps rows from earlier runs out of the expected lists.
        Servers.sql("Telangana", "DELETE FROM mastermedakadmin");
        // Columns run district, mandal, zilapanchayat, village, matching the four spinners in that
        // order.
        String[][] rows = {
                {"Medak", "Narsapur", "Kowdipalle", "Rajpet"},
                {"Medak", "Narsapur", "Kowdipalle", "Thimmapur"},
                {"Medak", "Toopran", "Manoharabad", "Kalakal"},
                {"Siddipet", "Gajwel", "Mulug", "Ghanpur"}};
        for (String[] row : rows) {
            Servers.sql("Telangana", "INSERT INTO mastermedakadmin VALUES (?, ?, ?, ?)", (Object[]) row);
        }
    }

    static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        Adapter adapter = spinner.getAdapter();
        // A spinner with no adapter yet gives an empty list rather than failing, so idleUntil can
        // poll before loading ends.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            entries.add((String) adapter.getItem(i));
        }
        return entries;
    }

    @Test
    public void eachChoiceFillsTheNextAndIsSaved() throws Exception {
        TerritoryActivity activity = Robolectric.setupActivity(TerritoryActivity.class);
        Spinner district = activity.findViewById(R.id.spdistrict), mandal = activity.findViewById(R.id.spmandal),
                gp = activity.findViewById(R.id.spzilapanchayat), village = activity.findViewById(R.id.spvillage);
        Servers.idleUntil(() -> entries(village).size() == 2);
        assertEquals(List.of("Medak", "Siddipet"), entries(district));
        // Narsapur is in two rows but listed once, so each list holds distinct values in row
        // order.
        assertEquals(List.of("Narsapur", "Toopran"), entries(mandal));
        assertEquals(List.of("Kowdipalle"), entries(gp));
        assertEquals(List.of("Rajpet", "Thimmapur"), entries(village));

        // The choice loads off the main thread: the screen goes on while the table is locked
        try (Connection lock = DriverManager.getConnection(DbContract.HOSTPGSQL + "Telangana",
                DbContract.USERNAME, DbContract.PASSWORD)) {
            // With auto-commit off, the lock taken below lasts until this connection is closed, 5
            // seconds later on another thread.
            lock.setAutoCommit(false);
            lock.createStatement().execute("LOCK TABLE mastermedakadmin");
            Executors.newSingleThreadScheduledExecutor().schedule(() -> {
                lock.close();
                return null;
            }, 5, TimeUnit.SECONDS);
            long start = System.nanoTime();
            district.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            // Had the query run on the main thread, idle() would have waited out the lock;
            // finishing under 4 seconds shows it did not.
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(4));
        }
        // Siddipet has a single row, so each later spinner ends with one value.
        Servers.idleUntil(() -> entries(village).equals(List.of("Ghanpur")));
        assertEquals(List.of("Gajwel"), entries(mandal));
        assertEquals(List.of("Mulug"), entries(gp));
        // A fresh UserDetails on the same activity reads back what the last selections stored.
        UserDetails saved = new UserDetails(activity);
        assertEquals("Siddipet|Gajwel|Mulug|Ghanpur", saved.getDistrict() + "|" + saved.getMandal() + "|"
                + saved.getZilapanchayat() + "|" + saved.getVillage());

        activity.findViewById(R.id.newsiteBtn).performClick();
        // Robolectric records the started intent instead of launching the activity.
        assertEquals(MapsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
