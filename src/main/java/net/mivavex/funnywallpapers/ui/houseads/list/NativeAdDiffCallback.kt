package net.mivavex.funnywallpapers.ui.houseads.list

import android.support.v7.util.DiffUtil
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd

class NativeAdDiffCallback : DiffUtil.ItemCallback<HouseNativeAd>() {

    // Content changes are not tracked: matching items always count as unchanged
    override fun areContentsTheSame(oldItem: HouseNativeAd, newItem: HouseNativeAd): Boolean {
        return true
    }

    /**
     * Two ads with the same androidIdentifier are treated as the same row.
     */
    override fun areItemsTheSame(oldItem: HouseNativeAd, newItem: HouseNativeAd): Boolean {
        return oldItem.androidIdentifier == newItem.androidIdentifier
    }
}
