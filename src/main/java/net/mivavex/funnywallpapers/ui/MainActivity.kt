/*
 * Entry screen that shows a timed interstitial, then opens WallpapersTabsActivity and finishes.
 * When it is started from the daily notification, and not from history, it first fetches a random
 * wallpaper and hands it on. Otherwise it goes straight to the interstitial.
 */
package net.mivavex.funnywallpapers.ui

import android.os.Bundle
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.ads.TimedInterstitialController
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import net.mivavex.funnywallpapers.util.ext.applySchedulers

class MainActivity : BaseActivity() {

    private val welcomeInterstitialAd: TimedInterstitialController by lazy {
        TimedInterstitialController(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        handleLaunchIntent()
    }

    private fun handleLaunchIntent() {
        // True only when the intent carries a "dailyNotification" extra set to true. A missing
        // intent, missing extras or a missing key all give false.
        val fromDailyNotification = (intent != null && intent.extras != null) && intent.extras!!.getBoolean("dailyNotification", false)
        if (fromDailyNotification && !isLaunchedFromHistory()) {
            val observable = WallpaperApi.getRandomWallpaper()
                    .applySchedulers(schedulerProvider)

            addJob {
                // A failed fetch still goes on to the interstitial and navigation, just without a
                // wallpaper, so an error does not keep the user on this screen.
                observable.subscribe(
                        { wallpaper -> showInterstitialAndGoToMain(wallpaper) },
                        { showInterstitialAndGoToMain() }
                )
            }
        } else {
            showInterstitialAndGoToMain()
        }
    }

    private fun showInterstitialAndGoToMain(wallpaper: Wallpaper? = null) {
        welcomeInterstitialAd.showWithTimeout(this) {
            if (wallpaper != null) {
                WallpapersTabsActivity.startWithWallpaper(baseActivity, wallpaper)
            } else {
                WallpapersTabsActivity.start(baseActivity)
            }
            // Finishing removes this screen from the back stack once the next activity has been
            // started.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        welcomeInterstitialAd.onDismiss()
    }
}
