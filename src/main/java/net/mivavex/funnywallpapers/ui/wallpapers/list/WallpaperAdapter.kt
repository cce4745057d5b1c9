/*
 * Shows wallpapers in a RecyclerView list. BaseListAdapter gets the WallpaperDiffCallback,
 * onCreateViewHolder inflates one row layout, and onBindViewHolder passes the item at the
 * position, with the shared WallpaperBus, to WallpaperViewHolder.bind. Each bind hides the bottom
 * bar until the thumbnail has loaded and opens WallpaperActivity on a tap. When the row's context
 * is a BaseActivity, bind also builds a FavoriteButtonController for the favorite button.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.ResourceIds
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.bus.WallpaperBus
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.wallpapers.FavoriteButtonController
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import net.mivavex.funnywallpapers.util.adapter.BaseListAdapter
import net.mivavex.funnywallpapers.util.ext.loadImageWithCallback

class WallpaperAdapter(private val rxBus: WallpaperBus,
                       diffCallback: WallpaperDiffCallback)
    : BaseListAdapter<Wallpaper>(diffCallback) {

    /**
     * Every row uses the same layout, so viewType is not read; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_wallpaper_list_wallpaper, parent, false)
        return WallpaperViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is WallpaperViewHolder) {
            holder.bind(rxBus, getItem(position))
        }
    }

    class WallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so each bind sets the bottom container back to invisible before
         * loading; without it a reused row would show the bar while the new thumbnail is still
         * loading. The with block returns itemView.
         */
        fun bind(rxBus: WallpaperBus, wallpaper: Wallpaper) = with(itemView) {
            val bottomContainer = findViewById<RelativeLayout>(ResourceIds.Id.bottomContainer)
            bottomContainer.visibility = View.INVISIBLE
            // With no thumbnail file or no URL, no image is requested and the bottom container
            // stays invisible.
            wallpaper.getThumbnailFile()?.let {
                it.url?.let {
                    val imageView = findViewById<ImageView>(ResourceIds.Id.previewImageView)
                    it.loadImageWithCallback(imageView) {
                        // The callback looks the container up again on itemView, so it changes
                        // whatever row this view shows when loading ends.
                        findViewById<RelativeLayout>(ResourceIds.Id.bottomContainer).visibility = View.VISIBLE
                    }
                }
            }
            findViewById<RelativeLayout>(ResourceIds.Id.container)
                    .setOnClickListener({
                        // The context is checked at tap time; in any other context the tap does
                        // nothing.
                        val activity = context as? BaseActivity
                        if (activity != null) {
                            WallpaperActivity.start(activity, wallpaper)
                        }
                    })
            // The favorite button gets a controller only when the context is a BaseActivity;
            // otherwise this bind leaves it alone.
            val activity = context as? BaseActivity
            if (activity != null) {
                val favoriteButton = findViewById<RelativeLayout>(ResourceIds.Id.favoriteButton)
                val imageView = findViewById<ImageView>(ResourceIds.Id.favoriteImageView)
                // The border and the filled favorite icons are passed in that order.
                FavoriteButtonController(activity, rxBus, favoriteButton, imageView, wallpaper,
                        R.drawable.baseline_favorite_border_white_24,
                        R.drawable.baseline_favorite_white_24)
            }
            itemView
        }
    }
}
