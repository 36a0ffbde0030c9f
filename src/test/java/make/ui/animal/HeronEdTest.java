/*
 * Tests the HeronEd editor: dragging the placed cut-out, deleting it through its close control,
 * and saving the result. start is shared with the other test classes; it builds the activity and
 * polls until the MotionView holds an entity. touch sends single MotionEvents with explicit down
 * and event times, so that the events of one gesture share a down time.
 */
package make.ui.animal;

import static make.ui.animal.HeronExTest.idle;
import static make.ui.animal.HeronExTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.perfect.collage.art.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.MotionEntity;

@RunWith(RobolectricTestRunner.class)
public class HeronEdTest {

    @Test
    public void theCutoutMovesAndIsDeletedAndSaveWritesAnImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso must decode whole files before the editor loads its images.
        FilePicasso.install(app);
        String background = writePng(app, "background.png", 300, 400);
        String cutout = writePng(app, "cutout.png", 100, 60);
        HeronEd activity = start(HeronEd.createIntent(app, background, cutout, 150f, 200f, 0.5f, false));
        MotionView motionView = activity.mMotionView;
        MotionEntity entity = motionView.getEntities().get(0);
        float x = entity.getCenterX();
        float y = entity.getCenterY();

        long time = SystemClock.uptimeMillis();
        // One gesture with a shared down time drags by (30,15) in two moves, and the centre must
        // follow within half a pixel.
        touch(motionView, time, time, MotionEvent.ACTION_DOWN, x, y);
        touch(motionView, time, time + 50, MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(motionView, time, time + 100, MotionEvent.ACTION_MOVE, x + 30, y + 15);
        touch(motionView, time, time + 150, MotionEvent.ACTION_UP, x + 30, y + 15);
        assertEquals(x + 30, entity.getCenterX(), 0.5);
        assertEquals(y + 15, entity.getCenterY(), 0.5);

        // drawing puts the close control on the top-left corner of the selected box, which is
        // drawn 1.2 times the cut-out's size
        motionView.draw(new Canvas(Bitmap.createBitmap(motionView.getWidth(), motionView.getHeight(), Bitmap.Config.ARGB_8888)));
        // 0.6 is half of 1.2. The box's on-screen width is the view width times the entity's
        // scale, e.g. 400 × 0.5 × 0.6 = 120 from the centre. The height follows from the content's
        // aspect ratio.
        float halfWidth = 0.6f * motionView.getWidth() * entity.getViewState().getScaleX();
        float halfHeight = 0.6f * motionView.getWidth() * entity.getContentHeight() / entity.getContentWidth() * entity.getViewState().getScaleY();
        time += 1000;
        // Tapping that corner must remove the entity.
        touch(motionView, time, time, MotionEvent.ACTION_DOWN, x + 30 - halfWidth, y + 15 - halfHeight);
        touch(motionView, time, time + 50, MotionEvent.ACTION_UP, x + 30 - halfWidth, y + 15 - halfHeight);
        assertEquals(0, motionView.getEntityCount());

        activity.findViewById(R.id.heron_ed_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("image_path"));
        // The saved image has the MotionView's size, even with no cut-out left on it.
        assertEquals(motionView.getWidth(), saved.getWidth());
        assertEquals(motionView.getHeight(), saved.getHeight());
    }

    /**
     * Starts the editor and waits until the cut-out is placed.
     */
    static HeronEd start(Intent intent) throws InterruptedException {
        HeronEd activity = Robolectric.buildActivity(HeronEd.class, intent).setup().get();
        // Up to 500 idle rounds; returns the activity even if no entity has appeared by then.
        for (int i = 0; i < 500 && activity.mMotionView.getEntityCount() == 0; i++) {
            idle();
        }
        return activity;
    }

    /**
     * Each call obtains its own event and recycles it once the view has handled it.
     */
    private static void touch(MotionView view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
