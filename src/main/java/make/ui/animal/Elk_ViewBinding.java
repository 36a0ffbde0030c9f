/*
 * Connects Elk's fields to views in its layout by id, and fails binding if any required view is
 * missing. The views with ids i1 and hz are not stored on Elk; each only gets a debouncing click
 * listener that calls Elk.onViewClicked, which tells them apart by view id. unbind removes those
 * two listeners and drops the target reference.
 */
package make.ui.animal;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.jalravex.poster.PosterView;
import com.perfect.collage.art.effects.R;

import make.ui.traffic.YuTongDHV;

public class Elk_ViewBinding<T extends Elk> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear their listeners, because Elk has no fields for these two
     * views.
     */
    private View saveView;
    private View moreView;

    public Elk_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.i_, "field 'mToolbar'", Toolbar.class);
        target.mPosterView = Utils.findRequiredViewAsType(source, R.id.h4, "field 'mPosterView'", PosterView.class);
        target.mPosterLayout = Utils.findRequiredViewAsType(source, R.id.h3, "field 'mPosterLayout'", RelativeLayout.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.fl, "field 'mLoadingLayout'", RelativeLayout.class);
        target.mTempRecyclerView = Utils.findRequiredViewAsType(source, R.id.i0, "field 'mTempRecyclerView'", RecyclerView.class);
        target.mSavingLayout = Utils.findRequiredViewAsType(source, R.id.pm, "field 'mSavingLayout'", RelativeLayout.class);
        // Bound as a plain View, with no cast to a specific type.
        target.mSaveSuccessLayout = Utils.findRequiredView(source, R.id.po, "field 'mSaveSuccessLayout'");
        target.mSaveProgressbar = Utils.findRequiredViewAsType(source, R.id.pn, "field 'mSaveProgressbar'", CircleProgressBar.class);
        target.mYuTongDHV = Utils.findRequiredViewAsType(source, R.id.fi, "field 'mYuTongDHV'", YuTongDHV.class);
        view = Utils.findRequiredView(source, R.id.i1, "method 'onViewClicked'");
        saveView = view;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hz, "method 'onViewClicked'");
        moreView = view;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Views already assigned to Elk's fields stay set; only the two listeners and the target
     * reference are cleared.
     */
    @Override
    public void unbind() {
        saveView.setOnClickListener(null);
        saveView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        target = null;
    }
}
