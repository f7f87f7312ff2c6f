/*
 * Checks that Prefs returns a saved call once while it is younger than the given age in
 * milliseconds, and returns nothing once it is older.
 */
package com.talberix.ridesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void freshCallIsTakenOnceAndAnOldOneNot() throws InterruptedException {
        Prefs.saveCall(app, "배달 3,500원");
        assertEquals("배달 3,500원", Prefs.takeFreshCall(app, 60_000));
        assertNull(Prefs.takeFreshCall(app, 60_000));

        Prefs.saveCall(app, "배달 3,500원");
        // A 20 ms sleep makes the saved call older than the 10 ms limit used on the next line.
        Thread.sleep(20);
        assertNull(Prefs.takeFreshCall(app, 10));
    }
}
