/*
 * Checks the New, Popular and Favorites tabs of WallpapersTabsActivity against the Parse server.
 * It covers paging, likes order, favourites moving between tabs, and how failed requests leave a
 * list. The helpers at the bottom find a tab's fragment through TabsPagerAdapter and scroll to a
 * card until its view holder exists. They tap a card to read the Wallpaper from the
 * WallpaperActivity intent it starts, and tap the heart to read the resource its icon was made
 * from. revokeSession deletes the current session on the server.
 */
package net.mivavex.funnywallpapers

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.parse.ParseSession
import com.parse.ParseUser
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpapersViewModel
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import net.mivavex.funnywallpapers.util.adapter.TabsPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpaperListsTest {

    @Test
    fun newShowsAGridOfThumbnailsAndTheNextPageOnScroll() {
        val new = openTabs().list(NEW)
        assertEquals(20, new.count)
        val (a, b) = new.card(0) to new.card(1)
        // Two cards on the same row, the second to the right of the first, mean a grid of at least
        // two columns.
        assertTrue(a.top == b.top && b.left >= a.right)
        waitUntil("thumbnails") { listOf(a, b).all { it.findViewById<View>(R.id.bottomContainer).visibility == View.VISIBLE } }
        assertNotNull(a.findViewById<ImageView>(R.id.previewImageView).drawable)

        // Scrolling to the last card of page 0 is what asks for the next page.
        new.card(19)
        waitUntil("page 1") { new.count > 20 }
        // The server holds 25 wallpapers and New lists them newest first, wallpaper-25 down to
        // wallpaper-01, over pages 0 and 1.
        assertEquals((25 downTo 1).map { "wallpaper-%02d".format(it) }, (0 until new.count).map { new.open(it).getString("name") })
    }

    @Test
    fun popularComesInLikesOrder() {
        val popular = openTabs().list(POPULAR)
        // liked is read before the heart tap, so its likes count is the one from before the like.
        val liked = popular.open(19)
        popular.heart(19)
        waitUntil("the like") { popular.open(19).isFavorite() }

        // A fresh tabs screen reloads Popular from the server, where the liked wallpaper now has a
        // higher count.
        val fresh = openTabs().list(POPULAR)
        val shown = (0 until 20).map { fresh.open(it) }
        assertEquals(shown.map { it.getLikesCount() }.sortedDescending(), shown.map { it.getLikesCount() })
        val at = shown.indexOfFirst { it.objectId == liked.objectId }
        assertTrue(shown[at].getLikesCount() > liked.getLikesCount())
        fresh.heart(at)
        waitUntil("the like undone") { !fresh.open(at).isFavorite() }
    }

    @Test
    fun favouriteOnNewShowsInFavoritesAndUnfavouriteThereDropsIt() {
        val tabs = openTabs()
        assertEquals(0, tabs.list(FAVORITES).count)
        assertEquals(NO_FAVORITES, tabs.message(FAVORITES))
        val new = tabs.list(NEW)
        val wallpaper = new.open(0)
        assertFalse(wallpaper.isFavorite())
        // heart returns the icon right after the tap, before the server answers, so the filled
        // heart must show at once.
        assertEquals(R.drawable.baseline_favorite_white_24, new.heart(0))
        waitUntil("the favourite on New") { new.open(0).isFavorite() }

        // A fresh screen loads Favorites from the server, so the favourite must have been stored
        // there.
        val fresh = openTabs()
        val favorites = fresh.list(FAVORITES)
        assertEquals(listOf(wallpaper.objectId), (0 until favorites.count).map { favorites.open(it).objectId })
        assertEquals(null, fresh.message(FAVORITES))
        assertEquals(R.drawable.baseline_favorite_border_white_24, favorites.heart(0))
        waitUntil("Favorites to drop it") { favorites.count == 0 }
        assertEquals(NO_FAVORITES, fresh.message(FAVORITES))
    }

    @Test
    fun failedRequestsLeaveTheListAsItWas() {
        val new = openTabs().list(NEW)
        val first = new.open(0)
        new.heart(1)
        waitUntil("the favourite") { new.open(1).isFavorite() }
        revokeSession()

        val crashes = ArrayList<Throwable>()
        // Exceptions thrown on the main thread are collected rather than ending the test, so the
        // assertion below can list them all.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        new.heart(0)
        new.heart(1)
        // Card 0 was not a favourite and card 1 was; after both taps fail, each card must show its
        // old icon again.
        val hearts = listOf(R.drawable.baseline_favorite_border_white_24, R.drawable.baseline_favorite_white_24)
        waitUntil("the hearts back as they were") { listOf(new.icon(0), new.icon(1)) == hearts }
        // Asking for page 1 with the revoked session must fail without changing the 20 rows.
        new.card(19)
        idleFor(3000)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(20, new.count)
        assertEquals(first.objectId, new.open(0).objectId)
        assertFalse(new.open(0).isFavorite())
    }

    @Test
    fun aFailedPageIsPostedUnchangedAndAskedForAgain() {
        revokeSession()
        val model = GlobalContext.get().get<WallpapersViewModel>()
        // The view model is used directly, with no screen; items holds the list it posts after
        // each load.
        val items = model.selectSource(WallpapersViewModel.NEWEST)
        model.loadMore()
        waitUntil("the failed page") { items.value != null }
        // A failed load still posts a list, here the unchanged empty one.
        assertEquals(0, items.value!!.size)

        val loggedOut = ParseUser.logOutInBackground()
        waitUntil("a user without the revoked session") { loggedOut.isCompleted }
        model.loadMore()
        waitUntil("page 0") { items.value!!.isNotEmpty() }
        // The retry asks for page 0 again, whose first item is the newest wallpaper.
        assertEquals("wallpaper-25", items.value!!.first().getString("name"))
    }
}

