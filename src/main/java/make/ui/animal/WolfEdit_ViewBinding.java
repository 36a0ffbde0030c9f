/*
 * Connects a WolfEdit instance to its layout: the constructor finds four required views by id and
 * stores them in the activity's fields. It also routes clicks on the post button to
 * WolfEdit.onClick through a debouncing listener. unbind reverses all of this and may run only
 * once.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class WolfEdit_ViewBinding<T extends WolfEdit> implements Unbinder {
  protected T target;

  private View postView;

  public WolfEdit_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, when the view is missing or of another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a3g, "field 'mToolbar'", Toolbar.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.iu, "field 'editContent'", EditText.class);
    target.imageUpload = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageUpload'", ImageView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.it, "method 'onClick'");
    postView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.editContent = null;
    target.imageUpload = null;
    target.mProgressbar = null;

    postView.setOnClickListener(null);
    postView = null;

    this.target = null;
  }
}
