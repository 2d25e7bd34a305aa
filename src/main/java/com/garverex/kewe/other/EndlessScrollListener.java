package com.garverex.kewe.other;

import android.widget.AbsListView;

/**
 * The list twin of EndlessRecyclerOnScrollListener: calls onLoadMore near the end of the list,
 * then waits until the item count grows before it can fire again. If a load adds no items, no
 * further page is requested. A shrinking list (a refresh) starts again from the first page.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 6;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    /**
     * The view is not read, so callers adapting other lists pass null.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotal) {
            currentPage = 0;
            previousTotal = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
