package make.ui.animal;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PandaCourseTest {

    /**
     * Runs once for the class so the server is up before any activity fetches from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void theServersCoursesAreListedAndOneOpensAtItsPage() throws Exception {
        Panda panda = Robolectric.setupActivity(Panda.class);
        RecyclerView list = (RecyclerView) panda.findViewById(R.id.panda_courses);
        // Polls up to 200 times with 50 ms sleeps, about 10 s, idling the main looper each time so
        // results posted by the background load reach the adapter.
        for (int n = 0; n < 200 && list.getAdapter().getItemCount() < 3; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Robolectric does no layout pass here, so without this explicit measure and layout at
        // 1080x4000 no view holders would exist and findViewHolderForAdapterPosition would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Adapter position 1 is the row expected to be titled Posters.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Posters", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();

        Intent intent = shadowOf(panda).getNextStartedActivity();
        assertEquals(Robin.class.getName(), intent.getComponent().getClassName());
        // startShared() is called again only to read the base URL; the course link is that base
        // plus course/301.html.
        String url = StandInServer.startShared().getBaseUrl() + "course/301.html";
        assertEquals(url, intent.getStringExtra("course_url"));
        Robin robin = Robolectric.buildActivity(Robin.class, intent).setup().get();
        // The WebView is taken as the first child of the fk container.
        WebView page = (WebView) ((FrameLayout) robin.findViewById(R.id.fk)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The start link leaves the page as it is and opens the gallery.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "big://start"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(Carrot.class.getName(), shadowOf(robin).getNextStartedActivity().getComponent().getClassName());
        // Robin is expected to finish once it has started the gallery.
        assertTrue(robin.isFinishing());
    }
}
