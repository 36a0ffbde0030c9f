/*
 * Drives RateDialog on the Panda activity while StandInServer runs. The first test records trigger
 * events and expects the dialog only after the third one, on the next resume. A 3-star rating
 * there must lead to a chooser for a feedback mail. The second test shows the dialog directly and
 * expects a 5-star rating to close it and open a prompt whose button launches the store page.
 */
package west.rate;

import android.app.Dialog;
import android.content.Intent;

import com.perfect.collage.art.effects.R;

import make.ui.animal.Panda;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import west.view.SimpleRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsOnTheThirdTriggerAndLowRatingsGoToFeedback() {
        ActivityController<Panda> home = Robolectric.buildActivity(Panda.class).setup();
        Panda panda = home.get();
        RateDialog.recordTriggerEvent(panda);
        RateDialog.recordTriggerEvent(panda);
        // The dialog is only looked for when the activity resumes, so pause and resume are needed;
        // after two events no dialog may appear.
        home.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());

        RateDialog.recordTriggerEvent(panda);
        home.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((SimpleRatingBar) dialog.findViewById(R.id.nu)).setRating(3);
        dialog.findViewById(R.id.m8).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(panda).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // After the low rating the stored trigger count is expected to read 12, not the 3 recorded
        // events.
        assertEquals(12, panda.getSharedPreferences("rate", 0).getInt("trigger_event_times", 0));
    }

    @Test
    public void aFullRatingLeadsToTheStorePage() {
        Panda panda = Robolectric.setupActivity(Panda.class);
        RateDialog.showRatingDialog(panda, true);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((SimpleRatingBar) rating.findViewById(R.id.nu)).setRating(5);
        assertFalse(rating.isShowing());
        Dialog store = ShadowDialog.getLatestDialog();
        store.findViewById(R.id.m8).performClick();
        Intent market = shadowOf(panda).getNextStartedActivity();
        assertEquals("market://details?id=" + panda.getPackageName(), market.getDataString());
        assertFalse(store.isShowing());
    }
}
