/*
 * Full-screen picture viewer that works out a starting image path from its launch intent, either a
 * VIEW action with a data URI or extras, and builds the picture list. The list comes from a path
 * list in the intent or, if none is given, from a scan of the image's folder, newest first. A
 * swiping pager shows the pictures, and each page change updates the current index, path, cutout
 * flag, title counter and edit button. Tapping a photo slides the action and bottom bars in or
 * out. Delete asks for confirmation, runs a file-delete task and, on success, scrolls to a
 * neighbouring page before removing the item. The activity registers with the EventBus in onCreate
 * and unregisters in onDestroy, finishing on a CloseEvent, and starts an interstitial task that
 * onDestroy cancels.
 */
package make.ui.animal;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fw.basemodules.ad.loader.result.AdResult;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import west.model.CloseEvent;
import west.model.TextHolder;
import west.rate.DialogFactory;
import west.task.DeleteFilesTask;
import west.task.DownloadTask;
import west.view.AdGroup;
import west.view.ConfirmDialog;

public class TigerDisplay extends Elephant {
    /**
     * Read from the "notify_type" extra; a non-empty value marks the launch as external, and
     * "float_window" shows the setting button.
     */
    String notifyType;
    @BindView(R.id.go)
    View mActionBarLayout;
    @BindView(R.id.gr)
    View mBottomLayout;
    @BindView(R.id.gu)
    View mEditBtn;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.gq)
    ImageView mSettingBtn;
    /**
     * Starts false; toggleBars slides the bars out when it is false and back in when it is true,
     * then flips it. A back press while it is true slides the bars in instead of leaving.
     */
    private boolean barsVisible = false;
    /**
     * True when the current path contains ".cutout" and ends with ".png"; it picks the edit target
     * and hides one edit-popup option.
     */
    private boolean isCutout = false;
    @BindView(R.id.gn)
    ViewPager mViewPager;
    /**
     * Path of the picture on screen; the intent sets it and onPageSelected replaces it.
     */
    private String imagePath;
    /**
     * The pager adapter reads this list directly, so each removal is followed by
     * notifyDataSetChanged or a fresh adapter.
     */
    private List<PicItem> pictures = new ArrayList<PicItem>();
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Index of the shown page; share, delete and the edit button read it only after checking it is
     * below the list size.
     */
    private int currentIndex;
    /**
     * True when the intent supplied the path list, so setupPager skips the folder scan.
     */
    private boolean allPicsLoaded = false;
    /**
     * True for VIEW intents and notification launches; back then finishes directly.
     */
    private boolean fromExternal = false;
    /**
     * While true, updateTitle leaves the counter alone, so it is set during a delete until the
     * list has shrunk.
     */
    private boolean titleLocked = false;
    /**
     * Kept so onDestroy can cancel a download still in flight.
     */
    DownloadTask interstitialTask;
    PopupWindow settingPopup;
    ConfirmDialog confirmDialog;

    /**
     * lastModified is the sort key and stays 0 for paths from the intent; internal is true only
     * for scanned files under the app directory.
     */
    private class PicItem {
        public String path;
        public long lastModified;
        public boolean internal;
    }

    /**
     * The list becomes the pager content in the given order, and path picks the starting page.
     */
    public static Intent createPictureListIntent(Context context, String path, ArrayList<String> allPic) {
        Intent intent = new Intent(context, TigerDisplay.class);
        intent.putExtra("image_path", path);
        intent.putStringArrayListExtra("all_pic", allPic);
        return intent;
    }

    /**
     * NEW_TASK with CLEAR_TASK opens the viewer in a fresh task that replaces any existing one;
     * the notify type makes back finish directly.
     */
    public static Intent createNotifyIntent(Context context, String path, String notifyType) {
        Intent intent = new Intent(context, TigerDisplay.class);
        intent.putExtra("image_path", path);
        intent.putExtra("notify_type", notifyType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Like createNotifyIntent, plus a click type that ends the notification tracking label.
     */
    public static Intent createClickIntent(Context context, String path, String notifyType, String clickType) {
        Intent intent = new Intent(context, TigerDisplay.class);
        intent.putExtra("image_path", path);
        intent.putExtra("notify_type", notifyType);
        intent.putExtra("clickType", clickType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before parseIntent, which touches mEditBtn. parseIntent must come
        // before init, since setupPager needs imagePath and allPicsLoaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        ButterKnife.bind(this);
        parseIntent(getIntent());
        init();
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadInterstitial();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Only VIEW intents with a MIME type read the data URI. fromExternal is set even when
            // the URI is missing, which leaves imagePath null and the pager without an adapter.
            if (intent.getType() != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    imagePath = west.rate.AppUtils.getPathFromUri(this, data);
                    west.analytics.BehaviorTracker.trackClick(this, "external", "openpic");
                }
                fromExternal = true;
            } else {
                imagePath = intent.getStringExtra("image_path");
            }

            this.notifyType = intent.getStringExtra("notify_type");
            fromExternal = fromExternal || !TextUtils.isEmpty(this.notifyType);
            // Tracking needs both a notify type and a path; type "x" with no click type gives the
            // label "x_click".
            if (!TextUtils.isEmpty(this.notifyType) && !TextUtils.isEmpty(imagePath)) {
                String click = intent.getStringExtra("clickType");
                if (TextUtils.isEmpty(click))
                    click = "click";
                west.analytics.BehaviorTracker.trackNotification(this,
                        "new_pic", notifyType + "_" + click, true);
            }
            final ArrayList<String> all = intent.getStringArrayListExtra("all_pic");
            // A missing or empty list leaves pictures empty and allPicsLoaded false, so setupPager
            // falls back to scanning the folder.
            if (all != null && all.size() > 0) {
                for (String path : all) {
                    PicItem item = new PicItem();
                    item.path = path;
                    item.internal = false;
                    pictures.add(item);
                }
                allPicsLoaded = true;
            }
            // For example "/p/a.cutout.png" gives true and "/p/a.cutout.jpg" gives false.
            isCutout = !TextUtils.isEmpty(imagePath) && imagePath.contains(".cutout") && imagePath.endsWith(".png");
            mEditBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        switch (view.getId()) {
            case R.id.gp:
                finish();
                break;
            case R.id.gq:
                showSettingPopup(view);
                break;
            case R.id.gs:
                showDeleteDialog();
                break;
            case R.id.gt:
                share();
                west.analytics.BehaviorTracker.trackClickPath(this, "previewpage", "share");
                break;
            case R.id.gu:
                // In a Chinese locale the edit button opens TigerPick directly; otherwise it
                // offers the choice in a popup.
                if (west.rate.AppUtils.isChineseLocale(this)) {
                    startActivity(TigerPick.createImageIntent(this, imagePath, 1));
                    west.analytics.BehaviorTracker.trackClickPath(this, "previewpage", "clickscene");
                } else {
                    showEditDialog(view);
                    west.analytics.BehaviorTracker.trackClickPath(this, "previewpage", "edit");
                }
                break;
        }
    }

    /**
     * Shows a focusable popup centred horizontally above the anchor view. Its two options start
     * different editors for the current imagePath.
     */
    public void showEditDialog(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.g9, null);
        final PopupWindow popup = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setContentView(popView);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popView.findViewById(R.id.qb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                // Non-cutout images open HeronEx and cutouts open Hippo; nothing starts when the
                // path is empty.
                if (!TextUtils.isEmpty(imagePath)) {
                    if (!isCutout) {
                        startActivity(HeronEx.createIntent(TigerDisplay.this, imagePath, false));
                    } else {
                        startActivity(Hippo.createIntent(TigerDisplay.this, imagePath, false));
                    }
                    west.analytics.BehaviorTracker.trackClickPath(TigerDisplay.this, "previewpage", "clickbigger");
                }
            }
        });
        // The sb option is only offered for non-cutout images.
        if (!isCutout) {
            popView.findViewById(R.id.sb).setVisibility(View.VISIBLE);
        } else {
            popView.findViewById(R.id.sb).setVisibility(View.GONE);
        }
        popView.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    startActivity(TigerPick.createImageIntent(TigerDisplay.this, imagePath, 1));
                    west.analytics.BehaviorTracker.trackClickPath(TigerDisplay.this, "previewpage", "clickscene");
                }
            }
        });
        // Measuring with unspecified specs gives the wrap-content size before the popup is shown,
        // which the position below needs.
        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Anchor at x=100 with width 80 and popup width 120 gives x = 100 + 40 - 60 = 80; y is the
        // anchor top minus the popup height minus 10 dp.
        popup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] + view.getWidth() / 2 - width / 2, loc[1] - height - west.rate.AppUtils.dpToPx(this, 10.0F));
    }

    /**
     * Hides two of the three rows, leaving one row that records the click time and closes the
     * popup.
     */
    private void showSettingPopup(View view) {
        LinearLayout popView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.e7, null);
        View settingView = popView.findViewById(R.id.oq);
        popView.findViewById(R.id.oo).setVisibility(View.GONE);
        popView.findViewById(R.id.op).setVisibility(View.GONE);

        settingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                com.fw.basemodules.wp.nfp.NfpConfig.setLastClickTime(getApplicationContext(), System.currentTimeMillis());
                // settingPopup is assigned below, before the popup is shown, so it is set by the
                // time a click can arrive.
                settingPopup.dismiss();
            }
        });

        settingPopup = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        settingPopup.setFocusable(true);
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        settingPopup.setOutsideTouchable(true);
        settingPopup.showAsDropDown(view);
    }

    private void share() {
        String path = "";
        // The bounds check keeps an empty list or a stale index from throwing; an empty path
        // shares nothing.
        if (currentIndex < pictures.size())
            path = pictures.get(currentIndex).path;
        if (!TextUtils.isEmpty(path)) {
            startActivity(TigerShare.createIntent(this, path));
            // Zero animation ids switch to the share screen with no transition.
            overridePendingTransition(0, 0);
        }
    }

    private void init() {
        setupPager();
    }

    private void setupPager() {
        // Without a start path the pager never gets an adapter.
        if (!TextUtils.isEmpty(imagePath)) {
            if (!allPicsLoaded) {
                // Scans the folder that holds the start image, so the pager lists its sibling
                // images.
                String dir = west.rate.FileUtils.getParentDir(imagePath);
                List<PicItem> list = scanPictures(this, dir);
                if (list != null && list.size() > 0) {
                    pictures.addAll(list);
                }
            }
            if (pictures != null) {
                pagerAdapter = new PhotoPagerAdapter();
                mViewPager.setAdapter(pagerAdapter);
                // Keeps two pages on each side alive, so their views stay in the adapter map for
                // animatePage.
                mViewPager.setOffscreenPageLimit(2);
                // indexOf returns 0 when the path is not in the list, so the pager then opens on
                // the first picture.
                final int startIndex = indexOf(pictures, imagePath);
                mViewPager.setCurrentItem(startIndex);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int pos, float offset, int offsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageSelected(int curIndex) {
                        currentIndex = curIndex;
                        // imagePath and isCutout change only for an index inside the list;
                        // currentIndex is taken as given.
                        if (curIndex >= 0 && curIndex < pictures.size()) {
                            imagePath = pictures.get(curIndex).path;
                            isCutout = !TextUtils.isEmpty(imagePath)
                                    && imagePath.contains(".cutout") && imagePath.endsWith(".png");
                        }
                        updateTitle();
                        updateEditButton();
                        west.analytics.BehaviorTracker.trackClickPath(TigerDisplay.this, "previewpage", "swipepic");
                    }
                });
                // The listener is added after setCurrentItem, so the start page gets no
                // onPageSelected and its state is set here by hand.
                currentIndex = startIndex;
                updateTitle();
                updateEditButton();
                mSettingBtn.setVisibility(TextUtils.equals(notifyType, "float_window") ? View.VISIBLE :
                        View.GONE);
            }
        }
    }

    private void updateTitle() {
        if (!titleLocked)
            mTitle.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(pictures.size()));
    }

    private void updateEditButton() {
        String curPath = "";
        // An out-of-range index leaves an empty path, which keeps the button enabled; only ".gif"
        // paths disable it.
        if (currentIndex < pictures.size())
            curPath = pictures.get(currentIndex).path;
        if (!TextUtils.isEmpty(curPath) && curPath.endsWith(".gif")) {
            mEditBtn.setEnabled(false);
        } else {
            mEditBtn.setEnabled(true);
        }
    }

    /**
     * Returns the first case-insensitive path match, or 0 for no match, a null list or an empty
     * path.
     */
    private int indexOf(List<PicItem> pictures, String path) {
        int index = 0;
        if (pictures != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < pictures.size(); i++) {
                PicItem pic = pictures.get(i);
                if (pic != null && path.equalsIgnoreCase(pic.path)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Keeps visible regular files that isImageFile accepts. Returns an empty list when the folder
     * cannot be listed and null if anything throws.
     */
    private List<PicItem> scanPictures(Context context, String dir) {
        List<PicItem> pictures = null;
        try {
            pictures = new ArrayList<PicItem>();
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.exists() && !file.isHidden()) {
                        if (west.rate.FileUtils.isImageFile(file.getName(), true)) {
                            PicItem item = new PicItem();
                            item.path = file.getAbsolutePath();
                            item.internal = !TextUtils.isEmpty(item.path) && item.path.startsWith(west.rate.FileUtils.getAppDir());
                            item.lastModified = file.lastModified();
                            pictures.add(item);
                        }
                    }
                }
            }
            // newest first
            Collections.sort(pictures, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((PicItem) lhs, (PicItem) rhs);
                }

                // A larger lastModified sorts first: lhs 200 against rhs 100 gives -1 and lhs 100
                // against rhs 200 gives 1; equal times give 0.
                public int compareItems(PicItem lhs, PicItem rhs) {
                    int ret = -1;
                    if (rhs != null) {
                        if (lhs != null) {
                            if (lhs.lastModified <= rhs.lastModified) {
                                if (lhs.lastModified < rhs.lastModified) {
                                    ret = 1;
                                } else {
                                    ret = 0;
                                }
                            }
                        } else {
                            ret = 1;
                        }
                    }
                    return ret;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pictures = null;
        }

        return pictures;
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = true;
        if (barsVisible) {
            toggleBars(300);
        } else if (fromExternal) {
            finish();
        } else {
            handled = super.handleBackPressed();
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending ad download so its callback cannot show an ad for a destroyed
        // activity.
        if (interstitialTask != null) {
            interstitialTask.cancelDownload();
            interstitialTask = null;
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Creates one inflated page per picture and records each live page's view so the delete
     * animation can find it.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Keyed by PicItem identity, since PicItem does not override equals or hashCode. Entries
         * are added in createPage and dropped in destroyItem, so only the pager's live pages stay
         * here, and each new adapter starts with an empty map.
         */
        private Map<PicItem, View> viewsByItem;

        public PhotoPagerAdapter() {
            viewsByItem = new HashMap<PicItem, View>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            if (pictures == null || pictures.isEmpty()) {
                return 0;
            } else {
                return pictures.size();
            }
        }

        /**
         * The image and tap listener are attached only when the a_2.a call returns true; otherwise
         * the empty page is still added and recorded.
         */
        public View createPage(ViewGroup container, final int position) {
            View view = LayoutInflater.from(TigerDisplay.this).inflate(R.layout.e4, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.ol);
            String path = pictures.get(position).path;
            if (me.iwf.photopicker.d.a_2.a(TigerDisplay.this)) {
                photoView.setVisibility(View.VISIBLE);
                // fit with centerInside scales the file to the view's bounds and keeps its aspect
                // ratio.
                Picasso.with(TigerDisplay.this).load(new File(path)).fit().centerInside().into(photoView);

                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        toggleBars(300);
                    }
                });
            }
            container.addView(view);
            if (position >= 0 && position < pictures.size() && pictures.get(position) != null) {
                viewsByItem.put(pictures.get(position), view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removes by view rather than by position, because positions shift after a deletion.
            viewsByItem.values().remove(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Plays the removal animation on the page for that index, if it is still live; other
         * indexes are ignored.
         */
        public void animatePage(int index) {
            if (index >= 0 && index < pictures.size()) {
                PicItem item = pictures.get(index);
                if (item != null && viewsByItem.get(item) != null) {
                    Animation animation = AnimationUtils.loadAnimation(
                            TigerDisplay.this,
                            R.anim.m);
                    animation.setInterpolator(new DecelerateInterpolator());
                    viewsByItem.get(item).startAnimation(animation);
                }
            }
        }

    }

    /**
     * Sets the target VISIBLE on start when created for showing, and GONE on end when created
     * for hiding. Cancel and repeat do nothing.
     */
    private class VisibilityListener implements Animator.AnimatorListener {

        private View target;
        private boolean visible;

        VisibilityListener(View view, boolean visible) {
            this.target = view;
            this.visible = visible;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (visible) {
                target.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!visible) {
                target.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

    }

    private void showDeleteDialog() {
        String msg = getString(R.string.dg);
        // Both listeners read confirmDialog when clicked, after showConfirmDialog has assigned it
        // below.
        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        };
        android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete starts before the dialog is dismissed.
                confirmDelete();
                confirmDialog.dismiss();
            }
        };
        confirmDialog = DialogFactory.showConfirmDialog(TigerDisplay.this, getString(R.string.dh),
                msg, android.R.string.cancel, cancelListener, android.R.string.ok, confirmListener);
    }

    /**
     * Deletes only the current picture and posts a TextHolder with its path as soon as the task
     * starts, before it finishes. The click is tracked even when no path is found.
     */
    private void confirmDelete() {
        String path = "";
        if (currentIndex < pictures.size())
            path = pictures.get(currentIndex).path;
        if (!TextUtils.isEmpty(path)) {
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            new DeleteFilesTask(getApplicationContext(), paths, deleteCallback, false, true).execute();
            de.greenrobot.event.EventBus.getDefault().post(new TextHolder(path));
        }
        west.analytics.BehaviorTracker.trackClickPath(TigerDisplay.this, "previewpage", "delete");
    }

    /**
     * onStart locks the title and animates the current page out; only onSuccess removes the
     * picture from the pager.
     */
    final DeleteFilesTask.DeleteCallback deleteCallback = new DeleteFilesTask.DeleteCallback() {
        @Override
        public void onStart(int code, List<String> paths) {
            titleLocked = true;
            pagerAdapter.animatePage(currentIndex);
        }

        @Override
        public void onSuccess(int code) {
            deletePicture();
        }

        @Override
        public void onFailure(int code) {
            // The task itself toasts the failure (showToast), so nothing more is shown here.
        }
    };

    private void animateView(Techniques techniques, long duration, final View target, final boolean visible) {
        // The listener makes the view visible when an animation that shows it starts, and hides it
        // when an animation that hides it ends.
        YoYo.with(techniques).duration(duration).withListener(new VisibilityListener(target, visible)).interpolate(new AccelerateDecelerateInterpolator()).playOn(target);
    }

    private void toggleBars(long duration) {
        // true slides the bars back in; false slides the action bar up and the bottom bar down out
        // of view.
        if (barsVisible) {
            animateView(Techniques.SlideInDown, duration, mActionBarLayout, true);
            animateView(Techniques.SlideInUp, duration, mBottomLayout, true);
        } else {
            animateView(Techniques.SlideOutUp, duration, mActionBarLayout, false);
            animateView(Techniques.SlideOutDown, duration, mBottomLayout, false);
        }
        barsVisible = !barsVisible;
    }

    // scrolls to a neighbouring page first, then drops the deleted item
    private void deletePicture() {
        // Example with 5 pictures. Index 4 scrolls to 3, then removes item 4 and notifies. Index 0
        // scrolls to 1, then removes item 0 and reattaches at 0, which shows the old item 1. Index
        // 2 scrolls to 3, then removes item 2 and reattaches at 2, which shows the old item 3. The
        // 500 ms delay lets the smooth scroll finish before the list shifts.
        if (pictures.size() > 1) {
            if (currentIndex == pictures.size() - 1) {
                final int current = currentIndex;
                mViewPager.setCurrentItem(currentIndex - 1, true);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (current < pictures.size()) {
                            pictures.remove(current);
                            pagerAdapter.notifyDataSetChanged();
                        }
                        titleLocked = false;
                        updateTitle();
                    }

                }, 500);
            } else if (currentIndex == 0) {
                final int current = currentIndex;
                mViewPager.setCurrentItem(currentIndex + 1, true);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (current < pictures.size()) {
                            pictures.remove(current);
                            // Setting a fresh adapter rebuilds every page, so no page keeps a view
                            // for a shifted position.
                            pagerAdapter = new PhotoPagerAdapter();
                            mViewPager.setAdapter(pagerAdapter);
                            currentIndex = current;
                            titleLocked = false;
                            mViewPager.setCurrentItem(currentIndex, false);
                            updateTitle();
                        }
                    }

                }, 500);
            } else {
                final int current = currentIndex;
                currentIndex++;
                mViewPager.setCurrentItem(currentIndex, true);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (current < pictures.size()) {
                            pictures.remove(current);
                            pagerAdapter = new PhotoPagerAdapter();
                            mViewPager.setAdapter(pagerAdapter);
                            currentIndex = current;
                            titleLocked = false;
                            mViewPager.setCurrentItem(currentIndex, false);
                            updateTitle();
                        }
                    }

                }, 500);
            }
        } else {
            // Deleting the only picture closes the viewer.
            finish();
        }
        titleLocked = false;
    }

    /**
     * Greenrobot EventBus delivers events to methods with this name on the main thread; any
     * non-null CloseEvent closes the viewer.
     */
    public void onEventMainThread(CloseEvent eventModel) {
        if (eventModel != null) {
            finish();
        }
    }

    /**
     * The two keys go to the task and are passed again to AdRecorder when an ad is shown. A
     * successful load shows the ad group only if the activity is not finishing.
     */
    public void loadInterstitial() {
        interstitialTask = new DownloadTask(TigerDisplay.this, 53,
                "scl_show_date", "scl_display_num",
                new DownloadTask.DownloadCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess(AdResult adResult) {
                        AdGroup adGroup = new AdGroup(TigerDisplay.this);
                        adGroup.setCancelable(true);
                        if (!isFinishing()) {
                            adGroup.show(53);
                            west.rate.AdRecorder.recordShow(getApplicationContext(),
                                    "scl_show_date", "scl_display_num");
                        }
                    }
                }, false);
        interstitialTask.execute();
    }
}
