/*
 * Binds the toolbar, the two header buttons, the tab layout and the pager of a Hippo layout into
 * its fields, and sends clicks on both buttons to onViewClicked. unbind undoes all of this and may
 * run only once.
 */
package make.ui.animal;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class Hippo_ViewBinding<T extends Hippo> implements Unbinder {
  protected T target;

  private View viewBtnBackground;

  private View viewBtnGallery;

  public Hippo_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.am, "field 'mTopToolBar'", Toolbar.class);
    // The two header buttons are both fields and click targets. Each view is also kept in a
    // private field, so unbind can remove its listener after the target's fields are cleared.
    view = Utils.findRequiredView(source, R.id.i2, "field 'mBtnBackground' and method 'onViewClicked'");
    target.mBtnBackground = Utils.castView(view, R.id.i2, "field 'mBtnBackground'", TextView.class);
    viewBtnBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons call one method, which tells them apart by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i3, "field 'mBtnGallery' and method 'onViewClicked'");
    target.mBtnGallery = Utils.castView(view, R.id.i3, "field 'mBtnGallery'", TextView.class);
    viewBtnGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.gi, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gm, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind throws if called again, since target is set to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mBtnBackground = null;
    target.mBtnGallery = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    viewBtnBackground.setOnClickListener(null);
    viewBtnBackground = null;
    viewBtnGallery.setOnClickListener(null);
    viewBtnGallery = null;

    this.target = null;
  }
}
