/*
 * Shows a two-column grid of resources fetched page by page through ApiServices, and passes taps
 * on them to a listener set with setItemClickListener. When the activity is created, setupAndLoad
 * builds the adapter over the fragment's resources list and starts a refresh LoadTask for page 1.
 * After that, the adapter's load-more callback asks for later pages through onLoadMore. A LoadTask
 * empties the list in onPreExecute when it is a refresh, fetches the current page in fetchPage,
 * and in onResult either appends the page or shows the error layout or a footer. These steps share
 * page, pageCount and the single loadTask field, and refresh and onLoadMore cancel the previous
 * task before starting another.
 */
package make.ui.fruit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.parcelable.Resource;

import west.adapter.ResourceAdapter;
import west.analytics.BehaviorTracker;
import west.api.ApiServices;
import west.api.model.ResourceListResponse;
import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.ItemClickListener;
import west.recycler.adapter.LoadMoreListener;
import west.rate.AppUtils;
import west.view.GridSpacingDecoration;

public class ResourceGridFragment extends Fragment implements ItemClickListener<Resource>, LoadMoreListener {
    RecyclerView recyclerView;
    LinearLayout errorLayout;
    RobotoTextView retryText;
    LinearLayout loadingView;
    ItemClickListener<Resource> itemClickListener;
    private View rootView;
    /**
     * Pixel size that the adapter uses for each grid image. It is set in setupAndLoad before the
     * adapter is built.
     */
    private int itemWidth;
    /**
     * page is the number that the next fetchPage requests, and pageCount takes getTotal() from the
     * last good response. Both start at 1, so onLoadMore asks for page 2 without forceStart only
     * after a response has raised pageCount above 1.
     */
    private int page = 1;
    private int pageCount = 1;
    private Context context;
    /**
     * The list behind the grid. A refresh clears it in onPreExecute, and onResult appends each
     * fetched page and then calls notifyDataSetChanged.
     */
    private ArrayList<Resource> resources = new ArrayList<>();
    private ResourceAdapter adapter;
    /**
     * The one task the fragment tracks. refresh, onLoadMore and onDestroyView cancel it before
     * replacing or dropping it.
     */
    private LoadTask loadTask;

    /**
     * Builds the fragment with an empty arguments Bundle; nothing is put into it.
     */
    public static ResourceGridFragment newInstance() {
        Bundle args = new Bundle();

        ResourceGridFragment fragment = new ResourceGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the list across configuration changes. rootView is dropped
        // with the view, so each new activity inflates its own.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter, inflating footer rows and reporting network errors.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rootView that is still held is reused. Otherwise the layout is inflated and its four
        // views are looked up once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dt, container, false);
            recyclerView = rootView.findViewById(R.id.hc);
            errorLayout = rootView.findViewById(R.id.qo);
            retryText = rootView.findViewById(R.id.qr);
            loadingView = rootView.findViewById(R.id.qs);
        }

