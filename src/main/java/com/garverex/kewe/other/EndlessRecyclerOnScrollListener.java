package com.garverex.kewe.other;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore near the end of the list, then waits until the item count grows past
 * previousTotal before it can fire again. If a load adds no items, no further page is requested.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";

    int totalItemCount, visibleItemCount, firstVisibleItem;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 6; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Starts at -1 so the first onLoadMore receives page 0.
     */
    private int currentPage = -1; // Sets the starting page index

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * currentPage is the last page already loaded. The next call receives currentPage + 1.
     */
    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int currentPage) {
        this(linearLayoutManager);
        this.currentPage = currentPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: total 20, visible 8, first 6 gives 12 <= 12, so it loads.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }
    }

    /**
     * Call this when the adapter is cleared. Otherwise previousTotal stays above the new count and
     * loading never clears.
     */
    public void reset() {
        currentPage = -1;
        loading = true;
        previousTotal = 0;
    }

    public abstract void onLoadMore(int currentPage);
}
