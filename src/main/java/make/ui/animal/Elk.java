package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.fw.basemodules.utils.OmAsyncTask;
import com.jalravex.poster.LayerSelectListener;
import com.jalravex.poster.PosterView;
import com.jalravex.poster.StickerItem;
import com.jalravex.poster.StickerManager;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import make.ui.traffic.YuTongDHV;

import retrofit2.http.parcelable.LayerObj;
import retrofit2.http.parcelable.Template;

import west.adapter.TemplateAdapter;
import west.db.DatabaseManager;
import west.model.Constants;
import west.model.Options;
import west.model.Tags;
import west.notify.NotificationHelper;
import west.rate.AppUtils;
import west.rate.FileUtils;
import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.ItemClickListener;
import west.storage.TemplateRecord;

/**
 * Poster editor: the template's layers filled with the picked photos, one per layer in order; a
 * tapped layer can be flipped or given another photo (TigerRep).
 * The strip below lists the stored templates with as many layers as photos; save writes the
 * poster as an image and opens it for sharing.
 */
public class Elk extends Elephant implements LayerSelectListener, ItemClickListener<Template> {
    private static final int REQUEST_REPLACE = 1;

    Toolbar mToolbar;
    PosterView mPosterView;
    RelativeLayout mPosterLayout;
    RelativeLayout mLoadingLayout;
    RecyclerView mTempRecyclerView;
    RelativeLayout mSavingLayout;
    View mSaveSuccessLayout;
    CircleProgressBar mSaveProgressbar;
    YuTongDHV mYuTongDHV;

    private long templateId = -1L;
    private ArrayList<String> imagePaths;
    private int mode;

    private LoadPosterTask loadTask;
    private int posterWidth;
    private int posterHeight;
    private Bitmap templateBitmap;
    List<StickerItem> posterLayers = new ArrayList<StickerItem>();
    private StickerItem selectedLayer;

    private ArrayList<Template> templates = new ArrayList<Template>();
    private HashSet<Long> templateIds = new HashSet<Long>();
    private TemplateAdapter adapter;

