/*
 * Shows photos in a one-page pager holding a PhotoPickerFragment. The fragment lists preset paths,
 * one directory, or all photos, depending on the intent extras. A long press, or the menu item,
 * enters multi-select mode; selected paths are kept in selectedPaths and can be deleted after a
 * confirm dialog. When not opened from magnify mode, an interstitial is requested, and a banner
 * loads only if that request fails. Any non-null Options event posted on EventBus closes the
 * screen.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.adcheck.AdCheck;
import com.fw.basemodules.ad.loader.result.AdResult;
import com.perfect.collage.art.effects.R;
import com.wang.newversion.NAVLoadingIndicatorView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import make.ui.fruit.PhotoPickerFragment;
import make.ui.traffic.GeelyGba;
import make.ui.traffic.PrivatePhotoViewpager;

import west.analytics.BehaviorTracker;
import west.model.Options;
import west.rate.AdRecorder;
import west.rate.AppUtils;
import west.rate.DialogFactory;
import west.rate.MenuAdController;
import west.rate.TabFragmentPagerAdapter;
import west.task.DeleteFilesTask;
import west.task.DownloadTask;
import west.view.AdDialog;
import west.view.ConfirmDialog;

/**
 * 本地相册
 */
public class Carrot extends ElephantPicture {

    /**
     * These fields are filled by Carrot_ViewBinding when ButterKnife.bind runs, so they must stay
     * non-private. The ids are matched there.
     */
    @BindView(R.id.gd)
    View mMultiSelectActionbar;
    @BindView(R.id.ge)
    View mMultiSelectClose;
    @BindView(R.id.gf)
    TextView mMultiSelectTitle;
    @BindView(R.id.gg)
    ImageView mDelBtn;
    @BindView(R.id.gl)
    ViewGroup mBannerContainer;
    @BindView(R.id.gm)
    public PrivatePhotoViewpager mSwipeViewPager;
    @BindView(R.id.gv)
    TextView mTopToolTitle;
    @BindView(R.id.gw)
    GeelyGba mBannerLayout;
    @BindView(R.id.gx)
    NAVLoadingIndicatorView mBannerLoadingIndicator;
    @BindView(R.id.gy)
    ImageView mBtnCamera;

    @BindView(R.id.c4)
    Toolbar mTopToolBar;

    //用于选择性删除
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set in instantiateItem and createPhotoFragment. It stays null until the pager builds its
     * page, which is why the code checks it before use.
     */
    PhotoPickerFragment photoFragment;
    PhotoPagerAdapter pagerAdapter;

    /**
     * When true, the toolbar title, camera button, menu, tap behavior and ad loading all follow
     * the magnify path.
     */
    private boolean fromMagnify;
    private boolean is4Challenge;
    private ArrayList<String> photoPaths;
    private String dirName;

    private MenuAdController optionsHelper;

    private AdCheck bannerAd;
    DownloadTask interstitialTask;

    /**
     * Both buttons dismiss it and reset it to null.
     */
    ConfirmDialog deleteDialog;

    /**
     * Becomes true at the first onStop and stays true. onResume therefore retries the menu ad only
     * when the user comes back, not on the first launch.
     */
    private boolean wasStopped = false;

    @OnClick(value = {R.id.ge, R.id.gg, R.id.gy, R.id.gx})
    void onViewClick(View view) {
        // The binding also forwards taps on R.id.gx here. Those reach the default case and do
        // nothing.
        switch (view.getId()) {
            case R.id.ge:
                exitMultiSelect();
                break;
            case R.id.gg:
                // The delete button asks for confirmation only when something is selected.
                if (selectedPaths.size() > 0) {
                    BehaviorTracker.trackClickPath(this, "gallerypage", "delete");
                    showDeleteConfirm();
                }
                break;
            case R.id.gy:
                startActivity(Lion.createIntent(this, fromMagnify, is4Challenge));
                BehaviorTracker.trackClickPath(this, "gallerypage", "clickcamera");
                break;
            default:
                break;
        }
    }

