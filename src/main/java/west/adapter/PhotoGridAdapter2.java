/*
 * Feeds a photo-picker RecyclerView grid whose cells come from the list returned by c(), and each
 * entry's b() gives the cell's view type. Types 1 and 2 are photo cells, holding a file path or a
 * numeric drawable id in c(); 3 is a guide cell, 4 a full-width text row and 5 a full-width ad
 * row. Taps on photo cells go through togglePhotoSelection, which asks the optional interceptor,
 * reports to the check listener and redraws the cell. selectMode is shared by binding and every
 * listener, and each setter that changes it redraws the whole grid. The host lays the grid out
 * with getSpanSize and getItemSize, which depend on setSize.
 */
package west.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.adcheck.AdCheck;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import io.github.sin3hz.fastjumper.adapter.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

import make.ui.traffic.GeelyIpav;
import me.iwf.photopicker.b.a_2;
import me.iwf.photopicker.c.b_2;
import me.iwf.photopicker.c.c;
import me.iwf.photopicker.c.d;

public class PhotoGridAdapter2 extends me.iwf.photopicker.a.b_2<RecyclerView.ViewHolder> {

    /**
     * Application context, stored instead of the passed context. Picasso and the resource lookups
     * use it.
     */
    private Context appContext;
    /**
     * Chooses long-press behaviour for type-1 cells in select mode: 2 only reports the press, 1
     * also calls b(item) and leaves select mode. Any other value wires no long press.
     */
    private int mode;
    private c checkListener = null;
    private d longClickListener = null;
    private b_2 checkInterceptor = null;
    private View.OnClickListener headerClickListener = null;
    /**
     * columnWidth is the size Picasso decodes photos to. itemSize and spanCount stay 0 until
     * setSize is called, so before that getItemSize gives 0 for photo cells and getSpanSize gives
     * 0 for text, ad and out-of-range positions.
     */
    private int columnWidth = 0, itemSize, spanCount;
    private boolean selectMode = false, selectModeDone = false;
    private List<a_2> items = new ArrayList<>();

    private NativeAd nativeAd;

    /**
     * Set once an ad cell has been filled. After that, type-5 binds skip AdCheck entirely and
     * leave the holder as it was.
     */
    private boolean adShown = false;

    /**
     * Height that getItemSize reports for every non-photo view type.
     */
    private int footerHeight;

