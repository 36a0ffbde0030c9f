package west.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a RecyclerView. Type 4 puts the full spacing between the columns
 * of a grid and at its outer edges; any other type puts half the spacing on every side of every
 * item, so neighbours are one spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int type;

    public GridSpacingDecoration(int spacing, int type) {
        this.spacing = spacing;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (type == 4 && manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // For example 3 columns and spacing 12: left/right insets 12/4, 8/8, 4/12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            int half = spacing / 2;
            outRect.set(half, half, half, half);
        }
    }
}
