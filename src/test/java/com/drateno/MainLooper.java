/*
 * Lets tests wait for main-thread callbacks under Robolectric, where posted work runs only when
 * the main looper is idled.
 */
package com.drateno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper's posted work until a condition holds, for at most ten seconds. */
public final class MainLooper {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // A condition that is already true returns at once; otherwise the test fails with
            // "timed out" once ten seconds have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
