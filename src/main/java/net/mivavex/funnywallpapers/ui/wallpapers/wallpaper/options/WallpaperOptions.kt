/*
 * Downloads a wallpaper image, lets the user crop it, applies the result as the device wallpaper,
 * and then shows an interstitial ad and a confirmation toast. The set method requests permissions,
 * fetches the file with visible progress, copies it to downloads and starts the crop activity. The
 * host activity must forward its results to onActivityResult, which passes the cropped image to
 * applyWallpaper; that picks the whole-wallpaper path or a per-screen path by SDK level. Each
 * setter shows a progress alert, preloads the ad and runs its work as an Rx chain registered
 * through context.addJob. The alerter and pendingToast fields carry state between these steps.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.options

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import com.lylc.widget.circularprogressbar.CircularProgressBar
import com.parse.GetFileCallback
import com.parse.ProgressCallback
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter
import com.theartofdev.edmodo.cropper.CropImage

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.InputStream

import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.ads.InterstitialAdManager
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.dialog.choosescreen.ChooseScreenBottomSheetDialogFragment
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import net.mivavex.funnywallpapers.util.ext.applySchedulers
import net.mivavex.funnywallpapers.util.ext.copyToDownloads
import net.mivavex.funnywallpapers.util.ext.toInputStream

class WallpaperOptions(
        private val context: WallpaperActivity,
        private val wallpaper: Wallpaper
) {

    /**
     * Created lazily on first use, so the permission helper is only built once set is called.
     */
    private val permissions by lazy { WallpaperPermissions(context) }
    private val interstitial by lazy { InterstitialAdManager(context) }

    /**
     * Holds the current progress alert so later success or error handlers can hide it.
     */
    private var alerter: Alert? = null
    /**
     * True when the confirmation toast has been deferred because an ad is about to show.
     */
    private var pendingToast = false

    private fun showProgressAlert() {
        // Any earlier alert is hidden first, so only the newest alert is tracked in the field.
        alerter?.hide()
        alerter = Alerter.create(context)
            .setTitle(R.string.installing)
            .setText(R.string.updating_wallpaper)
            .setBackgroundColorRes(R.color.colorAccent)
            .b(true)
            .a(true)
            .c(false)
            .show()
    }

    fun set(
        setButton: View,
        setProgressBar: CircularProgressBar
    ) {
        // The download and crop steps are passed to requestPermissions as a callback rather than
        // run directly.
        permissions.requestPermissions {
            setProgressBar.visibility = View.VISIBLE
            // The button is made invisible, not gone, so it keeps its space while the progress bar
            // replaces it.
            setButton.visibility = View.INVISIBLE

            wallpaper.getImageFile()?.getFileInBackground(
                GetFileCallback { file, parseException ->
                    setProgressBar.visibility = View.GONE
                    // The button comes back whether or not the fetch failed; later steps run only
                    // on success.
                    setButton.visibility = View.VISIBLE
                    if (parseException == null) {
                        file.copyToDownloads {
                            // Posted to the UI thread so the crop activity starts from there,
                            // whatever thread the copy callback uses.
                            context.runOnUiThread {
                                CropImage
                                    .activity(Uri.fromFile(it))
                                    .start(context)
                            }
                        }
                        // The download counter is bumped only after a successful fetch; both its
                        // result and any error are ignored.
                        context.addJob {
                            WallpaperApi
                                    .incrementDownloads(wallpaper.objectId)
                                    .applySchedulers(context.schedulerProvider)
                                    .subscribe({}, {})
                        }
                    }
                },
                ProgressCallback { setProgressBar.setProgress(it) })
        }
    }

    /**
     * The host activity must forward its results here, or a finished crop is never applied.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
            // The cropped image's URI, not the downloaded file, becomes the wallpaper.
            applyWallpaper(result.uri)
        }
    }

    private fun applyWallpaper(uri: Uri) {
        // Per-screen wallpaper flags need API 24 (N), so older devices set one bitmap with no
        // screen choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            setBitmapWallpaper(uri)
            return
        }

        // The chosen option picks which screen flag, or both, the cropped image is applied to.
        ChooseScreenBottomSheetDialogFragment.show(context.supportFragmentManager) { option ->
            when (option) {
                // Each branch repeats the N check so the per-screen setters are only reached on N
                // or later.
                ChooseScreenBottomSheetDialogFragment.Option.HomeScreen -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) setHomeScreen(uri)
                ChooseScreenBottomSheetDialogFragment.Option.LockScreen -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) setLockScreen(uri)
                ChooseScreenBottomSheetDialogFragment.Option.BothScreen -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) setBothScreens(uri)
            }
        }
    }

    private fun setBitmapWallpaper(uri: Uri) {
        showProgressAlert()
        interstitial.preload()
        context.addJob {
            // Decoding and setting run on the io scheduler; results arrive on the main thread for
            // UI work.
            Single.fromCallable { MediaStore.Images.Media.getBitmap(context.contentResolver, uri) }
            .flatMap { bitmap: Bitmap ->
                WallpaperManager.getInstance(context).setBitmap(bitmap)
                // Unit only signals that setBitmap finished.
                Single.just(Unit)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                alerter?.hide()
                // The ad is shown only after success; on error the alert is hidden with no
                // message.
                showInterstitial()
            }) {
                alerter?.hide()
            }
        }
    }

    private fun setHomeScreen(uri: Uri) {
        showProgressAlert()
        interstitial.preload()
        context.addJob {
            // Decodes the cropped image, turns it into a stream and applies it to the home screen
            // only (FLAG_SYSTEM).
            Single.fromCallable { MediaStore.Images.Media.getBitmap(context.contentResolver, uri) }
            .flatMap { bitmap: Bitmap ->
                Single.just(bitmap.toInputStream())
            }
            .flatMap { inputStream: InputStream ->
                Single.just(WallpaperManager.getInstance(context).setStream(inputStream, null, true, WallpaperManager.FLAG_SYSTEM))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                alerter?.hide()
                showInterstitial()
            }) {
                alerter?.hide()
            }
        }
    }

    private fun setLockScreen(uri: Uri) {
        showProgressAlert()
        interstitial.preload()
        context.addJob {
            // Same chain as setHomeScreen, but FLAG_LOCK targets the lock screen only.
            Single.fromCallable { MediaStore.Images.Media.getBitmap(context.contentResolver, uri) }
            .flatMap { bitmap: Bitmap ->
                Single.just(bitmap.toInputStream())
            }
            .flatMap { inputStream: InputStream ->
                Single.just(WallpaperManager.getInstance(context).setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                alerter?.hide()
                showInterstitial()
            }) {
                alerter?.hide()
            }
        }
    }

    private fun setBothScreens(uri: Uri) {
        showProgressAlert()
        interstitial.preload()
        context.addJob {
            // The decoded bitmap is kept so a fresh stream can be built for the second setStream
            // call.
            var bitmap: Bitmap? = null
            Single.fromCallable { MediaStore.Images.Media.getBitmap(context.contentResolver, uri) }
            .flatMap { t: Bitmap ->
                bitmap = t
                // This first stream is handed to the FLAG_SYSTEM call; the lock screen gets its
                // own stream later in the chain.
                Single.just(t.toInputStream())
            }
            .flatMap { inputStream: InputStream ->
                Single.just(WallpaperManager.getInstance(context).setStream(inputStream, null, true, WallpaperManager.FLAG_SYSTEM))
            }
            .flatMap { Single.just(bitmap!!.toInputStream()) }
            .flatMap { inputStream: InputStream ->
                Single.just(WallpaperManager.getInstance(context).setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                alerter?.hide()
                showInterstitial()
            }) {
                alerter?.hide()
            }
        }
    }

    private fun showInterstitial() {
        // The callback reports whether an ad will be displayed; if so, the toast waits for
        // showPendingToast.
        interstitial.showAd(context) { willShow ->
            if (willShow) {
                pendingToast = true
            } else {
                // With no ad to show, the confirmation appears at once.
                Toast.makeText(context, R.string.wallpaper_updated, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the deferred confirmation toast, if one is waiting.
     */
    fun showPendingToast() {
        if (pendingToast) {
            // Cleared first so repeated calls show the toast only once per wallpaper change.
            pendingToast = false
            Toast.makeText(context, R.string.wallpaper_updated, Toast.LENGTH_SHORT).show()
        }
    }

}
