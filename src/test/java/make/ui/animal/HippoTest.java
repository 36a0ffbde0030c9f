/*
 * Tests Hippo, which lists backgrounds from a shared server in a paged grid. Its first page holds
 * four backgrounds and a load-more row, and scrolling to the end adds two more. A tapped
 * background, stored under files/background, is either passed on to HeronEd together with the
 * cut-out path or returned as a result, depending on how Hippo was started. The tests poll with
 * HeronExTest.idle until the grid fills, then tap the cell at position 1. The rotation cases check
 * that the rebuilt screen still works and starts again from page 1.
 */
package make.ui.animal;

import static make.ui.animal.HeronExTest.idle;
import static make.ui.animal.HeronExTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.perfect.collage.art.effects.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HippoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test; every test in the class uses the same server.
        StandInServer.startShared();
    }

    @Test
    public void aServerBackgroundOpensTheEditorWithIt() throws Exception {
        Hippo activity = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(RuntimeEnvironment.getApplication(), "/sdcard/cutout.png", false)).setup().get();
        // The grid on the pager's first page.
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        // Waits for five children: the first page's four backgrounds and the load-more row.
        for (int i = 0; i < 500 && grid.getChildCount() < 5; i++) {
            idle();
        }
        // the first page: four backgrounds and the load-more row
        assertEquals(5, grid.getAdapter().getItemCount());

        // Position 1 resolves to background 202 on this server's first page.
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeronEd.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("background_path").endsWith("/files/background/202.png"));
        // The cut-out path from the intent is passed on unchanged.
        assertEquals("/sdcard/cutout.png", next.getStringExtra("cutout_path"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBackgroundPickedInTheStickerEditorIsSavedUnderTheCutout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FilePicasso.install(app);
        // The editor starts with no background and a 100×10 green cut-out.
        HeronEd editor = HeronEdTest.start(HeronEd.createIntent(app, null, writePng(app, "cutout.png", 100, 10), "gallery", -1L));
        editor.findViewById(R.id.heron_ed_pick_background).performClick();
        // The pick button starts Hippo for a result, and that same intent builds the Hippo under
        // test.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        Hippo activity = Robolectric.buildActivity(Hippo.class, pick).setup().get();
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        for (int i = 0; i < 500 && grid.getChildCount() < 5; i++) {
            idle();
        }
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        // Feeds Hippo's result code and intent to the editor under the original request.
        shadowOf(editor).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        for (int i = 0; i < 500 && editor.mBackgroundView.getDrawable() == null; i++) {
            idle();
        }
        // past Picasso's fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.heron_ed_save).performClick();

        // background 202 above the centred cut-out, which is still on it
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("image_path"));
        // A quarter of the way down the middle column, the pixel must be background 202's colour;
        // at the centre it must be the green cut-out drawn over it.
        assertEquals(Color.parseColor("#A5D6A7"), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4));
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void aBackgroundTappedAfterARotationIsHandedBack() throws Exception {
        ActivityController<Hippo> controller = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(RuntimeEnvironment.getApplication(), false)).setup();
        controller.recreate();
        Hippo activity = controller.get();
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        for (int i = 0; i < 500 && grid.getChildCount() < 5; i++) {
            idle();
        }
        grid.getChildAt(1).findViewById(R.id.image).performClick();

        assertTrue(activity.isFinishing());
        // Started this way, a tap finishes Hippo with result code 200 and the path in image_path.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("image_path").endsWith("/files/background/202.png"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Hippo activity = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(RuntimeEnvironment.getApplication(), "/sdcard/cutout.png", false)).setup().get();
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        scrollToTheEnd(grid);
        // page 2 adds the last two backgrounds
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    /**
     * Waits for the first page of five items, scrolls to position 4 (the load-more row), then
     * waits for seven items. That is four, plus two from page 2, plus the row.
     */
    private static void scrollToTheEnd(RecyclerView grid) throws InterruptedException {
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 5; i++) {
            idle();
        }
        grid.smoothScrollToPosition(4);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 7; i++) {
            idle();
        }
    }

    @Test
    public void aRotationShowsTheFirstPageAgainWithTheSameSpacing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Hippo> controller = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(app, "/sdcard/cutout.png", false)).setup();
        RecyclerView grid = (RecyclerView) controller.get().mViewPager.getChildAt(0).findViewById(R.id.hc);
        scrollToTheEnd(grid);
        assertEquals(7, grid.getAdapter().getItemCount());
        // The first cell's left decoration width, taken to compare against after the rotation.
        int gap = grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0));

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        grid = (RecyclerView) controller.get().mViewPager.getChildAt(0).findViewById(R.id.hc);
        // The rebuilt grid starts over, so waiting for two items is enough before the layout
        // below.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        // A fixed 480×800 layout gives the grid children to measure spacing on.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // The grid must belong to the new activity, not to the one destroyed by the change.
        assertSame(controller.get(), grid.getContext());
        // page 1 again: four backgrounds and the load-more row, one spacing apart
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(gap, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
    }
}
