/*
 * Keeps a favorite button's icon in step with a wallpaper's favorite state on the server. The
 * icon's view tag, set only by updateIcon, decides whether a click adds or removes. Each request
 * flips the icon at once. On success the stored wallpaper becomes the server's returned copy and
 * is posted on the bus. On failure the icon goes back to its earlier state. Requests are handed to
 * context.addJob.
 */
package net.mivavex.funnywallpapers.ui.wallpapers

import android.widget.ImageView
import android.widget.RelativeLayout
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.bus.WallpaperBus
import net.mivavex.funnywallpapers.api.FavoriteApi
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.util.ext.applySchedulers

class FavoriteButtonController(
    private val context: BaseActivity,
    private val rxBus: WallpaperBus,
    button: RelativeLayout,
    private val imageView: ImageView,
    private var wallpaper: Wallpaper,
    private val inactiveIconRes: Int,
    private val activeIconRes: Int
) {

    init {
        updateIcon(wallpaper.isFavorite())
        button.setOnClickListener { toggleFavorite() }
    }

    private fun toggleFavorite() {
        // The tag reflects the icon already flipped by a pending request, so a second quick click
        // sends the opposite request.
        if (imageView.tag == "active") {
            removeFavorite()
        } else {
            addFavorite()
        }
    }

    private fun addFavorite() {
        // The icon flips right away, before the request completes, and back if it fails.
        updateIcon(true)
        context.addJob {
            FavoriteApi.createFavorite(wallpaper.objectId)
                .applySchedulers(context.schedulerProvider)
                .subscribe({ newWallpaper ->
                    wallpaper = newWallpaper
                    updateIcon(true)
                    // Posting the returned wallpaper lets other bus subscribers see the new
                    // favorite state.
                    rxBus.post(wallpaper)
                }, { updateIcon(false) })
        }
    }

    private fun removeFavorite() {
        updateIcon(false)
        context.addJob {
            FavoriteApi.removeFavorite(wallpaper.objectId)
                .applySchedulers(context.schedulerProvider)
                .subscribe({ newWallpaper ->
                    wallpaper = newWallpaper
                    updateIcon(false)
                    rxBus.post(wallpaper)
                }, { updateIcon(true) })
        }
    }

    /**
     * The tag and the image are always written together, so toggleFavorite's tag check matches
     * what the user sees.
     */
    private fun updateIcon(favorite: Boolean) {
        if (favorite) {
            imageView.tag = "active"
            imageView.setImageResource(activeIconRes)
        } else {
            imageView.tag = "inactive"
            imageView.setImageResource(inactiveIconRes)
        }
    }
}
