/*
 * Connects ElkLs's fields to views in its layout by id. Each lookup is a required one, so a
 * missing view fails binding instead of leaving a null field. The retry button and the download
 * overlay both send clicks, through a debouncing listener, to ElkLs.onViewClicked, which tells
 * them apart by view id. unbind clears only those two listeners and the target reference.
 */
package make.ui.animal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

import west.view.LeafLoadView;

public class ElkLs_ViewBinding<T extends ElkLs> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept so unbind can remove their listeners; no other bound view
     * gets a listener.
     */
    private View retryView;
    private View containerView;

    public ElkLs_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.i_, "field 'mToolbar'", Toolbar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hb, "field " +
                "'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hc, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.qo, "field 'mNoNetworkView'", LinearLayout.class);
        // The same view fills the mRetryBtn field and receives the click listener. It is looked up
        // once and then cast to the field's type.
        view = Utils.findRequiredView(source, R.id.qr, "field 'mRetryBtn' and method " +
                "'onViewClicked'");
        target.mRetryBtn = Utils.castView(view, R.id.qr, "field 'mRetryBtn'",
                RobotoTextView.class);
        retryView = view;
        retryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.qs, "field 'mLoadingView'", LinearLayout.class);
        target.downloadProgressV = Utils.findRequiredViewAsType(source, R.id.ii, "field " +
                "'downloadProgressV'", LeafLoadView.class);
        target.downloadProgressTv = Utils.findRequiredViewAsType(source, R.id.ij, "field " +
                "'downloadProgressTv'", TextView.class);
        target.downloadRotateImg = Utils.findRequiredViewAsType(source, R.id.ik, "field " +
                "'downloadRotateImg'", ImageView.class);
        // The overlay is clickable too. onViewClicked returns early while the overlay is visible,
        // so these clicks are swallowed.
        view = Utils.findRequiredView(source, R.id.ih, "field 'downloadViewContainer' " +
                "and method 'onViewClicked'");
        target.downloadViewContainer = Utils.castView(view, R.id.ih, "field 'downloadViewContainer'", FrameLayout.class);
        containerView = view;
        containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layout = Utils.findRequiredViewAsType(source, R.id.hz, "field 'layout'", RelativeLayout.class);
    }

    /**
     * Fields already assigned on the target are left as they are; only the listeners and the
     * target reference are dropped.
     */
    @Override
    public void unbind() {
        retryView.setOnClickListener(null);
        retryView = null;
        containerView.setOnClickListener(null);
        containerView = null;
        target = null;
    }
}
