/*
 * Shows one topic: WolfHome loads its details by id over the network, then fills a header, a
 * tabbed pager of section pages and a view counter. The id comes from the intent or, when that is
 * absent or 0, from the "topic_id" preference. onCreate and later intents both go through
 * onNewIntent, which starts TopicLoadTask. The task fetches off the main thread and saves the
 * topic id and title for WolfEdit. showTopic then either shows the no-network view or rebuilds
 * sections, the pager and the join button. After a load with a nonzero view count, the handler
 * runs viewCountTicker every few seconds until onDestroy pauses it.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anim.effect.FloatingTextAnimator;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import make.ui.fruit.Piyata;
import make.ui.fruit.PiyataHt;
import make.ui.fruit.PiyataRl;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.CityService;
import retrofit2.http.parcelable.Post;

import west.analytics.BehaviorTracker;
import west.api.ApiServices;
import west.api.model.TopicDetailResponse;
import west.api.model.TopicItem;
import west.rate.AppUtils;
import west.rate.PreferenceHelper;

public class WolfHome extends Elephant {

    @BindView(R.id.qs) LinearLayout mLoadingView;
    @BindView(R.id.qo) LinearLayout mNoNetworkView;
    @BindView(R.id.qr) RobotoTextView mRetryBtn;
    @BindView(R.id.ir) ImageView bgView;
    @BindView(R.id.a3g) protected Toolbar toolbar;
    @BindView(R.id.ip) protected ImageView toolbarBack;
    @BindView(R.id.iq) protected View toolbarLine;
    @BindView(R.id.in) protected ImageView topicHeaderBg;
    @BindView(R.id.io) protected TextView topicTitle;
    @BindView(R.id.gi) protected TabLayout mTabLayout;
    @BindView(R.id.gm) protected ViewPager mViewPager;
    @BindView(R.id.is) protected View joinBtn;
    @BindView(R.id.q5) protected TextView mViewNumTv;
    protected FloatingTextAnimator counter;
    /**
     * Filled only by showTopic, which clears it first, and read by setupAdapter to build one page
     * per usable section.
     */
    List<TopicDetailResponse.TopicDetailData.TopicSection> sections;
    /**
     * Set from each intent; a positive id is loaded, and anything else shows the no-network view.
     */
    private int quizId;
    private TopicLoadTask loadTask;
    private Random random;
    /**
     * The shown count; 0 keeps the ticker from starting, and once ticking the count is kept at 1
     * or above.
     */
    private long viewCount;
    private Handler handler;
    /**
     * Set by pauseViewCountTicker and cleared by resumeViewCountTicker; while set, a ticker run
     * changes nothing and does not reschedule itself.
     */
    private boolean paused = false;

    // Periodically changes the shown view count by a small random amount
    private Runnable viewCountTicker = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                // nextInt(8) gives 0 to 7, so the change is -2 to 5; 0 is bumped to 1, leaving -2,
                // -1 or 1 to 5.
                int deltaViewCount = random.nextInt(8)-2;
                if (deltaViewCount == 0)
                    deltaViewCount = 1;
                String deltaStr;
                if(deltaViewCount>0)
                    deltaStr = "+"+deltaViewCount;
                else
                    deltaStr = ""+deltaViewCount;
                // A drop that would reach 0 or below becomes a rise of the same size, e.g. count 2
                // with change -2 becomes 4, shown as +2.
                if (viewCount+deltaViewCount <= 0L) {
                    viewCount = viewCount - deltaViewCount;
                    deltaStr = "+"+(-deltaViewCount);
                } else {
                    viewCount = viewCount + deltaViewCount;
                }
                // A count that started at or below 0 can still end there, so it is clamped to 1.
                if (viewCount<=0L)
                    viewCount=1;
                // The signed change is set on counter in the R.color.dc colour at size 16, then
                // played anchored to mViewNumTv.
                counter.setContent(deltaStr, ContextCompat.getColor(WolfHome.this, R.color.dc), 16);
                mViewNumTv.setText(String.valueOf(viewCount));
                counter.setAnchor(mViewNumTv);
                counter.play(1200);
                // Each run schedules the next one 3000 ms later, so the chain continues until
                // pause removes it.
                handler.postDelayed(viewCountTicker, 3000);
            }
        }
    };

    public static Intent createIntent(Context context, int quizId, boolean newTask) {
        Intent intent = new Intent(context, WolfHome.class);
        intent.putExtra("quiz_id", quizId);
        // FLAG_ACTIVITY_NEW_TASK is needed when the caller context is not an activity.
        if (newTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        ButterKnife.bind(this);
        // The translucent status flag exists from API 19 (KitKat) on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sections = new ArrayList<>();
        mLoadingView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        // Set up once, so handler, random and counter exist when showTopic starts the ticker,
        // and a re-launch keeps the one handler whose ticker it replaces.
        setupHelpers();
        // The launch intent takes the same path as later ones, so id selection and loading live in
        // one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            quizId = intent.getIntExtra("quiz_id", 0);
        }
        // A missing or 0 extra falls back to the topic id that fetchTopic saved on the last
        // successful load.
        if (quizId == 0) {
            quizId = PreferenceHelper.getInt(this, "topic_id", 0);
        }
        if (quizId > 0) {
            startLoading();
        } else {
            // Without a positive id no request is made, and the no-network view replaces the
            // spinner.
            mLoadingView.setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private void startLoading() {
        // Cancelling the earlier load first keeps only one TopicLoadTask referenced, e.g. when
        // retry is tapped again or a new intent arrives mid-load.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new TopicLoadTask();
        loadTask.execute();
    }

    @OnClick({R.id.ip, R.id.is, R.id.qr})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.ip:
                handleBackPressed();
                break;
            case R.id.is:
                // Opens the activity built by Carrot.newIntentWithOptions with both options true,
                // and records the click.
                startActivity(Carrot.newIntentWithOptions(this, true, true));
                BehaviorTracker.trackTopic(this, "clickJoin", "");
                break;
            case R.id.qr:
                startLoading();
                break;
        }
    }

    private void setupViewPager() {
        // A limit of 3 keeps up to three pages on each side of the current one alive instead of
        // recreating them.
        mViewPager.setOffscreenPageLimit(3);
        setupAdapter(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        // The margin change is posted to run after setupWithViewPager has added the tab views.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorPadding(mTabLayout, 12, 12);
            }
        });
    }

    // Sets tab margins through the TabLayout's private tab strip
    public void setTabIndicatorPadding(TabLayout tabLayout, int left, int right) {
        Field field = null;
        try {
            // If the running TabLayout has no such field, the exception is logged and the tabs are
            // left unchanged.
            field = tabLayout.getClass().getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field != null) {
            field.setAccessible(true);
            LinearLayout tabStrip = null;
            try {
                // A failed read leaves tabStrip null, which skips the loop below.
                tabStrip = (LinearLayout) field.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The margins are in pixels. For example, 12 dp at density 2.0 gives 24 px.
            int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left,
                    Resources.getSystem().getDisplayMetrics());
            int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right,
                    Resources.getSystem().getDisplayMetrics());
            if (tabStrip != null) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    // Each tab loses its padding and gets width 0 with weight 1, so all tabs share
                    // the strip width equally, with the margins on either side.
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = leftPx;
                    params.rightMargin = rightPx;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        }
    }

    private void setupHelpers() {
        // The toolbar becomes the action bar with an empty title; the topic title is shown in
        // topicTitle instead.
        setSupportActionBar(toolbar);
        setTitle("");
        counter = new FloatingTextAnimator(this);
        handler = new Handler();
        random = new Random();
    }

    private void resumeViewCountTicker() {
        // A count of 0 leaves both the ticker and the count text untouched.
        if (viewCount != 0) {
            paused = false;
            mViewNumTv.setText(String.valueOf(viewCount));
            // A ticker left from an earlier load is dropped, so only one runs.
            handler.removeCallbacks(viewCountTicker);
            // The first tick comes 2000 ms after a load, and later ones every 3000 ms.
            handler.postDelayed(viewCountTicker, 2000);
        }
    }

    private void pauseViewCountTicker() {
        paused = true;
        handler.removeCallbacks(viewCountTicker);
        handler.removeCallbacksAndMessages(null);
    }

    private void setupAdapter(ViewPager viewPager) {
        // A new adapter with new fragments is built on every successful load, replacing the
        // previous pages.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        for (TopicDetailResponse.TopicDetailData.TopicSection section: sections) {
            // Type 1 sections with a non-empty title become post-list pages; untitled type 1
            // sections and types other than 1 and 2 get no page.
            if (section.getType() == 1) {
                Bundle bundle = new Bundle();
                // The posts are copied into an ArrayList because putParcelableArrayList takes only
                // that type.
                ArrayList<Post> posts = new ArrayList<>();
                posts.addAll(section.getPosts());
                bundle.putParcelableArrayList("post_list", posts);
                if (!TextUtils.isEmpty(section.getTitle())) {
                    // Only the exact title Hot selects PiyataHt; other titles use Piyata.
                    if (section.getTitle().equals("Hot")) {
                        adapter.addFragment(Fragment.instantiate(this,
                                PiyataHt.class.getName(), bundle), section.getTitle());
                    } else {
                        adapter.addFragment(Fragment.instantiate(this,
                                Piyata.class.getName(), bundle), section.getTitle());
                    }
                }
            } else if (section.getType() == 2) {
                Bundle bundle = new Bundle();
                // A type 2 page gets only the section's image URL, under topic_rule_url.
                bundle.putString("topic_rule_url", section.getImageUrl());
                adapter.addFragment(Fragment.instantiate(this, PiyataRl.class.getName(), bundle), section.getTitle());
            }
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true whatever the superclass reports, so callers treat back as handled.
        super.handleBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load is cancelled and the ticker removed, so no new tick is scheduled after
        // destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        pauseViewCountTicker();
    }

    /**
     * doInBackground and onPostExecute only delegate: to fetchTopic off the main thread and to
     * showTopic on it.
     */
    private class TopicLoadTask extends OmAsyncTask<Object, Object, TopicDetailResponse> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected TopicDetailResponse doInBackground(Object... params) {
            return fetchTopic(params);
        }

        @Override
        protected void onPostExecute(TopicDetailResponse response) {
            showTopic(response);
        }

        /**
         * Runs off the main thread. On success it stores the topic id and title that WolfEdit posts
         * to, and showTopic replaces sections with the new ones. Any failure, including an empty
         * section list, returns null.
         */
        protected TopicDetailResponse fetchTopic(Object... params) {
            try {
                CityService service = ApiServices.getCityService();
                Call<TopicDetailResponse> call = service.getTopicDetail(String.valueOf(quizId));
                Response<TopicDetailResponse> response = call.execute();
                if (response != null && response.isSuccessful()) {
                    TopicDetailResponse body = response.body();
                    // On this failure the preferences keep the previous topic's id and title.
                    if (body != null && body.getData() != null && body.getData().getLists().size() > 0) {
                        PreferenceHelper.setInt(WolfHome.this, "topic_id", quizId);
                        PreferenceHelper.setString(WolfHome.this, "topic_title",
                                body.getData().getTopic().getTitle());
                        return body;
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught here, and the method then returns null like the other
                // failures.
                e.printStackTrace();
            }
            return null;
        }

        protected void showTopic(TopicDetailResponse response) {
            // A null result swaps the spinner for the no-network view, from which retry can
            // reload.
            if (response == null) {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                TopicItem item = response.getData().getTopic();
                Picasso.with(WolfHome.this).load(item.getHeadImageUrl()).into(topicHeaderBg);
                Picasso.with(WolfHome.this).load(item.getBgImageUrl()).into(bgView);
                // sections is replaced rather than appended, so a reload does not duplicate tabs.
                sections.clear();
                sections.addAll(response.getData().getLists());
                setupViewPager();
                PreferenceHelper.setString(WolfHome.this, "topic_title", item.getTitle());
                topicTitle.setText(item.getTitle());
                // The join button is shown only until the topic's end date, or always without one
                if (TextUtils.isEmpty(item.getEndDate())
                        || Long.parseLong(AppUtils.formatDateKey(System.currentTimeMillis()))
                        <= Long.parseLong(item.getEndDate())) {
                    joinBtn.setVisibility(View.VISIBLE);
                } else {
                    joinBtn.setVisibility(View.GONE);
                }
                // viewCount is reset to the loaded topic's count, and the ticker restarts from
                // that value.
                viewCount = item.getViews();
                resumeViewCountTicker();
            }
        }
    }

    /**
     * Holds prebuilt fragments and their tab titles in two lists that addFragment keeps in step,
     * so position i gives both the page and its title.
     */
    private static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
