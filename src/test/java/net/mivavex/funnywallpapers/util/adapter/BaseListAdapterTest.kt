package net.mivavex.funnywallpapers.util.adapter

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListAdapter
import net.mivavex.funnywallpapers.ui.houseads.list.NativeAdDiffCallback
import net.mivavex.funnywallpapers.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseListAdapterTest {

    /** Load-more asks once a list: scrolling on asks nothing more until the next page comes in. */
    @Test
    fun loadMoreAsksOncePerList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = HouseAdsListAdapter(NativeAdDiffCallback())
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = adapter
        activity.setContentView(recyclerView)
        var asked = 0
        adapter.setOnLoadMoreListener { asked++ }
        fun show(ads: Int) {
            adapter.submitList((1..ads).map { HouseNativeAd("ad $it", "", null, null, "ad.$it", null, "", true) })
            waitUntil("the list") { adapter.itemCount == ads }
        }
        fun scrollToEnd() {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
            recyclerView.measure(0, 0)
            recyclerView.layout(0, 0, 320, 470)
            shadowOf(Looper.getMainLooper()).idle()
        }

        show(20)
        scrollToEnd()
        scrollToEnd()
        assertEquals(1, asked)
        show(40)
        scrollToEnd()
        assertEquals(2, asked)
    }
}
