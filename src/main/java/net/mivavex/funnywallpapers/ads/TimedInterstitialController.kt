/*
 * Tries to show one interstitial within five seconds, with Facebook first and AppBrain after a
 * Facebook error, and then runs the done callback through clearAndFinish. Three events reach
 * clearAndFinish. On a timeout it finishes at once. On a failed load it also finishes at once.
 * When an ad is shown, it finishes only when onDismiss is called later. clearAndFinish destroys
 * and forgets both ads before it notifies.
 */
package net.mivavex.funnywallpapers.ads

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer

import com.appbrain.InterstitialListener
import com.appbrain.b_2
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import net.mivavex.funnywallpapers.R

class TimedInterstitialController(private val context: Context) {

    private var facebookAd: InterstitialAd? = null
    private var appBrainInterstitial: b_2? = null
    private var doneCallback: (() -> Unit)? = null
    /**
     * Set from showLoadedAd's result and reset by clearAndFinish; onDismiss finishes only while it
     * is true.
     */
    private var closeRequested = false
    private var timedOut = false

    fun showWithTimeout(context: Activity, doneCallback: () -> Unit) {
        this.doneCallback = doneCallback
        timedOut = false

        // gives up waiting for an ad after five seconds
        val timer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                timedOut = true
                clearAndFinish()
            }
        }.start()

        loadFacebookAd { loaded ->
            if (timedOut) return@loadFacebookAd

            timer.cancel()
            if (!loaded) {
                clearAndFinish()
            } else {
                // Whether a later onDismiss finishes this attempt depends on this result.
                closeRequested = showLoadedAd(context)
            }
        }
    }

    /**
     * The owner must call this when the ad is dismissed, since onInterstitialDismissed in the
     * Facebook listener here is empty.
     */
    fun onDismiss() {
        if (closeRequested) {
            clearAndFinish()
        }
    }

    private fun clearAndFinish() {
        // Reset before the callback runs, so a second onDismiss after finishing does nothing.
        closeRequested = false
        facebookAd?.destroy()
        facebookAd = null
        appBrainInterstitial = null
        doneCallback?.invoke()
    }

    private fun loadFacebookAd(callback: (Boolean) -> Unit) {
        facebookAd = InterstitialAd(context, context.getString(R.string.facebook_interstitial_id))
        facebookAd?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {}

            override fun onAdLoaded(ad: Ad) {
                callback(true)
            }

            override fun onAdClicked(ad: Ad) {}

            // fall back to an AppBrain interstitial
            override fun onError(ad: Ad, error: AdError) {
                appBrainInterstitial = b_2.a().a(object : InterstitialListener {
                    override fun a() {}
                    override fun a(close: Boolean) {}
                    override fun b() {}

                    override fun a(error: InterstitialListener.InterstitialError) {
                        callback(false)
                    }

                    override fun c() {
                        callback(true)
                    }
                })
                appBrainInterstitial?.a(context)
            }
        })
        facebookAd?.loadAd()
    }

    private fun showLoadedAd(activity: Activity): Boolean {
        if (facebookAd != null && facebookAd!!.isAdLoaded) {
            facebookAd?.show()
        } else if (appBrainInterstitial != null) {
            appBrainInterstitial?.b(activity)
        } else {
            return false
        }
        return true
    }

}
