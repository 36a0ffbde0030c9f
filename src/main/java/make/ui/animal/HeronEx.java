/*
 * Lets the user paint a mask over a photo, preview the cut-out and save it cropped to the painted
 * area before opening the next editor screen. onCreate reads the screen size and intent, and
 * LoadImageTask decodes the image, scaled to fit the screen, into photoBitmap before handing it to
 * the palette view. Pen, eraser, undo and preview clicks switch the palette mode and the visible
 * controls. Apply runs SaveImageTask, which masks and crops on the main thread, writes a PNG in
 * the background and then starts HeronEd with the saved path, centre and scale. A posted
 * FinishEvent closes the screen, and onDestroy unregisters from the bus and cancels both tasks.
 */
package make.ui.animal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.view.GifView;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import west.analytics.BehaviorTracker;
import west.model.FinishEvent;
import west.rate.AdRecorder;
import west.rate.AppUtils;
import west.rate.FileUtils;
import west.rate.ImageSaver;
import west.task.DownloadTask;
import west.view.AdDialog;
import west.view.BrushImageView;
import west.view.PaletteView;

/**
 * Screen state is split between the palette view, which owns the drawn items and the mask, and
 * fields here that cache the photo, the brush sizes and the crop geometry handed on to the next
 * screen.
 */
public class HeronEx extends ElephantPicture {

    @BindView(R.id.hv)
    RelativeLayout mPenView;

    @BindView(R.id.hw)
    RelativeLayout mEraserView;

    @BindView(R.id.ht)
    RelativeLayout mUndoView;

    @BindView(R.id.hx)
    RelativeLayout mBtnPreView;

    @BindView(R.id.g3)
    View mViewToolbar;

    @BindView(R.id.g5)
    ImageView mBtnApply;

    @BindView(R.id.hr)
    LinearLayout mBottomLayout;

    @BindView(R.id.am)
    Toolbar mTopToolBar;

    @BindView(R.id.hq)
    TextView mTextTitle;

    @BindView(R.id.hs)
    LinearLayout mBottomUndoLayout;

    @BindView(R.id.hy)
    ProgressBar mForwardProgressbar;

    @BindView(R.id.hn)
    BrushImageView mBrushImg;

    @BindView(R.id.hm)
    ImageView mPreView;

    @BindView(R.id.hl)
    PaletteView mPaletteView;

    @BindView(R.id.ho)
    View mEmptyCut;

    @BindView(R.id.hp)
    GifView mEditDemo;

    private String imagePath;
    /**
     * Written by SaveImageTask on its background thread and read on the main thread in openEditor,
     * after onPostExecute has run.
     */
    private String savedPath;

    private int screenWidth;
    private int screenHeight;
    /**
     * Set by LoadImageTask on its background thread and still null until that finishes, so
     * getMaskedBitmap returns null before then or when no path was passed.
     */
    private Bitmap photoBitmap;

    private View decorView;
    private PopupWindow previewPopup;
    private ImageView previewImage;
    /**
     * Snapshot of the whole window taken for the magnifier, replaced on every magnify event.
     */
    private Bitmap cacheBitmap;
    private Bitmap croppedBitmap;

    @BindView(R.id.hu)
    SeekBar sbWidth;

    /**
     * Magnifier size in pixels, used both as the size of the region cut from the window snapshot
     * and to keep that region inside the snapshot.
     */
    private int popupWidth;
    private int popupHeight;

    /**
     * Filled in by cropToDrawing and passed unchanged to the next editor screen, so they describe
     * the most recent save only.
     */
    private float centerX;
    private float centerY;
    private float scale;
    /**
     * Pen and eraser widths are kept apart so switching modes restores each one, and the seek bar
     * never sets either below 5.
     */
    private float penSize = 50f;
    private float eraserSize = 50f;
    /**
     * Fill of the brush indicator; only the stroke colour changes with the mode.
     */
    private int brushColor = Color.TRANSPARENT;
    /**
     * Chooses which of the two sizes the seek bar edits and which one sets the brush indicator
     * radius.
     */
    private boolean penMode = true;

