/*
 * Checks the Recommendations tab of WallpapersTabsActivity, which lists ads from the house-ads
 * server. The online tests read the loaded rows' texts and logos and follow a tap to the intent it
 * starts. The offline class points houseads.server at an unreachable local address and expects the
 * empty-list message instead. The shared helpers at the bottom build the tabs screen and find its
 * single HouseAdsListFragment. They also wait for that fragment's RecyclerView to have children.
 */
package net.mivavex.funnywallpapers

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListFragment
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class RecommendationsTest {

    @Test
    fun listsAvailableAdsInServerOrder() {
        val tabs = tabs()
        val rows = loadedRows(tabs)
        // Reads one TextView per row in the RecyclerView's child order, which must match the order
        // the server sent.
        fun texts(id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("Cat Stickers", "Daily Jokes"), texts(R.id.titleTextView))
        assertEquals(listOf("Hundreds of cat stickers for your chats.", "A new joke every morning."), texts(R.id.descriptionTextView))
        assertEquals(listOf("Get it", "Install"), texts(R.id.callToActionTextView))
        // The message view stays hidden when ads have loaded.
        assertEquals(View.GONE, recommendations(tabs).findViewById<View>(R.id.messageTextView).visibility)
        waitUntil("the logos") { rows.all { it.findViewById<ImageView>(R.id.logoImageView).drawable != null } }
    }

    @Test
    fun tapOpensStoreWithReferrerElseMarketUrl() {
        val tabs = tabs()
        // Destructuring needs at least two rows: the first is the cat stickers ad and the second
        // the jokes ad, as asserted in the test above.
        val (cats, jokes) = loadedRows(tabs)
        cats.performClick()
        val market = shadowOf(tabs).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The market URI carries the ad's package identifier and, after it, the ad's referrer.
        assertEquals("market://details?id=com.example.catstickers&referrer=utm_source=funnywallpapers&utm_campaign=houseads", market.dataString)

        // No store app, only a browser: the ad's market URL opens instead.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dailyjokes"))
        // Only the web URL gets a resolving activity, a browser, so nothing handles the market
        // URI.
        shadowOf(tabs.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With checkActivities on, starting an intent that nothing resolves throws, so the tap
        // must fall back to the web URL to pass.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        jokes.performClick()
        assertEquals(web.dataString, shadowOf(tabs).nextStartedActivity?.dataString)
    }
}

/** The house-ads client is built once per class loader: a config of its own gives this class its own sandbox. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["net.mivavex.funnywallpapers.houseads"])
class RecommendationsOfflineTest {
    /**
     * Read once per instance, so the After method can put back the value the run started with.
     */
    private val server = System.getProperty("houseads.server")

    @Before fun closedPort() { System.setProperty("houseads.server", "http://127.0.0.1:9/") }
    @After fun restore() { System.setProperty("houseads.server", server) }

    @Test
    fun unreachableServerShowsMessage() {
        val message = recommendations(tabs()).findViewById<TextView>(R.id.messageTextView)
        waitUntil("the message") { message.visibility == View.VISIBLE }
        assertEquals("There are no recommendations yet", message.text.toString())
    }
}

private fun tabs() = Robolectric.buildActivity(WallpapersTabsActivity::class.java).setup().get()

private fun recommendations(tabs: WallpapersTabsActivity) =
    tabs.supportFragmentManager.fragments.filterIsInstance<HouseAdsListFragment>().single().view!!

private fun loadedRows(tabs: WallpapersTabsActivity): List<View> {
    val list = recommendations(tabs).findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil("the house ads") { list.childCount > 0 }
    return (0 until list.childCount).map { list.getChildAt(it) }
}
