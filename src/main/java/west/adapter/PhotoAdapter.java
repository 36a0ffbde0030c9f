/*
 * Binds a grid of photo file paths and manages a multi-select mode over them. Selection is held as
 * a list of paths rather than positions. A long press is the in-adapter way to turn selection mode
 * on. Taps on the photo or its check mark toggle the path only in selection mode, then report to
 * the item-click listener. A long press always toggles the path; the first one also enables
 * selection mode, informs the long-click listener and rebinds every row so check marks appear.
 * Handlers look up position and path when clicked rather than when bound.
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

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import west.view.CutoutImageView;

public class PhotoAdapter extends RecyclerView.Adapter {

    private ArrayList<String> photos;
    private List<String> selectedPaths;
    /**
     * Off by default. Only a long press or setSelectionMode changes it, and only setSelectionMode
     * can turn it off again.
     */
    private boolean selectionMode = false;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private LayoutInflater inflater;
    private Context context;
    private int columnWidth;
    /**
     * computeColumnWidth overwrites this in the constructor, so 2 is only an initial value.
     */
    private int columnCount = 2;

    public PhotoAdapter(Context context, ArrayList<String> photos, int columnCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        // Starts empty; paths are added and removed only through toggleSelection and cleared by
        // clearSelection.
        this.selectedPaths = new ArrayList<>();
        computeColumnWidth(context, columnCount);
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    private void computeColumnWidth(Context context, int columnCount) {
        this.columnCount = columnCount;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080-pixel-wide screen, a 24-pixel dimension and 3 columns give (1080 -
        // 24) / 3 = 352; integer division drops any remainder, and a column count of 0 throws
        // ArithmeticException.
        columnWidth = (metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.io)) / columnCount;
    }

    public PhotoAdapter.PhotoHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.cz, parent, false);
        return new PhotoAdapter.PhotoHolder(v);
    }

    public void bindPhoto(final PhotoAdapter.PhotoHolder holder, final int position) {
        // Positions outside the list get no image, state or listeners, so the recycled view keeps
        // what it held.
        final String path = getPath(position);
        if (path != null) {
            // The Picasso load runs only when this check on the view's context returns true.
            if (me.iwf.photopicker.d.a_2.a(holder.photoView.getContext())) {
                Picasso.with(context)
                        .load(new File(path))
                        .placeholder(R.drawable.em)
                        .error(R.drawable.em)
                        .into(holder.photoView);
            }

            boolean selected = isSelected(path);
            // Outside selection mode the check mark and its overlay are both hidden, whatever the
            // stored selection holds.
            if (selectionMode) {
                holder.checkMark.setVisibility(View.VISIBLE);
                holder.checkMark.setSelected(selected);
                holder.selectedContainer.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.GONE);
                holder.selectedContainer.setVisibility(View.GONE);
            }

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position (where the row was last laid out) and the path are looked up
                    // at click time, as rows after a removal keep their bind-time position; if the
                    // list has shrunk, getPath returns null and the click is ignored.
                    final int position = holder.getLayoutPosition();
                    final String path = getPath(position);
                    if (path != null && itemClickListener != null) {
                        if (selectionMode) {
                            toggleSelection(path);
                            // Only this row is rebound, since only its selection changed.
                            notifyItemChanged(position);
                        }
                        // The listener is called in both modes and after the toggle, so it sees
                        // the updated selection.
                        itemClickListener.onItemClick(position, path);
                    }
                }
            });

            holder.checkMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handling as a photo tap, so tapping the check mark and tapping the
                    // photo behave identically.
                    final int position = holder.getLayoutPosition();
                    final String path = getPath(position);
                    if (path != null && itemClickListener != null) {
                        if (selectionMode) {
                            toggleSelection(path);
                            notifyItemChanged(position);
                        }
                        itemClickListener.onItemClick(position, path);
                    }
                }
            });

            // a long press selects the photo and switches the adapter into selection mode
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean handled = false;
                    final int position = holder.getLayoutPosition();
                    final String path = getPath(position);
                    if (path != null && itemLongClickListener != null) {
                        // Toggled in both cases: the first long press selects the pressed photo,
                        // and in selection mode it flips the photo like a tap does.
                        toggleSelection(path);
                        if (selectionMode) {
                            notifyItemChanged(position);
                        } else {
                            selectionMode = true;
                            itemLongClickListener.onItemLongClick(position, path);
                            // A full rebind is needed because every row must now show its check
                            // mark.
                            notifyDataSetChanged();
                        }
                        handled = true;
                    }
                    // False tells the view that the long press was not consumed.
                    return handled;
                }
            });
        }
    }


    public String getPath(int position) {
        // Returns null for a null or empty list and for any index outside 0 to size - 1, such as
        // -1 (RecyclerView.NO_POSITION) or a position left over after the list shrank.
        if (photos != null && photos.size() > 0 && position >= 0 && position < photos.size()) {
            return photos.get(position);
        }
        return null;
    }

    public void toggleSelection(String path) {
        // Paths are compared with equals, so equal paths appearing twice in the photo list share
        // one selection state.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else {
            selectedPaths.add(path);
        }
    }

    public boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    public List<String> getSelectedPaths() {
        // Returns the field itself, so changes the caller makes alter the adapter's selection.
        return selectedPaths;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoAdapter.PhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public void setPhotos(ArrayList<String> photos) {
        // Only the list reference is replaced and the selection is kept, so paths missing from the
        // new list stay in selectedPaths.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void removePhoto(String path) {
        if (photos.contains(path)) {
            // No notify call is made here, so the displayed rows change only after the caller
            // notifies the adapter.
            photos.remove(path);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Does not rebind; rows show or hide their check marks only after the adapter is notified.
        this.selectionMode = selectionMode;
    }

    public void clearSelection() {
        // Leaves selectionMode unchanged and resets only the check states.
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {

        private CutoutImageView photoView;
        private ImageView checkMark;
        private View selectedContainer;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (CutoutImageView) itemView.findViewById(com.facebook.ads.R.id.image);
            checkMark = (ImageView) itemView.findViewById(R.id.dk);
            selectedContainer = itemView.findViewById(R.id.je);
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, String path);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String path);
    }
}
