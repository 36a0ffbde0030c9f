package west.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A holder that looks child views up by id once and keeps them.
 */
public class GenericHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public GenericHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflated against the parent without attaching, so the parent's layout params apply.
     */
    public static GenericHolder create(Context context, int layoutId, ViewGroup parent) {
        return new GenericHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public static GenericHolder create(View view) {
        return new GenericHolder(view);
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
