/*
 * Checks what a cold start sets up and how the welcome interstitial hands over to the tabs screen.
 * The first test reads the dependency graph and the alarm the application registers at launch. It
 * then drives MainActivity through the interstitial to WallpapersTabsActivity. The second test
 * drives TimedInterstitialController directly: a show that times out must still call its callback
 * once and start nothing, and a later show must open the interstitial normally. Both tests use the
 * TestSupport helpers to run the main looper and build started activities.
 */
package net.mivavex.funnywallpapers

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.appbrain.AppBrainInterstitialActivity
import net.mivavex.funnywallpapers.ads.TimedInterstitialController
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.ui.MainActivity
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListViewModel
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpapersViewModel
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startShowsWelcomeAdThenTabsOnNew() {
        val app = RuntimeEnvironment.getApplication()
        // Resolving from the global Koin context shows the application registered both view models
        // before any activity was built.
        assertNotNull(GlobalContext.get().get<WallpapersViewModel>())
        assertNotNull(GlobalContext.get().get<HouseAdsListViewModel>())

        // single() fails if launch registered no alarm or more than one.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        val next = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(8, 0, 15), listOf(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), next.get(Calendar.SECOND)))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The first trigger must lie in the future and no more than a day ahead. It is therefore
        // the next 08:00:15, today or tomorrow.
        assert(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("the welcome ad") { shadowOf(main.get()).peekNextStartedActivity() != null }
        startedActivity(main.get(), AppBrainInterstitialActivity::class.java).get().button("Close").performClick()
        // After the ad closes, pausing and resuming MainActivity must lead it to start the tabs
        // screen, read next.
        main.pause().resume()

        val tabs = startedActivity(main.get(), WallpapersTabsActivity::class.java).get()
        val tabLayout = tabs.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Recommendations", "New", "Popular", "Favorites"), (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assert(main.get().isFinishing)
    }

    @Test
    fun welcomeAdShowsAgainAfterAShowThatTimedOut() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val welcome = TimedInterstitialController(activity)
        var finished = 0
        welcome.showWithTimeout(activity) { finished++ }
        // Six seconds of clock time pass before the looper runs, beyond the controller's wait, so
        // the timeout fires first and only the callback runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, finished)
        assertNull(shadowOf(activity).peekNextStartedActivity())

        welcome.showWithTimeout(activity) { finished++ }
        shadowOf(Looper.getMainLooper()).idle()
        startedActivity(activity, AppBrainInterstitialActivity::class.java).get().button("Close").performClick()
        // The dismiss after Close must finish this second show, raising the count to two.
        welcome.onDismiss()
        assertEquals(2, finished)
    }
}
