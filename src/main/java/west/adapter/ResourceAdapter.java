/*
 * Shows store resources as square cover tiles in a header/footer list and reports clicks and
 * on-screen exposure. The constructor sets up an ExposureTracker whose callback sends a
 * background-resource event for each exposed StatEntry. bindItem registers every bound row with
 * that tracker, keyed by resource id. setImageSize should be called before rows bind. release()
 * should be the last call, since bindItem dereferences the tracker directly.
 */
package west.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.perfect.collage.art.effects.R;
import com.fw.basemodules.impression.exposure.ExposureTracker;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.http.parcelable.Resource;

import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.HeaderFooterAdapter;
import west.analytics.BehaviorTracker;
import west.entity.StatEntry;
import west.view.ScaleImageView;

public class ResourceAdapter extends HeaderFooterAdapter<Resource> {

    private int imageSize;
    private ExposureTracker tracker;

    public ResourceAdapter(Context context, List<Resource> list, boolean loadMoreEnabled) {
        super(context, list, loadMoreEnabled, 0);
        if (tracker == null) {
            tracker = new ExposureTracker(context);
            tracker.setListener(new ExposureTracker.TrackListener() {
                @Override
                public void onExposed(Object item) {
                    // Only StatEntry payloads, like those created in bindItem, are reported;
                    // anything else is ignored.
                    if (item instanceof StatEntry) {
                        StatEntry entry = (StatEntry) item;
                        BehaviorTracker.trackBackgroundRes(ResourceAdapter.this.context, entry.id.longValue(), "store_diaplay");
                    }
                }
            });
        }
    }

    @Override
    protected void bindItem(final GenericHolder holder, final Resource resource, int position) {
        // Tiles are square, with both sides equal to imageSize, which stays 0 until
        // setImageSize sets it.
        int width = imageSize;
        int height = width;

        final View container = holder.getView(R.id.q4);
        // The cast requires the container's layout params to be LinearLayout params, and
        // setLayoutParams is needed for the new size to take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = width;
        params.height = height;
        container.setLayoutParams(params);

        ScaleImageView image = (ScaleImageView) holder.getView(com.facebook.ads.R.id.image);
        // The height argument is the tile side minus 14 pixels; a 300-pixel tile passes 300 and
        // 286, with 4 as the third value.
        image.setDisplaySize(imageSize, height - 14, 4);
        Picasso.with(context)
                .load(resource.getCoverImageUrl())
                .resize(imageSize, imageSize)
                .centerCrop()
                .into(image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    // Clicks on a row that no longer maps to an item (NO_POSITION) are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(holder, resource, position);
                    }
                }
            }
        });

        // report the item once its view becomes visible
        tracker.track(String.valueOf(resource.getId()), new StatEntry(Long.valueOf(resource.getId()), "", position), holder.itemView);
    }

    @Override
    protected void bindHeader(GenericHolder holder) {

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.f1;
    }

    @Override
    protected int getHeaderLayoutId() {
        // Paired with the empty bindHeader, which does nothing with the holder.
        return 0;
    }

    public void setImageSize(int size) {
        // Not followed by a rebind, so rows already bound keep their old size until they bind
        // again.
        this.imageSize = size;
    }

    public void release() {
        if (tracker != null) {
            // Setting the field to null means a second call to release does not release the
            // tracker again.
            tracker.release();
            tracker = null;
        }
    }
}