    public PhotoGridAdapter2(Context context, int mode, boolean select, ArrayList<String> selectedPath) {
        this.appContext = context.getApplicationContext();
        this.mode = mode;
        this.selectMode = select;
        // A null list keeps whatever b the base class starts with. A non-null list is stored as
        // given, not copied.
        if (selectedPath != null) b = selectedPath;
        footerHeight = appContext.getResources().getDimensionPixelSize(R.dimen.kg);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width of one of three columns after subtracting the i7 spacing. A 1080-pixel-wide screen
        // with a 24-pixel i7 gives (1080 - 24) / 3 = 352, so photos are decoded as 352 x 352
        // squares.
        columnWidth = (metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.i7)) / 3;
    }

    /**
     * Types 1 to 3 share one photo layout and holder, and onBindViewHolder decides which parts of
     * it show. Any other type leaves vh null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 1:
            case 2:
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fg, parent, false);
                vh = new PhotoHolder(view);
                break;
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ff, parent, false);
                vh = new TextHolder(view);
                break;
            }
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e5, parent, false);
                vh = new AdHolder(view);
                break;
            }
        }
        return vh;
    }

    /**
     * Every listener set here captures the position and item of this bind. The position a listener
     * reports is therefore the one from the holder's last bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1:
            case 2: {
                final a_2 item = c().get(position);
                final PhotoHolder photoHolder = (PhotoHolder) holder;
                // Hides the guide view that a type-3 bind may have left visible on this recycled
                // holder.
                photoHolder.guide.setVisibility(View.GONE);
                bindPhoto(photoHolder, position, item, itemViewType);

                // Tapping the image area and tapping the check mark run the same toggle.
                photoHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePhotoSelection(photoHolder, position, item);
                    }
                });

                photoHolder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePhotoSelection(photoHolder, position, item);
                    }
                });

                // Long-press is wired only for type 1 in select mode, and cleared otherwise. Mode 2
                // just reports the press. Mode 1 calls b(item), shows this cell's check and leaves
                // select mode.
                if (selectMode && mode == 2 && itemViewType == 1) {
                    photoHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if ( longClickListener != null ) {
                                longClickListener.a(position, item.c(),
                                        a(item), photoHolder.container);
                            }
                            return true;
                        }
                    });

                    photoHolder.check.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if ( longClickListener != null ) {
                                longClickListener.a(position, item.c(),
                                        a(item), photoHolder.container);
                            }
                            return true;
                        }
                    });
                } else if (selectMode && mode == 1 && itemViewType == 1) {
                    photoHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // selectMode is read again at press time because it can change between
                            // bind and press. Returning false leaves the press unconsumed.
                            if (selectMode) {
                                boolean selected = b(item);
                                photoHolder.check.setVisibility(View.VISIBLE);
                                photoHolder.check.setSelected(selected);
                                photoHolder.overlay.setVisibility(View.VISIBLE);
                                if (longClickListener != null) {
                                    longClickListener.a(position, item.c(),
                                            a(item), photoHolder.container);
                                }
                                // Clearing selectMode and redrawing every cell makes bindPhoto
                                // show the check and overlay on all photo cells.
                                selectMode = false;
                                notifyDataSetChanged();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                } else {
                    // A cell rebound outside these cases keeps no long-press listener of an
                    // earlier bind, so presses outside select mode are neither reported nor
                    // consumed.
                    photoHolder.container.setOnLongClickListener(null);
                    photoHolder.check.setOnLongClickListener(null);
                }
                break;
            }
            case 3: {
                final PhotoHolder photoHolder = (PhotoHolder) holder;
                // The guide cell reuses the photo holder, so the photo, check and overlay left by
                // an earlier photo bind are hidden here.
                photoHolder.guide.setVisibility(View.VISIBLE);
                photoHolder.photo.setVisibility(View.GONE);
                photoHolder.check.setVisibility(View.GONE);
                photoHolder.overlay.setVisibility(View.GONE);
                photoHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (headerClickListener != null) {
                            headerClickListener.onClick(view);
                        }
                    }
                });
                break;
            }
            case 4: {
                // Type-4 rows show item.a() as their title, the same value that getItemPath
                // returns.
                final a_2 item = c().get(position);
                TextHolder textHolder = (TextHolder) holder;
                textHolder.title.setText(item.a());
                break;
            }
            case 5: {
                final AdHolder adHolder = (AdHolder) holder;
                if (!adShown) {
                    AdCheck check = new AdCheck(appContext, 26);
                    boolean show = check.show(adHolder.ipavView, null, null);
                    if (show) {
                        adShown = true;
                    }
                    // When AdCheck fails, the row and ad view are hidden and the ad view's height
                    // is set to 0, so the full-width slot takes no space. adShown stays false, so
                    // the next bind of an ad cell asks again.
                    adHolder.root.setVisibility(show ? View.VISIBLE : View.GONE);
                    adHolder.ipavView.setVisibility(show ? View.VISIBLE : View.GONE);
                    adHolder.ipavView.getLayoutParams().height = show ?
                            appContext.getResources().getDimensionPixelSize(R.dimen.h5) : 0;
                }
                break;
            }
        }
    }

    private void bindPhoto(final PhotoHolder photoHolder, final int position, final a_2 item, int type) {
        // getHeightRatio always returns 1.0, so cells stay square whatever the column width.
        photoHolder.container.setHeightRatio(getHeightRatio(photoHolder.getAdapterPosition()));
        // Type 1 loads item.c() as a file path. Type 2 parses it as an integer drawable resource
        // id, and Integer.valueOf throws NumberFormatException if it is not a decimal number.
        if (type == 1) {
            Picasso.with(appContext).load("file://" + item.c()).resize(columnWidth, columnWidth)
                    .centerCrop().placeholder(R.drawable.em)
                    .error(R.drawable.em).into(photoHolder.photo);
        } else {
            Picasso.with(appContext).load(Integer.valueOf(item.c()).intValue()).resize(columnWidth, columnWidth).centerCrop()
                    .placeholder(R.drawable.em)
                    .error(R.drawable.em).into(photoHolder.photo);
        }
        // The check state comes from a(item) but is shown only when selectMode is false. In select
        // mode the check and overlay are hidden.
        boolean selected = a(item);
        if (selectMode) {
            photoHolder.check.setVisibility(View.GONE);
            photoHolder.overlay.setVisibility(View.GONE);
        } else {
            photoHolder.check.setVisibility(View.VISIBLE);
            photoHolder.check.setSelected(selected);
            photoHolder.overlay.setVisibility(View.VISIBLE);
        }
        // Scale is reset on every bind, so a recycled cell does not keep a scale applied to its
        // image earlier.
        ViewCompat.setScaleX(photoHolder.photo, 1.0f);
        ViewCompat.setScaleY(photoHolder.photo, 1.0f);
    }

    /**
     * The interceptor receives the size e() would have after this toggle. With e().size() at 4, an
     * item for which a(item) is false gives 5, and one for which it is true gives 3. A false
     * answer stops everything: no b(item), no listener call, no redraw.
     */
    private void togglePhotoSelection(PhotoHolder photoHolder, int position, a_2 item) {
        boolean willCheck = true;
        if ( checkInterceptor != null ) {
            willCheck = checkInterceptor.a(position,  item, e().size() + (a(item) ? -1 : 1));
        }
        // Outside select mode the cell is updated at once from b(item)'s result, and
        // notifyItemChanged below rebinds it through bindPhoto. In select mode b(item) is not
        // called here.
        if ( willCheck && !selectMode ) {
            boolean selected = b(item);
            photoHolder.check.setVisibility(View.VISIBLE);
            photoHolder.check.setSelected(selected);
            photoHolder.overlay.setVisibility(View.VISIBLE);
        }

        if (willCheck && checkListener != null) {
            // a(item) is evaluated again here, so the listener gets its value after any b(item)
            // call above.
            checkListener.a(position, item.c(), a(item), selectMode, b(position));
        }
        if (willCheck && !selectMode) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the entry itself, so every position counted by getItemCount
        // must have an entry in c().
        return c().get(position).b();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Reports no items while the folder list a is empty, even if c() has entries. setFolders
        // supplies that list.
        return a.size() == 0 ? 0 : c().size();
    }

    /**
     * Clamps the position into range before the lookup: -3 becomes 0, and 50 in a 40-item grid
     * becomes 39.
     */
    public String getPath(int realPosition) {
        if (realPosition < 0) {
            realPosition = 0;
        }
        if ( realPosition >= getItemCount() ) {
            realPosition = getItemCount() - 1;
        }
        return getItemPath(realPosition);
    }

    public String getItemPath(int position) {
        return c().get(position).a();
    }

    private float getHeightRatio(int position) {
        return 1.0f;
    }

    public int getItemSize(int position) {
        int itemViewType = getItemViewType(position);
        return (itemViewType == 1 || itemViewType == 2) ? (int) (itemSize * getHeightRatio(position)) : footerHeight;
    }

    /**
     * Type 4 and 5 rows take a full row of spanCount columns, and every other cell takes one
     * column. Positions past the end also get a full row. With spanCount 3, a text row spans 3 and
     * each photo spans 1.
     */
    public int getSpanSize(int position) {
        if ( position >= getItemCount() ) {
            return spanCount;
        }
        return (getItemViewType(position) == 4 || getItemViewType(position) == 5) ? spanCount : 1;
    }

    public void setSize(int itemSize, int spanCount) {
        this.itemSize = itemSize;
        this.spanCount = spanCount;
    }

    public void setCheckListener(c checkListener) {
        this.checkListener = checkListener;
    }

    public void setLongClickListener(d longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setCheckInterceptor(b_2 checkInterceptor) {
        this.checkInterceptor = checkInterceptor;
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    /**
     * refresh, setSelectMode and clearSelection each call b() and then redraw the whole grid. They
     * differ only in what they do to selectMode first, and refresh leaves it unchanged.
     */
    public void refresh() {
        b();
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean select) {
        selectMode = select;
        b();
        notifyDataSetChanged();
    }

    /**
     * Destroys nativeAd if one is set and clears the field, so a second call does nothing.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public void clearSelection() {
        selectMode = false;
        b();
        notifyDataSetChanged();
    }

    /**
     * Replaces the folder list a that getItemCount checks, then redraws everything.
     */
    public void setFolders(List<me.iwf.photopicker.b.b_2> folders) {
        a = folders;
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so changes the caller makes to the result do not alter b.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(b);
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        RatioFrameLayout container;
        ImageView photo;
        ImageView check;
        View overlay;
        View guide;

        public PhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.di);
            check = (ImageView) itemView.findViewById(R.id.dk);
            overlay = itemView.findViewById(R.id.je);
            // The layout's root must be a RatioFrameLayout, since bindPhoto sets its height ratio
            // and this cast fails otherwise.
            container = (RatioFrameLayout) itemView;
            guide = itemView.findViewById(R.id.rg);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        View root;
        TextView title;
        ImageView image;

        public TextHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.title = (TextView) itemView.findViewById(R.id.rf);
            this.image = (ImageView) itemView.findViewById(R.id.dk);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        View root;
        GeelyIpav ipavView;

        public AdHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.ipavView = (GeelyIpav) itemView.findViewById(R.id.om);
        }
    }
}
