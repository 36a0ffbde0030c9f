/*
 * Fills TigerPick's view fields by id from the given root view. Utils.findRequiredView fails at
 * once when a required view is missing, and castView checks the view's type. Clicks on three views
 * are routed through a debouncing listener into target.onViewClicked.
 */
package make.ui.animal;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.AudiBlV;
import com.jalravex.poster.PosterView;
import com.perfect.collage.art.effects.R;

public class TigerPick_ViewBinding<T extends TigerPick> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept here after their listeners are set.
     */
    private View btnCreateView;
    private View btnSelCreateView;
    private View addLoadingView;

    /**
     * Must run after the layout is set, because every lookup searches source for a view that is
     * required to exist.
     */
    public TigerPick_ViewBinding(final T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.g5, "field 'mToolbar'", Toolbar.class);
        target.mSelectedView = Utils.findRequiredView(source, R.id.h1, "field 'mSelectedView'");
        target.mSelected_num = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mSelected_num'", TextView.class);
        target.mPosterLayout = Utils.findRequiredViewAsType(source, R.id.h3, "field 'mPosterLayout'", RelativeLayout.class);
        target.mPosterView = Utils.findRequiredViewAsType(source, R.id.h4, "field 'mPosterView'", PosterView.class);

        // The quoted text names the field and the method for the error message thrown when the
        // view is missing.
        View view = Utils.findRequiredView(source, R.id.h5, "field 'mBtnCreate' and method 'onViewClicked'");
        target.mBtnCreate = Utils.castView(view, R.id.h5, "field 'mBtnCreate'", ImageView.class);
        btnCreateView = view;
        // DebouncingOnClickListener ignores a repeated click that arrives before the main loop has
        // finished handling the current one, so a double tap starts the editor once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mPhotoSelLayout = Utils.findRequiredViewAsType(source, R.id.h6, "field 'mPhotoSelLayout'", RelativeLayout.class);
        target.mPhotoSelTitle = Utils.findRequiredViewAsType(source, R.id.h7, "field 'mPhotoSelTitle'", TextView.class);
        target.mPhotoSelRecyclerView = Utils.findRequiredViewAsType(source, R.id.h8, "field 'mPhotoSelRecyclerView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.h9, "field 'mBtnSelCreate' and method 'onViewClicked'");
        target.mBtnSelCreate = Utils.castView(view, R.id.h9, "field 'mBtnSelCreate'", ImageView.class);
        btnSelCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.h0, "field 'mAddLoading' and method 'onViewClicked'");
        target.mAddLoading = Utils.castView(view, R.id.h0, "field 'mAddLoading'", RelativeLayout.class);
        addLoadingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mBalloonView = Utils.findRequiredViewAsType(source, R.id.h_, "field 'mBalloonView'", AudiBlV.class);
    }


    public void unbind() {
    }
}
