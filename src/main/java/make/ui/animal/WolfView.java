/*
 * Shows a full-screen, swipeable viewer for a list of posts handed over in its launch Intent, with
 * each post's image, text and like state. createIntent packs the list and start index, and
 * onCreate reads them through handleIntent, closing at once if no post results, before building
 * the ViewPager. Each page change sets currentPost and calls refreshPost, which restarts
 * LikeStatusTask; that task loads the stored flag into likeState in the background, then
 * updateLikeButtons redraws. Like and unlike taps change likeState at once, post a TimedCount on
 * the EventBus and hand the rating to sendAction, which sends and stores it on its own thread and
 * may open the feed popup.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anim.text.FloatingText;
import com.fw.basemodules.utils.OmAsyncTask;
import com.github.chrisbanes.photoview.PhotoView;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.http.CityService;
import retrofit2.http.parcelable.Post;

import west.analytics.BehaviorTracker;
import west.api.ApiServices;
import west.db.DatabaseManager;
import west.storage.PostRecord;
import west.model.TimedCount;
import west.rate.DialogFactory;
import west.rate.PreferenceHelper;
import west.view.ConfirmDialog;

public class WolfView extends Elephant {

    @BindView(R.id.gn)
    ViewPager mViewPager;
    @BindView(com.facebook.ads.R.id.text)
    TextView mContentTv;

    @BindView(R.id.ix)
    View mLikeBtn;
    @BindView(R.id.iy)
    View mUnlikeBtn;

    LikeStatusTask likeStatusTask;
    PostPagerAdapter pagerAdapter;

    ConfirmDialog feedPopup;

    /**
     * The extra keys "all_pic" and "current_index" must match the ones handleIntent reads; the
     * list has to be an ArrayList for putParcelableArrayListExtra.
     */
    public static Intent createIntent(Context context, ArrayList<Post> posts, int currentIndex) {
        Intent i = new Intent(context, WolfView.class);
        i.putParcelableArrayListExtra("all_pic", posts);
        i.putExtra("current_index", currentIndex);
        return i;
    }


    /**
     * Full post list from the Intent; the pager has one page per entry, so pager positions index
     * this list directly.
     */
    private ArrayList<Post> posts;
    private Post currentPost;
    private int currentIndex;

    /**
     * Time in milliseconds of the last share that ran, used to ignore share taps that come within
     * one second of it.
     */
    private long lastShareTime;
    /**
     * 1 means liked and 2 means unliked; any other value shows both buttons unselected.
     * LikeStatusTask writes it off the main thread, and clicks write it on the main thread.
     */
    private int likeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bound views are used by setupViewPager and refreshPost, so binding has to happen
        // before either of them runs.
        ButterKnife.bind(this);
        handleIntent(getIntent());
        // Without posts, or with an index past them, there is no post to show.
        if (currentPost == null) {
            finish();
            return;
        }
        setupViewPager();

    }


    /**
     * Leaves currentPost null when there is no Intent, no list, or an index at or past the end.
     * For example, with 3 posts and index 3 it returns early and onCreate finishes the activity.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            posts = intent.getParcelableArrayListExtra("all_pic");
            if (posts != null) {

                currentIndex = intent.getIntExtra("current_index", 0);
                if (posts == null || currentIndex >= posts.size()) {
                    return;
                }
                currentPost = posts.get(currentIndex);

            }
        }
    }

    private void setupViewPager() {

        pagerAdapter = new PostPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // Show the requested post and refresh its text and like state
        // whenever another page is selected.
        mViewPager.setOffscreenPageLimit(2);
        // The listener is added after the initial selection, so the first post is refreshed by the
        // explicit refreshPost call below rather than by onPageSelected.
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPost = posts.get(position);
                refreshPost();
            }

        });

        refreshPost();

    }

    /**
     * Sets the text for currentPost, then cancels the lookup started for the previous page before
     * starting a new one for this page.
     */
    private void refreshPost() {
        mContentTv.setText(currentPost.getContent());
        if (likeStatusTask != null) {
            likeStatusTask.cancel(true);
            likeStatusTask = null;
        }
        likeStatusTask = new LikeStatusTask();
        likeStatusTask.execute();
    }

    /**
     * Each page's View is itself the key object, which is why isViewFromObject compares identity
     * and destroyItem removes the object as a View.
     */
    private class PostPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return (posts == null || posts.isEmpty()) ? 0 : posts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        public View createPageView(ViewGroup container, final int position) {
            // Inflated without attaching, so it has to be added to the container by hand before
            // being returned, as the pager expects.
            View view = LayoutInflater.from(WolfView.this).inflate(R.layout.e4, container, false);
            final PhotoView photoView = view.findViewById(R.id.ol);
            final String imageUrl = posts.get(position).getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                photoView.setVisibility(View.VISIBLE);
                // Tries Picasso's caches only (OFFLINE) first. On a miss, onError reloads the same
                // URL with the default policy, so a network fetch happens only when the cache has
                // no copy.
                Picasso.with(WolfView.this)
                        .load(imageUrl)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .fit()
                        .centerInside()
                        .into(photoView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso
                                        .with(WolfView.this)
                                        .load(imageUrl)

                                        .fit()
                                        .centerInside()
                                        .into(photoView);
                            }
                        });
            }
            container.addView(view);
            return view;
        }

    }


    /**
     * Reads the flag for whatever currentPost is when the background step runs; if the lookup
     * throws, likeState keeps its previous value.
     */
    private class LikeStatusTask extends OmAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                likeState = DatabaseManager.getInstance(getApplicationContext()).getPostFlag(currentPost.getPid());
            } catch (Exception exp) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateLikeButtons();
        }
    }

    private void updateLikeButtons() {
        if (likeState == 1) {
            mLikeBtn.setSelected(true);
            mUnlikeBtn.setSelected(false);
        } else if (likeState == 2) {
            mLikeBtn.setSelected(false);
            mUnlikeBtn.setSelected(true);
        } else {
            mLikeBtn.setSelected(false);
            mUnlikeBtn.setSelected(false);
        }
    }

    /**
     * Handles like, unlike, close and share taps; close and share have no field, only a click
     * binding.
     */
    @OnClick({R.id.ix, R.id.iy, R.id.iz, R.id.gt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ix:

                // Does something only when the state changes, so a second like tap is ignored.
                // Moving from unliked to liked posts +1 once, not +2.
                if (likeState != 1) {
                    likeState = 1;
                    sendAction(11);
                    BehaviorTracker.trackTopic(this, "clickLikePost", "");
                    updateLikeButtons();

                    // The post id and +1 let a list screen that listens on the EventBus adjust its
                    // shown count without reloading.
                    EventBus.getDefault().post(new TimedCount(currentPost.getPid(), 1));

                    FloatingText toast = new FloatingText(this);
                    toast.setText("+1", ContextCompat.getColor(this, R.color.dc), 20);
                    toast.show(mLikeBtn);
                }

                break;
            case R.id.iy:

                if (likeState != 2) {
                    likeState = 2;
                    sendAction(12);
                    BehaviorTracker.trackTopic(this, "clickUnlikePost", "");
                    updateLikeButtons();

                    EventBus.getDefault().post(new TimedCount(currentPost.getPid(), -1));
                    FloatingText toast = new FloatingText(this);
                    toast.setText("-1", ContextCompat.getColor(this, R.color.dc), 20);
                    toast.show(mUnlikeBtn);
                }

                break;
            case R.id.iz:
                finish();
                break;

            case R.id.gt:
                // Throttles sharing: after a share at t=5000 ms, a tap at 5800 ms is dropped and
                // one at 6100 ms runs.
                if (System.currentTimeMillis() - lastShareTime > 1 * 1000) {
                    shareContent();
                    BehaviorTracker.trackTopic(this, "clickSharePost", "");
                    lastShareTime = System.currentTimeMillis();
                }
                break;
        }
    }

    private void shareContent() {
        try {

            // The share text is the post's share link followed by fixed promotional text.
            String shareBody = currentPost.getShareLink() + " \nBigger than me！Simply edit a pic and post it you will get the chance to win the 1000$ gift card for free! \n #BiggerBC2018 https://share.example/post";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Any failure here, such as no app handling ACTION_SEND, is caught and ignored.
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.hz)));

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cancels the like lookup and dismisses the popup so neither outlives the activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (likeStatusTask != null) {
            likeStatusTask.cancel(true);
            likeStatusTask = null;
        }
        if (feedPopup != null) {
            feedPopup.dismiss();
            feedPopup = null;
        }
    }

    /**
     * Random().nextInt(9) returns 0 to 8, and values 0 to 2 pass, so the popup is offered on about
     * one rating in three.
     */
    private void sendAction(final int action) {
        if (new Random().nextInt(9) < 3) {
            showFeedPopup(action);
        }
        // The voted post, so that a swipe before the thread runs does not move the vote.
        final Post post = currentPost;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityService cityService = ApiServices.getCityService();
                try {
                    // A network failure is only printed; the record is still saved locally below.
                    cityService.ratePost(action, String.valueOf(post.getPid())).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                boolean isOwn = DatabaseManager.getInstance(getApplicationContext()).hasPost(post.getPid());

                PostRecord postRecord = PostRecord.fromPost(post, isOwn);
                // Action 12 (unlike) is stored as 2 and any other action as 1, the same values
                // likeState uses.
                postRecord.setRateState(action == 12 ? 2 : 1);
                DatabaseManager.getInstance(WolfView.this).savePost(postRecord);
            }
        }).start();

    }


    /**
     * Builds a popup whose image and hint are picked at random from three choices for the given
     * action. Once the user has tapped its camera button, the "everPost" preference is true and
     * the popup is never built again.
     */
    private void showFeedPopup(int action) {

        if (PreferenceHelper.getBoolean(this, "everPost", false)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.feed_popup, null);
        int[] likePictures = {R.drawable.p4, R.drawable.p5, R.drawable.p6};
        int[] unLikePictures = {R.drawable.p0, R.drawable.p1, R.drawable.p2};
        ImageView imageView = ButterKnife.findById(view, com.facebook.ads.R.id.icon);
        imageView.setImageResource(action == 11 ? likePictures[new Random().nextInt(likePictures.length)] : unLikePictures[new Random().nextInt(unLikePictures.length)]);
        View cameraButton = ButterKnife.findById(view, R.id.gy);
        TextView hintTv = ButterKnife.findById(view, R.id.nn);
        int[] likeHints = {R.string.ii, R.string.ij, R.string.ik};
        int[] unlikeHints = {R.string.feed_unlike_hint, R.string.ig, R.string.ih};
        final String text = this.getString(action == 11 ? likeHints[new Random().nextInt(likeHints.length)] : unlikeHints[new Random().nextInt(unlikeHints.length)]);
        hintTv.setText(text);
        // Dismisses the popup first and clears the field so onDestroy does not dismiss it a second
        // time, then opens the camera screen and records that the user has posted.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedPopup != null) {
                    feedPopup.dismiss();
                    feedPopup = null;
                }
                startActivity(Carrot.newIntentWithOptions(WolfView.this, true, true));
                BehaviorTracker.trackTopic(getApplicationContext(), "clickFeedCamera", text);
                PreferenceHelper.setBoolean(WolfView.this, "everPost", true);
            }
        });

        // Kept in feedPopup so the camera button and onDestroy can dismiss it.
        feedPopup = DialogFactory.createDialog(this, view, -1, null, -1, null);
        feedPopup.setCancelable(true);

        BehaviorTracker.trackTopic(getApplicationContext(), "showFeedCamera", text);

    }
}
