package com.melsalix.nviewer.activities.util

import android.widget.AbsListView

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold rows of its end.
 * Pages count from 0, the one the list starts with, so the first onLoadMore asks for page 1. No
 * page is asked for again until the list has grown; a list that shrinks starts over at page 0.
 */
abstract class EndlessScrollListener : AbsListView.OnScrollListener {
    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }

        // The page asked for has arrived once the list is longer than before.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount)
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
}
