package make.ui.animal;

import static make.ui.animal.WolfHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.parcelable.Post;
import server.StandInServer;
import west.api.ApiServices;
import west.api.model.TopicDetailResponse.TopicDetailData.TopicSection;
import west.rate.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class WolfEditTest {

    /**
     * Ensures the shared server is running before the upload tries to reach it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void theToolbarsBackArrowClosesTheScreen() {
        // An empty image path is enough here, since this test never uploads.
        WolfEdit edit = Robolectric.buildActivity(WolfEdit.class,
                WolfEdit.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // The toolbar's navigation arrow is an ImageButton child, so clicking each ImageButton
        // reaches it without knowing its index.
        for (int i = 0; i < edit.mToolbar.getChildCount(); i++) {
            if (edit.mToolbar.getChildAt(i) instanceof ImageButton) {
                edit.mToolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anUploadWithACaptionAppearsAsAPostOfTheTopicAndIsOfferedForSharing() throws Exception {
        // Topic id 1 matches the getTopicDetail("1") lookup below.
        PreferenceHelper.setInt(RuntimeEnvironment.getApplication(), "topic_id", 1);
        File image = File.createTempFile("upload", ".png");
        // Only the file's presence matters; these three bytes are not a real PNG.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        final WolfEdit edit = Robolectric.buildActivity(WolfEdit.class,
                WolfEdit.createIntent(RuntimeEnvironment.getApplication(), image.getPath())).setup().get();
        edit.editContent.setText("At the lake");
        // it is the view clicked to send the upload.
        edit.findViewById(com.perfect.collage.art.effects.R.id.it).performClick();
        // Finishing marks the upload as done; waitFor fails after about 1000 rounds if it never
        // happens.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });

        Post posted = null;
        // Scans every section's posts, skipping sections whose posts list is null; if several
        // posts match, the last one wins.
        for (TopicSection section : ApiServices.getCityService().getTopicDetail("1").execute().body().getData().getLists()) {
            for (int i = 0; section.getPosts() != null && i < section.getPosts().size(); i++) {
                if ("At the lake".equals(section.getPosts().get(i).getContent())) {
                    posted = section.getPosts().get(i);
                }
            }
        }
        // The chooser is expected as the next started activity after the upload.
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // posted stays null if the caption was not found, and then getShareLink throws.
        assertEquals(posted.getShareLink(),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
