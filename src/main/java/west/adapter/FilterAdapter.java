/*
 * Shows one thumbnail per color-matrix filter, plus a leading unfiltered entry, all drawn from the
 * same source bitmap, and reports which matrix the user taps. Item positions are offset by one
 * against the matrix list: position 0 clears the color filter and reports null, and position n
 * uses matrices.get(n - 1). The adapter keeps the selected position. When a listener is set, a tap
 * on a different entry notifies it, stores the new index and rebinds every row so only one check
 * mark shows.
 */
package west.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.perfect.collage.art.effects.R;

import java.util.List;

import filter.ColorMatrixFilter;

public class FilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<float[]> matrices;
    private LayoutInflater inflater;

    private Bitmap sourceBitmap;
    private OnFilterSelectedListener listener = null;

    /**
     * Starts at 0, so the unfiltered entry is marked selected until the user picks a filter.
     */
    private int selectedIndex = 0;

    public FilterAdapter(Context context, List<float[]> matrices) {
        this.context = context;
        this.matrices = matrices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One more than the matrix count because of the unfiltered entry at position 0; three
        // matrices give four items.
        return matrices.size() + 1;
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.eb, null);
        return new FilterHolder(v);
    }

    public void bindFilter(FilterHolder holder, final int position) {
        // Until setSourceBitmap is called, thumbnails keep whatever image the row layout or a
        // recycled row already holds.
        if (sourceBitmap != null) {
            holder.thumb.setImageBitmap(sourceBitmap);
        }

        if (position == selectedIndex) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // position 0 shows the original image without a filter
        if (position != 0) {
            ColorMatrixFilter.apply(holder.thumb, matrices.get(position - 1));
        } else {
            // Clearing is needed because rows are recycled and may still carry the filter of an
            // earlier position.
            holder.thumb.setColorFilter(null);
        }
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the entry that is already selected does nothing, and with no listener
                // set the selection never changes.
                if (listener != null && position != selectedIndex) {
                    if (position != 0) {
                        listener.onFilterSelected(matrices.get(position - 1));
                    } else {
                        listener.onFilterSelected(null);
                    }
                    selectedIndex = position;
                    // A full rebind is used so the previously selected row hides its mark.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        // Rebinds all rows so every thumbnail picks up the new bitmap.
        notifyDataSetChanged();
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(float[] matrix);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private ImageView selectedMark;

        public FilterHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(com.facebook.ads.R.id.image);
            selectedMark = (ImageView) itemView.findViewById(R.id.k7);
        }
    }
}
