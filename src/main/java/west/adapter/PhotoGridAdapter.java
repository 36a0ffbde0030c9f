/*
 * Binds a grid of photos taken from the inherited folder data and supports a multi-select mode
 * that a long press switches on. Each row loads a square, center-cropped image sized to the
 * computed column width and shows a label for paths ending in "gif". The constructor creates new
 * lists for the inherited fields a and b and copies the given paths into b, the list
 * getSelectedPaths returns. Rows come from c(), and getItemCount is zero while a is empty. Click
 * handlers update the row's check views at once and then ask the RecyclerView to rebind.
 */
package west.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends me.iwf.photopicker.a.b_2<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private me.iwf.photopicker.c.e itemClickListener = null;
    private me.iwf.photopicker.c.d itemLongClickListener = null;
    private boolean allowPreview = true;
    private boolean selectionMode = false;

    private int columnCount = 2;
    private int columnWidth;

    public PhotoGridAdapter(Context context, ArrayList<String> photoPaths, int columnCount) {
        // Replaced by setFolders; until then this empty list keeps getItemCount at 0.
        this.a = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        computeColumnWidth(context, columnCount);
        this.b = new ArrayList<String>();
        if (photoPaths != null) {
            this.b.addAll(photoPaths);
        }
    }

    private void computeColumnWidth(Context context, int columnCount) {
        this.columnCount = columnCount;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // For example, a 720-pixel screen, a 16-pixel inset and 4 columns give (720 - 16) / 4 =
        // 176; zero columns throws ArithmeticException.
        columnWidth = (metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.io)) / columnCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single view type 101, which onBindViewHolder checks before
        // casting.
        return 101;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.e0, parent, false);
        return new GridHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 101) {
            final GridHolder gridHolder = (GridHolder) holder;
            final me.iwf.photopicker.b.a_2 item = c().get(position);

            if (me.iwf.photopicker.d.a_2.a(gridHolder.imageView.getContext())) {
                // Decodes each image into a columnWidth square and center-crops it, so tiles are
                // square whatever the photo's aspect ratio. The load starts only when the check on
                // the view's context returns true.
                Picasso.with(context)
                        .load(new File(item.c()))
                        .resize(columnWidth, columnWidth)
                        .centerCrop()
                        .placeholder(R.drawable.em)
                        .error(R.drawable.em)
                        .into(gridHolder.imageView);
            }

            // mark animated images
            gridHolder.label.setVisibility(item.c().endsWith("gif") ? View.VISIBLE : View.GONE);
            // The result of a(item) becomes the check view's selected state when selection mode is
            // on.
            boolean selected = a(item);
            if (selectionMode) {
                gridHolder.checkView.setVisibility(View.VISIBLE);
                gridHolder.checkView.setSelected(selected);
                gridHolder.container.setVisibility(View.VISIBLE);
            } else {
                gridHolder.checkView.setVisibility(View.GONE);
                gridHolder.container.setVisibility(View.GONE);
            }

            // Listeners are reattached on every bind because the handlers capture this row's
            // position and item.
            bindItem(gridHolder, position, item);
        }
    }

    private void bindItem(GridHolder holder, int position, me.iwf.photopicker.b.a_2 item) {
        setItemListeners(holder, position, item);
    }

    private void setItemListeners(final GridHolder holder, final int position, final me.iwf.photopicker.b.a_2 item) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at click time and passed to the listener; it is
                    // RecyclerView.NO_POSITION (-1) when the holder no longer maps to an item.
                    int adapterPos = holder.getAdapterPosition();
                    if (selectionMode) {
                        // The result of b(item) is shown on the check view immediately, before the
                        // rebind requested below.
                        boolean selected = b(item);
                        holder.checkView.setVisibility(View.VISIBLE);
                        holder.checkView.setSelected(selected);
                        holder.container.setVisibility(View.VISIBLE);
                        // Requests a rebind of the row at the position captured when it was bound.
                        notifyItemChanged(position);
                    }
                    // Both the photo and the check view handlers pass false as the third argument.
                    itemClickListener.a(v, adapterPos, false);
                }
            }
        });

        // Repeats the photo-tap handling, so tapping the check view behaves the same.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int adapterPos = holder.getAdapterPosition();
                    if (selectionMode) {
                        boolean selected = b(item);
                        holder.checkView.setVisibility(View.VISIBLE);
                        holder.checkView.setSelected(selected);
                        holder.container.setVisibility(View.VISIBLE);
                        notifyItemChanged(position);
                    }
                    itemClickListener.a(v, adapterPos, false);
                }
            }
        });

        // a long press toggles the photo and switches the adapter into selection mode
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean handled = false;
                if (itemLongClickListener != null) {
                    // Runs in both modes: b(item) is applied and the check view is shown at once,
                    // before any rebind.
                    boolean selected = b(item);
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setSelected(selected);
                    holder.container.setVisibility(View.VISIBLE);
                    if (!selectionMode) {
                        selectionMode = true;
                        // The listener receives the bind-time position, the path from item.c(),
                        // the a(item) result after the toggle, and the image view.
                        itemLongClickListener.a(position, item.c(), a(item), holder.imageView);
                        // Every row must now show a check view, so all rows are rebound.
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setSelectionMode(boolean selectionMode) {
        // No rebind here; rows update on the next notify.
        this.selectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public int getItemCount() {
        // An empty a gives no rows without calling c().
        return a.size() == 0 ? 0 : c().size();
    }

    public void setItemClickListener(me.iwf.photopicker.c.e itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(me.iwf.photopicker.c.d itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setAllowPreview(boolean allow) {
        this.allowPreview = allow;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void resetSelection() {
        // Calls the inherited b() and then rebinds every row so the check views follow.
        b();
        notifyDataSetChanged();
    }

    /**
     * The live selection list.
     */
    public List<String> getSelectedPaths() {
        return b;
    }

    /**
     * A new list of the current folder's paths.
     */
    public ArrayList<String> getPhotoPaths() {
        // Built fresh on each call from c(), so changes to the returned list do not reach the
        // adapter.
        ArrayList<String> paths = new ArrayList<>();
        for (me.iwf.photopicker.b.a_2 photo : c()) {
            paths.add(photo.c());
        }
        return paths;
    }

    public List<me.iwf.photopicker.b.b_2> getFolders() {
        return a;
    }

    public void setFolders(List<me.iwf.photopicker.b.b_2> folders) {
        // Stores the given reference and rebinds. The list must not be null, since getItemCount
        // calls size() on it.
        a = folders;
        notifyDataSetChanged();
    }

    public static class GridHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        TextView label;
        ImageView checkView;
        View container;

        /**
         * Looks up the four views once when the holder is created, so binding only sets their
         * state.
         */
        public GridHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.facebook.ads.R.id.image);
            label = (TextView) itemView.findViewById(R.id.my);
            checkView = (ImageView) itemView.findViewById(R.id.dk);
            container = itemView.findViewById(R.id.je);
        }
    }
}
