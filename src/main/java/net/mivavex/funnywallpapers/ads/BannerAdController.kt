/*
 * Puts a height-50 Facebook banner into the given layout and replaces it with an AppBrain banner
 * if Facebook reports a load error. Exceptions thrown while building either banner are caught and
 * dropped, so they don't reach the caller of show.
 */
package net.mivavex.funnywallpapers.ads

import android.view.ViewGroup

import com.appbrain.AppBrainBanner
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import net.mivavex.funnywallpapers.base.BaseActivity

class BannerAdController(private val context: BaseActivity,
                         private val facebookAdId: String) {

    fun show(adLayout: ViewGroup) {
        try {
            loadFacebookBanner(adLayout)
        } catch (error: Exception) {
            // ignore
        }
    }

    private var adView: AdView? = null

    private fun loadFacebookBanner(adLayout: ViewGroup) {
        // Each call builds a new AdView and keeps it in adView, which the error listener reads
        // later.
        adView = AdView(context, facebookAdId, AdSize.BANNER_HEIGHT_50)
        adView?.setAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onError(ad: Ad, error: AdError) {
                // The failed Facebook view is destroyed here, and showAppBrainBanner then takes it
                // out of the layout with removeAllViews before adding the replacement.
                adView?.destroy()
                // fall back to an AppBrain banner
                try {
                    showAppBrainBanner(adLayout)
                } catch (e: Exception) {
                    // ignore
                }
            }

        })
        // The view is attached before loading starts, so a later error finds it already in
        // adLayout.
        adLayout.addView(adView)
        adView?.loadAd()
    }

    private fun showAppBrainBanner(adLayout: ViewGroup) {
        adLayout.removeAllViews()
        val banner = AppBrainBanner(context)
        adLayout.addView(banner)
        banner.b()
    }

}
