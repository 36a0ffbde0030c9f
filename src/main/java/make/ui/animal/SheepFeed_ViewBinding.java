/*
 * Binds SheepFeed's layout. It looks up the four category buttons, the send button, the text
 * field, the title and the category layout. It attaches debouncing listeners to six views, which
 * forward clicks to onViewClicked, and that method switches on the view id. The close view
 * (R.id.fp) has no field in SheepFeed and is kept only here. unbind clears every field, removes
 * the six listeners using the binding's saved references, and throws IllegalStateException if
 * called twice.
 */
package make.ui.animal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

public class SheepFeed_ViewBinding<T extends SheepFeed> implements Unbinder {
  protected T target;

  /**
   * Saved click sources, one per listener, so unbind can detach them after SheepFeed's fields are
   * cleared.
   */
  private View adviceView;

  private View questionView;

  private View complaintView;

  private View otherView;

  private View sendView;

  private View closeView;

  public SheepFeed_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each button is fetched once, checked by castView to be a RobotoTextView, stored in
    // SheepFeed, and kept here for its listener.
    view = Utils.findRequiredView(source, R.id.fr, "field 'btnAdvice' and method 'onViewClicked'");
    target.btnAdvice = Utils.castView(view, R.id.fr, "field 'btnAdvice'", RobotoTextView.class);
    adviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fs, "field 'btnQuestion' and method 'onViewClicked'");
    target.btnQuestion = Utils.castView(view, R.id.fs, "field 'btnQuestion'", RobotoTextView.class);
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ft, "field 'btnComplaint' and method 'onViewClicked'");
    target.btnComplaint = Utils.castView(view, R.id.ft, "field 'btnComplaint'", RobotoTextView.class);
    complaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fu, "field 'btnOther' and method 'onViewClicked'");
    target.btnOther = Utils.castView(view, R.id.fu, "field 'btnOther'", RobotoTextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is attached here; SheepFeed adds its own focus and text listeners to detailTxt.
    target.detailTxt = Utils.findRequiredViewAsType(source, R.id.fv, "field 'detailTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fw, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.fw, "field 'btnSend'", RobotoTextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.fo, "field 'tvFeedbackTitle'", TextView.class);
    // Kept as a plain View, which is enough for the visibility change made in applyRateMode.
    target.layoutFeedbackCategory = Utils.findRequiredView(source, R.id.fq, "field 'layoutFeedbackCategory'");
    // Looked up by id only, since SheepFeed has no field for the close view.
    view = Utils.findRequiredView(source, R.id.fp, "method 'onViewClicked'");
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
    // target becomes null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnAdvice = null;
    target.btnQuestion = null;
    target.btnComplaint = null;
    target.btnOther = null;
    target.detailTxt = null;
    target.btnSend = null;
    target.tvFeedbackTitle = null;
    target.layoutFeedbackCategory = null;

    // Each listener is removed through the binding's own reference, because SheepFeed's fields
    // were nulled just above.
    adviceView.setOnClickListener(null);
    adviceView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    complaintView.setOnClickListener(null);
    complaintView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