    /**
     * Builds an intent without extras, so both mode flags read as false.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, Carrot.class);
    }

    public static Intent newIntentWithOptions(Context context, boolean fromMagnify, boolean is4Challenge) {
        Intent intent = new Intent(context, Carrot.class);
        intent.putExtra("is_from_magnify", fromMagnify);
        intent.putExtra("is_4_challenge", is4Challenge);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        // Must run before any method that touches bound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Extras are read first, because setupToolbar, setupPager and enterMultiSelectIfPreset all
        // use fromMagnify, photoPaths or dirName.
        readIntentExtras(getIntent());
        setupToolbar();
        setupPager();
        enterMultiSelectIfPreset();

        // optionsHelper stays null in magnify mode. Every later use checks it for null.
        if (!fromMagnify) {
            initOptionsHelper();
            loadInterstitial();
        }
    }

    private void readIntentExtras(Intent intent) {
        fromMagnify = intent.getBooleanExtra("is_from_magnify", false);
        is4Challenge = intent.getBooleanExtra("is_4_challenge", false);
        photoPaths = intent.getStringArrayListExtra("photo_path");
        dirName = intent.getStringExtra("dir_name");
        // 通知打开统计
        String type = intent.getStringExtra("notify_type");
        String source = intent.getStringExtra("notify_source");
        // A notification tap is tracked only when "notify_type" is present, with "_click" appended
        // to the event name.
        if (!TextUtils.isEmpty(type)) {
            BehaviorTracker.trackNotificationSimple(this, source, type + "_click");
        }
        //shortcut gallery Click事件上报
        String shortSource = intent.getStringExtra("source");
        if (!TextUtils.isEmpty(shortSource) && shortSource.equalsIgnoreCase("shortcut")) {
            BehaviorTracker.trackClick(this, "shortcut", "gallery");
        }
    }

    private void initOptionsHelper() {
        optionsHelper = new MenuAdController(this);
    }

    private void enterMultiSelectIfPreset() {
        // Preset paths start the screen already in multi-select mode with all of them selected.
        if (photoPaths != null && photoPaths.size() > 0) {
            mMultiSelectActionbar.setVisibility(View.VISIBLE);
            mTopToolBar.setVisibility(View.GONE);
            // From here selectedPaths and photoPaths are the same list object, so clearing one
            // also empties the other.
            selectedPaths = photoPaths;
            updateSelectionTitle(false);
        }
    }

    public void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.kp);
        // In magnify mode the action-bar title is blanked and the custom title view and camera
        // button are used instead.
        if (fromMagnify) {
            setTitle("");
            mTopToolTitle.setText(getString(R.string.f4));
            mBtnCamera.setVisibility(View.VISIBLE);
        } else {
            setTitle(getString(R.string.ed));
        }

    }

    private void setupPager() {
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        mSwipeViewPager.setAdapter(pagerAdapter);
        // The adapter has a single page, so item 0 is the photo grid.
        mSwipeViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasStopped) {
            if (optionsHelper != null) {
                optionsHelper.retryLoad();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    /**
     * Leaves multi-select mode. The camera button comes back only in magnify mode, the count shows
     * 0, and the fragment's selection is cleared.
     */
    private void exitMultiSelect() {
        mMultiSelectActionbar.setVisibility(View.GONE);
        mBtnCamera.setVisibility(fromMagnify ? View.VISIBLE : View.GONE);
        mTopToolBar.setVisibility(View.VISIBLE);
        selectedPaths.clear();
        mMultiSelectTitle.setText(0 + " " + getString(R.string.hn));
        if (photoFragment != null) {
            photoFragment.clearSelection(true);
        }
    }

    private void updateSelectionTitle(boolean countAll) {
        if (selectedPaths.size() >= 0) {
            // Shows the count followed by a label. For example, three selected paths give "3 "
            // plus the R.string.hn text.
            mMultiSelectTitle.setText(selectedPaths.size() + " " + getString(R.string.hn));
        } else {
            exitMultiSelect();
        }
    }

    /**
     * The tap-help view is hidden. Both buttons dismiss and null the dialog reference.
     */
    private void showDeleteConfirm() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the dialog from DialogFactory hosts this view.
        View customView = inflater.inflate(R.layout.di, null);
        View deleteConfirmTapHelp = ButterKnife.findById(customView, R.id.iz);
        deleteConfirmTapHelp.setVisibility(View.GONE);

