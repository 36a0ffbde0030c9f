/*
 * Runs two screens end to end in one test: it sets up SheepGuide, clicks the view with id fx, then
 * sets up whichever activity that click started, using the recorded intent. show pumps the main
 * looper, prints the visible text and renders the window into a 1080x1920 PNG.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import java.io.File;
import java.io.FileOutputStream;

import make.ui.animal.SheepGuide;

import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric plays the phone. With the stand-in server running, it
 * launches the launcher activity, prints what each screen shows and writes a screenshot of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The shared server is started before any activity, so it is already up when the screens
        // are created.
        System.out.println("stand-in server: " + StandInServer.startShared().getBaseUrl());
        SheepGuide guide = Robolectric.buildActivity(SheepGuide.class).setup().get();
        show(guide, "guide");
        guide.findViewById(R.id.fx).performClick();
        // The activity start recorded by Robolectric; it is null if the click started nothing,
        // which would make getComponent fail.
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        Activity home = (Activity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Lets the screen's network answers and images arrive.
        for (int i = 0; i < 100; i++) {
            // About two seconds in all (100 x 20 ms); each idle runs whatever main-thread tasks
            // were posted in the meantime.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // Measured and laid out explicitly at a fixed size, since the tree must have a layout
        // before it can be drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, as FileOutputStream does not create folders.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // Invisible and gone views are skipped along with their whole subtree, so only text on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
