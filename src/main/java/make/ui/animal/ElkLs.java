/*
 * Shows a grid of templates and opens or downloads the one the user taps. Without selected image
 * paths (mode 0) it pages through the remote list two columns wide. With image paths (mode 1) it
 * lists, three columns wide, only the local templates whose layer count equals the number of
 * images. LoadTemplatesTask fills the shared templates list that the adapter displays, and page,
 * totalPages and loadTask decide whether another page may be requested. A tap on a template that
 * is not stored locally starts ResourceDownloadService with a DownloadReceiver, which drives the
 * progress overlay, saves the record at 100 and then opens the template. EventBus is registered in
 * onCreate and unregistered in onDestroy, and its events either finish the screen or reload it.
 */
package make.ui.animal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.adcheck.AdCheck;
import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.RobotoTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.perfect.collage.art.effects.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import make.ptoes.ResourceDownloadService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.parcelable.LayerObj;
import retrofit2.http.parcelable.Template;

import west.adapter.TemplateAdapter;
import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.ItemClickListener;
import west.recycler.adapter.LoadMoreListener;
import west.analytics.BehaviorTracker;
import west.api.ApiServices;
import west.api.model.TemplateListResponse;
import west.db.DatabaseManager;
import west.storage.TemplateRecord;
import west.model.Constants;
import west.model.Markers;
import west.model.Settings;
import west.model.TimeHolder;
import west.rate.AppUtils;
import west.rate.FileUtils;
import west.view.GridSpacingDecoration;
import west.view.LeafLoadView;

public class ElkLs extends Elephant implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener<Template>, LoadMoreListener {

