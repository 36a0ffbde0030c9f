/*
 * Abstract RecyclerView adapter that shows a list of items, with an optional header at position 0
 * and, when hasLoadMore is set, one extra footer row at the end. Footer content, set through
 * setLoadingView or setFooterView, lives inside a RelativeLayout container that moves to whichever
 * FOOTER holder was bound last. Subclasses supply the layouts and bindItem/bindHeader. On attach
 * it gives header and footer full grid rows and adds a scroll listener that calls LoadMoreListener
 * when the last row is reached while the container shows the loading view. setLoadMoreReady
 * re-arms it.
 */
package west.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于RecycleView.Adapter封装，提供五类ViewHolder
 *
 * @see #ITEM
 * @see #HEADER
 * @see #FOOTER
 * @see #EMPTY
 * @see #NO_MORE
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in createHolder.
     */
    protected static final int ITEM = 100001;
    protected static final int HEADER = 100005;
    protected static final int FOOTER = 100002;
    protected static final int EMPTY = 100003;
    protected static final int NO_MORE = 100004;
    private boolean hasLoadMore;
    protected Context context;
    protected List<T> items;
    protected ItemClickListener<T> itemClickListener;
    /**
     * Starts true, so the first scroll that reaches the last row triggers loading at once.
     */
    private boolean loadMoreReady = true;
    /**
     * Kept so onDetachedFromRecyclerView can remove the same listener it added.
     */
    private RecyclerView.OnScrollListener loadMoreScrollListener;

    /**
     * The container of the FOOTER holder bound last, or a standalone one made by
     * replaceFooterContent before any bind. Its first child is the current footer content.
     */
    private RelativeLayout footerContainer;
    private View footerView;
    private View loadingView;
    private View emptyView;

    /**
     * 0 means no header. Any other value makes position 0 a header, but only 1 also makes it span
     * a whole grid row.
     */
    private int headerMode = 0;

    public HeaderFooterAdapter(Context context, List<T> items, boolean hasLoadMore, int headerMode) {
        this.context = context;
        // A null list becomes a new empty list. Otherwise the caller's list is kept as is, so
        // later changes to it show after a notify.
        this.items = items == null ? new ArrayList<T>() : items;
        this.hasLoadMore = hasLoadMore;
        this.headerMode = headerMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * Any view type outside the five constants yields null.
     */
    public GenericHolder createHolder(ViewGroup viewGroup, int viewType) {
        GenericHolder holder = null;
        switch (viewType) {
            case ITEM:
                holder = GenericHolder.create(context, getItemLayoutId(), viewGroup);
                break;
            case FOOTER:
                // Each FOOTER holder has a container of its own, which binding makes the footer
                // container: RecyclerView may hold two footer holders at once (say while the
                // footer's change animates), and a view can have only one parent.
                holder = GenericHolder.create(new RelativeLayout(context));
                break;
            case EMPTY:
                // Every EMPTY holder wraps this same emptyView instance.
                holder = GenericHolder.create(emptyView);
                break;
            case NO_MORE:
                holder = GenericHolder.create(new View(context));
                break;
            case HEADER:
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflates against the parent for layout params without attaching, since
                // RecyclerView adds the view itself.
                View headerView = inflater.inflate(getHeaderLayoutId(), viewGroup, false);
                holder = GenericHolder.create(headerView);
                break;
        }

        return holder;
    }

    /**
     * 绑定内容
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // EMPTY and NO_MORE holders are not bound here. The footer's content comes from
        // setLoadingView or setFooterView and moves into the FOOTER holder last bound.
        switch (holder.getItemViewType()) {
            case ITEM:
                bindItemHolder(holder, position);
                break;
            case HEADER:
                bindHeaderHolder(holder, position);
                break;
            case FOOTER:
                // Takes the content out of the previous container and adopts this holder's layout
                // as the container. If the content is already here, nothing moves. If no content
                // was set yet, this container stays empty until a setter fills it.
                View content = footerContainer == null ? null : footerContainer.getChildAt(0);
                footerContainer = (RelativeLayout) holder.itemView;
                if (content != null && content.getParent() != footerContainer) {
                    ((ViewGroup) content.getParent()).removeView(content);
                    replaceFooterContent(content);
                }
                break;
        }
    }

    /**
     * 绑定头部
     */
    private void bindHeaderHolder(final RecyclerView.ViewHolder holder, final int position) {
        GenericHolder itemHolder = (GenericHolder) holder;
        bindHeader(itemHolder);
    }

    /**
     * 绑定项
     */
    private void bindItemHolder(final RecyclerView.ViewHolder holder, final int position) {
        final GenericHolder itemHolder = (GenericHolder) holder;
        // Guards the list index so a position outside items skips binding but still gets a click
        // listener.
        if (items.size() > position) {
            bindItem(itemHolder, items.get(position), position);
        }

        itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter position at click time, not the bound one, so moves after
                // binding pick the right item. NO_POSITION (-1) means the holder was removed.
                int pos = holder.getAdapterPosition();
                if (items.size() > pos && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(itemHolder, items.get(pos), pos);
                }
            }
        });
    }

    /**
     * 绑定头部，获取填充内容
     */
    protected abstract void bindHeader(GenericHolder holder);

    /**
     * 绑定项，获取填充内容
     */
    protected abstract void bindItem(GenericHolder holder, T data, int position);

    /**
     * 获取项布局Id
     */
    protected abstract int getItemLayoutId();

    /**
     * 获取头布局Id
     */
    protected abstract int getHeaderLayoutId();


    @Override
    public int getItemCount() {
        // The header is not counted: it takes position 0 in place of an item row, and item rows
        // bind items.get(position). With 3 items, a header and load-more, the count is 4: position
        // 0 is HEADER, 1 and 2 are ITEM (items 1 and 2), and 3 is FOOTER.
        return items.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters. EMPTY wins for every position while items is empty and emptyView is set.
        // FOOTER comes before NO_MORE and HEADER, so with one item and a header, position 1 is
        // still the footer.
        int viewType = ITEM;
        if (items.isEmpty() && emptyView != null) {
            viewType = EMPTY;
        } else if (isLoadMorePosition(position)) {
            viewType = FOOTER;
        } else if (items.isEmpty()) {
            viewType = NO_MORE;
        } else if (headerMode != 0) {
            if (position == 0) {
                viewType = HEADER;
            }
        }

        return viewType;
    }

    private boolean isLoadMorePosition(int position) {
        // Only the last position qualifies, and only when there are at least two rows. With a
        // count of 4 that is position 3. With empty items plus load-more the count is 1, so that
        // lone row is NO_MORE, not a footer.
        return hasLoadMore && getItemCount() > 1 && position >= getItemCount() - 1;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isLoadMorePosition(position)) {
            // A staggered grid has no span lookup, so the footer's layout params are marked
            // full-span when it is attached.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 底部加载更多监听，Header监听
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set. The footer always spans the row, and the
            // header does only when headerMode is 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = 1;
                    // 如果是底部的 显示整行
                    if (isLoadMorePosition(position)) {
                        spanSize = gridLayoutManager.getSpanCount();
                    } else if (headerMode == 1) {
                        if (position == 0) {
                            spanSize = gridLayoutManager.getSpanCount();
                        }
                    } else {
                        spanSize = 1;
                    }
                    return spanSize;
                }
            });
        }
        // Added for any layout manager. findLastVisiblePosition returns -1 for managers other than
        // linear and staggered.
        attachLoadMoreListener(recyclerView, layoutManager);
    }

    /**
     * 滑动到底部时触发加载更多事件
     */
    private void attachLoadMoreListener(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // Runs only on attach, so a LoadMoreListener set after the adapter is attached adds no
        // scroll listener.
        if (hasLoadMore && this.loadMoreListener != null) {
            // While ready, a scroll that ends on the last row triggers at once; a trigger or any
            // other scroll clears ready. When not ready, reaching the last row and going idle
            // triggers. Callers re-arm with setLoadMoreReady.
            loadMoreScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadMoreReady && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                        triggerLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The last row is visible when its position plus one equals the count: with 21
                    // rows, last visible 20 gives 21 == 21.
                    if (loadMoreReady && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                        triggerLoadMore();
                    } else if (loadMoreReady) {
                        loadMoreReady = false;
                    }
                }
            };
            recyclerView.addOnScrollListener(loadMoreScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // A replaced or detached adapter takes its load-more listener off the RecyclerView.
        recyclerView.removeOnScrollListener(loadMoreScrollListener);
    }

    // 只有底部容器正显示 loadingView 时才触发加载
    private void triggerLoadMore() {
        // Loading starts only while the container's first child is loadingView itself. Once
        // setFooterView swaps in other content, scrolling to the end no longer triggers.
        if (footerContainer != null && footerContainer.getChildAt(0) == loadingView) {
            loadMoreReady = false;
            loadMoreListener.onLoadMore(false);
        }
    }

    /**
     * Callers set true after a load completes, so the next scroll that reaches the end triggers at
     * once.
     */
    public void setLoadMoreReady(boolean ready) {
        this.loadMoreReady = ready;
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids are handled by this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate one entry per span; the largest entry
            // is the last visible row.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            position = findMaxValue(lastPositions);
        }
        return position;
    }

    private int findMaxValue(int[] array) {
        // The array has one entry per span, so it is never empty here.
        int max = array[0];
        for (int ele : array) {
            if (ele > max) {
                max = ele;
            }
        }
        return max;
    }

    private void clearFooter() {
        // Assumes a container exists; its only caller creates one first.
        footerContainer.removeAllViews();
    }

    /**
     * A null view is ignored and the old content stays. Before any FOOTER bind a standalone
     * container holds the view, and the first bind moves it into the holder. Width matches the
     * parent and height wraps the content.
     */
    private void replaceFooterContent(View view) {
        if (view != null) {
            if (footerContainer == null) {
                footerContainer = new RelativeLayout(context);
            }
            this.clearFooter();
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerContainer.addView(view, rlParams);
        }
    }

    /**
     * 设置放入底部容器的视图，显示时滑到底部会触发加载更多
     */
    public void setLoadingView(View v) {
        // Stored before the swap because triggerLoadMore compares the container's child to this
        // exact instance.
        this.loadingView = v;
        TextView textView = (TextView) loadingView.findViewById(R.id.qa);
        replaceFooterContent(this.loadingView);
    }

    public void setLoadingLayout(int loadingId) {
        View loadingView = inflateLayout(loadingId);
        setLoadingView(loadingView);
    }

    /**
     * 添加 Recycler Footer
     */
    public void setFooterView(View v) {
        this.footerView = v;
        replaceFooterContent(this.footerView);
    }

    /**
     * A layout id of 0 or less inflates nothing: footerView becomes null while the old footer
     * content stays shown.
     */
    public void setFooterLayout(int footerId) {
        View footerView = inflateLayout(footerId);
        setFooterView(footerView);
    }


    /**
     * Always 0 or 1, so at most one footer row is added.
     */
    public int getLoadMoreCount() {
        return hasLoadMore ? 1 : 0;
    }

    /**
     * Must be set before the adapter is attached to a RecyclerView for scrolling to trigger it.
     */
    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    private View inflateLayout(int layoutId) {
        View layout = null;
        if (layoutId > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's XML layout params are not applied;
            // replaceFooterContent supplies its own.
            layout = inflater.inflate(layoutId, null);
        }
        return layout;
    }


}
