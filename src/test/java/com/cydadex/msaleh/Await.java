/*
 * Lets work posted by background threads to the main looper run inside a Robolectric test, polling
 * a condition until it holds.
 */
package com.cydadex.msaleh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until what an AsyncTask posts there has come true. */
final class Await {

    static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the tasks already queued; the 20 ms sleep lets background threads
            // post more before the next check. The loop fails after 10 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
