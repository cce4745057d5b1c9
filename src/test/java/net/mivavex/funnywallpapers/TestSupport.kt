/*
 * Helpers shared by the Robolectric tests. waitUntil and idleFor run the main looper while real
 * time passes for background threads. button finds a view by its text, and startedActivity turns a
 * recorded start into a built activity.
 */
package net.mivavex.funnywallpapers

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper until [done] holds; work that runs on other threads gets up to 20 s. */
fun waitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        // Running queued main-thread work before each check lets results posted back from other
        // threads become visible.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The short sleep gives real time to worker threads between looper runs.
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Runs the main looper for [millis] of real time, while other threads go on. */
fun idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The one view of this activity that shows [text], such as a button. */
fun Activity.button(text: String): View {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.single()
}

/** Builds and shows the activity that [from] started last, as Android would. */
fun <T : Activity> startedActivity(from: Activity, type: Class<T>): ActivityController<T> {
    // nextStartedActivity removes the intent from the shadow's queue, so each start can be
    // consumed only once.
    val intent = shadowOf(from).nextStartedActivity
    if (intent?.component?.className != type.name) fail("expected ${type.name} to start, got $intent")
    return Robolectric.buildActivity(type, intent).setup()
}
