package make.ui.animal;

import static make.ui.animal.HeronExTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.perfect.collage.art.effects.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HippoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void aServerBackgroundOpensTheEditorWithIt() throws Exception {
        Hippo activity = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(RuntimeEnvironment.getApplication(), "/sdcard/cutout.png", false)).setup().get();
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        for (int i = 0; i < 500 && grid.getChildCount() < 5; i++) {
            idle();
        }
        // the first page: four backgrounds and the load-more row
        assertEquals(5, grid.getAdapter().getItemCount());

        grid.getChildAt(1).findViewById(R.id.image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeronEd.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("background_path").endsWith("/files/background/202.png"));
        assertEquals("/sdcard/cutout.png", next.getStringExtra("cutout_path"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Hippo activity = Robolectric.buildActivity(Hippo.class,
                Hippo.createIntent(RuntimeEnvironment.getApplication(), "/sdcard/cutout.png", false)).setup().get();
        RecyclerView grid = (RecyclerView) activity.mViewPager.getChildAt(0).findViewById(R.id.hc);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 5; i++) {
            idle();
        }
        grid.smoothScrollToPosition(4);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 7; i++) {
            idle();
        }
        // page 2 adds the last two backgrounds
        assertEquals(7, grid.getAdapter().getItemCount());
    }
}
