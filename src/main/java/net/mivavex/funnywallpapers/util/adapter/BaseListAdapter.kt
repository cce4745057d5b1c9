/*
 * Extends ListAdapter with a paging hook. A scroll listener is added to each attached
 * RecyclerView. When that view uses a linear layout, the listener checks whether the user is near
 * the end and calls the load-more listener. A flag stops further calls until submitList brings a
 * new list, so each notification should be answered by submitting the next page.
 */
package net.mivavex.funnywallpapers.util.adapter

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class BaseListAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    private var onLoadMoreListener: (() -> Unit)? = null
    /**
     * Set after a notification and cleared when a new list arrives, so the listener fires once a page.
     */
    private var loadMoreTriggered = false

    override fun submitList(list: List<T>?) {
        // The flag is cleared before the new list is diffed, so the next page can trigger a load
        // again.
        loadMoreTriggered = false
        super.submitList(list)
    }

    fun setOnLoadMoreListener(listener: (() -> Unit)?) {
        onLoadMoreListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    checkLoadMore(layoutManager)
                }
            }
        })
    }

    private fun checkLoadMore(layoutManager: LinearLayoutManager) {
        val totalItemCount = layoutManager.itemCount
        // Positions count from zero. With 20 items, a last visible position of 16 gives 20 <= 20
        // and triggers a load. A position of 15 gives 20 <= 19 and does not.
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Notify once when the last visible item is within 4 items of the end
        if (!loadMoreTriggered && totalItemCount <= lastVisibleItemPosition + 4) {
            onLoadMoreListener?.invoke()
            // The flag is set even when no listener is registered, so a listener added later waits
            // for the next submitList.
            loadMoreTriggered = true
        }
    }

    companion object
}
