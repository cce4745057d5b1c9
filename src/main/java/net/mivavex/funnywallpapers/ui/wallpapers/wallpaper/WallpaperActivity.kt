/*
 * Shows one wallpaper passed in the launching intent: it loads the preview image, fills in the
 * view, download and favorite counts and the resolution, and wires the download, set and favorite
 * buttons. onCreate must read the wallpaper before calling setupViews, because every binding and
 * both lazy helpers read the lateinit field. A bus subscription replaces the field and rebinds the
 * whole screen on each emission. A view-count increment is sent once per onCreate. Activity
 * results and resume events are forwarded to the set helper.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.wallpaper

import android.os.Bundle
import android.os.Parcelable
import android.content.Intent
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wallpaper.*
import kotlinx.android.synthetic.main.part_action_buttons.view.*
import kotlinx.android.synthetic.main.part_wallpaper_information.view.*

import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.ads.BannerAdController
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.bus.WallpaperBus
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.wallpapers.FavoriteButtonController
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.options.WallpaperDownloader
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.options.WallpaperOptions
import net.mivavex.funnywallpapers.util.ext.applySchedulers
import net.mivavex.funnywallpapers.util.ext.loadImageWithCallback

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class WallpaperActivity : BaseActivity() {

    companion object {
        /**
         * The wallpaper goes under the "wallpaper" key, which onCreate reads back with
         * getParcelable.
         */
        fun start(context: BaseActivity, wallpaper: Wallpaper) {
            context.startActivity<WallpaperActivity>("wallpaper" to wallpaper)
        }
    }

    /**
     * Built on first use, so it captures whichever wallpaper the field holds at that moment.
     */
    private val downloadOption: WallpaperDownloader by lazy { WallpaperDownloader(this, wallpaper) }
    private val setOption: WallpaperOptions by lazy { WallpaperOptions(this, wallpaper) }
    private val wallpaperRxBus: WallpaperBus by inject()

    private lateinit var wallpaper: Wallpaper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper)
        setSupportActionBar(toolbar)
        setupToolbar(toolbar)
        title = ""


        // This must run before setupViews and the jobs below, since reading the lateinit field
        // earlier throws.
        intent.extras.apply {
            wallpaper = getParcelable<Parcelable>("wallpaper") as Wallpaper
        }

        setupViews()

        // Each emission overwrites the field and rebuilds the screen, including a new favorite
        // controller. Errors are ignored.
        addJob {
            wallpaperRxBus.getWallpapers()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        wallpaper = it
                        setupViews()
                    }, {})
        }

        addJob {
            // Both the result and any error are dropped, so this call does not refresh the view
            // count on screen.
            WallpaperApi.incrementViews(wallpaper.objectId).applySchedulers(schedulerProvider)
                    .subscribe({}, {})
        }

        BannerAdController(this, getString(R.string.facebook_banner_id)).show(banner)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the set helper sees every result this activity receives.
        setOption.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume, after the superclass, so the set helper can show a pending toast.
        setOption.showPendingToast()
    }

    private fun setupViews() {
        FavoriteButtonController(
                this,
                wallpaperRxBus, partActionButtons.favoriteButton,
                partActionButtons.favoriteImageView,
                wallpaper,
                R.drawable.baseline_favorite_border_white_24,
                R.drawable.baseline_favorite_white_24)

        setupPreview()
        bindWallpaperInfo()
        bindActionButtons()
    }

    /**
     * If the wallpaper has no preview file or URL, nothing loads and the progress bar stays
     * visible.
     */
    private fun setupPreview() {
        wallpaper.getPreviewFile()?.url?.also { previewUrl ->
            previewUrl.loadImageWithCallback(previewImageView) {
                progressBar.visibility = View.INVISIBLE
            }
        }
    }

    private fun bindWallpaperInfo() {
        partWallpaperInformation.apply {
            // Each label is built as "<label>: <count>", for example "Views: 120". The resolution
            // reads as width x height, such as "1080 x 1920".
            viewsTextView.text = getString(R.string.views) + ": " + wallpaper.getViewsCount().toString()
            downloadsTextView.text = getString(R.string.downloads) + ": " + wallpaper.getDownloadsCount().toString()
            favoritesTextView.text = getString(R.string.favorites) + ": " + wallpaper.getLikesCount().toString()
            resolutionTextView.text = wallpaper.getImageWidth().toString() + " x " + wallpaper.getImageHeight().toString()
        }
    }

    private fun bindActionButtons() {
        partActionButtons.apply {
            // Each setupViews call sets new listeners, which replace the old ones rather than
            // adding to them.
            downloadButton.setOnClickListener {
                downloadOption.download(downloadButton, downloadProgressBar)
            }
            setButton.setOnClickListener {
                setOption.set(setButton, setProgressBar)
            }
        }
    }

}
