/*
 * Shows a finished image and lets the user send it to other apps. onCreate computes a square
 * preview size from the screen width and reads the image path and flags from the launch intent. It
 * hides buttons for apps that are not installed, loads the preview with Picasso and starts an ad
 * download task. With the save flag set, the YuTongDHV view, a fade-in tip and a fade-out of the
 * saved overlay play in a chain before the share bar slides in; otherwise the bar slides in at
 * once. Each share action starts a second ad task that onResume may show, and onDestroy cancels
 * animators and tasks and posts a RefreshEvent.
 */
package make.ui.animal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.adcheck.AdCheck;
import com.fw.basemodules.utils.PackageUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import make.ui.traffic.YuTongDHV;

import west.analytics.BehaviorTracker;
import west.model.RefreshEvent;
import west.rate.AdRecorder;
import west.rate.RateDialog;
import west.task.DownloadTask;
import west.view.AdView;

import de.greenrobot.event.EventBus;

/**
 * 分享页面
 */
public class TigerShare extends Elephant {
    /**
     * Keys shared by the createIntent methods and readIntentExtras.
     */
    private static final String EXTRA_IMAGE_PATH = "image_path";
    private static final String EXTRA_FROM_SAVE = "from_save";
    private static final String EXTRA_NOTIFY_TYPE = "notify_type";
    private static final String EXTRA_FROM_TYPE = "from_type";

    @BindView(com.facebook.ads.R.id.image)
    ImageView mImageIv;
    @BindView(R.id.fh)
    View mSavedInfoView;
    @BindView(R.id.fi)
    YuTongDHV mYuTongDHV;
    @BindView(R.id.fj)
    View mSaveTip;
    @BindView(R.id.ph)
    View mShareIg;
    @BindView(R.id.pg)
    View mShareFb;
    @BindView(R.id.pi)
    View mShareWs;
    @BindView(R.id.pf)
    View mShareLayout;

    /**
     * Found by id in setupToolbar instead of through a ButterKnife binding.
     */
    Toolbar toolbar;

    private String imagePath;

    /**
     * The starting downward offset of the share bar; hideShareLayout animates the bar from it back
     * to 0.
     */
    private int sharePadding;
    /**
     * Set by computeImageSize, which runs before anything else in onCreate reads these sizes.
     */
    private int screenWidth;
    private int imageWidth;
    private int imageHeight;
    private boolean fromSave = false;
    /**
     * -1 when the launch intent has no from_type extra, as with the two createIntent variants that
     * take no int.
     */
    private int fromType;

    ObjectAnimator saveTipAnimator;
    ObjectAnimator savedInfoAnimator;

