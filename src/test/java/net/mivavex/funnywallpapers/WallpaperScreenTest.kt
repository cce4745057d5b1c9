/*
 * Checks WallpaperActivity against the Parse server. It covers the details and the view count, a
 * download into Downloads, and a cropped image set as the lock-screen wallpaper followed by the
 * interstitial. It also covers a denied storage permission. open starts the screen the way a card
 * does, but passes its extras through a Parcel, so Wallpaper must survive parcelling. fetch runs
 * blocking Parse calls on a worker thread while waitUntil keeps the main looper going. serverCopy
 * uses fetch to read the wallpaper's current counters back from the server.
 */
package net.mivavex.funnywallpapers

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.appbrain.AppBrainInterstitialActivity
import com.karumi.dexter.DexterActivity
import com.parse.ParseQuery
import com.tapadoo.alerter.Alert
import com.theartofdev.edmodo.cropper.CropImageActivity
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.dialog.choosescreen.ChooseScreenBottomSheetDialogFragment
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WallpaperScreenTest {

    private val app by lazy { RuntimeEnvironment.getApplication() }
    /**
     * Lazy, so page 0 is fetched once per test instance when first used; last() takes the final
     * wallpaper of that page.
     */
    private val wallpaper by lazy { fetch { WallpaperApi.findWallpapers(0).blockingGet() }.last() }

    @Test
    fun showsDetailsCountsTheViewAndRebindsOnFavourite() {
        val screen = open().get()
        // The progress bar goes INVISIBLE once the preview has loaded, after which its drawable
        // must be set.
        waitUntil("the preview") { screen.findViewById<View>(R.id.progressBar).visibility == View.INVISIBLE }
        assertNotNull(screen.findViewById<ImageView>(R.id.previewImageView).drawable)
        val likes = "Favorites: ${wallpaper.getLikesCount()}"
        // The expected counts come from the wallpaper as fetched, before opening the screen
        // counted a view.
        assertEquals(listOf("Views: ${wallpaper.getViewsCount()}", "Downloads: ${wallpaper.getDownloadsCount()}", likes, "1080 x 1920"),
                listOf(R.id.viewsTextView, R.id.downloadsTextView, R.id.favoritesTextView, R.id.resolutionTextView).map { screen.text(it) })
        // The view counted when the screen opened must reach the server.
        waitUntil("the view to count") { serverCopy().getViewsCount() > wallpaper.getViewsCount() }

        screen.findViewById<View>(R.id.favoriteButton).performClick()
        // The heart's state is read from its tag, which is set right after the tap.
        assertEquals("active", screen.findViewById<View>(R.id.favoriteImageView).tag)
        waitUntil("the favourite to come back on the bus") { screen.text(R.id.favoritesTextView) != likes }
    }

    @Test
    fun downloadsTheImageIntoDownloads() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val screen = open().get()
        screen.findViewById<View>(R.id.downloadButton).performClick()
        waitUntil("the download") { ShadowToast.showedToast("Successfully downloaded") }

        // A finished download leaves the bar at 100.
        assertEquals(100, screen.findViewById<ProgressBar>(R.id.downloadProgressBar).progress)
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), wallpaper.getImageFile()!!.name)
        val image = BitmapFactory.decodeFile(copy.path)
        assertEquals(listOf(12, 20), listOf(image.width, image.height))
        waitUntil("the download to count") { serverCopy().getDownloadsCount() > wallpaper.getDownloadsCount() }
    }

    @Test
    fun setsTheCroppedImageOnTheLockScreenThenShowsTheAd() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val controller = open()
        val screen = controller.get()
        screen.findViewById<View>(R.id.setButton).performClick()
        waitUntil("the crop screen") { shadowOf(screen).peekNextStartedActivity() != null }
        val crop = startedActivity(screen, CropImageActivity::class.java).get()
        // A cropped image that can no longer be read: the alert goes and nothing is set.
        screen.setLockScreen(crop, Intent().setData(Uri.fromFile(File(app.cacheDir, "gone.png"))))
        waitUntil("the failed set") { !screen.alertShown() }

        crop.button("Crop").performClick()
        // resultIntent holds the URI of the file that Crop wrote.
        screen.setLockScreen(crop, shadowOf(crop).resultIntent)
        // The alert shows while the wallpaper is being set and must be gone before the ad starts.
        assertTrue(screen.alertShown())
        waitUntil("the ad") { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(!screen.alertShown() && ShadowToast.getLatestToast() == null)

        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        // The lock screen gets exactly the cropped bitmap, and the home screen stays unset.
        assertTrue(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)!!.sameAs(BitmapFactory.decodeFile(shadowOf(crop).resultIntent.data!!.path)))
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))

        startedActivity(screen, AppBrainInterstitialActivity::class.java).get().button("Close").performClick()
        // The toast must appear once the screen is paused and resumed after the ad closes.
        controller.pause().resume()
        assertEquals("Wallpaper updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedPermissionLeavesEverythingAsItWas() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val screen = open().get()
        val button = screen.findViewById<View>(R.id.downloadButton)
        val bar = screen.findViewById<View>(R.id.downloadProgressBar)
        val before = listOf(button.visibility, bar.visibility)
        button.performClick()
        val dexter = startedActivity(screen, DexterActivity::class.java).get()
        // lastRequestedPermission is the request Dexter made; answering it with every permission
        // denied acts as the user refusing.
        val request = shadowOf(dexter).lastRequestedPermission
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PERMISSION_DENIED })
        // Runs the callbacks the denial posts before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dexter.isFinishing)
        assertEquals(before, listOf(button.visibility, bar.visibility))
    }

    /** Opens the screen the way a list card does, the extras crossing a Parcel as between processes. */
    private fun open(): ActivityController<WallpaperActivity> {
        val from = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        WallpaperActivity.start(from, wallpaper)
        // Replaces the recorded intent's extras with a copy that went through a Parcel, before the
        // activity is built from that intent.
        shadowOf(from).peekNextStartedActivity().apply { replaceExtras(parcelled(extras!!)) }
        return startedActivity(from, WallpaperActivity::class.java)
    }

    private fun serverCopy() = fetch { ParseQuery.getQuery(Wallpaper::class.java).get(wallpaper.objectId) }
}