    @BindView(R.id.i_)
    Toolbar mToolbar;
    @BindView(R.id.hb)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.hc)
    RecyclerView mRecyclerView;
    @BindView(R.id.qo)
    LinearLayout mNoNetworkView;
    @BindView(R.id.qr)
    RobotoTextView mRetryBtn;
    @BindView(R.id.qs)
    LinearLayout mLoadingView;
    @BindView(R.id.ii)
    LeafLoadView downloadProgressV;
    @BindView(R.id.ij)
    TextView downloadProgressTv;
    @BindView(R.id.ik)
    ImageView downloadRotateImg;
    @BindView(R.id.ih)
    FrameLayout downloadViewContainer;

    /**
     * The same list object is handed to TemplateAdapter, so clearing or appending here changes
     * what the grid shows once the adapter is notified. In mode 1 a successful refresh puts an
     * empty Template at index 0, ahead of the loaded ones.
     */
    private ArrayList<Template> templates = new ArrayList<>();
    private TemplateAdapter adapter;
    /**
     * Ids of templates stored locally. Rebuilt when a refresh finishes and extended as downloads
     * reach 100, both on the main thread.
     */
    private HashSet<Long> downloadedIds = new HashSet<>();
    /**
     * page is the number of the page that the next LoadTemplatesTask requests. totalPages comes
     * from the server's total, and onLoadMore compares page against it to decide whether more
     * pages exist.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * Only one task is kept here; every new load cancels the previous one first.
     */
    private LoadTemplatesTask loadTask;

    /**
     * A non-null list switches mode to 1. sourceFrom is -1 when the intent lacks it; 0 opens the
     * editor with mode 0, and any other value opens it with mode 1.
     */
    private ArrayList<String> selectedImagePaths;
    private int mode = 0;
    private int sourceFrom;

    @BindView(R.id.hz)
    RelativeLayout layout;

    /**
     * The template the progress overlay belongs to; it is set when a download starts and cleared
     * when that download reports an error.
     */
    private Template downloadingTemplate;
    /**
     * Both decorations are kept so setupRecyclerView, which runs on every reload, can remove
     * either one before adding the one the current mode needs, instead of stacking them.
     */
    private GridSpacingDecoration smallSpacingDecoration;
    private GridSpacingDecoration largeSpacingDecoration;
    AdCheck adHelper;

    /**
     * The guide_page flag makes handleIntent try to load and show an ad.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ElkLs.class);
        intent.putExtra("guide_page", true);
        return intent;
    }

    /**
     * Passing image paths makes the screen start in mode 1; sourceFrom picks the editor mode later
     * used by openEditor.
     */
    public static Intent createIntentWithImages(Context context, ArrayList<String> imagePaths
            , int sourceFrom) {
        Intent intent = new Intent(context, ElkLs.class);
        intent.putExtra("guide_page", true);
        intent.putStringArrayListExtra("selected_image_path", imagePaths);
        intent.putExtra("key_from", sourceFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);

        ButterKnife.bind(this);

        handleIntent(getIntent());
        // Both decorations must exist before loadTemplates, because setupRecyclerView removes and
        // adds them.
        smallSpacingDecoration = new GridSpacingDecoration(AppUtils.dpToPx(this, 6.0F), 1);
        largeSpacingDecoration = new GridSpacingDecoration(AppUtils.dpToPx(this, 16.0F), 4);
        setupToolbar();
        loadTemplates();
        EventBus.getDefault().register(this);
    }

    /**
     * mode is only raised to 1 here, never reset to 0; a missing key_from leaves sourceFrom at -1.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("guide_page", false)) {
                showGuideAd();
            }

            selectedImagePaths = intent.getStringArrayListExtra("selected_image_path");
            if (selectedImagePaths != null) {
                mode = 1;
            }

            sourceFrom = intent.getIntExtra("key_from", -1);
        }
    }

    private void setupToolbar() {
        mToolbar.setTitle(R.string.hk);
        mToolbar.setNavigationIcon(R.drawable.kp);
        setSupportActionBar(mToolbar);
    }

    /**
     * Rebuilds the adapter and grid for the current mode, cancels any running load and starts a
     * refresh. Runs from onCreate, from the Settings event and from onNewIntent when new image
     * paths arrive.
     */
    private void loadTemplates() {
        mLoadingView.setVisibility(View.GONE);

        downloadProgressV.setTotalProgress(100);
        downloadProgressV.setRotateView(downloadRotateImg);

        setupRecyclerView();

        mRefreshLayout.setColorSchemeResources(R.color.gb, R.color.ge, R.color.gd);
        mRefreshLayout.setOnRefreshListener(this);

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // The refreshing task clears the list, so it starts again at page 1, as in onRefresh.
        page = 1;
        loadTask = new LoadTemplatesTask(true);
        loadTask.execute();

        // Posted to the view's queue, so the spinner is switched on only after the current pass
        // has run.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Column width is derived from the screen width: assuming a 1080 px screen at density 3, mode
     * 0 gives 1080/2 - 6 = 534 px, and mode 1 gives 1080/3 - 63 = 297 px. The adapter also
     * receives the number of selected images, or 0 when there are none.
     */
    private void setupRecyclerView() {
        if (selectedImagePaths != null) {
            adapter = new TemplateAdapter(this, templates, true, mode, selectedImagePaths.size());
        } else {
            adapter = new TemplateAdapter(this, templates, true, mode, 0);
        }


        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (mode == 0) {
            adapter.setItemWidth(screenWidth / 2 - AppUtils.dpToPx(this, 2.0F));
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(manager);

            mRecyclerView.removeItemDecoration(smallSpacingDecoration);
            mRecyclerView.removeItemDecoration(largeSpacingDecoration);
            mRecyclerView.addItemDecoration(smallSpacingDecoration);
        } else {
            adapter.setItemWidth(screenWidth / 3 - AppUtils.dpToPx(this, 21.0F));
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.removeItemDecoration(smallSpacingDecoration);
            mRecyclerView.removeItemDecoration(largeSpacingDecoration);
            mRecyclerView.addItemDecoration(largeSpacingDecoration);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Both the retry button and the download overlay are routed here. While the overlay is visible
     * every click is swallowed, so a tap on the overlay does nothing and retry works only when the
     * overlay is hidden.
     */
    @OnClick({R.id.qr, R.id.ih})
    public void onViewClicked(View view) {

        if (downloadViewContainer.getVisibility() == View.VISIBLE) return;

        switch (view.getId()) {
            case R.id.qr:
                onRefresh();
                break;
        }
    }

    /**
     * Called by the pull-to-refresh gesture and by the retry button. It restarts from page 1, and
     * the refreshing task clears the list before loading.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTemplatesTask(true);
        loadTask.execute();
    }

    /**
     * Starts a new page only when no task is running; running turns false at the end of
     * onPostExecute. Example: with totalPages 3 and page 3, a call with isTimeout false shows the
     * end footer after one second and requests nothing. A timeout call skips this end check.
     */
    @Override
    public void onLoadMore(boolean isTimeout) {
        if (loadTask == null || !loadTask.running) {
            //no more data to load.
            if (page >= totalPages && !isTimeout) {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setFooterLayout(R.layout.ew);
                        }
                    }
                }, 1000);
                return;
            }
            page++;
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new LoadTemplatesTask(false);
            loadTask.execute();
        }
    }

    /**
     * Templates already stored locally open at once: they are applied in mode 0 and passed to the
     * editor otherwise. Any other template either shows the overlay again for a download already
     * running or starts a new download.
     */
    @Override
    public void onItemClick(GenericHolder holder, Template item, int position) {
        BehaviorTracker.trackSceneTest(this, item.getId(), "clkInList");
        BehaviorTracker.trackClickPath(this, "scenelistpage", "clk" + item.getName());
        if (downloadedIds != null && downloadedIds.contains(item.getId())) {
            if (mode == 0) {
                applyTemplate(item);
            } else {

                if (sourceFrom == 0) {
                    openEditor(item, 0);
                } else {
                    openEditor(item, 1);
                }
            }
        } else {

            // Rebinds the tapped row once its download ends. The holder's current position is
            // looked up then and checked against the item count, because the list may have been
            // reloaded or shortened while the download ran.
            final Runnable onFinished = new Runnable() {
                @Override
                public void run() {
                    try {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && adapter != null && pos < adapter
                                .getItemCount()) {
                            adapter.notifyItemChanged(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A second tap on the template that is already downloading only shows the overlay
            // again; progress keeps arriving through the receiver that was created for the first
            // tap.
            if (downloadingTemplate != null && item.getId() == downloadingTemplate.getId()) {
                downloadViewContainer.setVisibility(View.VISIBLE);
                if (downloadedIds.contains(item.getId())) {
                    if (downloadViewContainer.getVisibility() == View.VISIBLE) {
                        downloadViewContainer.setVisibility(View.GONE);

                        if (mode == 0) {
                            applyTemplate(item);
                        } else {

                            if (sourceFrom == 0) {
                                openEditor(item, 0);
                            } else {
                                openEditor(item, 1);
                            }
                        }
                    }
                    downloadedIds.add(item.getId());
                    if (adapter != null) {
                        adapter.setUsedIds(downloadedIds);
                    }
                    if (onFinished != null) {
                        mRecyclerView.post(onFinished);
                    }
                }
            } else {
                // A new download resets the overlay to 0% and takes over the overlay from any
                // earlier download. The earlier receiver keeps running but no longer updates the
                // overlay, because its template no longer matches downloadingTemplate.
                downloadingTemplate = item;
                downloadViewContainer.setVisibility(View.VISIBLE);
                downloadProgressV.setPrograss(0);
                downloadProgressTv.setText("0%");

                Intent intent = new Intent(this, ResourceDownloadService.class);
                intent.putExtra("url", item.getDownloadUrl());
                intent.putExtra("cateName", String.valueOf(item
                        .getId()));
                intent.putExtra("type", "template");
                // The Handler is created on the main thread, so the receiver's callbacks run there
                // and can touch views and downloadedIds directly.
                intent.putExtra("receiver", new DownloadReceiver(new Handler(), item, onFinished));
                startService(intent);

                BehaviorTracker.trackSceneTest(this, item.getId(), "download");
            }
        }
    }

    /**
     * The mode parameter shadows the field and is the editor mode taken from sourceFrom. The flags
     * bring an existing editor activity to the top and clear the activities above it, instead of
     * stacking a new copy.
     */
    private void openEditor(Template item, int mode) {
        if (item != null) {
            Intent intent = Elk.createIntent(this, item.getId(), selectedImagePaths, mode);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            BehaviorTracker.trackClickPath(this, "scenelistpage", "selectpic");
        }
    }

    /**
     * TimeHolder is posted with the template id before TigerPick is started with that id, so
     * listeners registered on EventBus receive it first.
     */
    private void applyTemplate(Template item) {
        BehaviorTracker.trackSceneTest(this, item.getId(), "apply");
        EventBus.getDefault().post(new TimeHolder(item.getId()));
        BehaviorTracker.recordBehavior(this, "applyscene", item.getName());
        BehaviorTracker.trackClickPath(this, "scenelistpage", "apply" + item.getName());

        startActivity(TigerPick.createTemplateIntent(this, item.getId(), 0));
    }

    /**
     * With refreshing true the task clears the list and replaces its contents; with false it
     * appends one more page. The running flag is what onLoadMore checks before starting another
     * task.
     */
    private class LoadTemplatesTask extends OmAsyncTask<Object, Object, Boolean> {

        private boolean refreshing;
        private ArrayList<Template> loadedTemplates;
        private String errorMessage;
        private String errorCode;
        boolean running = true;
        private long startTime;

        private LoadTemplatesTask(boolean refresh) {
            this.refreshing = refresh;
            running = true;
        }

        @Override
        protected void onPreExecute() {

            if (!refreshing) {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
            } else {
                templates.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(true);
            }

            // A new list for each run. It is filled on the worker thread and merged into templates
            // only in onPostExecute, on the main thread.
            loadedTemplates = new ArrayList<>();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {

                // with selected images, only local templates with a matching layer count are listed
                if (mode != 0) {
                    List<TemplateRecord> allTemplates = DatabaseManager.getInstance(ElkLs.this)
                            .getAllTemplates();

                    // The local list is a single page, so a non-timeout load-more after it shows
                    // the end footer, and a timeout-triggered one adds nothing.
                    totalPages = 1;
                    if (refreshing && selectedImagePaths != null && allTemplates != null) {
                        for (int i = 0; i < allTemplates.size(); i++) {
                            // Example: with 3 selected images, only templates that have exactly 3
                            // layers are listed.
                            if (allTemplates.get(i).getLayerNum() == selectedImagePaths.size()) {
                                loadedTemplates.add(toTemplate(allTemplates.get(i)));
                            }
                        }
                    }
                    return true;
                }

                // The call runs synchronously on the worker thread and asks for the page number
                // held at that moment.
                Call<TemplateListResponse> call = ApiServices.getCityService().getTemplates(page);
                Response<TemplateListResponse> response = call.execute();

                if (response != null && response.isSuccessful()) {
                    TemplateListResponse result = response.body();

                    if (result != null && result.getData() != null) {
                        // The server's total is treated as a page count by the end check in
                        // onLoadMore.
                        totalPages = result.getData().getTotal();
                        for (Template t : result.getData().getLists()) {
                            loadedTemplates.add(t);
                        }
                        return true;
                    }
                } else {
                    // The error text collects the request URL and the resolved host, then the HTTP
                    // code and message, for network-error tracking.
                    if (call.request() != null && call.request().url() != null) {
                        errorMessage = call.request().url().toString();
                        errorMessage += " ip: " + ApiServices.resolveHost(call.request().url().host());
                    }

                    if (response != null) {
                        errorCode = String.valueOf(response.code());
                        errorMessage += " err: " + response.message();
                    }
                }

                // Reached only on failure, because success returns above. A failed refresh is
                // padded to at least two seconds: a failure after 500 ms sleeps for another 1500
                // ms before the error view appears.
                if (refreshing) {
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration < 2 * 1000) {
                        try {
                            Thread.sleep(2 * 1000 - duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

            // Exceptions and unsuccessful responses all end here and are handled as a failed load
            // in onPostExecute.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            if (refreshing) {
                // downloadedIds is rebuilt from the database only on refresh, on the main thread,
                // where downloads add to it and the adapter copies it.
                HashSet<Long> selectedTemplateIds = DatabaseManager.getInstance(ElkLs.this)
                        .getSelectedTemplateIds();
                downloadedIds.clear();
                if (selectedTemplateIds != null)
                    downloadedIds.addAll(selectedTemplateIds);
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }

            // A failed refresh shows the no-network view with its retry button; a failed load-more
            // gives its page back, so the next load-more asks for it again, and shows the end
            // footer instead.
            if (!successful) {
                mLoadingView.setVisibility(View.GONE);
                if (refreshing) {
                    mNoNetworkView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                    mRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.setFooterLayout(R.layout.ew);
                            }
                        }
                    });
                }

                // Defaults so the tracker always receives a code and a message, -1 and unknown,
                // even when the request never got a response.
                if (TextUtils.isEmpty(errorCode))
                    errorCode = "-1";

                if (TextUtils.isEmpty(errorMessage))
                    errorMessage = "unknown";

                BehaviorTracker.trackNetworkError(ElkLs.this, errorCode, "SCENE_HOME", errorMessage);

            } else {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);

                // On refresh the loaded page replaces the list, and the adapter receives the
                // locally stored ids so it can mark them. In mode 1 the empty Template is inserted
                // first, at index 0.
                if (refreshing) {
                    if (mode != 0) {
                        templates.add(new Template());
                    }

                    templates.addAll(loadedTemplates);
                    if (adapter != null) {
                        adapter.setLoadingLayout(R.layout.ey);
                        adapter.setUsedIds(downloadedIds);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    templates.addAll(loadedTemplates);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Cleared last, on success and on failure, so onLoadMore can start the next page only
            // after these results have been applied.
            running = false;
        }
    }

    /**
     * One receiver per download, tied to the tapped template and to the runnable that rebinds its
     * row.
     */
    private class DownloadReceiver extends ResultReceiver {

        private Template template;
        private Runnable onFinished;

        public DownloadReceiver(Handler handler, Template template, Runnable onFinished) {
            super(handler);
            this.template = template;
            this.onFinished = onFinished;
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // download progress update
            if (resultCode == 8344) {
                // Other result codes are ignored. A negative progress counts as a failed download.
                int progress = resultData.getInt("progress");

                if (progress < 0) {
                    showDownloadError();
                } else {
                    if (downloadingTemplate != null && template.getId() == downloadingTemplate
                            .getId() && downloadViewContainer.getVisibility() == View.VISIBLE) {
                        downloadProgressV.setPrograss(progress);
                        downloadProgressTv.setText(progress + "%");
                    }
                    // The contains check makes the save run once per template, even if 100 is
                    // reported more than once.
                    if (progress == 100 && !downloadedIds.contains(template.getId())) {
                        downloadedIds.add(template.getId());
                        saveDownloadedTemplate(template);
                    }
                }
            }
        }

        /**
         * Stores the record with its path under .resource/template/<id> and version 1, then posts
         * Markers. The template opens only if the overlay is still showing it; if the user hid the
         * overlay with back, the download is saved but nothing opens.
         */
        private void saveDownloadedTemplate(final Template template) {

            String path = FileUtils.getResourcePath(".resource/template/" + template.getId());

            TemplateRecord record = TemplateRecord.fromTemplate(template, path);
            record.setVersion(1);
            DatabaseManager.getInstance(ElkLs.this).saveTemplate(record);

            EventBus.getDefault().post(new Markers());

            if (downloadingTemplate != null && template.getId() == downloadingTemplate.getId
                    () && downloadViewContainer.getVisibility() == View.VISIBLE) {

                downloadViewContainer.setVisibility(View.GONE);

                if (mode == 0) {
                    applyTemplate(template);
                } else {

                    if (sourceFrom == 0) {
                        openEditor(template, 0);
                    } else {
                        openEditor(template, 1);
                    }
                }
            }
            downloadedIds.add(template.getId());
            if (adapter != null) {
                adapter.setUsedIds(downloadedIds);
            }

            // The row is rebound on the next main-thread pass, so the adapter redraws it with the
            // updated used ids.
            if (onFinished != null) {
                mRecyclerView.post(onFinished);
            }
        }

        private void showDownloadError() {
            // Acts only for the template the overlay tracks; an earlier download's failure leaves
            // the current one alone. The error shows only while the overlay is visible, and
            // downloadingTemplate is cleared either way, so tapping the template again restarts
            // the download.
            if (downloadingTemplate == null || template.getId() != downloadingTemplate.getId()) {
                return;
            }
            if (downloadViewContainer.getVisibility() == View.VISIBLE) {
                downloadViewContainer.setVisibility(View.GONE);

                Toast.makeText(ElkLs.this, getString(R.string.ey), 
                                Toast.LENGTH_SHORT).show();
            }
            downloadingTemplate = null;
        }
    }

    /**
     * Builds a list item from a stored record. Download and cover URLs are copied only when
     * non-empty. If the layers JSON fails to parse, layers and layer count stay unset, while the
     * like and dislike counts are still copied.
     */
    public Template toTemplate(TemplateRecord templateRecord) {
        Template template = new Template();
        template.setId(templateRecord.getId());
        template.setName(templateRecord.getName());
        template.setType(templateRecord.getType());
        if (!TextUtils.isEmpty(templateRecord.getDownloadUrl())) {
            template.setDownloadUrl(templateRecord.getDownloadUrl());
        }
        if (!TextUtils.isEmpty(templateRecord.getCoverUrl())) {
            template.setCoverUrl(templateRecord.getCoverUrl());
        }
        try {
            Gson gson = new Gson();
            List<LayerObj> layers = gson.fromJson(templateRecord.getLayersJson(), new
                    TypeToken<List<LayerObj>>() {
                    }.getType());
            String coordinate = gson.toJson(templateRecord.getLayersJson());
            template.setLayers(layers);
            template.setLayerNum(templateRecord.getLayerNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        template.setLikeCnt(templateRecord.getLikeCount());
        template.setDislikeCnt(templateRecord.getDislikeCount());
        return template;
    }

    /**
     * Back only hides the overlay. The download keeps running and is still saved at 100, but it
     * does not open because the overlay is no longer visible.
     */
    @Override
    public boolean handleBackPressed() {
        if (downloadViewContainer.getVisibility() == View.VISIBLE) {
            downloadViewContainer.setVisibility(View.GONE);
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Any Constants event closes this screen.
     */
    public void onEventMainThread(Constants event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Returns to the remote list in mode 0. The paths are emptied rather than set to null, so
     * setupRecyclerView passes a selected-image count of 0.
     */
    public void onEventMainThread(Settings event) {
        if (event != null) {
            if (selectedImagePaths != null) {
                selectedImagePaths.clear();
            }
            mode = 0;
            loadTemplates();
        }
    }

    /**
     * A reload happens only when the new intent carries image paths; otherwise the current mode
     * and list stay. sourceFrom is overwritten in both cases, and becomes -1 if the key is
     * missing.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        selectedImagePaths = newIntent.getStringArrayListExtra("selected_image_path");
        if (selectedImagePaths != null) {
            mode = 1;

            loadTemplates();
        }

        sourceFrom = newIntent.getIntExtra("key_from", -1);
    }

    /**
     * Cancels the load before releasing the adapter, so a late result finds adapter null and skips
     * its notify calls. EventBus is unregistered here, pairing the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (adHelper != null) {
            adHelper.destroy();
        }

        BehaviorTracker.reportBehaviorSequence(this);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Does nothing while offline. The helper is created once and then reused, with a single
     * request and a 15 second timeout. The ad is shown as soon as it loads, and errors, clicks and
     * closes are ignored.
     */
    private void showGuideAd() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        if (adHelper == null) {
            adHelper = new AdCheck(this, 0, 1);
            adHelper.setRequestCount(1);
            adHelper.setTimeout(15000L);
            adHelper.setListener(new AdCheck.Listener() {
                @Override
                public void onAdLoaded(AdResult result) {
                    if (adHelper != null) {
                        adHelper.show(null, null, null);
                        AppUtils.releaseAd(getApplicationContext());
                    }
                }

                @Override
                public void onAdError(int code, String message) {

                }

                @Override
                public void onAdClicked(AdResult result) {

                }

                @Override
                public void onAdClosed(AdResult result) {

                }
            });
        }
        adHelper.load();
    }

}