    /**
     * Every createIntent variant sets from_save to false. They differ only in whether they add a
     * from-type int, a notify-type string, or neither.
     */
    public static Intent createIntent(Context context, String imagePath, int fromType) {
        Intent intent = new Intent(context, TigerShare.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_FROM_SAVE, false);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        return intent;
    }
    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, TigerShare.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_FROM_SAVE, false);
        return intent;
    }

    public static Intent createIntent(Context context, String imagePath, String notifyType) {
        Intent intent = new Intent(context, TigerShare.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_FROM_SAVE, false);
        intent.putExtra(EXTRA_NOTIFY_TYPE, notifyType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        ButterKnife.bind(this);

        // Order matters: setupViews passes imageWidth, imageHeight and sharePadding to Picasso and
        // the share bar, and reads imagePath and fromSave, so both earlier calls must run before
        // it.
        computeImageSize();
        readIntentExtras(getIntent());
        setupToolbar();
        setupViews();
        loadEditorAd();
        RateDialog.recordTriggerEvent(this);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
            fromSave = intent.getBooleanExtra(EXTRA_FROM_SAVE, false);
            String notifyType = intent.getStringExtra(EXTRA_NOTIFY_TYPE);
            // The notification click is tracked only when both the notify type and the path are
            // non-empty; a notify type "x" gives the label "x_clickshare".
            if (!TextUtils.isEmpty(notifyType) && !TextUtils.isEmpty(imagePath)) {
                BehaviorTracker.trackNotificationSimple(this, "new_pic", notifyType + "_clickshare");
            }
            fromType = intent.getIntExtra(EXTRA_FROM_TYPE, -1);
        }
    }

    /**
     * The preview box is square: the screen width minus twice R.dimen.i7 on each side. For
     * example, a 1080 px screen with a 24 px dimen gives 1080 - 48 = 1032, so the box is 1032 x
     * 1032.
     */
    private void computeImageSize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels; // 宽度为屏幕宽度
        imageWidth = screenWidth - (getResources().getDimensionPixelSize(R.dimen.i7) * 2);
        imageHeight = imageWidth; // 高度设置为跟宽度相同
        sharePadding = getResources().getDimensionPixelSize(R.dimen.f4);
    }

    private void setupToolbar() {
        toolbar = ButterKnife.findById(this, R.id.toolbar_main);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.kp);
        setTitle(getString(R.string.hy));
    }

    private void setupViews() {
        // Each app button is hidden when its package is not installed at onCreate. The button for
        // the general chooser is never hidden here.
        if (!PackageUtils.isInstalled(this, "com.facebook.katana")) {
            mShareFb.setVisibility(View.GONE);
        }
        if (!PackageUtils.isInstalled(this, "com.whatsapp")) {
            mShareWs.setVisibility(View.GONE);
        }
        if (!PackageUtils.isInstalled(this, "com.instagram.android")) {
            mShareIg.setVisibility(View.GONE);
        }

        // The share bar starts pushed down by sharePadding; hideShareLayout later slides it back
        // to 0.
        ViewHelper.setTranslationY(mShareLayout, sharePadding);

        if (!TextUtils.isEmpty(imagePath)) {
            // centerInside scales the image to fit inside the square box without cropping. RGB_565
            // uses 2 bytes per pixel and has no alpha.
            Picasso.with(this)
                    .load("file:///" + imagePath)
                    .resize(imageWidth, imageHeight)
                    .centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .into(mImageIv);
        }

        if (fromSave) {// 从保存按钮点击进来，展示已保存的动画
            mSavedInfoView.setVisibility(View.VISIBLE);
            showSavedInfo();
        } else {// 非保存按钮点击进来时，不展示已保存的动画
            mSavedInfoView.setVisibility(View.GONE);
            mImageIv.setVisibility(View.VISIBLE);
            hideShareLayout();
        }
    }

    /**
     * 展示已保存的动画
     */
    private void showSavedInfo() {
        // The tip animation waits until YuTongDHV calls its listener, giving the chain
        // showSavedInfo, then animateSaveTip, then animateSavedInfoOut.
        mYuTongDHV.setVisibility(View.VISIBLE);
        mYuTongDHV.setDrawHookListener(new YuTongDHV.DrawHookListener() {
            @Override
            public void onHookDrawn() {
                animateSaveTip();
            }
        });
    }

    /**
     * 保存成功文字提示动画
     */
    private void animateSaveTip() {
        // The animator is kept in a field so onDestroy can remove its listener and cancel it.
        mSaveTip.setVisibility(View.VISIBLE);
        saveTipAnimator = ObjectAnimator.ofFloat(mSaveTip, "alpha", 0f ,1f);
        saveTipAnimator.setDuration(600);
        saveTipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        saveTipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs only on a normal end. onDestroy removes the listeners before calling
                // cancel, so a cancelled fade never starts the next step.
                animateSavedInfoOut();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        saveTipAnimator.start();
    }

    /**
     * 已保存的画面淡出动画
     */
    private void animateSavedInfoOut() {
        // Starts 1000 ms after the tip's 600 ms fade-in ends, then fades over 500 ms, so the
        // overlay is gone about 2100 ms after the tip appears.
        savedInfoAnimator = ObjectAnimator.ofFloat(mSavedInfoView, "alpha", 1f ,0f);
        savedInfoAnimator.setDuration(500);
        savedInfoAnimator.setStartDelay(1000);
        savedInfoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        savedInfoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Finishes the same way as the non-save branch of setupViews: overlay gone,
                // preview shown, share bar slid in.
                mSavedInfoView.setVisibility(View.GONE);
                mImageIv.setVisibility(View.VISIBLE);
                hideShareLayout();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        savedInfoAnimator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.d, menu);
        return true;
    }

    /**
     * Both the home arrow and R.id.ue close the screen; only the home case returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.ue) {
            finish();
        }
        return false;
    }

    /**
     * One handler serves six views, wired in TigerShare_ViewBinding. A click on the preview image
     * falls to default and does nothing, and R.id.pk closes the screen without tracking.
     */
    @OnClick({com.facebook.ads.R.id.image, R.id.pg, R.id.pi, R.id.ph, R.id.pj, R.id.pk})
    public void doShareAction(View view) {
        switch (view.getId()) {
            case R.id.pg:
                // Tracking follows the share call, so it is recorded even when that call falls
                // back to the chooser.
                shareToFacebook();
                BehaviorTracker.trackClick(this, "sharepage", "facebook");
                break;
            case R.id.pi:
                shareToWhatsapp();
                BehaviorTracker.trackClick(this, "sharepage", "whatsapp");
                break;
            case R.id.ph:
                shareToInstagram();
                BehaviorTracker.trackClick(this, "sharepage", "instagram");
                break;
            case R.id.pj:
                shareToChooser();
                BehaviorTracker.trackClick(this, "sharepage", "moreshare");
                break;
            case R.id.pk:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the share bar from its sharePadding offset to translation 0 over 500 ms.
     */
    private void hideShareLayout() {
        ViewPropertyAnimator.animate(mShareLayout).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(500L).translationY(0.0F);
    }

    private void shareToInstagram() {
        shareToPackage("com.instagram.android");
    }

    private void shareToFacebook() {
        shareToPackage("com.facebook.katana");
    }

    private void shareToWhatsapp() {
        shareToPackage("com.whatsapp");
    }

    /**
     * The ad task starts first, so it runs even when the path is empty and nothing is shared. If
     * getUriForFile rejects the file or no activity can take the intent, the catch shows a toast
     * for the matching package and then opens the chooser.
     */
    private void shareToPackage(String packageName) {
        loadShinstAd();
        if (TextUtils.isEmpty(imagePath)) return;
        if (TextUtils.isEmpty(packageName)) {
            shareToChooser();
            return;
        }
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the content Uri from getShareUri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(imagePath);
            Uri uri = getShareUri(file);
            if (uri != null) {
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The text is R.string.fw formatted with R.string.k2 and a fixed share link.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.fw, getString(R.string.k2), "https://app.example/share"));
                share.setType("image/*");
                // setPackage sends the intent straight to one app, with no chooser.
                share.setPackage(packageName);
                startActivity(share);
            }
        } catch (Exception e) {
            switch (packageName) {
                case "com.facebook.katana":
                    Toast.makeText(this, R.string.fp, Toast.LENGTH_SHORT).show();
                    break;
                case "com.whatsapp":
                    Toast.makeText(this, R.string.fr, Toast.LENGTH_SHORT).show();
                    break;
                case "com.instagram.android":
                    Toast.makeText(this, R.string.fq, Toast.LENGTH_SHORT).show();
                    break;
            }
            // The chooser leaves out two of the three direct-share packages and this app, so the
            // third package can still appear in its list.
            shareToChooser();
        }
    }

    /**
     * A content Uri of this app's file provider: other apps cannot open file:// paths on new
     * Android.
     */
    private Uri getShareUri(File file) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    private void shareToChooser() {
        loadShinstAd();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // With a null imagePath this constructor throws NullPointerException; the catch then
            // tells the user that sharing failed.
            File file = new File(imagePath);
            Uri uri = getShareUri(file);
            share.setType("image/*");

            List<Intent> targetShareIntents = new ArrayList<Intent>();
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
            Set<String> added = new HashSet<String>();
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    // The key joins package and activity name, so pkg-A and pkg-B from one app
                    // both stay, while a repeated entry with the same pair is added once.
                    String key = packageName + "-" + resInfo.activityInfo.name;
                    if (TextUtils.equals(packageName, "com.facebook.katana") ||
                            TextUtils.equals(packageName, "com.instagram.android")
                            || TextUtils.equals(packageName, getPackageName())) {
                        continue;
                    }
                    if (!added.contains(key)) {
                        added.add(key);
                        Intent targeted = new Intent(Intent.ACTION_SEND);
                        targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Every target gets the same Uri, and the read flag grants access to
                        // whichever app is picked.
                        targeted.putExtra(Intent.EXTRA_STREAM, uri);
                        targeted.putExtra(Intent.EXTRA_TEXT, getString(R.string.fw,
                                getString(R.string.k2), "https://app.example/share"));
                        targeted.setClassName(packageName, resInfo.activityInfo.name);
                        targeted.setType("image/*");
                        targeted.setPackage(packageName);
                        targetShareIntents.add(targeted);
                    }
                }

                if (targetShareIntents.size() > 0) {
                    // remove(0) takes the first target out so it is not listed twice. With three
                    // targets, one becomes the base intent and two go into the array.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                            getString(R.string.hz));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
                    startActivity(chooserIntent);
                }

            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.gallery_share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts RefreshEvent to other EventBus subscribers. Listeners are removed before cancel
     * because cancel also ends the animator, which would otherwise start the next step. Both ad
     * tasks are cancelled and set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new RefreshEvent());
        if (saveTipAnimator != null) {
            saveTipAnimator.removeAllListeners();
            saveTipAnimator.cancel();
        }
        mSaveTip.clearAnimation();

        if (savedInfoAnimator != null) {
            savedInfoAnimator.removeAllListeners();
            savedInfoAnimator.cancel();
        }
        mSavedInfoView.clearAnimation();

        if (mYuTongDHV != null) {
            mYuTongDHV.clearAnimation();
        }

        if (editorAdTask != null) {
            editorAdTask.cancelDownload();
            editorAdTask = null;
        }

        if (shinstAdTask != null) {
            shinstAdTask.cancelDownload();
            shinstAdTask = null;
        }
    }

    DownloadTask editorAdTask;

    /**
     * Uses id 37 and its own key pair. On success it shows an AdView and records the showing under
     * the same keys; on failure nothing happens. The task is kept so onDestroy can cancel it.
     */
    private void loadEditorAd() {
        editorAdTask = new DownloadTask(this, 37,
                "eds_show_date", "eds_display_num",
                new DownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(AdResult adResult) {
                        AdView adView = new AdView(TigerShare.this);
                        adView.setAutoShow(true);
                        adView.show(37);
                        AdRecorder.recordShow(getApplicationContext(), "eds_show_date", "eds_display_num");
                    }

                    @Override
                    public void onFailure() {

                    }
                },
                false);
        editorAdTask.execute();
    }

    private DownloadTask shinstAdTask;

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, including from an app opened by a share, may show the ad
        // loaded by loadShinstAd.
        showShinstAd();
    }

    /**
     * Each call cancels the earlier task and creates a fresh one, so only the latest task runs.
     */
    private void loadShinstAd() {
        if (shinstAdTask != null) {
            shinstAdTask.cancelDownload();
        }
        shinstAdTask = new DownloadTask(this, 54,
                "shinst_show_date", "shinst_display_num",
                null, false);
        shinstAdTask.execute();
    }

    /**
     * Does nothing until a share action has created shinstAdTask. AdCheck with id 54 decides
     * whether to show, and the showing is recorded only when show returns true.
     */
    private void showShinstAd() {
        if (shinstAdTask != null) {
            AdCheck adCheck = new AdCheck(getApplicationContext(), 54);
            if (adCheck.show(null, null, null)) {
                AdRecorder.recordShow(getApplicationContext(), "shinst_show_date", "shinst_display_num");
            }
        }
    }
}