        // A view can have only one parent, so a reused rootView is removed from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAndLoad();
    }

    private void setupAndLoad() {
        // Nothing is set up while the fragment is detached or before onAttach has supplied a
        // context, because the sizes and the adapter below need both.
        if (!isAdded() || context == null)
            return;
        // Half the screen width minus 2dp. For example, on a 1080-pixel-wide screen where 2dp is 6
        // px, itemWidth is 540 − 6 = 534.
        itemWidth = (getResources().getDisplayMetrics().widthPixels / 2) - AppUtils.dpToPx(context, 2.0F);
        loadingView.setVisibility(View.GONE);
        setupAdapter();

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        // The first load counts as a refresh, so a failure shows the error layout with its retry
        // text rather than a footer. Like refresh, it starts again from page 1.
        page = 1;
        loadTask = new LoadTask(true);
        loadTask.execute();
    }

    private void setupAdapter() {
        // The fragment registers itself as both the click and the load-more listener, so those
        // adapter events arrive in onItemClick and onLoadMore.
        adapter = new ResourceAdapter(context, resources, true);
        adapter.setLoadMoreReady(true);
        adapter.setImageSize(itemWidth);
        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this);
        // Two columns match the half-screen itemWidth computed before.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(context, 3.0F), 1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts again from page 1. The refresh task empties the list before it fetches, and on
     * failure it shows the error layout, whose retry text calls this method again.
     */
    public void refresh() {
        page = 1;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask(true);
        loadTask.execute();
    }

    @Override
    public void onLoadMore(boolean forceStart) {
        if (!isAdded())
            return;
        // A task that has not yet reached the end of onResult still counts as loading, so
        // load-more callbacks that arrive while a page is in flight are dropped.
        if (loadTask != null && loadTask.loading) {
            return;
        }
        // page < pageCount means more pages remain, and forceStart asks for the next page anyway.
        // page is raised before the request, so the task fetches the new value.
        if (page < pageCount || forceStart) {
            page++;
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new LoadTask(false);
            loadTask.execute();
        } else {
            // No pages remain, for example page 3 with pageCount 3 and no forceStart. After one
            // second the adapter gets the same footer layout that a failed load-more shows. The
            // runnable checks adapter again because onDestroyView may have cleared it by then.
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || context == null) {
                            return;
                        }
                        View footerView = LayoutInflater.from(context).inflate(R.layout.ew, null);
                        adapter.setFooterView(footerView);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onItemClick(GenericHolder holder, Resource item, int position) {
        // Clicks are forwarded only while the fragment is attached and a listener has been set.
        if (!isAdded()) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, item, position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The running task is cancelled when the view goes. With adapter set to null, a late
        // result skips the adapter updates. rootView goes too: it holds the old activity, and a
        // new view gets its own item decoration in setupAdapter.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        rootView = null;
    }

    public void setItemClickListener(ItemClickListener<Resource> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * A single page request. onPreExecute prepares the views and buffers, doInBackground delegates
     * to fetchPage, and onPostExecute passes its Boolean to onResult.
     */
    private class LoadTask extends OmAsyncTask<Object, Void, Boolean> {
        /**
         * True from construction until the end of onResult. onLoadMore reads it to avoid starting
         * a second fetch.
         */
        boolean loading = true;
        /**
         * Items of the page being fetched. They stay apart from resources until onResult copies
         * them in.
         */
        private ArrayList<Resource> pageItems;
        private long startTime;
        /**
         * Set only for an unsuccessful HTTP response. onResult fills in defaults for anything left
         * empty.
         */
        private String errorCode;
        private String errorMessage;
        /**
         * True for the first load and for refresh. The list is cleared first, and a failure shows
         * the error layout instead of a footer and leaves page unchanged.
         */
        private boolean refresh;

        @Override
        protected Boolean doInBackground(Object[] params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onResult(success);
        }

        private LoadTask(boolean refresh) {
            super();
            this.refresh = refresh;
            loading = true;
        }

        @Override
        protected void onPreExecute() {
            // Both branches hide the loading and error views. A refresh also empties the list and
            // notifies the adapter, so the old grid disappears before the new page arrives.
            if (!refresh) {
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            } else {
                resources.clear();
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }
            // Each run gets a fresh buffer and records the start time that the refresh wait is
            // measured from.
            pageItems = new ArrayList<>();
            startTime = System.currentTimeMillis();
        }

        protected Boolean fetchPage(Object... params) {
            // A detached fragment fetches nothing and reports failure.
            if (!isAdded()) {
                return false;
            }
            try {
                // Asks for the value page holds at this moment; refresh and onLoadMore set it
                // before execute. Retrofit's execute blocks until the response or an IOException.
                Call<ResourceListResponse> call = ApiServices.getCityService().getBackgrounds(page);
                Response<ResourceListResponse> response = call.execute();
                if (response != null && response.isSuccessful()){
                    ResourceListResponse body = response.body();
                    // A page counts only when the response succeeded and carries both data and its
                    // list. A successful response without them falls through and returns false.
                    if (body.getData() != null && body.getData().getLists() != null) {
                        pageCount = body.getData().getTotal();
                        for (Resource resource : body.getData().getLists()) {
                            pageItems.add(resource);
                        }
                        return true;
                    }
                }else {
                    // On an HTTP failure, errorMessage records the request URL, the address
                    // resolved for its host, and the response status text. errorCode records the
                    // status code.
                    if (call.request() != null && call.request().url() != null){
                        errorMessage = call.request().url().toString();
                        String address = ApiServices.resolveHost(call.request().url().host());
                        errorMessage += " ip: " + address;
                    }
                    if (response != null) {
                        errorCode = String.valueOf(response.code());
                        errorMessage += " err: " + response.message();
                    }
                }
                // a refresh keeps its loading state for at least two seconds
                if (refresh) {
                    long endTime = System.currentTimeMillis();
                    long duration = endTime - startTime;
                    // Only runs that returned no page get this far. For example, a refresh that
                    // failed after 500 ms sleeps 1500 ms more before onResult shows the error.
                    if (duration < 2000) {
                        try {
                            Thread.sleep(2000 - duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // If call.execute throws, the task returns false with errorCode and errorMessage
                // still empty, and onResult reports its defaults.
                e.printStackTrace();
            } catch (Exception ignore) {

            }
            return false;
        }

        protected void onResult(Boolean success) {
            // A result that arrives after the fragment detaches changes nothing, and loading stays
            // true.
            if (!isAdded()) {
                return;
            }
            if (!success) {
                // a failed next page is asked for again by the next load-more, not skipped
                if (!refresh) {
                    page--;
                }
                loadingView.setVisibility(View.GONE);
                if (refresh) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else if (adapter != null && context != null) {
                    View footerView = LayoutInflater.from(getContext()).inflate(R.layout.ew, null);
                    adapter.setFooterView(footerView);
                }
                // A failure with no HTTP status, such as an IOException, is tracked with code -1
                // and message unknown.
                if (TextUtils.isEmpty(errorCode)){
                    errorCode = "-1";
                }
                if (TextUtils.isEmpty(errorMessage)){
                    errorMessage = "unknown";
                }
                if (context != null){
                    BehaviorTracker.trackNetworkError(context, errorCode, "SCENE_BG", errorMessage);
                }
            } else {
                // On success both overlay views are hidden, and the page's items are appended
                // after any items already in the list.
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                if (refresh) {
                    // A successful refresh also puts the loading row in the footer, below the first page.
                    resources.addAll(pageItems);
                    if (adapter != null && context != null) {
                        View loadingRow = LayoutInflater.from(context).inflate(R.layout.ey, null);
                        adapter.setLoadingView(loadingRow);
                    }
                } else {
                    resources.addAll(pageItems);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Cleared last, so onLoadMore allows another fetch only after this page's list and
            // views are updated.
            loading = false;
        }
    }
}
