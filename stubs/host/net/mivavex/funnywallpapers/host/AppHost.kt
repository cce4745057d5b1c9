// Stands in for the device that runs the app: Robolectric starts App and the manifest's launcher
// activity, closes the welcome ad as a user would, and prints what each screen shows.
// Run it with: mvn -B test -Dtest=AppHost (the server stand-ins started by stubs/start.sh).
package net.mivavex.funnywallpapers.host

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppHost {

    private fun idle(seconds: Int) = repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    /** Shows the activity that [from] started last, as Android would, and prints its texts. */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle(5)
        println("== ${activity.javaClass.name}")
        print(activity.window.decorView, "  ")
        return activity
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val items = (view as? RecyclerView)?.adapter?.let { " (${it.itemCount} items)" } ?: ""
        val page = (view as? ViewPager)?.let { " (page ${it.currentItem}: ${it.adapter?.getPageTitle(it.currentItem)})" } ?: ""
        if (text.isNotEmpty() || items.isNotEmpty() || page.isNotEmpty()) println("$indent${view.javaClass.simpleName}$text$items$page")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        idle(2)
        val ad = next(main.get())
        val close = ArrayList<View>().also { ad.window.decorView.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }
        (close.single() as Button).performClick()
        main.pause().resume()
        next(main.get())
    }
}