private fun <T> fetch(call: () -> T): T {
    // A new single-thread executor per call keeps the blocking network work off the main thread,
    // which waitUntil must keep idling.
    val result = Executors.newSingleThreadExecutor().submit(Callable(call))
    waitUntil("the server") { result.isDone }
    return result.get()
}

private fun parcelled(extras: Bundle): Bundle {
    val parcel = Parcel.obtain()
    parcel.writeBundle(extras)
    // Rewinds the parcel so the read starts where the write began.
    parcel.setDataPosition(0)
    // Wallpaper's class loader lets the bundle find the Wallpaper class when it unparcels.
    return parcel.readBundle(Wallpaper::class.java.classLoader)!!
}

/** Hands the crop screen's result to the wallpaper screen and picks the lock screen. */
private fun WallpaperActivity.setLockScreen(crop: Activity, result: Intent) {
    shadowOf(this).receiveResult(crop.intent, Activity.RESULT_OK, result)
    // Runs the work posted by the result, which must leave exactly one choose-screen sheet in the
    // fragment manager.
    shadowOf(Looper.getMainLooper()).idle()
    val sheet = supportFragmentManager.fragments.filterIsInstance<ChooseScreenBottomSheetDialogFragment>().single()
    sheet.dialog!!.findViewById<View>(R.id.lockScreenButton).performClick()
}

private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * An Alert counts as shown only while it is a direct child of the decor view.
 */
private fun Activity.alertShown() = (window.decorView as ViewGroup).let { d -> (0 until d.childCount).any { d.getChildAt(it) is Alert } }
