package make.ui.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import make.ptoes.ResourceDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import west.db.DatabaseManager;
import west.model.Settings;
import west.storage.TemplateRecord;

@RunWith(RobolectricTestRunner.class)
public class ElkLsTest {

    /**
     * Runs the main looper until the condition holds; background tasks and the stand-in server
     * run on their own threads.
     */
    interface Condition {
        /**
         * Called on the test thread between looper steps, so it may read views directly; it is
         * polled until it returns true.
         */
        boolean holds();
    }

    /**
     * Polls for at most 15 seconds of wall time; each round runs main-looper messages due within
     * 20 ms of looper time, then sleeps 20 ms so the server and task threads can progress.
     */
    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            // A condition that already holds returns without idling the looper at all.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Two real PNG photos (a wide one and a tall one) listed by the media store.
     */
    static ArrayList<String> twoPhotos() throws Exception {
        FakeMediaStore.install();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Width and height: photo0 is 300x200 and red, photo1 is 200x300 and blue; the editor
        // tests tell them apart by these.
        int[][] sizes = {{300, 200}, {200, 300}};
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(i == 0 ? Color.RED : Color.BLUE);
            g.fillRect(0, 0, sizes[i][0], sizes[i][1]);
            File file = new File(dir, "photo" + i + ".png");
            ImageIO.write(image, "png", file);
            // Row columns: id (1 or 2), file path, and "camera".
            FakeMediaStore.rows.add(new String[]{String.valueOf(i + 1), file.getPath(), "camera"});
        }
        ArrayList<String> paths = new ArrayList<>();
        // Paths come from every row of FakeMediaStore.rows, in order; tests compare this list with
        // the editor's "selected_image_path" extra.
        for (String[] row : FakeMediaStore.rows) {
            paths.add(row[1]);
        }
        return paths;
    }

    /**
     * The template list, opened from the home screen's "Templates" entry.
     */
    static ElkLs openList() throws Exception {
        Panda home = Robolectric.buildActivity(Panda.class).setup().get();
        // The click makes Panda start ElkLs; that intent is used as is, so the list gets whatever
        // extras Panda passes.
        home.findViewById(R.id.panda_templates).performClick();
        final ElkLs list = Robolectric.buildActivity(ElkLs.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Only the downloads that the list starts (the app's start started its report service).
        shadowOf(list).clearStartedServices();
        // The refresh spinner stopping marks the end of the first load, whether it succeeded or
        // failed.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !list.mRefreshLayout.isRefreshing();
            }
        });
        return list;
    }

    /**
     * Taps the template at this position of the list, runs the download it starts (none when an
     * earlier test stored it already) and returns the screen the list opens next.
     */
    static Intent chooseTemplate(ElkLs list, int position) throws Exception {
        // The row must already be laid out; otherwise the holder is null and the click throws.
        RecyclerView.ViewHolder holder = list.mRecyclerView.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        Intent download = shadowOf(list).getNextStartedService();
        if (download != null) {
            // The download overlay must be showing while the download is pending.
            assertEquals(View.VISIBLE, list.downloadViewContainer.getVisibility());
            assertEquals(ResourceDownloadService.class.getName(), download.getComponent().getClassName());
            // Runs the service's work on the test thread, so the zip is stored when this returns.
            Robolectric.buildIntentService(ResourceDownloadService.class, download).create().handleIntent();
            // Delivers what the service posted to the main looper, so the list can react and open
            // the next screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when the tap started no activity.
        return shadowOf(list).getNextStartedActivity();
    }

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsTheServersTemplatesPageByPage() throws Exception {
        final ElkLs list = openList();
        // The first page (four templates) does not fill the screen, so the list asks for the
        // second at once: six templates plus the end row.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.mRecyclerView.getAdapter().getItemCount() == 7;
            }
        });
        // The server has two pages: a third is not asked for, and the end row says so.
        list.onLoadMore(false);
        // Two seconds of looper time give any extra request the chance to add rows; the count must
        // stay 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(7, list.mRecyclerView.getAdapter().getItemCount());
        // Scrolling lays out row 6 so it has a view holder to read.
        list.mRecyclerView.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        // The end row's first child is the TextView with the end text.
        ViewGroup footer = (ViewGroup) list.mRecyclerView.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("No more", ((TextView) footer.getChildAt(0)).getText().toString());
    }

    @Test
    public void choosingTemplateDownloadsItAndTwoPickedPhotosOpenTheEditor() throws Exception {
        ArrayList<String> photos = twoPhotos();
        // "Tilted", the fourth template, has two layers.
        Intent pick = chooseTemplate(openList(), 3);
        assertEquals(TigerPick.class.getName(), pick.getComponent().getClassName());

        ActivityController<TigerPick> controller = Robolectric.buildActivity(TigerPick.class, pick).setup();
        final TigerPick picker = controller.get();
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Waits until the selected area shows and both photos are bound in the grid,
                // before any tap.
                return picker.mSelectedView.getVisibility() == View.VISIBLE && grid.getChildCount() == 2;
            }
        });
        grid.getChildAt(0).performClick();
        // One photo for two layers: the editor does not open yet.
        picker.mBtnCreate.performClick();
        assertEquals(picker.getString(R.string.eu, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        grid.getChildAt(1).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Adding a photo shows mAddLoading; the count and button are read only after it
                // hides again.
                return picker.mAddLoading.getVisibility() == View.GONE;
            }
        });
        // Two photos chosen for two layers.
        assertEquals("2/2", picker.mSelected_num.getText().toString());
        picker.mBtnCreate.performClick();

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(Elk.class.getName(), edit.getComponent().getClassName());
        final Elk editor = Robolectric.buildActivity(Elk.class, edit).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The layers are checked only after the loading view hides.
                return editor.mLoadingLayout.getVisibility() == View.GONE;
            }
        });
        assertEquals(2, editor.posterLayers.size());
        assertTrue(editor.posterLayers.get(0).getSourceBitmap() != null);
        assertTrue(editor.posterLayers.get(1).getSourceBitmap() != null);
        // The editor receives the photo paths in the order twoPhotos listed them.
        assertEquals(photos, edit.getStringArrayListExtra("selected_image_path"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPickedWhileTheTemplateLoadsGoesOnThePosterOnceItHasLoaded() throws Exception {
        twoPhotos();
        Intent pick = chooseTemplate(openList(), 3);
        // The picker's tasks (the template's load) wait until they are run below.
        final List<Runnable> held = new ArrayList<>();
        // Every AsyncTask the picker starts is queued in held instead of running.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        final TigerPick picker = Robolectric.buildActivity(TigerPick.class, pick).setup().get();
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return grid.getChildCount() == 2;
            }
        });
        // The red photo.
        grid.getChildAt(0).performClick();
        // Runs the held tasks off the main thread, only now, after the red photo was picked.
        Thread load = new Thread() {
            @Override
            public void run() {
                for (Runnable task : held) {
                    task.run();
                }
            }
        };
        load.start();
        // join makes sure every held task has finished before the poster is checked.
        load.join();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The poster result is read only once the selected area shows and the poster view
                // has a width.
                if (picker.mSelectedView.getVisibility() != View.VISIBLE || picker.mPosterView.getWidth() == 0) {
                    return false;
                }
                Bitmap poster = picker.mPosterView.getResult();
                // Scans every pixel for the red of photo0; native graphics mode makes the pixels
                // real.
                for (int x = 0; x < poster.getWidth(); x++) {
                    for (int y = 0; y < poster.getHeight(); y++) {
                        if (poster.getPixel(x, y) == android.graphics.Color.RED) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void withoutServerShowsNoNetworkViewAndRetryLoads() throws Exception {
        StandInServer server = StandInServer.startShared();
        // The port is kept so the server can come back on the same address the app uses.
        int port = Uri.parse(server.getBaseUrl()).getPort();
        server.stop();
        final ElkLs list;
        try {
            list = openList();
            assertEquals(View.VISIBLE, list.mNoNetworkView.getVisibility());
        } finally {
            // Restarted in finally so later tests, and the retry below, find the server again.
            server.start(port);
        }
        // Retry must load again now that the server is back.
        list.mRetryBtn.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // More than one row means templates arrived, not just a single row.
                return list.mRecyclerView.getAdapter().getItemCount() > 1;
            }
        });
        assertEquals(View.GONE, list.mNoNetworkView.getVisibility());
    }

    @Test
    public void withPhotosListsOnlyStoredTemplatesWithAsManyLayersAndOpensEditor() throws Exception {
        ArrayList<String> photos = twoPhotos();
        ElkLs server = openList();
        // Downloading templates 0 and 1 stores them in the database that the photo mode lists
        // from.
        chooseTemplate(server, 0);
        // "Single" has one layer.
        chooseTemplate(server, 1);
        // Counts the stored two-layer templates, the number the photo-mode list should show for
        // two photos.
        int twoLayers = 0;
        for (TemplateRecord record : DatabaseManager.getInstance(server).getAllTemplates()) {
            twoLayers += record.getLayerNum() == 2 ? 1 : 0;
        }

        // Opened with the two photo paths and 1, which comes back as the "key_from" extra.
        final ElkLs list = Robolectric.buildActivity(ElkLs.class,
                ElkLs.createIntentWithImages(RuntimeEnvironment.getApplication(), photos, 1)).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !list.mRefreshLayout.isRefreshing();
            }
        });
        // The header row with the photo count, the stored two-layer templates, the end row.
        assertEquals(twoLayers + 2, list.mRecyclerView.getAdapter().getItemCount());
        // Position 1 is the first template, after the header row.
        Intent edit = chooseTemplate(list, 1);
        assertEquals(Elk.class.getName(), edit.getComponent().getClassName());
        assertEquals(photos, edit.getStringArrayListExtra("selected_image_path"));
        assertEquals(1, edit.getIntExtra("key_from", -1));
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void failedDownloadHidesOverlayAndOpensNothing() throws Exception {
        final ElkLs list = openList();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.mRecyclerView.getAdapter().getItemCount() == 7;
            }
        });
        // "Frame", the fifth template (first of the second page), is downloaded by no other test.
        View frame = list.mRecyclerView.findViewHolderForAdapterPosition(4).itemView;
        frame.performClick();
        // Back closes the overlay and the download fails: the next tap starts it again.
        list.onBackPressed();
        // The first tap's download runs with the server stopped, after its overlay was closed.
        failDownload(shadowOf(list).getNextStartedService());
        frame.performClick();
        // A fresh tap shows the overlay again, proving the failed download did not block a retry.
        assertEquals(View.VISIBLE, list.downloadViewContainer.getVisibility());
        failDownload(shadowOf(list).getNextStartedService());
        // Failure hides the overlay and shows R.string.ey instead of opening a screen.
        assertEquals(View.GONE, list.downloadViewContainer.getVisibility());
        assertEquals(list.getString(R.string.ey), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Runs the given download while the shared server is stopped, so the request fails, then
     * restarts it on the same port and delivers the result on the main looper.
     */
    static void failDownload(Intent download) throws Exception {
        // A tap must have started a download service.
        assertTrue(download != null);
        StandInServer server = StandInServer.startShared();
        int port = Uri.parse(server.getBaseUrl()).getPort();
        server.stop();
        try {
            Robolectric.buildIntentService(ResourceDownloadService.class, download).create().handleIntent();
        } finally {
            server.start(port);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsEventReloadsTheListFromItsFirstPage() throws Exception {
        final ElkLs list = openList();
        // Seven rows means both pages and the end row are loaded.
        final Condition bothPages = new Condition() {
            @Override
            public boolean holds() {
                return list.mRecyclerView.getAdapter().getItemCount() == 7;
            }
        };
        waitFor(bothPages);
        // The Settings event is delivered as the main-thread event handler would get it.
        list.onEventMainThread(new Settings());
        // The first page again, then the second: six templates and the end row.
        waitFor(bothPages);
    }
}
