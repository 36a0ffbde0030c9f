/*
 * Tests HeronEx, where a stroke painted on a PaletteView over a photo becomes a cropped cut-out
 * that is handed to HeronEd. The class also holds helpers other tests reuse: cutOut, writePng,
 * touch and idle. cutOut takes coordinates in photo pixels and maps them to view coordinates using
 * the palette's scale factor and the offsets that centre the scaled mask. ShadowLinePathMeasure is
 * active for every test here.
 */
package make.ui.animal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.perfect.collage.art.effects.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.uptech.motionviews.widget.entity.MotionEntity;
import west.view.PaletteView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLinePathMeasure.class)
public class HeronExTest {

    @Test
    public void aPaintedStrokeIsCroppedToItsBoxAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FilePicasso.install(app);
        String photo = writePng(app, "photo.png", 200, 300);
        HeronEx activity = Robolectric.buildActivity(HeronEx.class, HeronEx.createIntent(app, photo, false)).setup().get();
        // A horizontal stroke from (60,100) to (140,100) in photo pixels.
        Intent next = cutOut(activity, 60, 100, 140, 100);

        assertEquals(HeronEd.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getStringExtra("background_path"));
        // sampled every 10 px: x 60..130 and y 100, each widened by 36
        Bitmap cutout = BitmapFactory.decodeFile(next.getStringExtra("cutout_path"));
        // Worked through: 130 − 60 + 2·36 = 142 wide and 0 + 2·36 = 72 high. The centre is
        // ((60+130)/2, 100) = (95, 100). Each value is allowed 1 px of tolerance.
        assertEquals(142, cutout.getWidth(), 1);
        assertEquals(72, cutout.getHeight(), 1);
        assertEquals(95f, next.getFloatExtra("center_x", 0), 1);
        assertEquals(100f, next.getFloatExtra("center_y", 0), 1);
        // scale is the cut-out width as a share of the mask width, i.e. 142 divided by the mask's
        // width.
        assertEquals(142f / activity.mPaletteView.getMaskBitmap().getWidth(), next.getFloatExtra("scale", 0), 0.01);
    }

    @Test
    public void onATallPhotoTheEditorShowsTheCutoutAtItsSizeOnThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FilePicasso.install(app);
        HeronEx activity = Robolectric.buildActivity(HeronEx.class,
                HeronEx.createIntent(app, writePng(app, "tall.png", 300, 600), false)).setup().get();
        // A vertical stroke from (100,100) to (100,300) on a 300×600 photo.
        HeronEd editor = HeronEdTest.start(cutOut(activity, 100, 100, 100, 300));

        // the tall photo fills the editor's height, so the cut-out's share of it is that of the photo
        MotionEntity entity = editor.mMotionView.getEntities().get(0);
        // Shown height is scaleY × view width × content height / content width, the same sizing
        // HeronEdTest uses for the box.
        float shownHeight = entity.getViewState().getScaleY() * editor.mMotionView.getWidth()
                * entity.getContentHeight() / entity.getContentWidth();
        // The cut-out's share of the editor's height must equal its share of the mask's height,
        // within 0.01.
        assertEquals((float) entity.getContentHeight() / activity.mPaletteView.getMaskBitmap().getHeight(),
                shownHeight / editor.mMotionView.getHeight(), 0.01);
    }

    /**
     * Paints a stroke from (x0,y0) to (x1,y1) in pixels of the photo as shown, applies it and
     * returns the editor's intent.
     */
    static Intent cutOut(HeronEx activity, float x0, float y0, float x1, float y1) throws InterruptedException {
        PaletteView palette = activity.mPaletteView;
        // The mask appears only after the photo has loaded; up to 500 idle rounds.
        for (int i = 0; i < 500 && palette.getMaskBitmap() == null; i++) {
            idle();
        }
        Bitmap mask = palette.getMaskBitmap();
        float s = palette.getmScaleFactor();
        // The offsets centre the scaled mask. For example, a 1080-wide palette with a 200-wide
        // mask at s = 2 gives left = (1080 − 400) / 2 = 340, so photo x 60 becomes view x 460.
        float left = (palette.getWidth() - mask.getWidth() * s) / 2;
        float top = (palette.getHeight() - mask.getHeight() * s) / 2;
        touch(palette, MotionEvent.ACTION_DOWN, left + x0 * s, top + y0 * s);
        // A move through the midpoint gives the path a point between its ends.
        touch(palette, MotionEvent.ACTION_MOVE, left + (x0 + x1) / 2 * s, top + (y0 + y1) / 2 * s);
        touch(palette, MotionEvent.ACTION_MOVE, left + x1 * s, top + y1 * s);
        touch(palette, MotionEvent.ACTION_UP, left + x1 * s, top + y1 * s);
        activity.findViewById(R.id.g5).performClick();
        Intent next = null;
        // Polls up to 500 idle rounds for the started intent; returns null if none appears.
        for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return next;
    }

    /**
     * Writes a solid green PNG of the given size into the app's files directory and returns its
     * path.
     */
    static String writePng(Application app, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so each call is its own separate event.
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets background work go on and runs what it posts; the clock moves too, for work posted
     * with a delay.
     */
    static void idle() throws InterruptedException {
        // Each call adds 50 ms of looper time and 10 ms of real sleep. The 500-round loops
        // therefore allow 25 s of looper time and about 5 s of sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }
}
