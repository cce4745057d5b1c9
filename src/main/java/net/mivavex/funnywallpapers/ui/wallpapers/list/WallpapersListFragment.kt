/*
 * Shows a two-column grid of wallpapers for one source, picked by an integer stored in the
 * fragment arguments. The view model's data for that source is observed, and each list it emits
 * goes to the adapter. An empty-state message shows only when that list is empty. Paging starts
 * with one loadMore call and then follows the adapter's load-more callback. Wallpapers published
 * on the bus are forwarded to the view model through a job registered with addJob.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.list

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.fragment_recycler_view.*
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.base.BaseFragment
import net.mivavex.funnywallpapers.bus.WallpaperBus
import net.mivavex.funnywallpapers.util.ext.applySchedulers
import org.koin.android.ext.android.inject

class WallpapersListFragment : BaseFragment() {

    companion object {

        fun newInstance(type: Int) = WallpapersListFragment().apply {
            // The "type" key must match the one read back by the lazy property below.
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    private val wallpapersViewModel by inject<WallpapersViewModel>()
    private val adapter by inject<WallpaperAdapter>()
    /**
     * Throws if the fragment was created without arguments, i.e. not through newInstance.
     */
    private val type by lazy { arguments!!.getInt("type") }
    private val wallpaperRxBus by inject<WallpaperBus>()

    override fun getLayoutId(): Int = R.layout.fragment_recycler_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(baseActivity, 2)
        recyclerView.adapter = adapter
        swipeRefreshLayout.isEnabled = false
        // The swipe gesture is disabled, so the spinner stays on until the first emission turns it
        // off.
        swipeRefreshLayout.isRefreshing = true
        messageTextView.text = getString(R.string.you_do_not_have_favorites_yet)

        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // does not add a second one.
        wallpapersViewModel.selectSource(type).observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            // A null emission still stops the spinner but leaves the list and message unchanged.
            it ?: return@Observer
            // The copy hands the adapter a new list instance rather than the one held by the view
            // model.
            adapter.submitList(ArrayList(it))
            messageTextView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
        wallpapersViewModel.loadMore()
        adapter.setOnLoadMoreListener { wallpapersViewModel.loadMore() }
        addJob {
            wallpaperRxBus.getWallpapers().applySchedulers(schedulerProvider)
                .subscribe({
                    if (type == WallpapersViewModel.FAVORITES) {
                        if (it.isFavorite()) {
                            wallpapersViewModel.removeWallpaper(it)
                        } else {
                            wallpapersViewModel.removeWallpaper(it)
                        }
                    } else {
                        wallpapersViewModel.updateWallpaper(it)
                    }
                }, {})
        }
    }
}
