/*
 * Loads one interstitial at a time, trying Facebook first and building an AppBrain interstitial
 * only when Facebook reports an error. showAd later shows whichever is ready. The callback given
 * to loadAd is kept in a field. It fires on Facebook's onAdLoaded and on two AppBrain listener
 * methods, one of which is AppBrain's error callback, so the caller hears back whether or not an
 * ad loaded.
 */
package net.mivavex.funnywallpapers.ads

import android.app.Activity
import android.content.Context

import com.appbrain.InterstitialListener
import com.appbrain.b_2
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import net.mivavex.funnywallpapers.R

class InterstitialAdManager(private val context: Context) {

    private var facebookAd: InterstitialAd? = null
    private var appBrainInterstitial: b_2? = null
    private var callback: (() -> Unit)? = null

    fun preload() {
        loadAd(null)
    }

    fun loadAd(callback: (() -> Unit)?) {
        // Each call replaces the callback and the Facebook ad, destroying the old one. preload
        // passes null, so its load notifies nobody.
        this.callback = callback
        facebookAd?.destroy()
        facebookAd = InterstitialAd(context, context.getString(R.string.facebook_interstitial_id))
        facebookAd?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {}

            override fun onAdLoaded(ad: Ad) {
                // This reads the field rather than the argument, so a later loadAd call sends a
                // pending notification to the newer callback.
                this@InterstitialAdManager.callback?.invoke()
            }

            override fun onAdClicked(ad: Ad) {}

            // fall back to an AppBrain interstitial
            override fun onError(ad: Ad, error: AdError) {
                appBrainInterstitial = b_2.a().a(object : InterstitialListener {
                    override fun a() {}
                    override fun a(close: Boolean) {}
                    override fun b() {}

                    override fun a(error: InterstitialListener.InterstitialError) {
                        this@InterstitialAdManager.callback?.invoke()
                    }

                    override fun c() {
                        this@InterstitialAdManager.callback?.invoke()
                    }
                })
                appBrainInterstitial?.a(context)
            }
        })
        facebookAd?.loadAd()
    }

    fun showAd(context: Activity, callback: (Boolean) -> Unit) {
        // A loaded Facebook ad wins, while the AppBrain branch only needs the object to exist.
        // callback(true) runs before the ad is shown, and callback(false) means neither ad was
        // available.
        if (facebookAd != null && facebookAd!!.isAdLoaded) {
            callback(true)
            facebookAd?.show()
        } else if (appBrainInterstitial != null) {
            callback(true)
            // This uses the activity argument, which shadows the constructor's context.
            appBrainInterstitial?.b(context)
        } else {
            callback(false)
        }
    }

}
