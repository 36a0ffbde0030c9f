/*
 * Binds a store list made of one header of shortcut buttons and item cells showing a feed entry's
 * image, name and new-entry count. The header's layout depends on the locale and the compact flag.
 * Item sizes derive from containerWidth and images load from cache first. Each bound item is
 * handed to an ExposureTracker, which reports displayed entries through BehaviorTracker. The
 * header blinks new-content markers at most once per date key by saving that key in preferences.
 * The setters change only fields, so their effect shows at the next bind.
 */
package west.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.basemodules.impression.exposure.ExposureTracker;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.HeaderFooterAdapter;
import west.api.model.FeedItem;
import west.entity.StatEntry;
import west.analytics.BehaviorTracker;
import west.rate.AppUtils;
import west.rate.PreferenceHelper;
import west.view.AnimationHelper;
import west.view.ScaleImageView;

public class StoreItemAdapter extends HeaderFooterAdapter<FeedItem> {
    /**
     * Width of the list in pixels. Item cells and the header banner are sized from it.
     */
    private int containerWidth;
    private ExposureTracker exposureTracker;
    private View.OnClickListener clickListener;
    /**
     * Number shown on the banner badge in the non-compact layout. A value of 0 or less hides the
     * badge.
     */
    private long badgeCount = 0;
    /**
     * When true, the next header bind that reaches the guide code plays the guide animation once
     * and clears the flag. While it is set, the scene bar does not blink.
     */
    private boolean showGuide = false;
    /**
     * The compact header shows ql instead of the banner, qk and qh, and returns before the guide
     * handling.
     */
    private boolean compact = true;

