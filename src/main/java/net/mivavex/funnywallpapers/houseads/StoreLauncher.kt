/*
 * Opens a house ad's app page in a store app through a market: link. If no activity can handle
 * that link, it falls back to the ad's web marketUrl. The ad's referrer, when present, is appended
 * to either link.
 */
package net.mivavex.funnywallpapers.houseads

import android.app.Activity
import android.content.Intent
import android.net.Uri
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd

object StoreLauncher {

    fun openMarket(context: Activity, houseNativeAd: HouseNativeAd) {
        launchMarket(
            context,
            houseNativeAd.referrer,
            houseNativeAd.androidIdentifier,
            houseNativeAd.marketUrl
        )
    }

    private fun launchMarket(
        activity: Activity,
        referrer: String?,
        androidIdentifier: String,
        marketUrl: String
    ) {
        val appendReferrer: (String) -> String = { url ->
            when (referrer) {
                null -> url
                else -> "$url&referrer=$referrer"
            }
        }

        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${appendReferrer(androidIdentifier)}")
                )
            )
        } catch (e: android.content.ActivityNotFoundException) {
            // This fallback runs only when no activity handles the market: scheme. Any exception
            // it throws is caught and ignored, so the call can return without opening anything.
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(appendReferrer(marketUrl))
                    )
                )
            } catch (e: Exception) {

            }
        }
    }

}
