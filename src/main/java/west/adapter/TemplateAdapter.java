/*
 * Binds a header plus a grid of template covers, each with an action button that passes the tapped
 * template to the inherited itemClickListener. The button is hidden for templates whose id is in
 * usedIds, and its icon depends on mode. Covers load from Picasso's cache before the network. Each
 * bound cover goes to an ExposureTracker whose listener reports it through BehaviorTracker.
 * setItemWidth and setUsedIds only store values, so they take effect at the next bind.
 */
package west.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.basemodules.impression.exposure.ExposureTracker;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

import retrofit2.http.parcelable.Template;

import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.HeaderFooterAdapter;
import west.entity.StatEntry;
import west.analytics.BehaviorTracker;
import west.view.ScaleImageView;

public class TemplateAdapter extends HeaderFooterAdapter<Template> {
    private int itemWidth;
    /**
     * Shown as the header title when non-zero. Zero leaves the layout's own text.
     */
    private int titleNumber = 0;
    /**
     * 0 selects the kh action icon and any other value selects kd. The same value is passed to the
     * base class.
     */
    private int mode;
    private ExposureTracker exposureTracker;
    /**
     * Ids of templates whose action button is hidden. setUsedIds refills this set in place.
     */
    private HashSet<Long> usedIds;

    public TemplateAdapter(Context context, List<Template> dataSource, boolean showFooter, int mode, int number) {
        super(context, dataSource, showFooter, mode);
        titleNumber = number;
        this.mode = mode;
        usedIds = new HashSet<>();
        if (exposureTracker == null) {
            exposureTracker = new ExposureTracker(context);
            exposureTracker.setListener(new ExposureTracker.TrackListener() {
                @Override
                public void onExposed(Object obj) {
                    if (obj instanceof StatEntry) {
                        StatEntry statEntry = (StatEntry) obj;
                        BehaviorTracker.trackSceneTest(TemplateAdapter.this.context, statEntry.id, "store_diaplay");
                    }
                }
            });
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.f0;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.ex;
    }

    @Override
    protected void bindItem(final GenericHolder holder, final Template item, final int position) {
        // Cells are 10% taller than wide, and the image area is 14 pixels shorter than the cell.
        // An itemWidth of 400 gives a 400 x 440 cell and a 400 x 426 display size. itemWidth stays
        // 0 until setItemWidth is called.
        int height = (int) (itemWidth * 1.1f);
        View frame = holder.getView(R.id.q4);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
        params.width = itemWidth;
        params.height = height;
        frame.setLayoutParams(params);
        final ScaleImageView imageView = (ScaleImageView) holder.getView(com.facebook.ads.R.id.image);
        imageView.setDisplaySize(itemWidth, height - 14, 4);
        ((ScaleImageView) holder.getView(R.id.je)).setDisplaySize(itemWidth, height - 14, 4);
        // Cache-only load first. onError() retries over the network.
        Picasso.with(context).load(item.getCoverUrl()).networkPolicy(NetworkPolicy.OFFLINE).resize(itemWidth, itemWidth).centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Picasso.with(context).load(item.getCoverUrl()).resize(itemWidth, itemWidth).centerCrop().into(imageView);
            }
        });
        FrameLayout button = (FrameLayout) holder.getView(R.id.qm);
        ImageView buttonImage = (ImageView) holder.getView(com.facebook.ads.R.id.action_image);
        // Visibility is set both ways, so a recycled cell does not keep the button state of its
        // previous template.
        if (usedIds != null && usedIds.contains(item.getId())) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
            if (mode == 0) {
                buttonImage.setImageResource(R.drawable.kh);
            } else {
                buttonImage.setImageResource(R.drawable.kd);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time rather than bind time, so the
                        // listener gets the current index. NO_POSITION, as for a removed item, is
                        // skipped.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(holder, item, position);
                        }
                    }
                }
            });
        exposureTracker.track(String.valueOf(item.getId()), new StatEntry(item.getId(), item.getName(), position), holder.itemView);
    }

    @Override
    protected void bindHeader(GenericHolder holder) {
        TextView title = (TextView) holder.getView(com.facebook.ads.R.id.title);
        if (titleNumber != 0) {
            title.setText(String.valueOf(titleNumber));
        }
    }

    /**
     * Copies the ids into the existing set, so later changes to the caller's set do not show. A
     * null argument makes addAll throw. Visible cells change only when they are next bound.
     */
    public void setUsedIds(HashSet<Long> ids) {
        usedIds.clear();
        usedIds.addAll(ids);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * bindItem uses exposureTracker without a null check, so bind nothing after this call.
     */
    public void release() {
        if (exposureTracker != null) {
            exposureTracker.release();
            exposureTracker = null;
        }
    }
}
