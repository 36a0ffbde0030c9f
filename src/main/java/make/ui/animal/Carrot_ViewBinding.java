/*
 * Binds Carrot's view fields and click handlers for ButterKnife. The constructor looks up each
 * required view by id, casts it, and assigns it into the target. Four of those views get debounced
 * click listeners that forward to onViewClick. Those four views are also kept here so unbind can
 * detach their listeners. unbind then clears every field and the target, and any later unbind
 * returns at once.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;
import com.wang.newversion.NAVLoadingIndicatorView;

import make.ui.traffic.GeelyGba;
import make.ui.traffic.PrivatePhotoViewpager;

public class Carrot_ViewBinding<T extends Carrot> implements Unbinder {

    /**
     * Set to null by unbind. That null is what makes a second unbind call do nothing.
     */
    protected T target;
    private View viewBtnCamera;
    private View viewMultiSelectClose;
    private View viewDelBtn;
    private View viewBannerLoadingIndicator;

    /**
     * Every lookup is "required": ButterKnife throws when an id is missing from source. The quoted
     * text names the field in that error.
     */
    public Carrot_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType checks the view type in the same step, so a layout with the wrong
        // widget type fails here.
        target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.c4, "field 'mTopToolBar'", Toolbar.class);
        target.mTopToolTitle = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mTopToolTitle'", TextView.class);
        target.mSwipeViewPager = Utils.findRequiredViewAsType(source, R.id.gm, "field 'mSwipeViewPager'", PrivatePhotoViewpager.class);
        view = Utils.findRequiredView(source, R.id.gy, "field 'mBtnCamera' and method 'onViewClick'");
        target.mBtnCamera = Utils.castView(view, R.id.gy, "field 'mBtnCamera'", ImageView.class);
        viewBtnCamera = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable has run, so a double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.onViewClick(v);
                                    }
                                }
        );
        // A plain View needs no cast, so findRequiredView is enough.
        target.mMultiSelectActionbar = Utils.findRequiredView(source, R.id.gd, "field 'mMultiSelectActionbar'");
        view = Utils.findRequiredView(source, R.id.ge, "field 'mMultiSelectClose' and method 'onViewClick'");
        target.mMultiSelectClose = view;
        viewMultiSelectClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.onViewClick(v);
                                    }
                                }
        );
        target.mMultiSelectTitle = Utils.findRequiredViewAsType(source, R.id.gf, "field 'mMultiSelectTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.gg, "field 'mDelBtn' and method 'onViewClick'");
        target.mDelBtn = Utils.castView(view, R.id.gg, "field 'mDelBtn'", ImageView.class);
        viewDelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.onViewClick(v);
                                    }
                                }
        );
        target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.gl, "field 'mBannerContainer'", ViewGroup.class);
        target.mBannerLayout = Utils.findRequiredViewAsType(source, R.id.gw, "field 'mBannerLayout'", GeelyGba.class);
        // The loading indicator is also wired to onViewClick, which falls to its default case for
        // this id.
        view = Utils.findRequiredView(source, R.id.gx, "field 'mBannerLoadingIndicator' and method 'onViewClick'");
        target.mBannerLoadingIndicator = Utils.castView(view, R.id.gx, "field 'mBannerLoadingIndicator'", NAVLoadingIndicatorView.class);
        viewBannerLoadingIndicator = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.onViewClick(v);
                                    }
                                }
        );
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Returns early when the target is already cleared, so repeated calls are harmless.
        if (target == null) {
            return;
        }
        target.mTopToolBar = null;
        target.mTopToolTitle = null;
        target.mSwipeViewPager = null;
        target.mBtnCamera = null;
        target.mMultiSelectActionbar = null;
        target.mMultiSelectClose = null;
        target.mMultiSelectTitle = null;
        target.mDelBtn = null;
        target.mBannerContainer = null;
        target.mBannerLayout = null;
        target.mBannerLoadingIndicator = null;

        // Listeners are detached from the kept views so they no longer hold a reference to the
        // activity.
        viewBtnCamera.setOnClickListener(null);
        viewBtnCamera = null;
        viewMultiSelectClose.setOnClickListener(null);
        viewMultiSelectClose = null;
        viewDelBtn.setOnClickListener(null);
        viewDelBtn = null;
        viewBannerLoadingIndicator.setOnClickListener(null);
        viewBannerLoadingIndicator = null;

        // Cleared last, after every field and listener, so the early return only happens once all
        // of this is done.
        this.target = null;
    }

}
