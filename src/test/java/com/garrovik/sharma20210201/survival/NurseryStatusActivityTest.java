/*
 * Opens NurseryStatusActivity through its full setup and checks the action bar title it shows.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NurseryStatusActivityTest {
    @Test
    public void opensWithItsTitle() {
        NurseryStatusActivity activity = Robolectric.setupActivity(NurseryStatusActivity.class);
        assertEquals("Nursery Status Survey", activity.getSupportActionBar().getTitle());
    }
}
