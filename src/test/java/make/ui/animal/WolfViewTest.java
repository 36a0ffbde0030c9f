package make.ui.animal;

import static make.ui.animal.WolfHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.perfect.collage.art.effects.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.http.parcelable.Post;
import server.StandInServer;
import west.api.ApiServices;
import west.db.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class WolfViewTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startShared();
    }

    /**
     * Builds and sets up a WolfView for the given posts, opened at index.
     */
    private static WolfView open(ArrayList<Post> posts, int index) {
        return Robolectric.buildActivity(WolfView.class,
                WolfView.createIntent(RuntimeEnvironment.getApplication(), posts, index)).setup().get();
    }

    /**
     * Polls the server's stored likeCnt for pid until it equals likes, within waitFor's limit.
     */
    private static void waitForLikes(final long pid, final long likes) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.findPost(pid).get("likeCnt").getAsLong() == likes;
            }
        });
    }

    @Test
    public void aLikeRaisesTheCountAndShowsAfterARestartAnUnlikeLowersIt() throws Exception {
        // Section 0's posts of topic 1, copied into an ArrayList for createIntent.
        final ArrayList<Post> posts = new ArrayList<>(ApiServices.getCityService().getTopicDetail("1").execute()
                .body().getData().getLists().get(0).getPosts());
        final long pid = posts.get(1).getPid();
        // The baseline is taken from the server before voting, so the test works whatever count
        // the data starts with.
        long likes = server.findPost(pid).get("likeCnt").getAsLong();

        open(posts, 1).mLikeBtn.performClick();
        waitForLikes(pid, likes + 1);
        // A flag of 1 for pid in the local database marks the post as liked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getPostFlag(pid) == 1;
            }
        });

        // A fresh activity on the same post, whose like button must come back selected from the
        // stored vote.
        final WolfView again = open(posts, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.mLikeBtn.isSelected();
            }
        });
        assertFalse(again.mUnlikeBtn.isSelected());
        again.mUnlikeBtn.performClick();
        waitForLikes(pid, likes);
        // After the unlike, the unlike button is expected to be selected.
        assertTrue(again.mUnlikeBtn.isSelected());
    }

    @Test
    public void aLikeStaysWithItsPostWhenThePagerMovesOnBeforeTheServerAnswers() throws Exception {
        ArrayList<Post> posts = new ArrayList<>(ApiServices.getCityService().getTopicDetail("1").execute()
                .body().getData().getLists().get(0).getPosts());
        final long pid = posts.get(0).getPid();
        long likes = server.findPost(pid).get("likeCnt").getAsLong();
        WolfView view = open(posts, 0);
        // The stand-in server answers one request at a time, so holding it keeps the vote waiting.
        synchronized (server) {
            view.mLikeBtn.performClick();
            // The pager moves to post 1 before the answer arrives; the like must still count for
            // post 0's pid.
            view.mViewPager.setCurrentItem(1);
        }
        waitForLikes(pid, likes + 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getPostFlag(pid) == 1;
            }
        });
    }

    @Test
    public void anIndexPastThePostsClosesTheScreen() throws Exception {
        ArrayList<Post> posts = new ArrayList<>(ApiServices.getCityService().getTopicDetail("1").execute()
                .body().getData().getLists().get(0).getPosts());
        // An index equal to size is one past the last post.
        assertTrue(open(posts, posts.size()).isFinishing());
    }

    @Test
    public void thePostItYourselfPopupShowsAfterSomeVotesAndLeadsToTheGalleryInJoinMode() throws Exception {
        ArrayList<Post> posts = new ArrayList<>(ApiServices.getCityService().getTopicDetail("1").execute()
                .body().getData().getLists().get(1).getPosts());
        // Section 1's posts, opened at the last one.
        WolfView view = open(posts, posts.size() - 1);
        // The popup comes with a chance of 3 in 9 per vote; 40 votes miss it with a chance of 1 in 10^7.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            (i % 2 == 0 ? view.mLikeBtn : view.mUnlikeBtn).performClick();
            // Idling after each click lets the popup show before the loop checks again; the loop
            // stops at the first dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // gy is the popup's button that leads to the gallery.
        popup.findViewById(R.id.gy).performClick();
        Intent gallery = shadowOf(view).getNextStartedActivity();
        assertEquals(Carrot.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("is_4_challenge", false));
        // The popup is dismissed once the gallery is started.
        assertFalse(popup.isShowing());
    }
}