/** The server stops accepting this user's session, so every later request with it fails. */
private fun revokeSession() {
    waitUntil("the user's session") { ParseUser.getCurrentUser()?.sessionToken != null }
    val revoked = ParseSession.getCurrentSessionInBackground().onSuccessTask { it.result.deleteInBackground() }
    waitUntil("the session revoked") { revoked.isCompleted }
    assertFalse(revoked.isFaulted)
}

/**
 * Pager positions of the tabs, in the title order Recommendations, New, Popular, Favorites.
 */
private const val NEW = 1
private const val POPULAR = 2
private const val FAVORITES = 3
private const val NO_FAVORITES = "You do not have favorites yet"

private fun openTabs() = Robolectric.buildActivity(WallpapersTabsActivity::class.java).setup().get()

private fun Activity.findFragmentView(tab: Int) =
    (findViewById<ViewPager>(R.id.viewPager).adapter as TabsPagerAdapter).getItem(tab).view!!

/** The tab's empty-list message, or null while it is hidden. */
private fun Activity.message(tab: Int) =
    findFragmentView(tab).findViewById<TextView>(R.id.messageTextView).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

/** The tab's list once its first page is in (Favorites may stay empty). */
private fun Activity.list(tab: Int): RecyclerView {
    val list = findFragmentView(tab).findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil("tab $tab") { message(tab) != null || list.count > 0 }
    return list
}

private val RecyclerView.count get() = adapter!!.itemCount

private fun RecyclerView.card(position: Int): View {
    scrollToPosition(position)
    // scrollToPosition only requests a layout; the holder exists once the looper has run that
    // layout.
    waitUntil("card $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps the card and returns the wallpaper of the WallpaperActivity it starts. */
private fun RecyclerView.open(position: Int): Wallpaper {
    card(position).findViewById<View>(R.id.container).performClick()
    // nextStartedActivity consumes the start, so each later open reads its own intent.
    val intent = shadowOf(context as Activity).nextStartedActivity
    assertEquals(WallpaperActivity::class.java.name, intent.component!!.className)
    return intent.getParcelableExtra("wallpaper")!!
}

/** Taps the card's heart and returns the icon it shows right away. */
private fun RecyclerView.heart(position: Int): Int {
    card(position).findViewById<View>(R.id.favoriteButton).performClick()
    return icon(position)
}

private fun RecyclerView.icon(position: Int) =
    shadowOf(card(position).findViewById<ImageView>(R.id.favoriteImageView).drawable).createdFromResId