    public StoreItemAdapter(Context context, List<FeedItem> dataSource, boolean showFooter, int containerWidth) {
        super(context, dataSource, showFooter, 1);
        this.containerWidth = containerWidth;
        if (exposureTracker == null) {
            exposureTracker = new ExposureTracker(context);
            // Tracked objects are StatEntry instances. Any other type is ignored when exposed.
            exposureTracker.setListener(new ExposureTracker.TrackListener() {
                @Override
                public void onExposed(Object obj) {
                    if (obj instanceof StatEntry) {
                        StatEntry statEntry = (StatEntry) obj;
                        BehaviorTracker.trackCourse(StoreItemAdapter.this.context, statEntry.id, "store_diaplay");
                    }
                }
            });
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.eu;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.ez;
    }

    @Override
    protected void bindItem(GenericHolder holder, final FeedItem item, final int position) {
        // Two columns after 40dp of margins. With containerWidth 1080 and 40dp equal to 120
        // pixels, each cell is (1080 - 120) / 2 = 480 wide and 480 * 1.1875 = 570 tall.
        int width = (containerWidth - AppUtils.dpToPx(context, 40.0F) ) / 2;
        int height = (int) (width * 1.1875F);
        View frame = holder.getView(R.id.q4);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
        params.width = width;
        params.height = height;
        frame.setLayoutParams(params);

        ((TextView)holder.getView(com.facebook.ads.R.id.title)).setText(item.getName());
        final ScaleImageView imageView = (ScaleImageView) holder.getView(com.facebook.ads.R.id.image);
        imageView.setDisplaySize(width, height, 4);
        ((ScaleImageView) holder.getView(R.id.je)).setDisplaySize(width, height, 4);
        // The first load reads only Picasso's cache. onError() repeats it without the offline
        // policy, so the network is used only from that callback.
        Picasso.with(context).load(item.getImageUrl()).networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // The retry uses the same size and crop but passes no callback, so it is the last
                // attempt.
                Picasso.with(context).load(item.getImageUrl()).resize(width, height).centerCrop().into(imageView);
            }
        });

        TextView badge = (TextView) holder.getView(R.id.q5);
        // The badge shows only for a positive new count. Setting GONE otherwise also clears a
        // badge left on a recycled cell.
        if (item.getNewCount() > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(item.getNewCount()));
        } else {
            badge.setVisibility(View.GONE);
        }
        // Keyed by the entry id. The StatEntry carries id, name and position for the report that
        // onExposed makes.
        exposureTracker.track(String.valueOf(item.getId()), new StatEntry(item.getId(), item.getName(), position), holder.itemView);
    }

    @Override
    protected void bindHeader(GenericHolder holder) {
        // The listeners are attached before any view is hidden, so setClickListener has to be
        // called before the header binds. Until then a null is attached.
        final View button = holder.getView(R.id.qi);
        final View history = holder.getView(R.id.qb);
        history.setOnClickListener(clickListener);
        holder.getView(R.id.qd).setOnClickListener(clickListener);
        holder.getView(R.id.i3).setOnClickListener(clickListener);
        holder.getView(R.id.qf).setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
        // The key AppUtils.formatDateKey gives for the current time, parsed to a number. It is
        // compared with the keys saved under scene_last_entry_time and bigger_last_entry_time.
        Long currDate = Long.valueOf(AppUtils.formatDateKey(System.currentTimeMillis()));
        // The Chinese-locale layout hides the banner button, the history button and qh, qk and ql,
        // and keeps only the scene bar logic.
        if (AppUtils.isChineseLocale(context)) {
            holder.getView(R.id.qh).setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
            holder.getView(R.id.qk).setVisibility(View.GONE);
            holder.getView(R.id.ql).setVisibility(View.GONE);
            final View bar = holder.getView(R.id.qe);
            Long lastDate = PreferenceHelper.getLong(context.getApplicationContext(), "scene_last_entry_time");
            // The bar blinks on the first header bind whose key is greater than the saved one.
            // Saving currDate at once makes later binds with the same key stop it.
            if (!showGuide && currDate > lastDate) {
                bar.setVisibility(View.VISIBLE);
                AnimationHelper.startBlink(context.getApplicationContext(), bar);
                PreferenceHelper.setLong(context.getApplicationContext(), "scene_last_entry_time", currDate);
            } else {
                AnimationHelper.stopBlink(bar);
                bar.setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.qh).setVisibility(View.VISIBLE);
            // Compact mode returns early, so the guide code at the end does not run and showGuide
            // stays set.
            if (compact) {
                holder.getView(R.id.ql).setVisibility(View.VISIBLE);
                holder.getView(R.id.qk).setVisibility(View.GONE);
                holder.getView(R.id.qh).setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return;
            } else {
                holder.getView(R.id.ql).setVisibility(View.GONE);
                holder.getView(R.id.qk).setVisibility(View.VISIBLE);
                holder.getView(R.id.qh).setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                // The banner is scaled to 1044:375. With containerWidth 1080 and 16dp equal to 48
                // pixels, it is 1032 wide and 375 * 1032 / 1044 = 370 tall after integer division.
                // Multiplying before dividing keeps the precision.
                int width = AppUtils.dpToPx(context, 16.0F);
                int realWidth = containerWidth - width;
                int realHeight = 375 * realWidth / 1044;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.height = realHeight;
                params.width = realWidth;
                button.setLayoutParams(params);
                TextView newCnt = (TextView) holder.getView(R.id.qj);
                if (badgeCount > 0) {
                    newCnt.setVisibility(View.VISIBLE);
                    newCnt.setText(String.valueOf(badgeCount));
                } else {
                    newCnt.setVisibility(View.GONE);
                }
                history.setVisibility(View.VISIBLE);
                final View biggerNew = holder.getView(R.id.qc);
                Long lastDate = PreferenceHelper.getLong(context.getApplicationContext(), "bigger_last_entry_time");
                // The scene bar is only considered when the bigger marker does not blink, so one
                // bind starts at most one of the two.
                if (currDate > lastDate) {
                    biggerNew.setVisibility(View.VISIBLE);
                    AnimationHelper.startBlink(context.getApplicationContext(), biggerNew);
                    PreferenceHelper.setLong(context.getApplicationContext(), "bigger_last_entry_time", currDate);
                } else {
                    AnimationHelper.stopBlink(biggerNew);
                    biggerNew.setVisibility(View.GONE);
                    final View bar = holder.getView(R.id.qe);
                    Long lastSceneDate = PreferenceHelper.getLong(context.getApplicationContext(), "scene_last_entry_time");
                    if (!showGuide && currDate > lastSceneDate) {
                        bar.setVisibility(View.VISIBLE);
                        AnimationHelper.startBlink(context.getApplicationContext(), bar);
                        PreferenceHelper.setLong(context.getApplicationContext(), "scene_last_entry_time", currDate);
                    } else {
                        AnimationHelper.stopBlink(bar);
                        bar.setVisibility(View.GONE);
                    }
                }
            }
        }
        final View guide = holder.getView(R.id.qg);
        if (showGuide) {
            AnimationHelper.startGuideAnimation(context.getApplicationContext(), guide);
            showGuide = false;
            // history_guide_cnt counts how many times the guide has played, starting from 0.
            int count = PreferenceHelper.getInt(context.getApplicationContext(), "history_guide_cnt", 0);
            PreferenceHelper.setInt(context.getApplicationContext(), "history_guide_cnt", count + 1);
        } else {
            AnimationHelper.stopGuideAnimation(guide);
        }
    }

    /**
     * bindItem uses exposureTracker without a null check, so call this only once binding has
     * ended.
     */
    public void release() {
        if (exposureTracker != null) {
            exposureTracker.release();
            exposureTracker = null;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stored only. The badge changes when the header is next bound.
     */
    public void setBadgeCount(long badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
