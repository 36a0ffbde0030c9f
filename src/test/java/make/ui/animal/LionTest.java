/*
 * Drives the Lion camera screen under Robolectric with two shadows: the camera's takePicture hands
 * back a fixed 40x30 JPEG at once, and GPUImage returns the image it was given, or null while the
 * static broken flag is set. startCamera reports an OpenGL ES 2.0 device and one front camera
 * before building the activity. Each test sets broken first because the flag outlives a test. The
 * success test waits for the next screen and checks the saved file's path and size. The failure
 * test waits for the media scanner to receive the photo path and checks that no screen starts.
 */
package make.ui.animal;

import static make.ui.animal.HeronExTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.perfect.collage.art.effects.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import west.rate.FileUtils;

/**
 * Listing the GPUImage package under instrumentedPackages lets Robolectric rewrite those library
 * classes; without it ShadowGPUImage would not replace their methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LionTest.ShadowShotCamera.class, LionTest.ShadowGPUImage.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class LionTest {

    /**
     * The camera device: its picture is a 40x30 JPEG.
     */
    @Implements(Camera.class)
    public static class ShadowShotCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        /**
         * Only the jpeg callback is invoked, synchronously on the caller's thread, and shutter and
         * raw are ignored, so jpeg must not be null.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 40x30 bitmap compressed at quality 90; the first test checks for exactly
            // these dimensions in the saved file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /**
     * The GL side of GPUImage: no rendering, the image comes back with no filter applied, or
     * nothing when the GL is broken.
     */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        /**
         * Static and shared by every GPUImage instance and every test, so each test assigns it
         * before starting the activity.
         */
        static boolean broken;
        private Bitmap image;

        /**
         * Does nothing, so no GL surface or rendering is set up in the test.
         */
        @Implementation
        protected void setGLSurfaceView(GLSurfaceView view) {
        }

        @Implementation
        protected void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        }

        @Implementation
        protected void setImage(Bitmap bitmap) {
            image = bitmap;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            // Returns the same bitmap object setImage received, or null when broken is set or
            // setImage was never called.
            return broken ? null : image;
        }
    }

    @Test
    public void aShotIsSavedAndOpensTheCutoutScreen() throws Exception {
        ShadowGPUImage.broken = false;
        Lion activity = startCamera();
        activity.findViewById(R.id.pd).performClick();
        Intent next = null;
        // Waits at most 500 idle() rounds and stops at the first started activity; if none
        // appears, next stays null.
        for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }

        // The expected location is the .temp directory from FileUtils plus photo.jpg, and the
        // extra must match it exactly.
        String photo = FileUtils.getDirectoryPath(".temp") + "/photo.jpg";
        assertEquals(HeronEx.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getStringExtra("selected_image_path"));
        Bitmap saved = BitmapFactory.decodeFile(photo);
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // delete() returns true only if the file existed, and it also removes the file so the next
        // test starts without it.
        assertEquals(true, new File(photo).delete());
    }

    @Test
    public void aFailedSaveLeavesTheLastPhotoForTheScanner() throws Exception {
        // With broken set, getBitmapWithFilterApplied returns null for this run.
        ShadowGPUImage.broken = true;
        String photo = FileUtils.getDirectoryPath(".temp") + "/photo.jpg";
        // Puts a file at the photo path before the activity starts; the boolean result is ignored,
        // so an already present file is also fine.
        new File(photo).createNewFile();
        Lion activity = startCamera();
        activity.findViewById(R.id.pd).performClick();
        // Up to 500 rounds, ending once any path has reached the shadow media scanner.
        for (int i = 0; i < 500 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            idle();
        }

        assertEquals(photo, ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(true, new File(photo).delete());
        // No next screen may be started after the failed save.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Lion startCamera() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is how ConfigurationInfo encodes OpenGL ES 2.0, with the major version in the
        // upper 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a single front-facing camera under id 0 in the shadow camera list.
        ShadowCamera.addCameraInfo(0, front);
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(Lion.class, Lion.createIntent(app, true, false)).setup().get();
    }
}