    public static Intent createIntent(Context context, long templateId, ArrayList<String> imagePaths, int mode) {
        Intent intent = new Intent(context, Elk.class);
        intent.putExtra("template_id", templateId);
        intent.putStringArrayListExtra("selected_image_path", imagePaths);
        intent.putExtra("key_from", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elk);
        ButterKnife.bind(this);

        mToolbar.setNavigationIcon(R.drawable.kp);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.hm));

        // A tap on a layer shows the flip button beside it.
        View flipView = LayoutInflater.from(this).inflate(R.layout.elk_flip, mPosterView, false);
        flipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLayer != null) {
                    selectedLayer.flip();
                    mPosterView.getModelView().invalidate();
                }
            }
        });
        mPosterView.addTopView(flipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT), getResources().getDisplayMetrics().widthPixels);
        // ... and the replace button below it, which picks another photo for that layer.
        View replaceView = LayoutInflater.from(this).inflate(R.layout.elk_replace, mPosterView, false);
        replaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLayer != null) {
                    startActivityForResult(TigerRep.newIntent(Elk.this, templateId), REQUEST_REPLACE);
                }
            }
        });
        mPosterView.addBottomView(replaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT), getResources().getDisplayMetrics().widthPixels);

        adapter = new TemplateAdapter(this, templates, false, 0, 0);
        adapter.setItemWidth(AppUtils.dpToPx(this, 64.0F));
        adapter.setItemClickListener(this);
        mTempRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTempRecyclerView.setAdapter(adapter);

        handleIntent(getIntent());
    }

    /**
     * ElkLs comes back here with SINGLE_TOP|CLEAR_TOP when another template is chosen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        templateId = intent.getLongExtra("template_id", -1L);
        imagePaths = intent.getStringArrayListExtra("selected_image_path");
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        mode = intent.getIntExtra("key_from", 0);
        loadPoster();
    }

    private void loadPoster() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        loadTask = new LoadPosterTask();
        loadTask.execute();
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.i1:
                if (mPosterView.getModelView().getModel() != null && mSavingLayout.getVisibility() != View.VISIBLE) {
                    new SavePosterTask().execute();
                }
                break;
            case R.id.hz:
                startActivity(ElkLs.createIntentWithImages(this, imagePaths, mode));
                break;
        }
    }

    @Override
    public void onItemClick(GenericHolder holder, Template item, int position) {
        if (item.getId() != templateId) {
            templateId = item.getId();
            loadPoster();
        }
    }

    /**
     * TigerRep's photo replaces the selected layer's photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final StickerItem layer = selectedLayer;
        if (requestCode == REQUEST_REPLACE && resultCode == RESULT_OK && layer != null) {
            final String path = data.getStringExtra("photo_path");
            new OmAsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... paths) {
                    try {
                        return loadPhoto(paths[0], posterWidth);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap photo) {
                    if (photo != null) {
                        layer.setBitmaps(photo, null);
                        // Its path takes the old one's place, so a rebuild for another template keeps it.
                        imagePaths.set(posterLayers.indexOf(layer), path);
                        // Fits the new photo to the layer; the scale only counts on a first resize.
                        layer.resize(1F);
                        mPosterView.getModelView().invalidate();
                    }
                }
            }.execute(path);
        }
    }

    @Override
    public void onLayerSelected(StickerItem layer) {
        selectedLayer = layer;
        mPosterView.positionTopView(layer);
        mPosterView.positionBottomView(layer);
    }

    @Override
    public void onLayerDeselected(StickerItem layer) {
        if (selectedLayer == layer) {
            selectedLayer = null;
            mPosterView.hideTopView();
            mPosterView.hideBottomView();
        }
    }

    /**
     * Fits the poster into the space above the strip, keeping the template's ratio.
     */
    private void layoutPoster() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPosterView.getLayoutParams();
        params.width = posterWidth;
        params.height = posterHeight;
        mPosterView.setLayoutParams(params);
        LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) mPosterLayout.getLayoutParams();
        int space = AppUtils.dpToPx(this, 6.0F);
        bgParams.width = posterWidth + space;
        bgParams.height = posterHeight + space;
        mPosterLayout.setLayoutParams(bgParams);
    }

    @Override
    public boolean handleBackPressed() {
        // Back is ignored while the poster is being saved.
        if (mSavingLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    /**
     * The photo at this path, kept at its own ratio and as wide as the poster.
     */
    private Bitmap loadPhoto(String path, int width) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float photoRatio = (float) options.outHeight / (float) options.outWidth;
        return Picasso.with(Elk.this).load("file:///" + path).resize(width, (int) (width * photoRatio)).get();
    }

    /**
     * Reads the template record, decodes the template image and the photos at poster size, and
     * lists the stored templates that have as many layers as there are photos.
     */
    private class LoadPosterTask extends OmAsyncTask<Void, Void, Boolean> {
        private List<StickerItem> layers = new ArrayList<StickerItem>();
        private ArrayList<Template> matches = new ArrayList<Template>();
        private Bitmap bitmap;
        private int width;
        private int height;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                DatabaseManager db = DatabaseManager.getInstance(Elk.this);
                List<TemplateRecord> records = db.getAllTemplates();
                if (records != null) {
                    for (TemplateRecord record : records) {
                        if (record.getLayerNum() == imagePaths.size()) {
                            Template t = new Template();
                            t.setId(record.getId());
                            t.setName(record.getName());
                            t.setCoverUrl(record.getCoverUrl());
                            matches.add(t);
                        }
                    }
                }

                TemplateRecord template = db.getTemplate(templateId);
                if (template == null) {
                    return false;
                }
                List<LayerObj> layerObjs = AppUtils.parseLayers(template.getLayersJson());
                if (layerObjs == null) {
                    return false;
                }

                // The poster takes the screen width less 16dp, or 60% of the screen height for a
                // tall template.
                int maxWidth = getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(Elk.this, 16.0F);
                int maxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 5;
                float ratio = (float) template.getWidth() / (float) template.getHeight();
                width = maxWidth;
                height = (int) (maxWidth / ratio);
                if (height > maxHeight) {
                    height = maxHeight;
                    width = (int) (maxHeight * ratio);
                }
                float scale = (float) width / (float) template.getWidth();
                bitmap = Picasso.with(Elk.this).load("file:///" + template.getPath() + "/template.webp").resize(width, height).get();
                if (bitmap == null) {
                    return false;
                }

                // Photo i fills layer i.
                for (int i = 0; i < imagePaths.size() && i < layerObjs.size(); i++) {
                    Bitmap photo = loadPhoto(imagePaths.get(i), width);
                    LayerObj layer = layerObjs.get(i);
                    layers.add(new StickerItem(photo, 0).buildOutline(layer.getWidth(), layer.getHeight(), layer.getCenterX(), layer.getCenterY(), layer.getDegree(), scale).prepare());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mLoadingLayout.setVisibility(View.GONE);
            templates.clear();
            templates.addAll(matches);
            templateIds.clear();
            for (Template t : matches) {
                templateIds.add(t.getId());
            }
            // Every template in the strip is stored, so none shows the download button.
            adapter.setUsedIds(templateIds);
            adapter.notifyDataSetChanged();
            if (success) {
                posterWidth = width;
                posterHeight = height;
                templateBitmap = bitmap;
                posterLayers = layers;
                selectedLayer = null;
                mPosterView.hideTopView();
                mPosterView.hideBottomView();
                layoutPoster();
                StickerManager model = new StickerManager(templateBitmap, posterLayers, posterWidth);
                model.setCallback(Elk.this);
                mPosterView.setModel(model);
            } else {
                finish();
            }
        }
    }

    /**
     * Writes the poster as a JPEG under the app's folder, shows the check mark and then opens the
     * share screen; the picker may ask for feedback (Tags) and the screens of this flow close
     * behind it (Constants, Options).
     */
    private class SavePosterTask extends OmAsyncTask<Void, Void, String> {
        private Bitmap result;

        @Override
        protected void onPreExecute() {
            mPosterView.hideTopView();
            mPosterView.hideBottomView();
            result = mPosterView.getResult();
            mSavingLayout.setVisibility(View.VISIBLE);
            mSaveProgressbar.setVisibility(View.VISIBLE);
            mSaveSuccessLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            FileOutputStream fos = null;
            try {
                File file = FileUtils.createPictureFile(Elk.this, "BigCamera");
                fos = new FileOutputStream(file);
                result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final String path) {
            mSaveProgressbar.setVisibility(View.GONE);
            if (path == null) {
                mSavingLayout.setVisibility(View.GONE);
                return;
            }
            AppUtils.scanMediaFile(path, Elk.this);
            NotificationHelper.showPicNotification(Elk.this, path);
            mSaveSuccessLayout.setVisibility(View.VISIBLE);
            mYuTongDHV.setDrawHookListener(new YuTongDHV.DrawHookListener() {
                @Override
                public void onHookDrawn() {
                    mYuTongDHV.setDrawHookListener(null);
                    startActivity(TigerShare.createIntent(Elk.this, path));
                    EventBus.getDefault().post(new Tags());
                    EventBus.getDefault().post(new Constants());
                    EventBus.getDefault().post(new Options());
                    finish();
                }
            });
            mYuTongDHV.invalidate();
        }
    }
}
