/*
 * Drives the screens built from Carrot, Giraffe, TigerDisplay, TigerRep and TigerShare through
 * Robolectric, using the fake media store and real files. The tests check listing, selection,
 * deletion, the intents that get started and what survives a rotation or a restart. setUp
 * reinstalls FakeMediaStore before every test, so no rows carry over from an earlier test. Loading
 * and deleting finish only after the main looper has been idled, so the tests poll with waitFor.
 * They also lay each RecyclerView out at a fixed size before touching its children. Cut-outs are
 * plain files in FileUtils' .cutout directory and are never entered in the media store.
 */
package make.ui.animal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import west.rate.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears rows left by an earlier test and registers the provider, so every test starts
        // with an empty store.
        FakeMediaStore.install();
    }

    @Test
    public void galleryListsMediaStorePhotosByFolder() throws Exception {
        // Three photos in two folders give a three-entry folder list, with Pictures at position 2.
        FakeMediaStore.addPhoto("DCIM/Camera", "a.jpg");
        FakeMediaStore.addPhoto("DCIM/Camera", "b.jpg");
        FakeMediaStore.addPhoto("Pictures", "c.png");
        Activity carrot = Robolectric.buildActivity(Carrot.class, Carrot.newIntent(context)).setup().get();
        // Waits until all three photos are in the grid, before the folder is narrowed.
        final RecyclerView grid = waitForGrid(carrot, 3);

        ListView folders = (ListView) carrot.findViewById(R.id.gallery_folder_list);
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("Pictures", folders.getAdapter().getItem(2));
        // The folder button is clicked, then entry 2. The grid must then shrink to the single
        // photo in Pictures.
        carrot.findViewById(R.id.gallery_folder_button).performClick();
        folders.performItemClick(null, 2, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void gallerySelectsTwoAndDeletesThem() throws Exception {
        final String a = FakeMediaStore.addPhoto("DCIM/Camera", "a.jpg");
        final String b = FakeMediaStore.addPhoto("DCIM/Camera", "b.jpg");
        FakeMediaStore.addPhoto("Pictures", "c.png");
        Activity carrot = Robolectric.buildActivity(Carrot.class, Carrot.newIntent(context)).setup().get();
        RecyclerView grid = waitForGrid(carrot, 3);

        // A long click starts selection on the first cell and a plain click adds the second, so
        // the counter reads "2 " followed by the hn string.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performClick();
        assertEquals("2 " + context.getString(R.string.hn),
                ((TextView) carrot.findViewById(R.id.gf)).getText().toString());
        // gg brings up a dialog. Clicking its view with id no goes on to the delete that the rest
        // of the test checks.
        carrot.findViewById(R.id.gg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        // The delete ends on a later looper round, so the test polls until only c.png's row is
        // left.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FakeMediaStore.rows.size() == 1;
            }
        });
        // The files themselves are removed, not only their rows.
        assertFalse(new File(a).exists());
        assertFalse(new File(b).exists());
        // The grid reloads down to the one remaining photo.
        waitForGrid(carrot, 1);
    }

    @Test
    public void galleryOpensATappedPhotoAlsoAfterARotation() throws Exception {
        String photo = FakeMediaStore.addPhoto("DCIM/Camera", "a.jpg");
        ActivityController<Carrot> controller = Robolectric.buildActivity(Carrot.class, Carrot.newIntent(context)).setup();
        // recreate destroys and rebuilds the activity, so the tap below goes to the new instance's
        // grid.
        controller.recreate();
        Activity carrot = controller.get();
        waitForGrid(carrot, 1).getChildAt(0).performClick();

        // The tap starts TigerDisplay with the photo's file path in image_path.
        Intent viewer = shadowOf(carrot).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo, viewer.getStringExtra("image_path"));
    }

    @Test
    @Config(shadows = ShadowLinePathMeasure.class)
    public void joiningATopicGoesThroughTheCutoutAndStickerEditorsToTheUploadScreen() throws Exception {
        String photo = FakeMediaStore.addPhoto("DCIM/Camera", "a.png");
        // The media store entry's three bytes are replaced with a 200×300 PNG, so that the cut-out
        // screen has a real image to decode.
        Files.copy(Paths.get(HeronExTest.writePng(RuntimeEnvironment.getApplication(), "a.png", 200, 300)),
                Paths.get(photo), StandardCopyOption.REPLACE_EXISTING);
        // With these options a tap leads to HeronEx instead of the viewer.
        Activity carrot = Robolectric.buildActivity(Carrot.class,
                Carrot.newIntentWithOptions(context, true, true)).setup().get();
        waitForGrid(carrot, 1).getChildAt(0).performClick();
        Intent cutout = shadowOf(carrot).getNextStartedActivity();
        assertEquals(HeronEx.class.getName(), cutout.getComponent().getClassName());
        // Installed before HeronEx loads the file, so Picasso decodes the whole file under
        // Robolectric.
        FilePicasso.install(context);
        HeronEx cut = Robolectric.buildActivity(HeronEx.class, cutout).setup().get();
        // Paints a horizontal stroke from (60,100) to (140,100) in photo pixels, then starts
        // HeronEd from the intent that results.
        HeronEd editor = HeronEdTest.start(HeronExTest.cutOut(cut, 60, 100, 140, 100));
        editor.findViewById(R.id.heron_ed_save).performClick();

        Intent upload = shadowOf(editor).getNextStartedActivity();
        assertEquals(WolfEdit.class.getName(), upload.getComponent().getClassName());
        // The saved image passed to WolfEdit is as wide as the editor's MotionView.
        assertEquals(editor.mMotionView.getWidth(), BitmapFactory.decodeFile(upload.getStringExtra("image_path")).getWidth());
        // both editors close behind the upload screen
        assertTrue(editor.isFinishing());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void myWorksDeletesTheSelectedPosters() throws Exception {
        // Only the BigCamera entry counts for this grid, so it must hold one item while the DCIM
        // photo stays out.
        FakeMediaStore.addPhoto("BigCamera", "poster_1.jpg");
        FakeMediaStore.addPhoto("DCIM/Camera", "a.jpg");
        Activity giraffe = Robolectric.buildActivity(Giraffe.class, Giraffe.createIntent(context)).setup().get();
        final RecyclerView grid = (RecyclerView) giraffe.findViewById(R.id.dc);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 1;
            }
        });
        // Lays the grid out after loading, so that getChildAt(0) returns the cell.
        layout(grid);

        // The long click goes to the image inside the cell, not to the cell itself.
        grid.getChildAt(0).findViewById(R.id.image).performLongClick();
        giraffe.findViewById(R.id.giraffe_select_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 0;
            }
        });
    }

    @Test
    public void myWorksDropsAPosterDeletedInTheViewerWhenItComesBack() throws Exception {
        // Two posters. The second is opened in the viewer and deleted there, and my works must
        // drop it only after going through stop and restart.
        FakeMediaStore.addPhoto("BigCamera", "poster_1.jpg");
        FakeMediaStore.addPhoto("BigCamera", "poster_2.jpg");
        ActivityController<Giraffe> controller =
                Robolectric.buildActivity(Giraffe.class, Giraffe.createIntent(context)).setup();
        final RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.dc);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 2;
            }
        });
        layout(grid);

        grid.getChildAt(1).findViewById(R.id.image).performClick();
        // The viewer is built from the intent the tap started, so it shows poster_2.
        Activity viewer = Robolectric.buildActivity(TigerDisplay.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.gs).performClick();
        // The confirm button is found by the platform's OK text, since the dialog has no id to
        // search by.
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(android.R.string.ok)).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FakeMediaStore.rows.size() == 1;
            }
        });
        // Replays leaving and coming back to Giraffe. The grid reference from before must reload
        // to one item.
        controller.pause().stop().restart().start().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void myWorksDeletesTheSelectedCutouts() throws Exception {
        final String first = saveCutout("cutout_1.png");
        final String second = saveCutout("cutout_2.png");
        // Cut-outs come from files, not from the media store; the count below is checked right
        // after layout, with no polling.
        Activity giraffe = Robolectric.buildActivity(Giraffe.class, Giraffe.createIntent(context)).setup().get();
        ((ViewPager) giraffe.findViewById(R.id.giraffe_pager)).setCurrentItem(1);
        final RecyclerView grid = (RecyclerView) giraffe.findViewById(R.id.oe);
        layout(grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).findViewById(R.id.image).performLongClick();
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, giraffe.findViewById(R.id.giraffe_select_bar).getVisibility());
        giraffe.findViewById(R.id.giraffe_select_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        // The grid empties and the selection bar hides at once. Removing the files ends later, so
        // the poll below waits for that and for the dialog to close.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, giraffe.findViewById(R.id.giraffe_select_bar).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new File(first).exists() && !new File(second).exists()
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void myWorksAfterARotationAreShownByTheNewScreen() throws Exception {
        saveCutout("cutout_1.png");
        ActivityController<Giraffe> controller =
                Robolectric.buildActivity(Giraffe.class, Giraffe.createIntent(context)).setup();
        Configuration landscape = new Configuration(context.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change, controller.get() returns the activity the test checks.
        controller.configurationChange(landscape);
        Giraffe rotated = controller.get();
        ((ViewPager) rotated.findViewById(R.id.giraffe_pager)).setCurrentItem(1);
        RecyclerView grid = (RecyclerView) rotated.findViewById(R.id.oe);
        layout(grid);
        // neither the grids nor the cut-out cells hold the destroyed screen
        assertSame(rotated, rotated.findViewById(R.id.dc).getContext());
        // Each grid, and the cells made for it, must have the rotated activity as its context.
        assertSame(rotated, grid.getContext());
        assertSame(rotated, grid.getChildAt(0).getContext());
    }

    @Test
    public void viewerDeletesTheFileAndShowsTheNext() throws Exception {
        final String first = saveCutout("cutout_1.png");
        String second = saveCutout("cutout_2.png");
        ArrayList<String> all = new ArrayList<>();
        all.add(first);
        all.add(second);
        all.add(saveCutout("cutout_3.png"));
        final Activity viewer = Robolectric.buildActivity(TigerDisplay.class,
                TigerDisplay.createPictureListIntent(context, first, all)).setup().get();
        final TextView title = (TextView) viewer.findViewById(R.id.title);
        assertEquals("1/3", title.getText().toString());

        viewer.findViewById(R.id.gs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is again found by its OK text.
        findButton(dialog.getWindow().getDecorView(), context.getString(android.R.string.ok)).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the first file is gone the list shrinks to two, and the title reads 1/2 on
                // what was the second picture.
                return !new File(first).exists() && "1/2".equals(title.getText().toString());
            }
        });
        // gt starts an activity for the current picture, which must now be the second file.
        viewer.findViewById(R.id.gt).performClick();
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, shadowOf(viewer).getNextStartedActivity().getStringExtra("image_path"));
    }

    @Test
    public void tigerRepReturnsThePickedPathAlsoAfterARotation() throws Exception {
        String photo = FakeMediaStore.addPhoto("DCIM/Camera", "a.jpg");
        ActivityController<TigerRep> controller =
                Robolectric.buildActivity(TigerRep.class, TigerRep.newIntent(context, 1L)).setup();
        controller.recreate();
        Activity rep = controller.get();
        // One picker: the one the rotation brought back.
        assertEquals(1, ((ViewGroup) rep.findViewById(R.id.gz)).getChildCount());
        waitForGrid(rep, 1).getChildAt(0).performClick();

        // A tap finishes the screen with RESULT_OK and the path in photo_path.
        assertTrue(rep.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rep).getResultCode());
        assertEquals(photo, shadowOf(rep).getResultIntent().getStringExtra("photo_path"));
    }

    @Test
    public void viewerKeepsTheViewsOfTheLivePagesOnly() throws Exception {
        ArrayList<String> all = new ArrayList<>();
        // Five cut-outs; the pager moves to each in turn without animation.
        for (int i = 1; i <= 5; i++) {
            all.add(saveCutout("cutout_" + i + ".png"));
        }
        Activity viewer = Robolectric.buildActivity(TigerDisplay.class,
                TigerDisplay.createPictureListIntent(context, all.get(0), all)).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gn);
        for (int i = 1; i < all.size(); i++) {
            pager.setCurrentItem(i, false);
            // Idling after each move lets the pager remove pages that leave its offscreen window.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reads the adapter's private viewsByItem map by reflection. It must hold one entry for
        // each page the pager still has as a child.
        Field views = pager.getAdapter().getClass().getDeclaredField("viewsByItem");
        views.setAccessible(true);
        assertEquals(pager.getChildCount(), ((Map<?, ?>) views.get(pager.getAdapter())).size());
    }

    @Test
    public void sharesToWhatsappWithAContentUri() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers a package by this name so that the share target counts as installed.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        String image = saveCutout("cutout_1.png");
        Activity share = Robolectric.buildActivity(TigerShare.class, TigerShare.createIntent(context, image)).setup().get();

        share.findViewById(R.id.pi).performClick();
        // The send is started on a later looper round, so the looper is idled before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the URI through the resolver yields the three bytes that saveCutout wrote.
        assertEquals(3, context.getContentResolver().openInputStream(stream).available());
    }

    /**
     * Writes a three-byte file with the given name into FileUtils' .cutout directory and returns
     * its path. The bytes are not an image; these tests only need the paths and the files.
     */
    private String saveCutout(String name) throws IOException {
        File file = new File(FileUtils.getDirectoryPath(".cutout"), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file.getPath();
    }

    /**
     * Polls until the gallery_grid adapter holds count items, then lays the grid out so its first
     * cells exist as children. On a timeout it fails through waitFor's final assert.
     */
    private RecyclerView waitForGrid(Activity activity, final int count) throws Exception {
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gallery_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == count;
            }
        });
        layout(grid);
        return grid;
    }

    /**
     * Runs pending main-thread work first, then measures and lays out at exactly 1080×1920, so
     * that RecyclerView creates views for the visible items.
     */
    private void layout(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs the main looper while the loaders and delete tasks work on their threads.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds. Each round advances the looper clock by 20 ms and sleeps 10 ms of real
        // time so background threads can progress, which adds up to about 3 s of sleep at most.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checks once more, so a timeout fails with an assertion instead of returning quietly.
        assertTrue(condition.call());
    }

    /**
     * Searches the tree depth first for a Button whose text equals text. Returns the first match
     * in child order, or null if there is none.
     */
    private Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
