/*
 * Checks the banner slot of WallpapersTabsActivity and its back-button behaviour. The banner test
 * waits until the slot's only child is an AppBrainBanner. The back tests use the task-root flag to
 * choose between the rating dialog and finishing at once.
 */
package net.mivavex.funnywallpapers

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.appbrain.AppBrainBanner
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TabsScreenTest {
    private fun tabs() = Robolectric.buildActivity(WallpapersTabsActivity::class.java).setup().get()

    @Test
    fun bannerFallsBackToAppBrainAfterFacebookError() {
        val banner = tabs().findViewById<ViewGroup>(R.id.banner)
        waitUntil("the AppBrain banner") { banner.getChildAt(0) is AppBrainBanner }
        assertEquals(1, banner.childCount)
        // The banner's first child is its text label, which must read Ad.
        assertEquals("Ad", ((banner.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun backOnTaskRootAsksForRatingAndAnswerFinishes() {
        val tabs = tabs()
        tabs.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertFalse(tabs.isFinishing)
        // The looper run lets the finish triggered by the neutral answer take effect before the
        // check.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tabs.isFinishing)
    }

    @Test
    fun backBelowTaskRootFinishesWithoutDialog() {
        val tabs = tabs()
        // No longer the task root, so back must finish at once without a dialog.
        shadowOf(tabs).setIsTaskRoot(false)
        tabs.onBackPressed()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(tabs.isFinishing)
    }
}