    LoadImageTask sourceLoader;
    SaveImageTask saveTask;
    boolean is4Challenge = false;
    DownloadTask interstitialTask;

    /**
     * The extra keys must match the ones read in handleIntent, or the screen opens with no image
     * and the challenge flag false.
     */
    public static Intent createIntent(Context context, String imagePath, boolean isChallenge) {
        Intent intent = new Intent(context, HeronEx.class);
        intent.putExtra("selected_image_path", imagePath);
        intent.putExtra("is_4_challenge", isChallenge);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout already uses the
        // whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ak);
        // Views must be bound before any setup call below, and readScreenSize must run before
        // handleIntent, because the loader and the first moveBrush call both read screenWidth and
        // screenHeight.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        readScreenSize();
        handleIntent(getIntent());
        setupToolbar();
        setupViews();
        setupListeners();

        //统计
        BehaviorTracker.trackBigger(HeronEx.this, "viewClipeModel", "");
        BehaviorTracker.trackClickPath(this, "clippingmodel", "Enter");

        checkAdDisplay();
    }


    private void readScreenSize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * With no path, no loader starts, photoBitmap stays null and the palette view is never given
     * an image.
     */
    private void handleIntent(Intent intent) {
        is4Challenge = intent.getBooleanExtra("is_4_challenge", false);
        imagePath = intent.getStringExtra("selected_image_path");
        if (imagePath != null) {
            sourceLoader = new LoadImageTask();
            sourceLoader.execute();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.kp);
        setTitle("");
    }

