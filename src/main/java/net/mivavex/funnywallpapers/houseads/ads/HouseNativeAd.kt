/*
 * Carries one house ad's text, logo, store identifiers and availability, and open passes the whole
 * ad with the calling activity to StoreLauncher.openMarket.
 */
package net.mivavex.funnywallpapers.houseads.ads

import android.app.Activity
import net.mivavex.funnywallpapers.houseads.StoreLauncher

/**
 * A house ad as the house-ads server sends it, read with Gson.
 */
class HouseNativeAd(
    val title: String,
    val description: String,
    val logoUrl: String?,
    val callToAction: String?,
    val androidIdentifier: String,
    val referrer: String?,
    val marketUrl: String,
    val isAvailable: Boolean
) {

    fun open(activity: Activity) = StoreLauncher.openMarket(activity, this)
}
