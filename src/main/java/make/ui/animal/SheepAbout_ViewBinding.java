/*
 * Wires SheepAbout's four view fields from its layout and sends clicks on the feedback view to
 * feedbackClick through a debouncing listener. unbind nulls the fields, removes that listener
 * through the binding's own saved reference, and throws if called a second time.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class SheepAbout_ViewBinding<T extends SheepAbout> implements Unbinder {
  protected T target;

  private View feedbackView;

  public SheepAbout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.b_, "field 'mTopToolBar'", Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mVersion'", TextView.class);
    // The feedback view is both the mFeedback field and the click source. It is fetched once and
    // kept in feedbackView so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.fb, "field 'mFeedback' and method 'feedbackClick'");
    target.mFeedback = Utils.castView(view, R.id.fb, "field 'mFeedback'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbackClick();
      }
    });
    target.mTermsAndPrivacy = Utils.findRequiredViewAsType(source, R.id.fc, "field 'mTermsAndPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mVersion = null;
    target.mFeedback = null;
    target.mTermsAndPrivacy = null;

    feedbackView.setOnClickListener(null);
    feedbackView = null;

    this.target = null;
  }
}