    /**
     * The magnifier popup is created once here with focusable set to true and reused for every
     * magnify event, and its ImageView is kept so each event only swaps the bitmap.
     */
    private void setupViews() {
        decorView = getWindow().getDecorView();
        popupWidth = AppUtils.dpToPx(this, 114f);
        popupHeight = AppUtils.dpToPx(this, 124f);

        View popupContent = LayoutInflater.from(this).inflate(R.layout.ej, null);
        previewPopup = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        previewImage = popupContent.findViewById(R.id.pl);
        previewPopup.setContentView(popupContent);

        mPenView.setSelected(true);
        mUndoView.setEnabled(false);
        mBtnApply.setBackground(getResources().getDrawable(R.drawable.kw));

        // Places the brush indicator at the screen centre until the first touch moves it.
        moveBrush(screenWidth / 2, screenHeight / 2);
        mEditDemo.setGifResource(R.drawable.lm);

        // The demo animation is hidden 5800 ms after setup, whatever the user is doing at that
        // moment.
        mEditDemo.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditDemo.setVisibility(View.GONE);
            }
        }, 5800);
    }

    /**
     * The palette reports touch points in its own coordinates, and the handlers below add the
     * palette's window offset. For example, a touch at (100, 50) on a palette that starts at
     * window point (0, 200) puts the brush at (100, 250). That puts the points in the same space
     * as the brush indicator and the window snapshot.
     */
    private void setupListeners() {
        mPaletteView.setAddListener(new PaletteView.PaletteListener() {
            @Override
            public void onBrushMove(float x, float y) {
                int paletteViewPosition[] = new int[2];
                mPaletteView.getLocationInWindow(paletteViewPosition);
                moveBrush((int) x + paletteViewPosition[0], paletteViewPosition[1] + (int) y);
            }

            @Override
            public void onMagnify(float x, float y) {
                int paletteViewPosition[] = new int[2];
                mPaletteView.getLocationInWindow(paletteViewPosition);
                showMagnifier((int) x + paletteViewPosition[0], paletteViewPosition[1] + (int) y);
            }

            @Override
            public void onMagnifyEnd() {
                previewPopup.dismiss();
            }

            @Override
            public void onDrawingStateChanged(boolean drawing) {
                if (drawing) {
                    animateTranslation(mViewToolbar, 0, -AppUtils.dpToPx(HeronEx.this, 70f), 200);
                    animateTranslation(mBottomLayout, 0, AppUtils.dpToPx(HeronEx.this, 110f), 200);
                    animateTranslation(mBtnApply, AppUtils.dpToPx(HeronEx.this, 80f), 0, 200);
                } else {
                    animateTranslation(mViewToolbar, 0, 0, 200);
                    animateTranslation(mBottomLayout, 0, 0, 200);
                    animateTranslation(mBtnApply, 0, 0, 200);
                }
            }

            @Override
            public void onUndoStateChanged(boolean isEnable) {
                if (isEnable) {
                    mUndoView.setEnabled(true);
                    mBtnApply.setBackground(getResources().getDrawable(R.drawable.c4));
                } else {
                    mUndoView.setEnabled(false);
                    mBtnApply.setBackground(getResources().getDrawable(R.drawable.kw));
                }
            }
        });
        sbWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress below 5 is raised to 5. A progress of 2 gives a size of 5 and a brush
                // radius of 2.5, so the brush can never shrink to nothing.
                int tempProgress = progress;
                if (tempProgress < 5) {
                    tempProgress = 5;
                }
                if (penMode) {
                    penSize = tempProgress;
                    mPaletteView.setPenRawSize(penSize);
                    mBrushImg.radius = penSize / 2;
                } else {
                    eraserSize = tempProgress;
                    mPaletteView.setEraserSize(eraserSize);
                    mBrushImg.radius = eraserSize / 2;
                }
                mBrushImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                BehaviorTracker.trackClickPath(HeronEx.this, "clippingmodel", "clickseekbar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The radius is worked out again on every move from the current mode, so a mode switch shows
     * up in the indicator at the next touch.
     */
    public void moveBrush(float x, float y) {
        mBrushImg.fillColor = brushColor;
        mBrushImg.centerX = x;
        mBrushImg.centerY = y;
        if (penMode) {
            mBrushImg.radius = penSize / 2;
        } else {
            mBrushImg.radius = eraserSize / 2;
        }
        mBrushImg.invalidate();
    }

    public void setBrushColor(int color) {
        mBrushImg.strokeColor = color;
        mBrushImg.invalidate();
    }

    /**
     * Takes a snapshot of the whole window and cuts a popup-sized region centred on the touch,
     * moved inward so it stays inside the snapshot. With a snapshot 1080 px wide and a popup 342
     * px wide, x = 1000 gives left = 738, x = 900 gives left = 729 and x = 100 gives left = 0. The
     * same rules give top.
     */
    private void showMagnifier(int x, int y) {
        decorView.setDrawingCacheEnabled(true);
        cacheBitmap = decorView.getDrawingCache();
        if (cacheBitmap != null) {
            int left, top, popupX, popupY;
            if (x + popupWidth > cacheBitmap.getWidth()) {
                if (x + popupWidth / 2 > cacheBitmap.getWidth()) {
                    left = cacheBitmap.getWidth() - popupWidth;
                } else {
                    left = x - popupWidth / 2;
                }
            } else {
                if (x - popupWidth / 2 > 0) {
                    left = x - popupWidth / 2;
                } else {
                    left = 0;
                }
            }
            if (y + popupHeight > cacheBitmap.getHeight()) {
                if (y + popupHeight / 2 > cacheBitmap.getHeight()) {
                    top = cacheBitmap.getHeight() - popupHeight;
                } else {
                    top = y - popupHeight / 2;
                }
            } else {
                if (y - popupHeight / 2 > 0) {
                    top = y - popupHeight / 2;
                } else {
                    top = 0;
                }
            }
            // This check can still fail if the snapshot is smaller than the popup, and then no
            // region is cut for that event.
            if (top + popupHeight > cacheBitmap.getHeight() || left + popupWidth > cacheBitmap.getWidth()) {
                return;
            }
            try {
                croppedBitmap = Bitmap.createBitmap(cacheBitmap, left, top, popupWidth, popupHeight);
                previewImage.setImageBitmap(croppedBitmap);

                // The popup normally sits 22 dp from the top-left corner. When the touch falls
                // inside the 136 × 146 dp corner it would cover (popup size plus the 22 dp
                // margin), the popup moves to the right edge instead.
                popupX = AppUtils.dpToPx(this, 22f);
                popupY = AppUtils.dpToPx(this, 22f);
                if (x <= AppUtils.dpToPx(this, 136f) && y <= AppUtils.dpToPx(this, 146f)) {
                    popupX = screenWidth - AppUtils.dpToPx(this, 136f);
                }
                previewPopup.showAtLocation(mPaletteView, Gravity.NO_GRAVITY, popupX, popupY);
                previewPopup.update(popupX, popupY, previewPopup.getWidth(), previewPopup.getHeight(), false);
            } catch (Exception | OutOfMemoryError e) {
                //do nothing
            }
            // Turning the drawing cache off releases it, so the next magnify event takes a new
            // snapshot instead of reusing a stale one.
            decorView.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Animates to absolute translationX and translationY values together with deceleration, so
     * repeated calls always end at the given position wherever the view was.
     */
    public void animateTranslation(View target, int toX, int toY, int duration) {
        ObjectAnimator animationX = ObjectAnimator.ofFloat(target, "translationX", toX);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(target, "translationY", toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animationX).with(animationY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Pen and eraser switch the palette mode and restore the editing controls, preview hides them
     * and shows the masked result, undo steps the palette back, and apply starts a save.
     */
    @OnClick({R.id.hv, R.id.hw, R.id.ht, R.id.hx, R.id.g5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ht:
                mPaletteView.undo();
                BehaviorTracker.trackClickPath(this, "clippingmodel", "clickundo");
                break;
            case R.id.hw:
                mEmptyCut.setVisibility(View.GONE);
                mTextTitle.setText(R.string.f5);
                // penMode is set before setProgress, so if the progress changes, the seek bar
                // listener writes the new value to the eraser size and not the pen size.
                penMode = false;
                // The palette's stored size times its scale factor gives the value in seek bar
                // units.
                sbWidth.setProgress((int) (mPaletteView.getmEraserSize() * mPaletteView.getmScaleFactor()));
                setBrushColor(Color.parseColor("#C8A80D0D"));
                mBottomUndoLayout.setVisibility(View.VISIBLE);
                mBrushImg.setVisibility(View.VISIBLE);
                mPreView.setVisibility(View.GONE);
                view.setSelected(true);
                mPenView.setSelected(false);
                mBtnPreView.setSelected(false);
                mPaletteView.setMode(PaletteView.Mode.ERASER);
                BehaviorTracker.trackClickPath(this, "clippingmodel", "clickeraser");
                break;
            case R.id.hx:
                // The empty-cut hint is shown only when nothing has been drawn yet.
                mEmptyCut.setVisibility(mPaletteView.getDrawingList().size() > 0 ? View.GONE : View.VISIBLE);
                mTextTitle.setText(R.string.gu);
                view.setSelected(true);
                mPenView.setSelected(false);
                mEraserView.setSelected(false);
                enterPreviewMode();
                BehaviorTracker.trackClickPath(this, "clippingmodel", "clickpreviewdown");
                break;
            case R.id.hv:
                mEmptyCut.setVisibility(View.GONE);
                mTextTitle.setText(R.string.f5);
                penMode = true;
                sbWidth.setProgress((int) (mPaletteView.getmDrawSize() * mPaletteView.getmScaleFactor()));
                setBrushColor(Color.parseColor("#C81C72CA"));
                mBottomUndoLayout.setVisibility(View.VISIBLE);
                mBrushImg.setVisibility(View.VISIBLE);
                mPreView.setVisibility(View.GONE);
                view.setSelected(true);
                mEraserView.setSelected(false);
                mBtnPreView.setSelected(false);
                mPaletteView.setMode(PaletteView.Mode.DRAW);
                BehaviorTracker.trackClickPath(this, "clippingmodel", "clickclip");
                break;
            case R.id.g5:
                // A save needs at least one drawn item. A save already running is cancelled before
                // a new one starts, so only the latest save opens the editor.
                if (mPaletteView.getDrawingList().size() > 0) {
                    if (saveTask != null && !saveTask.isCancelled()) {
                        saveTask.cancel(true);
                        saveTask = null;
                    }
                    saveTask = new SaveImageTask();
                    saveTask.execute();
                } else {
                    Toast.makeText(HeronEx.this, getString(R.string.gs), Toast.LENGTH_SHORT).show();
                }
                BehaviorTracker.trackClickPath(this, "clippingmodel", "clickapply");
                break;
        }
    }

    /**
     * The masked bitmap is built again on every visit, so preview always shows the current
     * drawing.
     */
    private void enterPreviewMode() {
        mBottomUndoLayout.setVisibility(View.GONE);
        mBrushImg.setVisibility(View.GONE);
        mPreView.setVisibility(View.VISIBLE);
        // Returning true keeps the touch sequence on the preview. Pressing slides the bottom bar
        // and apply button away, and lifting or cancelling brings them back.
        mPreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateTranslation(mBottomLayout, 0, 0, 200);
                        animateTranslation(mBtnApply, 0, 0, 200);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        animateTranslation(mBottomLayout, 0, AppUtils.dpToPx(HeronEx.this, 110f), 200);
                        animateTranslation(mBtnApply, AppUtils.dpToPx(HeronEx.this, 100f), 0, 200);
                        break;
                }
                return true;
            }
        });
        Bitmap masked = getMaskedBitmap();
        mPreView.setImageBitmap(masked);
    }

    /**
     * Copies the photo into a new ARGB_8888 bitmap, then draws the palette mask over it with
     * DST_IN, which keeps each photo pixel only as far as the mask pixel there is opaque. The mask
     * is drawn unscaled at the origin, so mask pixel (x, y) governs photo pixel (x, y).
     * photoBitmap itself is left unchanged.
     */
    public Bitmap getMaskedBitmap() {
        Bitmap resultBitmap = null;
        if (photoBitmap == null || photoBitmap.getWidth() <= 0 || photoBitmap.getHeight() <= 0) {
            return null;
        }
        Bitmap mask = mPaletteView.getMaskBitmap();
        resultBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(photoBitmap, matrix, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, new Matrix(), paint);
        return resultBitmap;
    }

    /**
     * Finds the bounding box of every drawn path, pads it by 36 px clamped to the bitmap, and
     * returns that region, setting centerX, centerY and scale on the way. Only PathItem entries
     * count. A null input is returned as it is.
     */
    public Bitmap cropToDrawing(Bitmap inputBitmap) {
        if (inputBitmap != null) {
            List<PaletteView.DrawingItem> drawingList = mPaletteView.getDrawingList();

            PathMeasure pathMeasure = new PathMeasure();
            Path tempPath = new Path();
            List<Path> paths = new ArrayList<>();
            for (PaletteView.DrawingItem item : drawingList) {
                if (item instanceof PaletteView.PathItem) {
                    paths.add(((PaletteView.PathItem) item).getPath());
                }
            }
            // bounding box of all drawn paths, sampled every 10 px along each path
            float[] curPos = new float[2];
            float[] tan = new float[2];
            float startX = 0.0f;
            float startY = 0.0f;
            float endX = 0.0f;
            float endY = 0.0f;
            boolean isFirst = true;
            for (Path path : paths) {
                pathMeasure.setPath(path, false);
                float len = 0.0f;
                // Points are sampled every 10 units along each path up to one unit short of its
                // length, so a path of length 1 or less adds no point and a box edge can miss a
                // tip by up to 10 units.
                while (len < pathMeasure.getLength() - 1) {
                    pathMeasure.getPosTan(len, curPos, tan);
                    len += 10;
                    if (isFirst) {
                        isFirst = false;
                        startX = curPos[0];
                        endX = curPos[0];
                        startY = curPos[1];
                        endY = curPos[1];
                    }
                    startX = curPos[0] < startX ? curPos[0] : startX;
                    endX = curPos[0] > endX ? curPos[0] : endX;
                    startY = curPos[1] < startY ? curPos[1] : startY;
                    endY = curPos[1] > endY ? curPos[1] : endY;
                }
            }
            // Example with a 720 × 1280 bitmap and paths spanning x 100 to 300 and y 400 to 500:
            // the padded box is x 64 to 336 and y 364 to 536. If no point was sampled, the box
            // stays at the origin and pads out to a 36 × 36 corner.
            startX = startX - 36f < 0.0f ? 0.0f : startX - 36f;
            endX = endX + 36f > inputBitmap.getWidth() ? inputBitmap.getWidth() : endX + 36f;
            startY = startY - 36f < 0.0f ? 0.0f : startY - 36f;
            endY = endY + 36f > inputBitmap.getHeight() ? inputBitmap.getHeight() : endY + 36f;

            centerX = (endX - startX) / 2 + startX;
            centerY = (endY - startY) / 2 + startY;
            // For a portrait bitmap, the box width is used when it is the limiting side at the
            // bitmap's aspect ratio, and otherwise the height is used. In the example, 272 × 1280
            // / 720 ≈ 483.6 ≥ 172, so scale = 272 / 720 ≈ 0.378 and the centre is (200, 450).
            // Landscape and square bitmaps always use the width.
            if (inputBitmap.getWidth() < inputBitmap.getHeight()) {
                if ((endX - startX) * inputBitmap.getHeight() / inputBitmap.getWidth() >= endY - startY) {
                    scale = (endX - startX) / inputBitmap.getWidth();
                } else {
                    scale = (endY - startY) / inputBitmap.getHeight();
                }
            } else {
                scale = (endX - startX) / inputBitmap.getWidth();
            }

            // The height is forced to at least 1 pixel, because createBitmap rejects a zero
            // height.
            return Bitmap.createBitmap(inputBitmap, (int) startX, (int) startY, (int) (endX - startX), ((int) (endY - startY)) > 0 ? (int) (endY - startY) : 1);
        }
        return inputBitmap;
    }

    /**
     * Writes the bitmap as PNG to a new file from FileUtils and returns its absolute path, or null
     * when the bitmap is null or the write fails. PNG is lossless, so Android ignores the quality
     * argument. The stream is closed in finally whether or not the write succeeded.
     */
    private String saveBitmapToFile(Bitmap bitmap, int quality) {
        String ret = null;
        if (bitmap != null) {
            File file = FileUtils.createImageFile(this);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
                ret = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    private void openEditor() {
        // A failed save leaves savedPath empty or null, so the screen simply stays open.
        if (!TextUtils.isEmpty(savedPath)) {
            startActivity(HeronEd.createIntent(HeronEx.this, imagePath, savedPath,
                    centerX,
                    centerY,
                    scale,
                    is4Challenge));
        }
    }

    /**
     * By the EventBus naming rule, this handler runs on the main thread. Any non-null FinishEvent
     * closes this screen, which lets a later screen close the whole chain.
     */
    public void onEventMainThread(FinishEvent evt) {
        if (evt != null) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is cleared after the superclass call, so only this screen's items are shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.e, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uf:
                AppUtils.openHelpCourse(this, false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no FinishEvent reaches the screen while it is being torn down.
        // A cancelled AsyncTask never runs onPostExecute, so a late load or save cannot call
        // finish or openEditor.
        EventBus.getDefault().unregister(this);
        if (sourceLoader != null && !sourceLoader.isCancelled()) {
            sourceLoader.cancel(true);
            sourceLoader = null;
        }
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
            saveTask = null;
        }
        super.onDestroy();
    }

    private void checkAdDisplay() {
        // The number and the two preference keys are passed through unchanged, and showAdDialog
        // uses the same values. A dialog is shown only when the task reports success, and failure
        // is ignored.
        interstitialTask = new DownloadTask(this, 52, "apa_show_date", "apa_display_num", new DownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(AdResult adResult) {
                showAdDialog();
            }

            @Override
            public void onFailure() {

            }
        }, false);
        interstitialTask.execute();
    }

    private void showAdDialog() {
        AdDialog dialog = new AdDialog(HeronEx.this);
        dialog.setCancelable(true);
        // Skipped if the screen is already closing, and the show is recorded under the same two
        // keys only when the dialog is actually shown.
        if (!isFinishing()) {
            dialog.showAd(52);
            AdRecorder.recordShow(getApplicationContext(), "apa_show_date", "apa_display_num");
        }
    }

    public class LoadImageTask extends AsyncTask<Void, Void, Boolean> {

        private int rotation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The palette stays hidden until a bitmap is ready, so nothing can be drawn on an
            // empty view.
            mPaletteView.setVisibility(View.INVISIBLE);
        }

        /**
         * Fits the image inside the target box while keeping its aspect ratio, after swapping the
         * sides for 90° and 270° rotations. For example, a 4000 × 3000 image rotated 90° becomes
         * 3000 × 4000. Against a 1080 × 1920 target, the ratio is min(0.36, 0.48) = 0.36, giving
         * 1080 × 1440. If the size cannot be read or is not positive, the target size itself is
         * used.
         */
        private int[] computeScaledSize(String imagePath, int targetWidth, int targetHeight, int rotation) {
            int[] scaleSize = null;
            try {
                scaleSize = ImageSaver.getImageSize(imagePath);
                if (scaleSize[0] > 0 && scaleSize[1] > 0) {
                    int originalWidth = scaleSize[0];
                    int originalHeight = scaleSize[1];
                    if (rotation == 90 || rotation == 270) {
                        originalWidth = scaleSize[1];
                        originalHeight = scaleSize[0];
                    }
                    float ratio = Math.min((float) targetWidth / originalWidth, (float) targetHeight / originalHeight);
                    scaleSize[0] = (int) (ratio * originalWidth);
                    scaleSize[1] = (int) (ratio * originalHeight);
                    return scaleSize;
                }
            } catch (Exception e) {
            }
            scaleSize = new int[2];
            scaleSize[0] = targetWidth;
            scaleSize[1] = targetHeight;
            return scaleSize;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            rotation = ImageSaver.getRotation(imagePath);
            int[] displaySize = computeScaledSize(imagePath, screenWidth, screenHeight, rotation);
            try {
                // Picasso's get() loads synchronously, which is why it runs here in
                // doInBackground. The bitmap is resized to the fitted size.
                photoBitmap = Picasso.with(HeronEx.this)
                        .load("file:///" + imagePath)
                        .resize(displaySize[0], displaySize[1])
                        .get();
            } catch (IOException e) {
                return false;
            }

            return photoBitmap != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A failed load closes the screen instead of leaving an empty editor.
            if (result) {
                mPaletteView.setVisibility(View.VISIBLE);
                mPaletteView.setImageBitmap(photoBitmap);
            } else {
                finish();
            }
        }
    }


    /**
     * Masking and cropping run in onPreExecute on the main thread, where the palette's drawing
     * list and mask are read. Only the file write runs in the background.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        private Bitmap sourceBitmap;

        @Override
        protected void onPreExecute() {
            sourceBitmap = getMaskedBitmap();
            // cropToDrawing also updates centerX, centerY and scale before the background write
            // starts, so openEditor sends values that match this save.
            sourceBitmap = cropToDrawing(sourceBitmap);
            mForwardProgressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            savedPath = saveBitmapToFile(sourceBitmap, 100);
            return !TextUtils.isEmpty(savedPath);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress bar is hidden whatever the result, and the editor opens only when a
            // path was written.
            mForwardProgressbar.setVisibility(View.GONE);
            if (result) {
                openEditor();
            }
        }
    }
}
