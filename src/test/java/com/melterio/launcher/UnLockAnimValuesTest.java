/*
 * Loads the unlock animation asset into UnLockAnimValues' static tables and checks the table sizes
 * for nine cells and a few values of the last cell.
 */
package com.melterio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnLockAnimValuesTest {

    @Test
    public void assetFileFillsTheTablesForNineCells() throws Exception {
        // The asset named by FIEL_NAME is opened from the application's assets; load reports
        // success with true.
        assertTrue(new UnLockAnimValues().load(
                RuntimeEnvironment.getApplication().getAssets().open(UnLockAnimValues.FIEL_NAME)));

        // Nine rows, one per cell.
        assertEquals(9, UnLockAnimValues._DURATION.length);
        for (int i = 0; i < 9; i++) {
            // Each cell has one duration and two z waypoints.
            assertEquals(1, UnLockAnimValues._DURATION[i].length);
            assertEquals(2, UnLockAnimValues._Z_WAYPOINT[i].length);
        }
        // The last cell's second z waypoint and second cover alpha value.
        assertEquals(-200f, UnLockAnimValues._Z_WAYPOINT[8][1], 0f);
        assertEquals(0.6f, UnLockAnimValues._COVER_ALPHA[8][1], 0f);
        // Durations of 1000 at timescale 2.
        assertEquals(2000, UnLockAnimValues.TOTAL_DURATION);
    }
}
