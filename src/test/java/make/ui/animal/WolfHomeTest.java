package make.ui.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.perfect.collage.art.effects.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import make.ui.fruit.Piyata;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;
import west.api.ApiServices;
import west.api.model.TopicDetailResponse.TopicDetailData;
import west.api.model.TopicDetailResponse.TopicDetailData.TopicSection;

@RunWith(RobolectricTestRunner.class)
public class WolfHomeTest {
    /**
     * Kept so the offline test can stop and restart it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startShared();
    }

    /**
     * Runs the main looper (where the app's background tasks report) until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Idles at least once, so a click's debounce is over before the next test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 1000 rounds of a 10 ms sleep plus an idle, so roughly 10 s of waiting before
        // giving up.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more turns a timeout into an assertion failure instead of a silent return.
        assertTrue(condition.call());
    }

    /**
     * Returns the same activity so it can wrap buildActivity(...).get() inline.
     */
    static WolfHome loaded(final WolfHome home) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.mLoadingView.getVisibility() == View.GONE;
            }
        });
        return home;
    }

    private static Intent topic() {
        // Topic id 1, the same topic the assertions fetch directly from the server.
        return WolfHome.createIntent(RuntimeEnvironment.getApplication(), 1, false);
    }

    @Test
    public void pandaOpensTheServersTopicWithOneTabPerSectionAndItsPosts() throws Exception {
        Panda panda = Robolectric.buildActivity(Panda.class).setup().get();
        panda.findViewById(R.id.panda_topic).performClick();
        // The intent Panda started for the topic click becomes WolfHome's launch intent.
        WolfHome home = loaded(Robolectric.buildActivity(WolfHome.class,
                shadowOf(panda).getNextStartedActivity()).setup().get());

        // The same topic fetched directly, so the expectations follow the server's data.
        TopicDetailData topic = ApiServices.getCityService().getTopicDetail("1").execute().body().getData();
        List<TopicSection> sections = topic.getLists();
        assertEquals(View.GONE, home.mNoNetworkView.getVisibility());
        assertEquals(topic.getTopic().getTitle(), home.topicTitle.getText().toString());
        assertEquals(String.valueOf(topic.getTopic().getViews()), home.mViewNumTv.getText().toString());
        assertEquals(View.VISIBLE, home.joinBtn.getVisibility());
        assertEquals(sections.size(), home.mTabLayout.getTabCount());
        assertEquals(sections.get(1).getTitle(), home.mTabLayout.getTabAt(1).getText());
        // Fragment order is taken to follow tab order: index 1 is a Piyata whose od list holds
        // section 1's posts.
        List<Fragment> tabs = home.getSupportFragmentManager().getFragments();
        RecyclerView list = (RecyclerView) ((Piyata) tabs.get(1)).getView().findViewById(R.id.od);
        assertEquals(sections.get(1).getPosts().size(), list.getAdapter().getItemCount());
        // Tab 2 receives section 2's image URL as its topic_rule_url argument.
        assertEquals(sections.get(2).getImageUrl(), tabs.get(2).getArguments().getString("topic_rule_url"));
    }

    @Test
    public void aSecondLoadReplacesTheTabsAndTheirPostsAndKeepsOneViewCounter() throws Exception {
        // The controller is kept so newIntent can deliver a second intent to this same activity.
        ActivityController<WolfHome> controller = Robolectric.buildActivity(WolfHome.class, topic()).setup();
        final WolfHome home = loaded(controller.get());
        final PagerAdapter first = home.mViewPager.getAdapter();
        // Instantiating position 1 from the first adapter gives an object to compare against after
        // the reload.
        Object tab = first.instantiateItem(home.mViewPager, 1);
        controller.newIntent(topic());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by reference, so the wait ends once a new adapter object is set.
                return home.mViewPager.getAdapter() != first;
            }
        });
        assertEquals(first.getCount(), home.mTabLayout.getTabCount());
        // The new adapter must hand out a different object for the same position.
        assertNotSame(tab, home.mViewPager.getAdapter().instantiateItem(home.mViewPager, 1));

        // A one-element array, because the anonymous watcher can only change the contents of a
        // final reference.
        final int[] ticks = {0};
        home.mViewNumTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the counter text counts as one tick.
                ticks[0]++;
            }
        });
        // One counter ticks 2 s after the load and every 3 s after that: twice in 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Ticks fall at 2 s and 5 s, and the next one, at 8 s, lies past the 7 s idled; two
        // counters running would give 4.
        assertEquals(2, ticks[0]);
    }

    @Test
    public void withTheServerDownTheNoNetworkViewShowsAndRetryLoadsOnceItIsUp() throws Exception {
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        final WolfHome home;
        try {
            // loaded() returns once the loading view is gone, and that happens after a failed load
            // as well.
            home = loaded(Robolectric.buildActivity(WolfHome.class, topic()).setup().get());
            assertEquals(View.VISIBLE, home.mNoNetworkView.getVisibility());
            assertEquals(0, home.mTabLayout.getTabCount());
        } finally {
            // The server is restarted on the same port in finally, so the base URL stays valid for
            // the retry and later tests even if an assertion fails.
            server.start(port);
        }
        home.mRetryBtn.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.mNoNetworkView.getVisibility() == View.GONE;
            }
        });
        assertTrue(home.mTabLayout.getTabCount() > 0);
    }
}
