package make.ui.animal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;
import make.ptoer.nt.StickerTutorialNotifyReceiver;
import team.uptech.motionviews.model.Layer;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.BitmapEntity;
import west.model.FinishEvent;
import west.notify.NotificationHelper;
import west.rate.FileUtils;
import west.rate.ImageSaver;
import west.rate.PreferenceHelper;

/**
 * Places a cut-out on a background: the photo it was cut from (from HeronEx, at the place and
 * size it had there) or a background picked in Hippo (a server URL or a gallery photo). The
 * cut-out can be moved, scaled, rotated, flipped and deleted, and the background changed for one
 * picked in Hippo; save writes the composed image and opens it for sharing (joining a topic, for
 * posting).
 */
public class HeronEd extends ElephantPicture {

    MotionView mMotionView;
    ImageView mBackgroundView;

    private String backgroundPath;
    private String cutoutPath;
    private float centerX;
    private float centerY;
    private boolean hasPlace;
    private boolean is4Challenge;

    /**
     * From HeronEx: the photo becomes the background, and the cut-out goes where it was in the
     * photo. centerX and centerY are in pixels of the photo as HeronEx showed it, fitted to the
     * screen. The cut-out keeps the size it had on the photo; scale (its box's share of the photo's
     * width or, on a tall photo, height) only tells that it has a place.
     */
    public static Intent createIntent(Context context, String imagePath, String savedPath, float centerX, float centerY, float scale, boolean is4Challenge) {
        Intent intent = new Intent(context, HeronEd.class);
        intent.putExtra("background_path", imagePath);
        intent.putExtra("cutout_path", savedPath);
        intent.putExtra("center_x", centerX);
        intent.putExtra("center_y", centerY);
        intent.putExtra("scale", scale);
        intent.putExtra("is_4_challenge", is4Challenge);
        return intent;
    }

    /**
     * From Hippo: background is a server URL ("background", with its id) or a photo path
     * ("gallery", id -1); the cut-out is centred.
     */
    public static Intent createIntent(Context context, String background, String cutoutPath, String fromWhere, long backgroundId) {
        Intent intent = new Intent(context, HeronEd.class);
        intent.putExtra("background_path", background);
        intent.putExtra("cutout_path", cutoutPath);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("background_id", backgroundId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heron_ed);
        PreferenceHelper.setBoolean(this, "ENTER_STICKER", true);
        // A day later, the tutorial reminder (it shows only if no sticker was saved by then).
        Intent reminder = new Intent(this, StickerTutorialNotifyReceiver.class).putExtra("notify_id", 125);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(this, 125, reminder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mMotionView = (MotionView) findViewById(R.id.heron_ed_motion);
        mBackgroundView = (ImageView) findViewById(R.id.heron_ed_background);
        Toolbar toolbar = (Toolbar) findViewById(R.id.heron_ed_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.kp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        setTitle("");
        findViewById(R.id.heron_ed_pick_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(Hippo.createIntent(HeronEd.this, is4Challenge), 1);
            }
        });
        findViewById(R.id.heron_ed_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        Intent intent = getIntent();
        backgroundPath = intent.getStringExtra("background_path");
        cutoutPath = intent.getStringExtra("cutout_path");
        hasPlace = intent.hasExtra("scale");
        centerX = intent.getFloatExtra("center_x", 0f);
        centerY = intent.getFloatExtra("center_y", 0f);
        is4Challenge = intent.getBooleanExtra("is_4_challenge", false);
        loadBackground();
    }

    /**
     * Hippo's pick (result code 200): its server URL or photo path goes under the placed cut-outs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 200) {
            backgroundPath = data.getStringExtra("image_path");
            backgroundRequest().into(mBackgroundView);
        }
    }

    /**
     * The background is fitted like HeronEx fitted the photo, so HeronEx's centre maps onto it;
     * the cut-out is added once it is shown, or without it if it fails to load.
     */
    private void loadBackground() {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                addCutout();
            }

            @Override
            public void onError() {
                addCutout();
            }
        };
        if (TextUtils.isEmpty(backgroundPath)) {
            addCutout();
            return;
        }
        backgroundRequest().into(mBackgroundView, callback);
    }

    private RequestCreator backgroundRequest() {
        RequestCreator request = backgroundPath.startsWith("http")
                ? Picasso.with(this).load(backgroundPath)
                : Picasso.with(this).load(new File(backgroundPath));
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        return request.resize(width, height).centerInside();
    }

    private void addCutout() {
        mMotionView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap cutout = cutoutPath == null ? null : BitmapFactory.decodeFile(cutoutPath);
                if (cutout == null || isFinishing()) {
                    return;
                }
                BitmapEntity entity = new BitmapEntity(new Layer(), cutout, mMotionView.getWidth(), mMotionView.getHeight());
                if (hasPlace && mBackgroundView.getDrawable() != null) {
                    // photo pixels to MotionView pixels, through the background's fit; the cut-out's
                    // width is in photo pixels too
                    Matrix matrix = mBackgroundView.getImageMatrix();
                    float[] center = {centerX, centerY};
                    matrix.mapPoints(center);
                    float[] values = new float[9];
                    matrix.getValues(values);
                    mMotionView.addEntityAt(entity, center[0] + mBackgroundView.getLeft(), center[1] + mBackgroundView.getTop(),
                            cutout.getWidth() * values[Matrix.MSCALE_X] / mMotionView.getWidth());
                } else {
                    mMotionView.addEntity(entity);
                }
            }
        });
    }

    /**
     * Writes the composed picture to the app folder, adds it to the gallery and opens it for
     * sharing, or joining a topic, for posting; the editors of this chain close behind it.
     */
    private void saveImage() {
        Bitmap bitmap = mMotionView.getThumbnailImage();
        if (bitmap == null) {
            return;
        }
        File file = FileUtils.createPictureFile(this, "BigCamera");
        try {
            ImageSaver.saveBitmap(file, bitmap);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        ImageSaver.addToGallery(this, file);
        PreferenceHelper.setBoolean(this, "SAVE_STICKER", true);
        NotificationHelper.showPicNotification(this, file.getPath());
        startActivity(is4Challenge ? WolfEdit.createIntent(this, file.getPath())
                : TigerShare.createIntent(this, file.getPath()));
        EventBus.getDefault().post(new FinishEvent());
        finish();
    }
}
