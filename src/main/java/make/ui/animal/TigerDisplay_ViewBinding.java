/*
 * Looks up the activity's views by id, stores them in its fields and routes clicks on seven views
 * to onViewClicked through debouncing listeners. unbind clears the fields and listeners and can
 * run only once.
 */
package make.ui.animal;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

/**
 * Keeps each clickable view in its own field so unbind can remove the listener later.
 */
public class TigerDisplay_ViewBinding<T extends TigerDisplay> implements Unbinder {

    protected T target;
    private View titleView;

    private View bottomLayoutView;

    private View editBtnView;

    private View settingBtnView;

    private View backView;

    private View deleteView;

    private View shareView;

    /**
     * Each required lookup fails with its description string when the id is missing from the
     * layout, so a layout change shows up at bind time.
     */
    public TigerDisplay_ViewBinding(final T target, View source) {
        this.target = target;

        // The pager is only stored; its clicks are not routed.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gn, "field 'mViewPager'", ViewPager.class);

        View view;
        view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
        target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);

        // All seven clickable views, including the title and bottom layout, forward to the same
        // onViewClicked, which dispatches on the view id.
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
        // The action bar layout is stored without a click listener.
        target.mActionBarLayout = Utils.findRequiredView(source, R.id.go, "field 'mActionBarLayout'");
        view = Utils.findRequiredView(source, R.id.gr, "field 'mBottomLayout' and method 'onViewClicked'");
        target.mBottomLayout = view;

        bottomLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
        view = Utils.findRequiredView(source, R.id.gu, "field 'mEditBtn' and method 'onViewClicked'");
        target.mEditBtn = view;

        editBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
        view = Utils.findRequiredView(source, R.id.gq, "field 'mSettingBtn' and method 'onViewClicked'");
        target.mSettingBtn = Utils.castView(view, R.id.gq, "field 'mSettingBtn'", ImageView.class);

        settingBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });

        view = Utils.findRequiredView(source, R.id.gp, "method 'onViewClicked'");

        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
        view = Utils.findRequiredView(source, R.id.gs, "method 'onViewClicked'");

        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
        view = Utils.findRequiredView(source, R.id.gt,
                "method 'onViewClicked'");

        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }


        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mTitle = null;
        target.mActionBarLayout = null;
        target.mBottomLayout = null;
        target.mEditBtn = null;
        target.mSettingBtn = null;

        titleView.setOnClickListener(null);
        titleView = null;

        bottomLayoutView.setOnClickListener(null);
        bottomLayoutView = null;

        editBtnView.setOnClickListener(null);
        editBtnView = null;

        settingBtnView.setOnClickListener(null);
        settingBtnView = null;

        backView.setOnClickListener(null);
        backView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
