/*
 * An Android screen where the user picks photos for one of two modes. In mode 0, the photos fill a
 * template. A background task reads the template, its layer list and a scaled background image,
 * then sizes a small preview poster. Each chosen photo is loaded by Picasso and drawn as a sticker
 * on the layer with the same index. In mode 1, the photos go into a horizontal thumbnail strip. In
 * both modes, selectedPaths mirrors the picker's selection, and the create button opens the
 * matching editor once enough photos are chosen.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.balloon.BalloonHelper;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.view.AudiBlV;
import com.jalravex.poster.PosterView;
import com.jalravex.poster.StickerItem;
import com.jalravex.poster.StickerManager;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import make.ui.fruit.PhotoPickerFragment;

import retrofit2.http.parcelable.LayerObj;

import west.adapter.ThumbnailAdapter;
import west.analytics.BehaviorTracker;
import west.db.DatabaseManager;
import west.storage.TemplateRecord;
import west.model.Options;
import west.model.Tags;
import west.rate.AppUtils;
import west.rate.EpaAdHelper;
import west.view.GridSpacingDecoration;

public class TigerPick extends ElephantPicture {
    @BindView(R.id.g5)
    Toolbar mToolbar;
    @BindView(R.id.h1)
    View mSelectedView;
    @BindView(R.id.h3)
    RelativeLayout mPosterLayout;
    @BindView(R.id.h4)
    PosterView mPosterView;
    @BindView(R.id.h2)
    TextView mSelected_num;
    @BindView(R.id.h5)
    ImageView mBtnCreate;
    @BindView(R.id.h6)
    RelativeLayout mPhotoSelLayout;
    @BindView(R.id.h7)
    TextView mPhotoSelTitle;
    @BindView(R.id.h8)
    RecyclerView mPhotoSelRecyclerView;
    @BindView(R.id.h9)
    ImageView mBtnSelCreate;
    @BindView(R.id.h0)
    RelativeLayout mAddLoading;
    BalloonHelper guideHelper;
    private PhotoPickerFragment photoPicker;
    private ThumbnailAdapter photoAdapter;

    @BindView(R.id.h_)
    AudiBlV mBalloonView;
    EpaAdHelper interstitialAd;

    /**
     * The template load that is running. It is cancelled before a new one starts and again in
     * onDestroy.
     */
    private TigerPick.LoadTemplateTask loadTask;
    private TemplateRecord template;
    /**
     * Stays -1 when the intent carries no template_id, as with createImageIntent.
     */
    private long templateId = -1L;
    /**
     * Mode 0 fills a template poster and mode 1 fills a thumbnail strip. Any other value, such as
     * -1 when the extra is missing, sets up only the picker.
     */
    private int albumType;
    /**
     * Stays -1 until the template has loaded, then holds its layer count. While it is -1, the
     * create button does nothing.
     */
    private int maxCount = -1;
    private int posterWidth;
    private int posterHeight;
    /**
     * Preview width divided by the template width. Layer sizes and centres are multiplied by it to
     * land in preview pixels.
     */
    private float posterScale = 1.0F;
    private String imagePath;


    /**
     * The same list object stays in place. Listeners clear it and refill it, so its contents
     * always match the picker.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Index-aligned with bitmapPaths and with layers. The entry at index i becomes the sticker on
     * layer i.
     */
    private List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();
    /**
     * The photo of each entry of selectedBitmaps, in selection order. An entry's bitmap stays null
     * until its load has finished.
     */
    private List<String> bitmapPaths = new ArrayList<String>();
    /**
     * Null until the template loads. Loops read it only while selectedBitmaps has entries, and
     * only template mode adds entries, after the load.
     */
    private List<LayerObj> layers;
    private Bitmap templateBitmap;
    private List<StickerItem> posterLayers = new ArrayList<StickerItem>();
    /**
     * Picasso holds a Target only weakly. This map keeps each target reachable until its load ends
     * and lets removePosterImage cancel a load by path.
     */
    private Map<String, Target> picassoTargets = new HashMap<String, Target>();

    /**
     * Set in onStop and never cleared. After the first stop, every resume refreshes the balloon
     * helper.
     */
    private boolean wasStopped = false;

    /**
     * Opens the screen for a template. The albumType passed here picks the mode in initPicker.
     */
    public static Intent createTemplateIntent(Context context, long templateId, int albumType) {
        Intent intent = new Intent(context, TigerPick.class);
        intent.putExtra("template_id", templateId);
        intent.putExtra("album_type", albumType);
        return intent;
    }

    /**
     * Opens the screen with a photo path handed to the picker. No template id is set.
     */
    public static Intent createImageIntent(Context context, String path, int albumType) {
        Intent intent = new Intent(context, TigerPick.class);
        intent.putExtra("album_type", albumType);
        intent.putExtra("image_path", path);
        return intent;
    }

    /**
     * Handles both create buttons. In template mode it opens the editor only when the selection
     * count equals the layer count. Otherwise it shows how many photos are still missing; for
     * example, maxCount 3 with 1 chosen shows 2.
     */
    @OnClick({R.id.h5, R.id.h9, R.id.h0})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.h5:
                // While the template is still loading, maxCount is -1 and the click is ignored.
                if (maxCount != -1) {
                    if (selectedPaths.size() < maxCount) {
                        Toast.makeText(this, getString(R.string.eu, maxCount - selectedPaths.size()), Toast.LENGTH_SHORT).show();
                    } else {
                        openEditor();
                        BehaviorTracker.trackClickPath(this, "selectpicpage", "create(" + selectedPaths.size() + ")");
                    }
                }
                break;
            case R.id.h9:
                // The strip mode needs at least one photo.
                if (selectedPaths.size() != 0) {
                    openSimpleEditor();
                    BehaviorTracker.trackClickPath(this, "selectpicpage", "create(" + selectedPaths.size() + ")");
                }
                break;
        }
    }

    /**
     * Views must be bound before initPicker, which uses mPhotoSelLayout. The extras must be read
     * before it too, because albumType and imagePath decide how the picker is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        ButterKnife.bind(this);
        this.readIntentExtras();
        this.initPicker();
        this.initToolbar();
        this.initBalloon();
        this.initInterstitial();
        // Paired with the unregister in onDestroy. The two onEventMainThread methods receive the
        // events.
        EventBus.getDefault().register(this);
    }

    /**
     * When an extra is missing, its field gets -1 or null, which leaves the mode branches in
     * initPicker unused.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.templateId = intent.getLongExtra("template_id", -1L);
            this.albumType = intent.getIntExtra("album_type", -1);
            this.imagePath = intent.getStringExtra("image_path");
        }

    }

    private void initToolbar() {
        this.setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationIcon(R.drawable.kp);
        this.setTitle(this.getString(R.string.hm));
    }

    /**
     * The picker fragment is added only when the fragment manager does not already hold it, so a
     * restored fragment is not added twice. Then the mode-specific part starts.
     */
    private void initPicker() {
        this.getPhotoPicker();
        if (!this.photoPicker.isAdded()) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.gz, this.photoPicker).show(this.photoPicker).commit();
        }
        if (this.albumType == 0) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }

            this.loadTask = new TigerPick.LoadTemplateTask();
            this.loadTask.execute();
        } else if (this.albumType == 1) {
            this.mPhotoSelLayout.setVisibility(View.VISIBLE);
            this.initPhotoSelector();
        }

    }

    /**
     * The strip shows selectedPaths. It is redrawn through notifyDataSetChanged whenever the
     * selection changes.
     */
    private void initPhotoSelector() {
        photoAdapter = new ThumbnailAdapter(this, selectedPaths);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPhotoSelRecyclerView.setLayoutManager(manager);
        mPhotoSelRecyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(this, 15.0F), 3));
        mPhotoSelRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * The frame around the poster is 6dp larger than the poster in each dimension. For example, a
     * 114dp by 76dp poster gets a 120dp by 82dp frame. The casts expect the poster's parent to be
     * a RelativeLayout and the frame's parent to be a LinearLayout.
     */
    private void layoutPoster() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mPosterView.getLayoutParams();
        params.width = this.posterWidth;
        params.height = this.posterHeight;
        this.mPosterView.setLayoutParams(params);
        LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) this.mPosterLayout.getLayoutParams();
        int space = AppUtils.dpToPx(this, 6.0F);
        bgParams.width = this.posterWidth + space;
        bgParams.height = this.posterHeight + space;
        this.mPosterLayout.setLayoutParams(bgParams);
    }

    /**
     * Shows drawable c4 on the mode's create button when it is ready and kw when it is not.
     * Template mode also writes the count against maxCount into mSelected_num.
     */
    private void updateCreateButtons() {
        if (this.albumType == 0) {
            this.mSelected_num.setText(this.getString(R.string.hr, this.selectedPaths.size(), this.maxCount));
            if (this.selectedPaths.size() == this.maxCount) {
                this.mBtnCreate.setBackground(this.getResources().getDrawable(R.drawable.c4));
            } else {
                this.mBtnCreate.setBackground(this.getResources().getDrawable(R.drawable.kw));
            }
        } else if (this.albumType == 1) {
            this.photoAdapter.notifyDataSetChanged();
            if (this.selectedPaths.size() != 0) {
                this.mBtnSelCreate.setBackground(this.getResources().getDrawable(R.drawable.c4));
            } else {
                this.mBtnSelCreate.setBackground(this.getResources().getDrawable(R.drawable.kw));
            }
        }

    }

    /**
     * Created once, or taken from the fragment manager that brought it back after a rotation or a
     * process restore. The listeners are attached only on that first call.
     */
    private PhotoPickerFragment getPhotoPicker() {
        if (this.photoPicker == null) {
            this.photoPicker = (PhotoPickerFragment) this.getSupportFragmentManager().findFragmentById(R.id.gz);
            if (this.photoPicker == null) {
                this.photoPicker = PhotoPickerFragment.newInstance(2, new ArrayList<Integer>(), false, false, false, null, null, imagePath);
            }
            // The two modes reserve a different bottom offset in the picker, dimen kh or jw, for
            // the panel shown below it.
            if (this.albumType == 0) {
                this.photoPicker.setBottomOffset(this.getResources().getDimensionPixelOffset(R.dimen.kh));
            } else if (this.albumType == 1) {
                this.photoPicker.setBottomOffset(this.getResources().getDimensionPixelOffset(R.dimen.jw));
            }

            this.photoPicker.setSelectionListener(new PhotoPickerFragment.SelectionListener() {
                @Override
                public void onSelectionChanged(List<String> selectedPaths) {
                    // The list is refilled rather than replaced, so every holder of this list
                    // object sees the new selection.
                    TigerPick.this.selectedPaths.clear();
                    TigerPick.this.selectedPaths.addAll(selectedPaths);
                    TigerPick.this.updateCreateButtons();
                }
            });
            this.photoPicker.setOnPhotoClickListener(new me.iwf.photopicker.c.c() {
                @Override
                public void a(int position, String path, boolean selected, boolean selectMode, ArrayList<String> selectedPaths) {
                    // The poster is updated before selectedPaths is replaced below.
                    if (selected) {
                        TigerPick.this.onImageSelected(path);
                    } else {
                        TigerPick.this.onImageDeselected(path);
                    }

                    TigerPick.this.selectedPaths.clear();
                    // The selection is read back from the grid adapter after the click has been
                    // applied, instead of using the list passed in.
                    TigerPick.this.selectedPaths.addAll(TigerPick.this.photoPicker.getPhotoGridAdapter().getSelectedPhotoPaths());
                    TigerPick.this.updateCreateButtons();
                    BehaviorTracker.recordBehavior(TigerPick.this, "selectpicpage", "selectpic");
                }
            });
            this.photoPicker.setOnItemCheckListener(new me.iwf.photopicker.c.b_2() {
                @Override
                public boolean a(int position, me.iwf.photopicker.b.a_2 item, int selectedCount) {
                    if (TigerPick.this.template != null) {
                        if (selectedCount > TigerPick.this.template.getLayerNum()) {
                            Toast.makeText(TigerPick.this, TigerPick.this.getString(R.string.bn, TigerPick.this.template.getLayerNum()), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else if (selectedCount > 3) {
                        Toast.makeText(TigerPick.this, TigerPick.this.getString(R.string.bn, 3), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                }
            });
            this.photoPicker.setOnFolderClickListener(new me.iwf.photopicker.c.a_2() {
                @Override
                public void a(int position, String path, me.iwf.photopicker.b.b_2 folder) {
                    BehaviorTracker.trackClickPath(TigerPick.this, "selectpicpage", "selectfolder");
                }
            });
            this.photoPicker.setPickerCallback(new PhotoPickerFragment.PickerCallback() {
                @Override
                public void onPickerOpened() {
                }

                @Override
                public void onPickerClosed() {
                }
            });
        }

        return this.photoPicker;
    }

    /**
     * Does nothing until the template has loaded. The editor receives the template id, the chosen
     * paths and mode 0.
     */
    private void openEditor() {
        if (this.template != null) {
            this.startActivity(Elk.createIntent(this, templateId, this.selectedPaths, 0));
            BehaviorTracker.trackClickPath(this, "selectpicpage", "selectpic");
        }

    }

    /**
     * Opens the strip-mode editor with the chosen paths and mode 1.
     */
    private void openSimpleEditor() {
        this.startActivity(ElkLs.createIntentWithImages(this, selectedPaths, 1));
    }

    private void onImageSelected(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            // Until the template has loaded the poster has no size and no layers; the load adds
            // the photos picked before it ends.
            if (this.albumType == 0 && this.mPosterView.getModelView().getModel() != null) {
                this.addPosterImage(imagePath);
            }

            BehaviorTracker.trackClickPath(this, "selectpicpage", "selectpic");
        }
    }

    /**
     * The photo's slot is reserved in order before its asynchronous load starts. The load fills
     * that slot by looking up the path, not by finishing order.
     */
    private void addPosterImage(final String imagePath) {
        // Only the bounds are decoded, to keep the image's aspect ratio when resizing
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // For example, a 4000x3000 photo gives a ratio of 0.75, so with posterWidth 300 Picasso
        // resizes it to 300x225.
        final float photoRatio = (float) options.outHeight / (float) options.outWidth;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Stickers are rebuilt from scratch on every load. Bitmap i is paired with layer
                // i. Bitmaps beyond the template's layer count are kept but get no sticker.
                // Each bitmap takes its photo's place in selection order, whatever order the
                // loads end in; a photo dropped by a reset has no place any more.
                int index = TigerPick.this.bitmapPaths.indexOf(imagePath);
                if (index == -1) {
                    return;
                }
                TigerPick.this.posterLayers.clear();
                TigerPick.this.selectedBitmaps.set(index, bitmap);

                for (int i = 0; i < TigerPick.this.selectedBitmaps.size(); ++i) {
                    if (i < TigerPick.this.layers.size() && TigerPick.this.selectedBitmaps.get(i) != null) {
                        TigerPick.this.posterLayers.add((new StickerItem(TigerPick.this.selectedBitmaps.get(i), 0)).buildOutline(TigerPick.this.layers.get(i).getWidth(), TigerPick.this.layers.get(i).getHeight(), TigerPick.this.layers.get(i).getCenterX(), TigerPick.this.layers.get(i).getCenterY(), TigerPick.this.layers.get(i).getDegree(), TigerPick.this.posterScale).prepare());
                    }
                }

                // These checks guard against the poster having no model view or model when a late
                // load arrives.
                if (TigerPick.this.mPosterView.getModelView() != null) {
                    TigerPick.this.mPosterView.getModelView().setFitPending(true);
                    if (TigerPick.this.mPosterView.getModelView().getModel() != null) {
                        TigerPick.this.mPosterView.getModelView().getModel().setEditing(true);
                    }
                }

                // setStickers is posted so it runs on the UI thread after setFitPending and setEditing
                // have been applied above.
                TigerPick.this.mPosterView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TigerPick.this.mPosterView.getModelView() != null && TigerPick.this.mPosterView.getModelView().getModel() != null) {
                            TigerPick.this.mPosterView.getModelView().getModel().setStickers(TigerPick.this.posterLayers);
                        }
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };
        // The path and a null bitmap are added together, so both lists keep the same length and
        // the load can find its index.
        this.picassoTargets.put(imagePath, target);
        this.bitmapPaths.add(imagePath);
        this.selectedBitmaps.add(null);
        Picasso.with(this).load("file:///" + imagePath).resize(posterWidth, (int) (posterWidth * photoRatio)).into(target);
        // The loading overlay shows for a fixed 500 ms, however long the load actually takes.
        this.mAddLoading.setVisibility(View.VISIBLE);
        this.mAddLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                TigerPick.this.mAddLoading.setVisibility(View.GONE);
            }
        }, 500L);
    }

    /**
     * Only template mode has stickers to remove.
     */
    private void onImageDeselected(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && this.albumType == 0) {
            this.removePosterImage(imagePath);
        }
    }

    /**
     * Finds the position of the path among the photos put on the poster and drops the bitmap at
     * that same index, cancelling its load if it has not finished. If the path is missing, nothing
     * changes.
     */
    private void removePosterImage(String imagePath) {
        int index = -1;
        // When a path occurs more than once, the last match wins.
        for (int pos = 0; pos < this.bitmapPaths.size(); ++pos) {
            if (TextUtils.equals(imagePath, this.bitmapPaths.get(pos))) {
                index = pos;
            }
        }

        // The second check keeps the two parallel lists from being indexed out of range.
        if (index != -1 && index < this.selectedBitmaps.size()) {
            this.bitmapPaths.remove(index);
            this.selectedBitmaps.remove(index);
            // The target leaves the map and its request is cancelled, so a late load can no longer
            // write into the lists.
            Picasso.with(this).cancelRequest(this.picassoTargets.remove(imagePath));
            this.posterLayers.clear();

            // Later bitmaps shift down one index and move to the previous layer. For example, with
            // A, B and C on layers 0, 1 and 2, removing B puts C on layer 1.
            for (int i = 0; i < this.selectedBitmaps.size(); ++i) {
                if (i < this.layers.size() && this.selectedBitmaps.get(i) != null) {
                    this.posterLayers.add((new StickerItem(this.selectedBitmaps.get(i), 0)).buildOutline(this.layers.get(i).getWidth(), this.layers.get(i).getHeight(), this.layers.get(i).getCenterX(), this.layers.get(i).getCenterY(), this.layers.get(i).getDegree(), this.posterScale).prepare());
                }
            }

            this.mPosterView.getModelView().setFitPending(true);
            this.mPosterView.getModelView().getModel().setEditing(true);
            this.mPosterView.post(new Runnable() {
                @Override
                public void run() {
                    TigerPick.this.mPosterView.getModelView().getModel().setStickers(TigerPick.this.posterLayers);
                }
            });
            this.mAddLoading.setVisibility(View.VISIBLE);
            this.mAddLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TigerPick.this.mAddLoading.setVisibility(View.GONE);
                }
            }, 500L);
        }

    }

    /**
     * Drops every chosen photo, clears the picker's selection and pushes an empty sticker list, so
     * the poster shows only the template background.
     */
    private void resetSelection() {

        selectedPaths.clear();
        selectedBitmaps.clear();
        bitmapPaths.clear();
        posterLayers.clear();
        picassoTargets.clear();
        if (this.photoPicker != null) {
            this.photoPicker.clearSelection(false);
        }
        this.mPosterView.getModelView().setFitPending(true);
        this.mPosterView.getModelView().getModel().setEditing(true);
        this.mPosterView.post(new Runnable() {
            @Override
            public void run() {
                TigerPick.this.mPosterView.getModelView().getModel().setStickers(TigerPick.this.posterLayers);
            }
        });
        this.updateCreateButtons();

    }

    /**
     * Stops the template load, undoes the event bus registration from onCreate and frees the ad
     * and balloon helpers before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        EventBus.getDefault().unregister(this);
        this.releaseInterstitial();
        if (this.guideHelper != null) {
            this.guideHelper.release();
        }

        super.onDestroy();
    }

    /**
     * Acts only when the picker is hidden or opened below its top level. When the picker is
     * visible at level 0, it returns true without doing anything. A non-empty selection is cleared
     * first; only an empty one falls through to the base behaviour.
     */
    @Override
    public boolean handleBackPressed() {
        boolean res = true;
        if (this.photoPicker.isHidden() || this.photoPicker.getCurrentLevel() != 0) {
            // A non-empty selection is cleared first; only an empty one leaves the screen
            if (selectedPaths != null && selectedPaths.size() > 0) {
                if (albumType == 0) {
                    this.resetSelection();
                } else if (albumType == 1) {
                    selectedPaths.clear();
                    if (this.photoPicker != null) {
                        this.photoPicker.clearSelection(false);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
            } else {
                res = super.handleBackPressed();
            }
        }

        return res;
    }


    /**
     * Reads the template off the main thread and fills template, maxCount, layers, posterWidth,
     * posterHeight, posterScale and templateBitmap. onPostExecute then reads them on the main
     * thread.
     */
    private class LoadTemplateTask extends OmAsyncTask<Void, Void, Boolean> {
        private LoadTemplateTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                template = DatabaseManager.getInstance(TigerPick.this).getTemplate(templateId);
                if (template == null) {
                    return false;
                }

                maxCount = template.getLayerNum();
                layers = AppUtils.parseLayers(template.getLayersJson());
                // The longer side of the preview gets 114dp and the other side follows the ratio.
                // For example, 1080x720 gives ratio 1.5, so the preview is 114dp by 76dp; 720x1080
                // gives 76dp by 114dp.
                float ratio = (float) template.getWidth() / (float) template.getHeight();
                if (1.0F <= ratio) {
                    posterWidth = AppUtils.dpToPx(TigerPick.this, 114.0F);
                    posterHeight = (int) (AppUtils.dpToPx(TigerPick.this, 114.0F) / ratio);
                } else {
                    posterWidth = (int) (AppUtils.dpToPx(TigerPick.this, 114.0F) * ratio);
                    posterHeight = AppUtils.dpToPx(TigerPick.this, 114.0F);
                }

                // For example, 114dp at density 3 is 342px, and 342 / 1080 gives about 0.317.
                posterScale = (float) posterWidth / (float) template.getWidth();
                // The synchronous Picasso get is fine here because this runs on the background
                // thread. Any exception in the block, including a failed load, yields false.
                templateBitmap = Picasso.with(TigerPick.this).load("file:///" + template.getPath() + "/template.webp").resize(posterWidth, posterHeight).get();
                if (templateBitmap == null || maxCount < 1) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                TigerPick.this.layoutPoster();
                TigerPick.this.mSelectedView.setVisibility(View.VISIBLE);
                // The model receives posterLayers itself as its sticker list. Photos picked while
                // the load ran were skipped by onImageSelected, so the loop adds them now.
                TigerPick.this.mPosterView.setModel(new StickerManager(TigerPick.this.templateBitmap, TigerPick.this.posterLayers, TigerPick.this.posterWidth));
                for (String path : TigerPick.this.selectedPaths) {
                    TigerPick.this.addPosterImage(path);
                }
                TigerPick.this.updateCreateButtons();
            } else {
                Toast.makeText(TigerPick.this, "", Toast.LENGTH_SHORT).show();
                TigerPick.this.finish();
            }

        }
    }

    /**
     * EventBus calls this on the main thread for every posted Tags event. When AppUtils allows
     * feedback, it opens SheepFeed and records that feedback was shown.
     */
    public void onEventMainThread(Tags event) {
        Context context = this;
        if (event != null && AppUtils.shouldShowFeedback(context)) {
            // With a template loaded the feedback is about that scene.
            Intent intent = this.template != null ? SheepFeed.createRateIntent(this, 0, this.template.getName())
                    : new Intent(this, SheepFeed.class);
            this.startActivity(intent);
            AppUtils.recordFeedbackShown(context);
        }
    }

    /**
     * An Options event closes this screen.
     */
    public void onEventMainThread(Options event) {
        if (event != null) {
            this.finish();
        }
    }

    private void initBalloon() {
        this.guideHelper = new BalloonHelper(this, 1, this.mBalloonView, false, this.balloonCallback, true, -1, false);
        this.guideHelper.setIcon(R.drawable.d7);
    }

    /**
     * Created with the instance, so it already exists when onCreate passes it to BalloonHelper. It
     * never intercepts the back key.
     */
    private BalloonHelper.BalloonListener balloonCallback = new BalloonHelper.BalloonListener() {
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

    /**
     * Rebuilds the stickers from the kept bitmaps and pushes them again, so the poster shows the
     * current selection after the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (this.wasStopped && this.guideHelper != null) {
            this.guideHelper.refresh();
        }
        if (this.mPosterView != null && this.mPosterView.getModelView() != null) {
            this.posterLayers.clear();

            for (int pos = 0; pos < this.selectedBitmaps.size(); ++pos) {
                if (pos < this.layers.size() && this.selectedBitmaps.get(pos) != null) {
                    this.posterLayers.add((new StickerItem(this.selectedBitmaps.get(pos), 0)).buildOutline(this.layers.get(pos).getWidth(), this.layers.get(pos).getHeight(), this.layers.get(pos).getCenterX(), this.layers.get(pos).getCenterY(), this.layers.get(pos).getDegree(), this.posterScale).prepare());
                }
            }

            if (this.mPosterView.getModelView().getModel() != null) {
                this.mPosterView.getModelView().setFitPending(true);
                this.mPosterView.getModelView().getModel().setEditing(true);
                this.mPosterView.post(new Runnable() {
                    @Override
                    public void run() {
                        TigerPick.this.mPosterView.getModelView().getModel().setStickers(TigerPick.this.posterLayers);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.wasStopped = true;
    }

    /**
     * Drops the items added by the base class and lets the balloon helper supply the menu. This
     * relies on guideHelper having been created in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();
        this.guideHelper.inflateMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Any key pressed while the balloon is visible and expanded only collapses it and counts as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        if (mBalloonView != null && mBalloonView.getVisibility() == View.VISIBLE) {
            if (mBalloonView.isExpanded()) {
                mBalloonView.setExpanded(false);
                consumed = true;
            }
        }

        if (!consumed) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Creates the interstitial helper with its date and count preference keys and starts loading
     * it. releaseInterstitial frees it in onDestroy.
     */
    private void initInterstitial() {
        interstitialAd = new EpaAdHelper(this, 36, "epa_show_date", "epa_display_num");
        interstitialAd.load();
    }

    private void releaseInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.release();
        }
    }
}
