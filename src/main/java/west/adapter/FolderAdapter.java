/*
 * Lists template folders as icon tiles and treats the final list entry as a "more" tile that opens
 * folder management instead of being selectable. Each tile's icon comes from an icon.webp file in
 * the folder's local path when one exists, otherwise from its cover URL. The selected index is
 * kept here, starts at -1 and can also be set from outside. A tap on another tile's tag view
 * reports the new and old index to the listener, stores the new index and rebinds all rows. The
 * selected tile's cover is raised by 3 dp and shows a check mark.
 */
package west.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import west.rate.AppUtils;
import west.storage.TemplateRecord;

public class FolderAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TemplateRecord> folders;
    /**
     * -1 means no tile is selected, since no bound position equals it until a tap or
     * setSelectedIndex changes it.
     */
    private int selectedIndex = -1;
    private OnFolderActionListener listener;

    public FolderAdapter(List<TemplateRecord> records, Context context) {
        this.folders = records;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public FolderHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.ev, parent, false);
        return new FolderHolder(itemView);
    }

    public void bindFolder(FolderHolder holder, final int position) {
        // Icon edge length in pixels, requested for both width and height so Picasso decodes a
        // square image.
        final int size = context.getResources().getDimensionPixelSize(R.dimen.j9);

        TemplateRecord folder = folders.get(position);
        // prefer the locally stored icon, fall back to the remote one
        File iconFile = new File(folder.getPath(), "icon.webp");
        if (iconFile.isFile() && iconFile.exists()) {
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops the
            // alpha channel.
            Picasso.with(context)
                    .load(iconFile)
                    .config(Bitmap.Config.RGB_565)
                    .resize(size, size)
                    .into(holder.coverView);
        } else if (!TextUtils.isEmpty(folder.getCoverUrl())) {
            // When there is neither a local file nor a cover URL, no load starts and a recycled
            // row can keep an earlier icon.
            Picasso.with(context)
                    .load(folder.getCoverUrl())
                    .resize(size, size)
                    .into(holder.coverView);
        }

        // the last item is the extra "more" entry
        if (position == folders.size() - 1) {
            // The "more" tile hides the cover, check mark and tag, so only its container is
            // visible and clickable.
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.coverView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.moreContainer.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.VISIBLE);
            if (position == selectedIndex) {
                holder.checkView.setVisibility(View.VISIBLE);
                // With zero duration the animator jumps straight to the end value: the selected
                // cover moves up by the pixel value of 3 dp, and other covers are reset to 0 so
                // recycled rows do not stay raised.
                animateTranslation(holder.coverView, 0, -AppUtils.dpToPx(context, 3.0F), 0);
            } else {
                holder.checkView.setVisibility(View.GONE);
                animateTranslation(holder.coverView, 0, 0, 0);
            }
        }

        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected tile again is ignored. The listener must be set before any
                // tap, since it is called without a null check.
                if (position != selectedIndex) {
                    // oldIndex is -1 on the first selection.
                    listener.onFolderChanged(position, selectedIndex, folders.get(position));
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.moreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is visible only on the last row, so in practice this fires from
                // the "more" tile.
                listener.onManageClicked();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return folders == null ? 0 : folders.size();
    }

    public void setListener(OnFolderActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row so the old tile loses its check mark and its cover drops back.
        notifyDataSetChanged();
    }

    /**
     * Moves the view to absolute translation values on both axes together, with a decelerating
     * curve. Each animator gets only an end value, so it starts from the view's current
     * translation.
     */
    public void animateTranslation(View target, int targetX, int targetY, int duration) {
        ObjectAnimator ax = ObjectAnimator.ofFloat(target, "translationX", new float[]{targetX});
        ObjectAnimator ay = ObjectAnimator.ofFloat(target, "translationY", new float[]{targetY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ax).with(ay);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }


    public interface OnFolderActionListener {
        void onFolderChanged(int newIndex, int oldIndex, TemplateRecord record);

        void onManageClicked();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private ImageView checkView;
        private FrameLayout moreContainer;
        private ImageView tagView;

        public FolderHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(com.facebook.ads.R.id.image);
            checkView = (ImageView) itemView.findViewById(R.id.k7);
            moreContainer = (FrameLayout) itemView.findViewById(R.id.q7);
            tagView = (ImageView) itemView.findViewById(R.id.q8);
        }
    }
}
