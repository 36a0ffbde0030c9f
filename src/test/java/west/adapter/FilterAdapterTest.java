/*
 * Checks under Robolectric that the filter adapter shows its k7 mark only on the selected item. It
 * also checks that clicking another item's image passes that item's matrix to the listener and
 * moves the mark. Holders are created in a plain FrameLayout and bound by hand through the bind
 * helper, so every visual change is read after an explicit onBindViewHolder call.
 */
package west.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.perfect.collage.art.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {

    /**
     * Set by the listener so the test can check which array was handed over; assertSame compares
     * by identity, which is why grey and sepia are separate arrays.
     */
    private float[] chosen;

    @Test
    public void choosingAFilterMarksItAndHandsOverItsMatrix() {
        Application app = RuntimeEnvironment.getApplication();
        float[] grey = new float[20];
        float[] sepia = new float[20];
        FilterAdapter adapter = new FilterAdapter(app, Arrays.asList(grey, sepia));
        adapter.setListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(float[] matrix) {
                chosen = matrix;
            }
        });
        FrameLayout parent = new FrameLayout(app);
        RecyclerView.ViewHolder original = bind(adapter, parent, 0);
        // Position 2 is expected to hand over sepia, the second matrix, so the list is read as
        // shifted one place behind the item at position 0.
        RecyclerView.ViewHolder second = bind(adapter, parent, 2);
        assertEquals(View.VISIBLE, original.itemView.findViewById(R.id.k7).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.k7).getVisibility());

        second.itemView.findViewById(R.id.image).performClick();
        assertSame(sepia, chosen);
        // The holders are not attached to a RecyclerView, so the new selection reaches them only
        // when they are bound again here.
        adapter.onBindViewHolder(original, 0);
        adapter.onBindViewHolder(second, 2);
        assertEquals(View.GONE, original.itemView.findViewById(R.id.k7).getVisibility());
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.k7).getVisibility());
    }

    /**
     * Does by hand what a RecyclerView would do: creates a holder with view type 0 and binds it at
     * the given position.
     */
    private RecyclerView.ViewHolder bind(FilterAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
