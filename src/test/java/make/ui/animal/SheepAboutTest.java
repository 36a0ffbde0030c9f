/*
 * Checks two things on the SheepAbout screen. The fa label must show the j0 string, a space and
 * the installed versionName, and clicking fb must start a chooser around a mailto SENDTO intent
 * whose subject begins with the e4 text. A second test finds the gv text inside fc's spanned
 * links, calls its ClickableSpan directly and expects a view of the terms URL.
 */
package make.ui.animal;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SheepAboutTest {

    @Test
    public void showsTheVersionAndFeedbackStartsAnEmail() throws Exception {
        SheepAbout about = Robolectric.setupActivity(SheepAbout.class);
        // Read from the package manager, so the expected label follows whatever versionName the
        // build declares.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.j0) + " " + version,
                ((TextView) about.findViewById(R.id.fa)).getText().toString());

        about.findViewById(R.id.fb).performClick();
        // Idling the main looper runs anything the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // e4 formatted with an empty argument gives its fixed prefix, so only the start of the
        // subject is compared.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(about.getString(R.string.e4, "")));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        SheepAbout about = Robolectric.setupActivity(SheepAbout.class);
        TextView links = (TextView) about.findViewById(R.id.fc);
        Spanned text = (Spanned) links.getText();
        // Position of the gv text's first character within fc; the span covering that character is
        // taken as the terms link.
        int terms = text.toString().indexOf(about.getString(R.string.gv));
        // Calling onClick directly needs no touch coordinates; if no ClickableSpan covers that
        // character, the empty array makes this line throw.
        text.getSpans(terms, terms + 1, ClickableSpan.class)[0].onClick(links);
        assertEquals("http://www.studio-app.example/terms.html",
                shadowOf(about).getNextStartedActivity().getDataString());
    }
}
