/*
 * Hosts a photo picker screen and ends with a result when the picker reports a click in select
 * mode. onCreate binds the views, reads an optional template id from the launch intent and
 * attaches the picker fragment, reusing one the fragment manager restored. It then sets up the
 * toolbar, a BalloonHelper that also fills the options menu, an ad helper that starts loading at
 * once, and an EventBus subscription. A Tags event may open SheepFeed and an Options event closes
 * the screen. onDestroy undoes the subscription and releases both helpers.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fw.basemodules.balloon.BalloonHelper;
import com.fw.basemodules.view.AudiBlV;
import com.perfect.collage.art.effects.R;

import java.util.ArrayList;

import west.analytics.BehaviorTracker;
import west.model.Options;
import west.model.Tags;
import west.rate.AppUtils;
import west.rate.EpaAdHelper;

import de.greenrobot.event.EventBus;
import make.ui.fruit.PhotoPickerFragment;

/**
 * Picker screen. A photo click in select mode returns the clicked path to the caller under
 * "photo_path" with RESULT_OK and closes this screen.
 */
public class TigerRep extends Elephant {
    /**
     * Extra key written by newIntent and read by readTemplateId; both must use the same key for
     * the id to arrive.
     */
    private static final String EXTRA_TEMPLATE_ID = "template_id";

    @BindView(R.id.toolbar_main)
    Toolbar mToolbar;
    @BindView(R.id.h_)
    AudiBlV mBalloonView;

    private PhotoPickerFragment photoPickerFragment;

    /**
     * -1 stands for "no id": it is both the starting value and the default readTemplateId falls
     * back to.
     */
    private long templateId = -1;
    /**
     * Becomes true at the first onStop and is not reset here, so the resume right after onCreate
     * skips the balloon refresh and every resume after a stop performs it.
     */
    private boolean stopped = false;

    BalloonHelper balloonHelper;
    /**
     * Returning false from shouldInterceptBack leaves the back key to this activity; the shown and
     * hidden hooks do nothing.
     */
    private BalloonHelper.BalloonListener balloonListener = new BalloonHelper.BalloonListener() {
        @Override
        public void onBalloonShown() {

        }

        @Override
        public boolean shouldInterceptBack() {
            return false;
        }

        @Override
        public void onBalloonHidden() {

        }
    };

    EpaAdHelper interstitialAd;

    /**
     * The id travels under EXTRA_TEMPLATE_ID and is read back in onCreate through readTemplateId.
     */
    public static Intent newIntent(Context context, long templateId) {
        Intent intent = new Intent(context, TigerRep.class);
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        ButterKnife.bind(this);

        // ButterKnife.bind must run first, because setupToolbar and setupBalloon dereference
        // mToolbar and mBalloonView. Setting up the fragment first also means photoPickerFragment
        // is non-null before handleBackPressed can read it.
        readTemplateId();
        setupFragment();
        setupToolbar();
        setupBalloon();
        setupInterstitial();
        EventBus.getDefault().register(this);
    }

    private void readTemplateId() {
        Intent intent = getIntent();
        // A null intent or a missing extra leaves templateId at -1.
        if (intent != null) {
            templateId = intent.getLongExtra(EXTRA_TEMPLATE_ID, -1L);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.kr);
        setTitle(getString(R.string.h_));
    }

