/*
 * Tells the list adapter how wallpapers compare: two items are the same when their objectId
 * matches, and their contents count as unchanged while their favorite state agrees.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.list

import android.support.v7.util.DiffUtil
import net.mivavex.funnywallpapers.model.Wallpaper

class WallpaperDiffCallback : DiffUtil.ItemCallback<Wallpaper>() {
    override fun areItemsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
        return oldItem.objectId == newItem.objectId
    }

    override fun areContentsTheSame(oldItem: Wallpaper, newItem: Wallpaper): Boolean {
        return oldItem.isFavorite() == newItem.isFavorite()
    }
}
