/*
 * Builds the app's main screen: a toolbar, a pager of four tabs (recommendations, newest, popular
 * and favorite wallpapers) joined to a tab strip, and a banner ad below. When launched with a
 * wallpaper extra, it immediately opens that wallpaper's screen on top of itself. A back press at
 * the task root can show a rating dialog instead of leaving. The companion starters put the extra
 * under the same "wallpaper" key that onCreate reads.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.tabs

import android.content.Intent
import android.os.Bundle
import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener
import kotlinx.android.synthetic.main.activity_wallpapers_tabs.*
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.ads.BannerAdController
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListFragment
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpapersListFragment
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpapersViewModel
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import net.mivavex.funnywallpapers.util.adapter.TabsPagerAdapter

class WallpapersTabsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpapers_tabs)
        setSupportActionBar(toolbar)

        val tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager)
        viewPager.adapter = tabsPagerAdapter
        // Links the tab strip to the pager, so selecting a tab or swiping a page moves the other.
        tabLayout.setupWithViewPager(viewPager)

        // The order of the adds sets the tab positions: 0 recommendations, 1 new, 2 popular, 3
        // favorites.
        val items = ArrayList<TabsPagerAdapter.TabItem>()

        items.add(TabsPagerAdapter.TabItem(
                getString(R.string.recommendations),
                HouseAdsListFragment.newInstance()
        ))

        items.add(TabsPagerAdapter.TabItem(
                getString(R.string.s_new),
                WallpapersListFragment.newInstance(WallpapersViewModel.NEWEST)
        ))

        items.add(TabsPagerAdapter.TabItem(
                getString(R.string.popular),
                WallpapersListFragment.newInstance(WallpapersViewModel.POPULAR)
        ))

        items.add(TabsPagerAdapter.TabItem(
                getString(R.string.favorites),
                WallpapersListFragment.newInstance(WallpapersViewModel.FAVORITES)
        ))

        tabsPagerAdapter.setItems(items)
        // Index 1 opens on the "new" tab rather than on recommendations.
        viewPager.currentItem = 1
        // With four items the limit is 4, which is more than the three off-screen pages, so no
        // tab's fragment is torn down while swiping.
        viewPager.offscreenPageLimit = items.size

        val bundle = this.intent?.extras
        if (bundle != null) {
            // This key must match the one used in startWithWallpaper.
            val wallpaper: Wallpaper? = bundle.getParcelable("wallpaper")
            if (wallpaper != null)
                // The wallpaper screen opens over this one, so Back returns to the tabs.
                WallpaperActivity.start(this, wallpaper)
        }

        val bannerAdController = BannerAdController(this, getString(R.string.facebook_banner_id))
        bannerAdController.show(banner)
    }

    /**
     * The rating dialog is only considered when this activity is the task root.
     */
    override fun onBackPressed() {
        AppRate.with(this).c(true)

        if (isTaskRoot && !AppRate.with(this).b()) {
            showRateDialog()
        } else if (isTaskRoot && AppRate.with(this).b()) {
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    private fun showRateDialog() {
        // Returns early if the activity is already closing, so no dialog is shown over a finishing
        // window.
        if (isFinishing) {
            return
        }

        AppRate.with(this)
                .b(0)
                .a(0)
                .c(0)
                .b(true)
                .a(false)
                .d(false)
                .setOnClickButtonListener(object : OnClickButtonListener {
                    // Any dialog button finishes the activity, which completes the interrupted
                    // back press.
                    override fun onClickButton(which: Int) {
                        finish()
                    }
                })
                .a()

        AppRate.a(this)
    }

    companion object {
        fun start(context: BaseActivity) {
            context.startActivity(Intent(context, WallpapersTabsActivity::class.java))
        }

        /**
         * The wallpaper travels as a Parcelable extra, matching getParcelable in onCreate.
         */
        fun startWithWallpaper(context: BaseActivity, wallpaper: Wallpaper) {
            val intent = Intent(context, WallpapersTabsActivity::class.java)
            intent.putExtra("wallpaper", wallpaper)
            context.startActivity(intent)
        }
    }
}