    /**
     * After a rotation or restore, the fragment manager already holds the picker in R.id.gz, so
     * isAdded is true and no second copy is added on top of it.
     */
    private void setupFragment() {
        photoPickerFragment = getPhotoFragment();
        if (!photoPickerFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.gz, photoPickerFragment)
                    .show(photoPickerFragment)
                    .commit();
        }
    }

    /**
     * Creates the picker once, or takes the one that the fragment manager brought back after a
     * rotation or a process restore. Later calls return the same instance, and the listeners are
     * attached only on the first call.
     */
    private PhotoPickerFragment getPhotoFragment() {
        if (photoPickerFragment == null) {
            photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.gz);
            if (photoPickerFragment == null) {
                photoPickerFragment = PhotoPickerFragment.newInstance(
                        2,
                        new ArrayList<Integer>(),
                        true, false, false, null, null, null);
            }
            // Listeners are set on a restored picker as well as a new one, so the callbacks reach
            // this activity instance.
            photoPickerFragment.setOnPhotoClickListener(new me.iwf.photopicker.c.c() {
                @Override
                public void a(int position, String path, boolean selected, boolean selectMode, ArrayList<String> selectedPaths) {
                    // Only a click in select mode ends the screen. The tracking event below
                    // fires on every click.
                    if (selectMode) {
                        Intent intent = new Intent();
                        intent.putExtra("photo_path", path);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    BehaviorTracker.recordBehavior(TigerRep.this, "selectpicpage", "selectpic");
                }
            });
            // Folder clicks are only tracked; they neither set a result nor close the screen.
            photoPickerFragment.setOnFolderClickListener(new me.iwf.photopicker.c.a_2() {
                @Override
                public void a(int position, String path, me.iwf.photopicker.b.b_2 folder) {
                    BehaviorTracker.trackClick(TigerRep.this, "selectpicpage", "selectfolder");
                }
            });
            // Both picker callbacks are empty, so opening or closing the picker has no effect
            // here.
            photoPickerFragment.setPickerCallback(new PhotoPickerFragment.PickerCallback() {
                @Override
                public void onPickerOpened() {

                }

                @Override
                public void onPickerClosed() {
                }
            });
        }
        return photoPickerFragment;
    }

    /**
     * Unregistering from EventBus first stops the event handlers from calling finish or
     * startActivity during teardown. balloonHelper is null-checked because only setupBalloon
     * assigns it. releaseInterstitial does its own null check.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        releaseInterstitial();
        if (balloonHelper != null) {
            balloonHelper.release();
        }
        super.onDestroy();
    }

    /**
     * The press goes to the base class only when the picker is hidden or its current level is not
     * 0. At level 0 this returns true without calling the base class, reporting the press as
     * handled.
     */
    @Override
    public boolean handleBackPressed() {
        if (photoPickerFragment.isHidden() || photoPickerFragment.getCurrentLevel() != 0) {
            return super.handleBackPressed();
        } else {
            return true;
        }
    }

    /**
     * A null event is ignored. The feed opens only when AppUtils.shouldShowFeedback allows it, and it
     * is marked as shown right after.
     */
    public void onEventMainThread(Tags tags) {
        if (tags != null && AppUtils.shouldShowFeedback(this)) {
            startActivity(new Intent(this, SheepFeed.class));
            AppUtils.recordFeedbackShown(this);
        }
    }

    /**
     * Any non-null Options event closes this screen, whatever it contains.
     */
    public void onEventMainThread(Options options) {
        if (options != null) {
            finish();
        }
    }

    /**
     * mBalloonView must already be bound when this runs. onCreateOptionsMenu later calls
     * balloonHelper.inflateMenu, so it relies on this method having run.
     */
    private void setupBalloon() {
        balloonHelper = new BalloonHelper(
                this,
                1,
                mBalloonView,
                false,
                balloonListener,
                true,
                -1,
                false);
        balloonHelper.setIcon(R.drawable.d7);
    }

    /**
     * With stopped still false, as on the first resume after onCreate, no refresh happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (stopped && balloonHelper != null) {
            balloonHelper.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * menu.clear drops any items the base class added, so only the balloon helper's items remain.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();
        balloonHelper.inflateMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * While the balloon view is visible and expanded, any key press, not only back, collapses it
     * and is reported as handled. Otherwise the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (mBalloonView != null && mBalloonView.getVisibility() == View.VISIBLE && mBalloonView.isExpanded()) {
            mBalloonView.setExpanded(false);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The helper is built with id 36 and two key strings, starts loading here in onCreate, and is
     * released in onDestroy.
     */
    private void setupInterstitial() {
        interstitialAd = new EpaAdHelper(
                this,
                36,
                "epa_show_date",
                "epa_display_num");
        interstitialAd.load();
    }

    private void releaseInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.release();
        }
    }
}