        TextView cancelButton = ButterKnife.findById(customView, R.id.np);
        cancelButton.setText(getString(android.R.string.cancel));
        TextView deleteButton = ButterKnife.findById(customView, R.id.no);
        TextView deleteRemindText = ButterKnife.findById(customView, R.id.nn);
        deleteRemindText.setText(getString(R.string.dh) + "?");
        deleteButton.setText(getString(R.string.d2));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    deleteDialog = null;
                }
                BehaviorTracker.trackClickPath(getApplicationContext(), "gallerypage", "cancel");
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete task is started before the dialog closes. Its callback then updates
                // the grid later.
                deleteSelected();
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    deleteDialog = null;
                }
                BehaviorTracker.trackClickPath(getApplicationContext(), "gallerypage", "confirm");
            }
        });

        deleteConfirmTapHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // setCancelable(true) lets back or an outside tap close the dialog. Those routes do not
        // pass through the button listeners.
        deleteDialog = DialogFactory.createDialog(Carrot.this, customView, -1, null, -1, null);
        deleteDialog.setCancelable(true);
    }

    private void deleteSelected() {
        // Deletes the current selectedPaths list asynchronously. The fragment's grid reloads only
        // on success.
        DeleteFilesTask deleteFilesTask = new DeleteFilesTask(this, selectedPaths, new DeleteFilesTask.DeleteCallback() {
            @Override
            public void onStart(int totalCount,List<String> successPaths) {
            }

            @Override
            public void onSuccess(int successCount) {
                // The deleted photos leave the grid.
                photoFragment.loadPhotos();
                exitMultiSelect();
            }

            @Override
            public void onFailure(int successCount) {

            }
        },true,false);
        deleteFilesTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Magnify mode and normal mode use different menus. The ad controller is attached only
        // when it exists, that is, outside magnify mode.
        if (fromMagnify) {
            getMenuInflater().inflate(R.menu.e, menu);
        } else {
            getMenuInflater().inflate(R.menu.c, menu);
        }
        if (optionsHelper != null) {
            optionsHelper.attachToMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.uf:
                AppUtils.openHelpCourse(this, false);
                break;
            case R.id.ud:
                if (photoFragment != null && photoFragment.isAdded()) {
                    mMultiSelectActionbar.setVisibility(View.VISIBLE);
                    mTopToolBar.setVisibility(View.GONE);
                    photoFragment.getPhotoGridAdapter().setSelectMode(false);
                    // A fresh empty list replaces the old selection. The title then shows 0 until
                    // items are tapped.
                    selectedPaths = new ArrayList<>();
                    updateSelectionTitle(true);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves multi-select mode. Only a second press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMultiSelectActionbar.getVisibility() == View.VISIBLE) {
            exitMultiSelect();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus 2 calls methods with this name on the main thread for every posted Options event.
     * Registration is in onCreate and removal in onDestroy.
     */
    public void onEventMainThread(Options options){

        if (options != null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event can reach a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialTask != null) {
            // Cancels the pending interstitial request, and the field is cleared.
            interstitialTask.cancelDownload();
            interstitialTask = null;
        }
        if (optionsHelper != null) {
            optionsHelper.destroy();
        }
        super.onDestroy();
    }

    /**
     * Supplies the single photo-grid page. It also keeps the activity's photoFragment pointing at
     * whichever fragment the pager is currently showing.
     */
    private class PhotoPagerAdapter extends TabFragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Only position 0 exists, since getCount is 1. Any other position would return null.
            switch (position) {
                case 0:
                    fragment = createPhotoFragment();
                    break;
            }
            return fragment;
        }

        private PhotoPickerFragment createPhotoFragment() {
            // Sources are chosen in order of precedence: preset paths first, then a non-empty
            // dirName, then all photos.
            if (photoPaths != null && photoPaths.size() > 0) {
                //展示临时多选的图片
                photoFragment = PhotoPickerFragment.newInstance(1, null, false, false, false, photoPaths, null, null);
            } else {
                //展示文件夹里的图片
                if (!TextUtils.isEmpty(dirName)) {
                    photoFragment = PhotoPickerFragment.newInstance(1, null, false, false, false, null, dirName, null);
                } else {
                    //展示全部图片
                    photoFragment = PhotoPickerFragment.newInstance(1, null, true, false, false, null, null, null);
                }
            }

            return photoFragment;
        }

        private void attachListeners(final PhotoPickerFragment photoFragment, boolean doubleClickChoice) {

            photoFragment.setSelectionListener(new PhotoPickerFragment.SelectionListener() {

                @Override
                public void onSelectionChanged(List<String> selectedItems) {

                }

            });
            photoFragment.setOnPhotoClickListener(new me.iwf.photopicker.c.c() {
                @Override
                public void a(int position, String path, boolean selected, boolean preview, ArrayList<String> pathList) {
                    // A preview tap on a path whose file no longer exists returns before anything
                    // opens or is tracked.
                    if (preview) {
                        if (!new File(path).exists()) {
                            return;
                        }
                        // Magnify mode opens HeronEx for the single path. Otherwise TigerDisplay
                        // receives the tapped path together with the whole list so the user can
                        // page through it.
                        if (fromMagnify) {
                            startActivity(HeronEx.createIntent(Carrot.this, path, is4Challenge));
                            BehaviorTracker.trackBigger(Carrot.this, "selectpic", "");
                        } else {
                            startActivity(TigerDisplay.createPictureListIntent(Carrot.this, path, pathList));
                        }
                    } else {
                        // The selection is read back from the grid adapter, so the adapter's state
                        // is what counts.
                        selectedPaths = photoFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
                        updateSelectionTitle(selected);
                    }
                    BehaviorTracker.trackClickPath(Carrot.this, "selectpicpage", "selectpic");
                }
            });

            photoFragment.setOnItemCheckListener(new me.iwf.photopicker.c.b_2() {
                @Override
                public boolean a(int position, me.iwf.photopicker.b.a_2 photoItem, int selectedCount) {
                    // Returning true allows every check, so there is no selection limit here.
                    return true;
                }
            });
            photoFragment.setOnFolderClickListener(new me.iwf.photopicker.c.a_2() {
                @Override
                public void a(int position, String path, me.iwf.photopicker.b.b_2 folder) {
                }
            });
            photoFragment.setOnItemLongClickListener(new me.iwf.photopicker.c.d() {
                @Override
                public void a(int position, String path, boolean selected, View view) {
                    //进入多选模式
                    mMultiSelectActionbar.setVisibility(View.VISIBLE);
                    mBtnCamera.setVisibility(View.GONE);
                    mTopToolBar.setVisibility(View.GONE);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(path);
                    // A long press starts multi-select mode with exactly the pressed photo as the
                    // new selection.
                    selectedPaths = list;// 长按至少选择一项
                    updateSelectionTitle(selected);
                }
            });
        }

        /**
         * Every picker the pager hands back takes this screen's listeners here: a new one from
         * getItem, and after a rotation or a process restore the one that the fragment manager
         * brought back, for which getItem is not called.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            photoFragment = (PhotoPickerFragment) super.instantiateItem(container, position);
            attachListeners(photoFragment, true);
            return photoFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    private void loadBanner() {
        // The container may have been hidden by an earlier banner error, so it is shown again
        // before loading.
        if (mBannerContainer.getVisibility() == View.GONE) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }
        bannerAd = new AdCheck(getApplicationContext(), 0, 43);
        // The banner gets a 15000 ms limit. onAdError hides the container so no empty space is
        // left.
        bannerAd.setTimeout(15000L);
        bannerAd.setListener(new AdCheck.Listener() {
            @Override
            public void onAdLoaded(AdResult adResult) {
                mBannerLoadingIndicator.setVisibility(View.GONE);
                mBannerLayout.setVisibility(View.VISIBLE);
                // Hides the spinner and shows the banner layout before placing the ad into the
                // container.
                bannerAd.show(mBannerContainer, null, null);
            }

            @Override
            public void onAdError(int position, String source) {
                mBannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(AdResult adResult) {

            }

            @Override
            public void onAdShown(AdResult adResult) {

            }
        });
        bannerAd.load();
    }

    private void loadInterstitial() {
        // Counts shows with the preference keys "gal_show_date" and "gal_display_num". The same
        // keys go to AdRecorder when an ad is actually shown.
        interstitialTask = new DownloadTask(this, 46,
                "gal_show_date", "gal_display_num",
                new DownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(AdResult adResult) {
                        if (adResult != null) {
                            if (adResult.getType() == 1) {
                                AdCheck adCheck = new AdCheck(getApplicationContext(), 46);
                                adCheck.show(null, null, null);
                                AdRecorder.recordShow(getApplicationContext(), "gal_show_date", "gal_display_num");
                            } else if (adResult.getType() == 2) {
                                AdDialog adDialog = new AdDialog(Carrot.this);
                                adDialog.setCancelable(true);
                                // A type-2 result is recorded only if the activity is still alive
                                // and showAd returned a non-null value.
                                if (!Carrot.this.isFinishing() && adDialog.showAd(46) != null) {
                                    AdRecorder.recordShow(getApplicationContext(), "gal_show_date", "gal_display_num");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {//没有拉到广告时加载横幅广告
                        // The banner loads only when no interstitial came back, so at most one of
                        // the two is requested after a failure.
                        loadBanner();
                    }
                }, false);
        interstitialTask.execute();
    }

}
