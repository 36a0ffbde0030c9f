package west.recycler.adapter;

/**
 * Called by HeaderFooterAdapter when the load-more row comes into view.
 */
public interface LoadMoreListener {
    void onLoadMore(boolean isTimeout);
}
