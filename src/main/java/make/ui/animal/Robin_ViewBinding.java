/*
 * Connects Robin's layout to its fields and click handler. The constructor looks up each required
 * view by id and stores it in Robin's fields. It also attaches a debouncing listener to four
 * views, which forwards their clicks to onViewClicked. The binding keeps its own references to
 * those four click views, so unbind can remove the listeners after clearing Robin's fields.
 */
package make.ui.animal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

public class Robin_ViewBinding<T extends Robin> implements Unbinder {
  protected T target;

  /**
   * The close (R.id.fe) and try (R.id.fn) views have no field in Robin, so only this binding holds
   * them.
   */
  private View closeView;

  private View retryBtnView;

  private View bottomLayoutView;

  private View tryView;

  public Robin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.fk, "field 'mWebViewLayout'", FrameLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.fl, "field 'mLoadingLayout'", FrameLayout.class);
    target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.qo, "field 'mNoNetworkView'", LinearLayout.class);
    // The retry view is fetched once and used both for the mRetryBtn field and for the click
    // listener. castView checks that it is a RobotoTextView.
    view = Utils.findRequiredView(source, R.id.qr, "field 'mRetryBtn' and method 'onViewClicked'");
    target.mRetryBtn = Utils.castView(view, R.id.qr, "field 'mRetryBtn'", RobotoTextView.class);
    retryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.qs, "field 'mLoadingView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fm, "field 'mBottomLayout' and method 'onViewClicked'");
    target.mBottomLayout = view;
    bottomLayoutView = view;
    // Clicks pass through the debouncing listener and then reach onViewClicked, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fn, "method 'onViewClicked'");
    tryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fe, "method 'onViewClicked'");
    closeView = view;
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
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebViewLayout = null;
    target.mLoadingLayout = null;
    target.mNoNetworkView = null;
    target.mRetryBtn = null;
    target.mLoadingView = null;
    target.mBottomLayout = null;

    // Listeners are removed through the binding's saved views, because Robin's fields were just
    // nulled and two of the views never had fields.
    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
    tryView.setOnClickListener(null);
    tryView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
