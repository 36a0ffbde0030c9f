/*
 * Shows a row of square thumbnails for a list of file paths, one ImageView per path. Picasso
 * decodes each at 52dp on a side with a center crop. The list is kept as given, so the caller must
 * notify the adapter after changing it.
 */
package west.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import west.rate.AppUtils;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    private List<String> paths;
    private Context context;
    private LayoutInflater inflater;

    public ThumbnailAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent. viewType is ignored because every cell is an image.
        View view = inflater.inflate(R.layout.gg, null);
        return new ImageHolder(view);
    }

    public void bindHolder(ImageHolder vh, final int position) {
        Picasso.with(context).load("file:///" + paths.get(position))
                .resize(AppUtils.dpToPx(context, 52.0F), AppUtils.dpToPx(context, 52.0F)).centerCrop().into(vh.image);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.di);
        }
    }
}
