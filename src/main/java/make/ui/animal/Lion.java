/*
 * Runs a camera screen: a GPUImage renders into the bound GLSurfaceView and is passed to a new d
 * along with this activity. The facing and flash state are restored from the preferences
 * camera_facing and flash_setting and written back when the user changes them. The shutter's
 * capture callback either returns the picture to the caller or starts PhotoSaveTask, which saves
 * the filtered GPUImage bitmap off the main thread; openEditor then starts HeronEx when the screen
 * was opened with is_from_magnify. onResume and onPause call into the camera object, and the first
 * resume also applies its setup values. The screen listens on the default EventBus from onCreate
 * to onDestroy and finishes on any non-null Flags event.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.OmAsyncTask;
import com.joooonho.SelectableRoundedImageView;
import com.perfect.collage.art.effects.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.a.d;

import west.analytics.BehaviorTracker;
import west.util.ExifUtils;
import west.rate.FileUtils;
import west.rate.ImageSaver;
import west.rate.PreferenceHelper;
import west.model.Flags;

public class Lion extends ElephantPicture {

  @BindView(R.id.p8)
  GLSurfaceView mGLSurfaceView;
  @BindView(R.id.p9)
  View mFaceContour;
  @BindView(R.id.p_)
  ImageView mWindowBolder;
  @BindView(R.id.fg)
  ImageView mFramePreview;
  @BindView(R.id.pa)
  ImageView mFrameImageView;
  @BindView(R.id.p7)
  View mCameraLayout;
  @BindView(R.id.ff)
  ImageView mFlashIcon;
  @BindView(R.id.pc)
  SelectableRoundedImageView mGalleryPreview;

  private GPUImage gpuImage;
  private d camera;
  /**
   * mode and isMyDay decide where PhotoSaveTask writes the picture and whether it is added to the
   * gallery.
   */
  private String mode = "edit";
  private boolean isMyDay = false;
  private int cameraFacing;
  private long sourceId = -1;
  private int faceContourMode = -1;

  /**
   * Written by PhotoSaveTask on its background thread and read afterwards on the main thread by
   * onPostExecute and scanPhoto.
   */
  private String photoPath;

  private int screenWidth;
  private int screenHeight;

  private int flashMode;
  private boolean fromMagnify;
  private boolean is4ChallengeFlag;
  /**
   * Set on the first onResume, so the one-time camera setup there does not repeat on later
   * resumes.
   */
  boolean cameraConfigured;

  /**
   * returnResult switches the shutter to returning the capture to the caller. With outputUri set,
   * the raw bytes are written to that Uri; without it, a rotated bitmap travels in the result
   * intent.
   */
  private boolean returnResult = false;
  private Uri outputUri = null;

  public static Intent createIntent(Context context, boolean fromMagnify, boolean is4ChallengeFlag) {
    Intent intent = new Intent(context, Lion.class);
    intent.putExtra("is_from_magnify", fromMagnify);
    intent.putExtra("is_4_challenge", is4ChallengeFlag);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a9);
    ButterKnife.bind(this);

    readIntentExtras();
    initScreenSize();

    setupCamera();
    setupEmpty();

    // Unregistered in onDestroy; EventBus delivers Flags posts to onEventMainThread on the main
    // thread.
    EventBus.getDefault().register(this);
    BehaviorTracker.recordBehavior(this, "camerapage", "null");
  }

  private void initScreenSize() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      fromMagnify = intent.getBooleanExtra("is_from_magnify", false);
      is4ChallengeFlag = intent.getBooleanExtra("is_4_challenge", false);
    }
  }

  private void setupCamera() {
    gpuImage = new GPUImage(this);
    gpuImage.setGLSurfaceView(mGLSurfaceView);
    camera = new d(this, gpuImage);

    mFlashIcon.setImageResource(getFlashIconRes());
    int facing = readCameraFacing();
    camera.a(facing);
    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      mFlashIcon.setVisibility(View.GONE);
    } else {
      mFlashIcon.setVisibility(View.VISIBLE);
    }
    // faceContourMode starts at -1, so the contour view stays hidden unless the field is set to 4.
    mFaceContour.setVisibility(faceContourMode == 4 ? View.VISIBLE : View.GONE);

    if (isMyDay || returnResult) {
      mGalleryPreview.setVisibility(View.GONE);
    }
  }

  private void setupEmpty() {

  }

  /**
   * Maps the saved flash mode to its icon: 0 gives mj, 1 gives mk, and 2 (the default) gives mi,
   * the same pairs the flash click uses.
   */
  public int getFlashIconRes() {
    int flashResId = R.drawable.mi;
    switch (readFlashSetting()) {
      case 0:
        flashResId = R.drawable.mj;
        break;
      case 1:
        flashResId = R.drawable.mk;
        break;
    }
    return flashResId;
  }

  /**
   * Only a stored CAMERA_FACING_BACK yields the back camera. A missing key, the front value or any
   * other number, say 7, all give CAMERA_FACING_FRONT.
   */
  private int readCameraFacing() {
    int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    switch (PreferenceHelper.getInt(this, "camera_facing", Camera.CameraInfo.CAMERA_FACING_FRONT)) {
      case Camera.CameraInfo.CAMERA_FACING_BACK:
        facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        break;
    }
    return facing;
  }

  /**
   * Stored values 0 and 1 pass through; anything else, such as a missing key or 5, becomes 2.
   */
  private int readFlashSetting() {
    int flashMode = 2;
    switch (PreferenceHelper.getInt(this, "flash_setting", 2)) {
      case 0:
        flashMode = 0;
        break;
      case 1:
        flashMode = 1;
        break;
    }
    return flashMode;
  }

  @OnClick({R.id.ff, R.id.pc, R.id.pd, R.id.fe, R.id.pe})
  void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.fe: {
        // The back button first restores a hidden camera layout and rescans photoPath; only when
        // the layout is already visible does it close the screen.
        if (mCameraLayout.getVisibility() == View.GONE) {
          showCameraLayout();
          scanPhoto(false);
        } else {
          finish();
        }
        break;
      }
      case R.id.pd: {
        camera.a(new d.a_2() {
          @Override
          public void a(byte[] yuv) {
            if (returnResult) {
              if (outputUri != null) {
                try {
                  OutputStream os = getContentResolver().openOutputStream(outputUri);
                  os.write(yuv);
                  os.close();
                } catch (IOException io) {
                  // Ignore
                }
                // In this branch RESULT_OK carries no data intent; the picture goes only to
                // outputUri.
                setResult(RESULT_OK);
              } else {
                int orientation = ExifUtils.getOrientation(yuv);
                Bitmap decoded = ImageSaver.decodeBitmap(yuv, 50 * 1024);
                Bitmap thumbnail = ImageSaver.rotateBitmap(decoded, orientation);
                setResult(RESULT_OK,
                          new Intent("inline-data").putExtra("data", thumbnail));
              }
              finish();
            } else {
              // The task does not save the bytes it is given; doInBackground writes gpuImage's
              // filtered bitmap instead.
              PhotoSaveTask task = new PhotoSaveTask(mGLSurfaceView.getMeasuredWidth(), mGLSurfaceView.getMeasuredHeight());
              task.execute(yuv);
            }

          }
        });
        BehaviorTracker.trackClickPath(this, "camerapage", "photograph");
        break;
      }
      case R.id.ff: {
        // The value camera.d() returns picks the icon and becomes flashMode. If it is none of 0, 2
        // or 1, the previous flashMode, 0 at first, is saved unchanged.
        switch (camera.d()) {
          case 0:
            mFlashIcon.setImageResource(R.drawable.mj);
            flashMode = 0;
            break;
          case 2:
            mFlashIcon.setImageResource(R.drawable.mi);
            flashMode = 2;
            break;
          case 1:
            mFlashIcon.setImageResource(R.drawable.mk);
            flashMode = 1;
            break;
        }

        PreferenceHelper.setInt(this, "flash_setting", flashMode);
        BehaviorTracker.trackClickPath(this, "camerapage", "flash");
        break;
      }
      case R.id.pe: {
        // The value camera.c() returns sets cameraFacing; any other value keeps the previous one,
        // which starts at 0, the value of CAMERA_FACING_BACK. The choice is saved for
        // readCameraFacing on the next start.
        switch (camera.c()) {
          case Camera.CameraInfo.CAMERA_FACING_BACK:
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            mFlashIcon.setVisibility(View.VISIBLE);
            mFlashIcon.setImageResource(getFlashIconRes());
            break;
          case Camera.CameraInfo.CAMERA_FACING_FRONT:
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            mFlashIcon.setVisibility(View.GONE);
            break;
        }
        PreferenceHelper.setInt(this, "camera_facing", cameraFacing);
        BehaviorTracker.trackClickPath(this, "camerapage", "switch");
        break;
      }
    }
  }

  /**
   * Hands the current photo to the media scanner.
   * @param reOpen whether the camera layout is shown again once the scan reports back
   */
  private void scanPhoto(boolean reOpen) {
    // `photoPath` stays null until PhotoSaveTask sets it, and it is passed as is. Without `reOpen`,
    // no callback is passed.
    MediaScannerConnection.scanFile(this, new String[]{photoPath}, null, reOpen ? new MediaScannerConnection.OnScanCompletedListener() {
      @Override
      public void onScanCompleted(String path, Uri uri) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showCameraLayout();
          }
        });
      }
    } : null);
  }

  private class PhotoSaveTask extends OmAsyncTask<byte[], Void, Boolean> {
    private int previewWidth;
    private int previewHeight;

    public PhotoSaveTask(int previewWidth, int previewHeight) {
      this.previewWidth = previewWidth;
      this.previewHeight = previewHeight;
    }

    @Override
    protected Boolean doInBackground(byte[]... data) {
      try {
        File tempFile;
        boolean needAddToDB = true;
        // In edit or scene mode outside myday, every capture overwrites the same .temp/photo.jpg
        // and is not added to the gallery. Otherwise a new file is created under BigCamera or
        // BigCamera/myday and added to the gallery.
        if (!isMyDay && ("edit".equalsIgnoreCase(mode) || "scene".equalsIgnoreCase(mode))) {
          photoPath = FileUtils.getDirectoryPath(".temp")
              + "/photo.jpg";
          tempFile = new File(photoPath);
          needAddToDB = false;
        } else {
          File pictureFile = FileUtils
              .createPictureFile(Lion.this, isMyDay ? "BigCamera/myday"
                  : "BigCamera");
          tempFile = pictureFile;
          photoPath = pictureFile.getPath();
        }
        ImageSaver.saveBitmap(tempFile, gpuImage.getBitmapWithFilterApplied());
        if (needAddToDB) {
          ImageSaver.addToGallery(Lion.this, tempFile);
        }
        return true;
      } catch (RuntimeException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (result) {
        // photoPath was set in doInBackground before the save that allowed true, so here it names
        // the saved file.
        openEditor(photoPath);
      } else {
        scanPhoto(false);
      }
    }
  }

  private void openEditor(String photoPath) {
    // Without fromMagnify no editor is started, and only the transition animation is suppressed.
    if (fromMagnify) {
      startActivity(HeronEx.createIntent(this, photoPath, is4ChallengeFlag));
    }
    overridePendingTransition(0, 0);
  }

  private void showCameraLayout() {
    mCameraLayout.setVisibility(View.VISIBLE);
    mFlashIcon.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    camera.a();

    // camera.a() runs on every resume, while d(2) and b with the saved flash mode run only on the
    // first.
    if (!cameraConfigured) {
      camera.d(2);
      camera.b(readFlashSetting());
      cameraConfigured = true;
    }
  }

  @Override
  protected void onPause() {
    // camera.b() runs before super.onPause, the reverse of onResume, where camera.a() follows
    // super.onResume.
    camera.b();
    super.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // With returnResult set, the back key finishes the screen at once and is consumed, skipping
    // the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && returnResult) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void onEventMainThread(Flags flags) {
    if (flags != null) {
      finish();
    }
  }
}
