/*
 * Shows house native ads in a vertical list, with swipe-to-refresh turned off and a message for
 * when there are none. On view creation it attaches the injected adapter and observes the view
 * model's item LiveData. Only then does it ask the view model to load. Loaded items reach the
 * screen only through that observer, which submits them to the adapter and sets the message's
 * visibility.
 */
package net.mivavex.funnywallpapers.ui.houseads.list

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.fragment_recycler_view.*
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.base.BaseFragment
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd
import org.koin.android.ext.android.inject

class HouseAdsListFragment : BaseFragment() {

    private val viewModel: HouseAdsListViewModel by inject()
    private val adapter: HouseAdsListAdapter by inject()

    override fun getLayoutId(): Int = R.layout.fragment_recycler_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout.isEnabled = false

        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = adapter

        messageTextView.text = getString(R.string.there_are_no_recommendations_yet)

        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // does not keep observers from the old one.
        viewModel.getItemsLiveData().observe(viewLifecycleOwner, Observer<ArrayList<HouseNativeAd>> { items ->
            if (items != null) {
                adapter.submitList(items)
                // the message is shown only when there are no house ads
                messageTextView.visibility = if (items.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })


        viewModel.loadHouseAds()
    }

    companion object {
        fun newInstance(): HouseAdsListFragment = HouseAdsListFragment()
    }
}
