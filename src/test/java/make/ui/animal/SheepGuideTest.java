/*
 * Walks SheepGuide through its agreement checkbox. The checkbox starts ticked; un-ticking it makes
 * the fx start button show the ej toast and stay put. Ticking it again lets start open Panda and
 * finish the guide. A second launch within the same test starts Panda at once and finishes, so the
 * agreement is kept between launches.
 */
package make.ui.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.perfect.collage.art.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheepGuideTest {

    @Test
    public void agreementGatesTheStartAndIsRememberedAcrossLaunches() {
        SheepGuide guide = Robolectric.buildActivity(SheepGuide.class).setup().get();
        View start = guide.findViewById(R.id.fx);
        // On a first launch the start button is shown and the guide stays open.
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(guide.isFinishing());

        // Un-ticking the agreement keeps the guide and shows the toast.
        guide.findViewById(com.facebook.ads.R.id.checkbox).performClick();
        // With the box un-ticked, start neither finishes the guide nor starts any activity.
        start.performClick();
        assertEquals(guide.getString(R.string.ej), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());

        // Agreeing opens Panda.
        guide.findViewById(com.facebook.ads.R.id.checkbox).performClick();
        // The same start button, now with the box ticked again.
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Panda.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The next launch goes straight to Panda.
        SheepGuide again = Robolectric.buildActivity(SheepGuide.class).setup().get();
        // Robolectric keeps app state until the test ends, so what the first launch stored is seen
        // by this second activity.
        assertEquals(Panda.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
