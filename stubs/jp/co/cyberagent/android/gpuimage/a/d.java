package jp.co.cyberagent.android.gpuimage.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for the GPUImage camera helper (obfuscated name kept; not part of the served GPUImage
 * library): opens the device camera of the chosen facing, previews it through GPUImage, takes a
 * JPEG, switches facing and cycles the flash (0 = off, 1 = on, 2 = auto). Without a camera of that
 * facing, nothing is opened and captures do nothing.
 */
public class d {

    public interface a_2 {
        void a(byte[] data);
    }

    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private final Activity activity;
    private final GPUImage gpuImage;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flash;
    private int quality;
    private int orientation;
    private boolean front;

    public d(Activity activity, GPUImage gpuImage) {
        this.activity = activity;
        this.gpuImage = gpuImage;
    }

    /**
     * Chooses the facing (Camera.CameraInfo.CAMERA_FACING_*); takes effect on the next open.
     */
    public void a(int facing) {
        this.facing = facing;
    }

    /**
     * Opens the camera and starts the preview.
     */
    public void a() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return;
        }
        camera = Camera.open(id);
        applyFlash();
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        orientation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        gpuImage.setUpCamera(camera, orientation, front, false);
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void b() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Takes a JPEG; the preview goes on afterwards. The shot, turned as the preview shows it,
     * becomes GPUImage's image, which GPUImage hands back with its filter applied. A capture with no
     * picture leaves GPUImage with no image, so handing it back fails.
     */
    public void a(final a_2 callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera shot) {
                shot.startPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    if (front) {
                        matrix.postScale(-1, 1);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                gpuImage.setImage(bitmap);
                callback.a(data);
            }
        });
    }

    /**
     * Switches between back and front camera; returns the new facing.
     */
    public int c() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (camera != null) {
            b();
            a();
        }
        return facing;
    }

    /**
     * Moves the flash to the next mode; returns it.
     */
    public int d() {
        flash = (flash + 1) % FLASH_MODES.length;
        applyFlash();
        return flash;
    }

    /**
     * Sets the flash mode.
     */
    public void b(int flash) {
        this.flash = flash;
        applyFlash();
    }

    /**
     * Kept only: the meaning of this setting is not known, and this stand-in does not use it.
     */
    public void d(int quality) {
        this.quality = quality;
    }

    private void applyFlash() {
        if (camera == null || flash < 0 || flash >= FLASH_MODES.length) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }
}
