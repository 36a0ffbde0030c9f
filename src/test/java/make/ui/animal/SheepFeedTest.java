/*
 * Exercises the SheepFeed feedback screen by typing into fv, clicking fw and then searching the
 * list returned by events() for the recorded path. An empty form keeps fw disabled, finishes on
 * the click and records nothing under feedback/. A filled form, after fs is clicked, records
 * feedback/question/<text>. Opened through createRateIntent with scene Beach, the screen hides fq,
 * shows the pg title and records scenefeedback/Beach/<text>.
 */
package make.ui.animal;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import onemobile.android.analytics.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SheepFeedTest {

    // ButterKnife takes one click per main-looper turn.
    private static void click(View view) {
        view.performClick();
        // Idling after each click lets the next click through and runs whatever this one posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        // The assertions search this list for recorded path strings such as
        // feedback/question/<text>.
        return i.a(null, null, null, null).c().events;
    }

    @Test
    public void anEmptyTextIsRefusedAndAFilledOneSent() {
        SheepFeed empty = Robolectric.setupActivity(SheepFeed.class);
        // fw starts disabled while fv is empty; the click is issued anyway, and the screen must
        // finish without any feedback/ entry.
        assertFalse(empty.findViewById(R.id.fw).isEnabled());
        click(empty.findViewById(R.id.fw));
        assertTrue(empty.isFinishing());
        // The whole list's toString() is searched, so any entry containing feedback/ would fail
        // this check.
        assertFalse(events().toString().contains("feedback/"));

        SheepFeed feed = Robolectric.setupActivity(SheepFeed.class);
        // fs is clicked before typing, and the sent entry is then expected under
        // feedback/question/.
        click(feed.findViewById(R.id.fs));
        ((EditText) feed.findViewById(R.id.fv)).setText("Crops are too tight");
        // Typing into fv enables fw.
        assertTrue(feed.findViewById(R.id.fw).isEnabled());
        click(feed.findViewById(R.id.fw));
        assertTrue(events().contains("feedback/question/Crops are too tight"));
        assertTrue(feed.isFinishing());
    }

    @Test
    public void rateFlowHidesCategoriesAndReportsTheScene() {
        // The scene name Beach passed in the intent reappears as the middle part of the entry
        // recorded below.
        SheepFeed feed = Robolectric.buildActivity(SheepFeed.class,
                SheepFeed.createRateIntent(RuntimeEnvironment.getApplication(), 0, "Beach")).setup().get();
        // fq is hidden in this flow and the fo title shows the pg string instead.
        assertEquals(View.GONE, feed.findViewById(R.id.fq).getVisibility());
        assertEquals(feed.getString(R.string.pg), ((TextView) feed.findViewById(R.id.fo)).getText().toString());
        ((EditText) feed.findViewById(R.id.fv)).setText("Too dark");
        click(feed.findViewById(R.id.fw));
        assertTrue(events().contains("scenefeedback/Beach/Too dark"));
    }
}
