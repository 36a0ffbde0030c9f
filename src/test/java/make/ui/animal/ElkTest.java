package make.ui.animal;

import static make.ui.animal.ElkLsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalravex.poster.EditorView;
import com.jalravex.poster.StickerItem;
import com.perfect.collage.art.effects.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import retrofit2.http.parcelable.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

// The drawn positions are read from the legacy canvas's record of what it drew.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class ElkTest {
    private Elk editor;

    /**
     * "Duo", the first template of the list (two layers), downloaded through the list and
     * opened with two photos as the picker opens it.
     */
    @Before
    public void openEditor() throws Exception {
        StandInServer.startShared();
        ElkLsTest.chooseTemplate(ElkLsTest.openList(), 0);
        Intent intent = Elk.createIntent(RuntimeEnvironment.getApplication(), 101, ElkLsTest.twoPhotos(), 0);
        editor = Robolectric.buildActivity(Elk.class, intent).setup().get();
        waitForPoster();
    }

    private void waitForPoster() throws InterruptedException {
        waitFor(new ElkLsTest.Condition() {
            @Override
            public boolean holds() {
                return editor.mLoadingLayout.getVisibility() == View.GONE;
            }
        });
    }

    /**
     * Where the first layer's photo is drawn in the saved poster, as "x,y".
     */
    private String firstLayerPosition() {
        String drawn = shadowOf(editor.mPosterView.getResult()).getDescription();
        Matcher m = Pattern.compile("\n[^\n]* at \\((-?\\d+),(-?\\d+)\\)(\n|$)").matcher(drawn);
        assertTrue(drawn, m.find());
        return m.group(1) + "," + m.group(2);
    }

    private void touch(EditorView view, long down, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    @Test
    public void dragOnLayerMovesIt() {
        EditorView view = editor.mPosterView.getModelView();
        String[] before = firstLayerPosition().split(",");
        float x = editor.posterLayers.get(0).bounds.centerX();
        float y = editor.posterLayers.get(0).bounds.centerY();

        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_MOVE, x + 15, y + 5);
        touch(view, t, t + 100, MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(view, t, t + 400, MotionEvent.ACTION_UP, x + 30, y + 10);

        String[] after = firstLayerPosition().split(",");
        assertEquals(Integer.parseInt(before[0]) + 30, Integer.parseInt(after[0]));
        assertEquals(Integer.parseInt(before[1]) + 10, Integer.parseInt(after[1]));
    }

    /**
     * A tapped layer is flipped and then dragged onto the other one: the photos swap, the flipped
     * layer shows its new photo mirrored, and the other layer, dragged next, is drawn only once.
     */
    @Test
    public void flippedLayerDraggedOntoTheOtherSwapsThePhotos() {
        EditorView view = editor.mPosterView.getModelView();
        editor.mPosterView.getResult();
        float x = editor.posterLayers.get(0).bounds.centerX();
        float y = editor.posterLayers.get(0).bounds.centerY();
        float x2 = editor.posterLayers.get(1).bounds.centerX();
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        // The flip button, the first view placed over the editor.
        editor.mPosterView.getChildAt(1).performClick();
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 100, t + 150, MotionEvent.ACTION_MOVE, x2, y);
        touch(view, t + 100, t + 400, MotionEvent.ACTION_UP, x2, y);
        // The first layer draws the tall blue photo, at a negative horizontal scale.
        String first = shadowOf(editor.mPosterView.getResult()).getDescription().split("\n")[1];
        assertTrue(first, first.contains("height 300 using") && first.contains("post=[scale -"));

        touch(view, t + 500, t + 500, MotionEvent.ACTION_DOWN, x2, y);
        touch(view, t + 500, t + 550, MotionEvent.ACTION_MOVE, x2 - 30, y);
        Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(screen);
        // The wide red photo it now shows is drawn once.
        String drawn = shadowOf(screen).getDescription();
        assertEquals(drawn, 2, drawn.split("height 200 using").length);
    }

    /**
     * Saves as the save button does; returns the image the share screen opens.
     */
    private BufferedImage save() throws Exception {
        editor.findViewById(R.id.i1).performClick();
        // Robolectric draws no frames: the check mark of the success view is drawn here, frame by
        // frame, until it is complete and the share screen opens.
        final Canvas frame = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        waitFor(new ElkLsTest.Condition() {
            @Override
            public boolean holds() {
                if (editor.mSaveSuccessLayout.getVisibility() == View.VISIBLE) {
                    editor.mYuTongDHV.draw(frame);
                }
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        return ImageIO.read(new File(share.getStringExtra("image_path")));
    }

    private void assertColor(int rgb, BufferedImage image, float x, float y) {
        int pixel = image.getRGB((int) x, (int) y);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(pixel), rgb >> shift & 0xFF, pixel >> shift & 0xFF, 8);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPosterShowsThePhotosThroughTheTemplate() throws Exception {
        BufferedImage poster = save();
        RectF first = editor.posterLayers.get(0).bounds;
        RectF second = editor.posterLayers.get(1).bounds;
        // The red and the blue photo at the layers' centres, the template's colour between them.
        assertColor(0xFF0000, poster, first.centerX(), first.centerY());
        assertColor(0x0000FF, poster, second.centerX(), second.centerY());
        assertColor(0xE57373, poster, (first.right + second.left) / 2, first.centerY());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replacedLayerShowsTheNewPhoto() throws Exception {
        final StickerItem first = editor.posterLayers.get(0);
        final Bitmap red = first.getSourceBitmap();
        // Drawn once, as the screen draws it, the layer has its bounds.
        editor.mPosterView.getResult();
        float x = first.bounds.centerX();
        float y = first.bounds.centerY();
        long t = SystemClock.uptimeMillis();
        touch(editor.mPosterView.getModelView(), t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.mPosterView.getModelView(), t, t + 50, MotionEvent.ACTION_UP, x, y);
        View replace = editor.findViewById(R.id.elk_replace);
        assertEquals(View.VISIBLE, replace.getVisibility());
        replace.performClick();

        Intent pick = shadowOf(editor).getNextStartedActivity();
        ActivityController<TigerRep> controller = Robolectric.buildActivity(TigerRep.class, pick).setup();
        TigerRep rep = controller.get();
        final RecyclerView grid = (RecyclerView) rep.findViewById(R.id.gallery_grid);
        waitFor(new ElkLsTest.Condition() {
            @Override
            public boolean holds() {
                return grid.getChildCount() == 2;
            }
        });
        // The blue photo, the second layer's.
        grid.getChildAt(1).performClick();
        // Finished by the pick, it goes away before the editor gets the result.
        controller.destroy();
        shadowOf(editor).receiveResult(pick, shadowOf(rep).getResultCode(), shadowOf(rep).getResultIntent());
        waitFor(new ElkLsTest.Condition() {
            @Override
            public boolean holds() {
                return first.getSourceBitmap() != red;
            }
        });
        assertEquals(Color.BLUE, first.getSourceBitmap().getPixel(0, 0));

        // Another template from the strip ("Tilted", stored now) is rebuilt with the new photo.
        ElkLsTest.chooseTemplate(ElkLsTest.openList(), 3);
        Template tilted = new Template();
        tilted.setId(104);
        editor.onItemClick(null, tilted, 0);
        waitForPoster();
        BufferedImage poster = save();
        RectF layer = editor.posterLayers.get(0).bounds;
        assertColor(0x0000FF, poster, layer.centerX(), layer.centerY());
    }
}
