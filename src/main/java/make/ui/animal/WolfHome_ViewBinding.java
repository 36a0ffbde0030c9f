/*
 * Connects a WolfHome instance to its layout: the constructor looks up thirteen required views by
 * id and stores them in the activity's fields. The retry, toolbar back and join views also get a
 * debouncing click listener that forwards to WolfHome.onClick. Those three views are kept in
 * fields of their own, so unbind can remove the listeners after clearing every activity field.
 * unbind may run only once.
 */
package make.ui.animal;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

public class WolfHome_ViewBinding<T extends WolfHome> implements Unbinder {
  protected T target;

  /**
   * backView, retryView and joinView hold the clickable views so that unbind can detach their
   * listeners.
   */
  private View backView;

  private View retryView;

  private View joinView;

  public WolfHome_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.qs, "field 'mLoadingView'", LinearLayout.class);
    target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.qo, "field 'mNoNetworkView'", LinearLayout.class);
    // A view that is both a field and a click target is looked up once, then cast to the field's
    // type and given the listener.
    view = Utils.findRequiredView(source, R.id.qr, "field 'mRetryBtn' and method 'onClick'");
    target.mRetryBtn = Utils.castView(view, R.id.qr, "field 'mRetryBtn'", RobotoTextView.class);
    retryView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call onClick twice
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bgView = Utils.findRequiredViewAsType(source, R.id.ir, "field 'bgView'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a3g, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ip, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.ip, "field 'toolbarBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each required lookup throws, naming the quoted field, when the view is absent.
    target.toolbarLine = Utils.findRequiredView(source, R.id.iq, "field 'toolbarLine'");
    target.topicHeaderBg = Utils.findRequiredViewAsType(source, R.id.in, "field 'topicHeaderBg'", ImageView.class);
    target.topicTitle = Utils.findRequiredViewAsType(source, R.id.io, "field 'topicTitle'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.gi, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gm, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.is, "field 'joinBtn' and method 'onClick'");
    // joinBtn is declared as View, so the looked-up view is stored without a cast.
    target.joinBtn = view;
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewNumTv = Utils.findRequiredViewAsType(source, R.id.q5, "field 'mViewNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.mNoNetworkView = null;
    target.mRetryBtn = null;
    target.bgView = null;
    target.toolbar = null;
    target.toolbarBack = null;
    target.toolbarLine = null;
    target.topicHeaderBg = null;
    target.topicTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.joinBtn = null;
    target.mViewNumTv = null;

    // Removing the listeners drops their reference to target, so these views no longer call into
    // the activity.
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
    joinView.setOnClickListener(null);
    joinView = null;

    this.target = null;
  }
}
