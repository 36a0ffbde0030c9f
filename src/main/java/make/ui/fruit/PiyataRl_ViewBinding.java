/*
 * Binds PiyataRl's ruleImage to the required ImageView with id image. unbind clears that field and
 * the target and throws IllegalStateException if called again.
 */
package make.ui.fruit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class PiyataRl_ViewBinding<T extends PiyataRl> implements Unbinder {
  protected T target;

  public PiyataRl_ViewBinding(T target, View view) {
    this.target = target;

    target.ruleImage = Utils.findRequiredViewAsType(view, R.id.image, "field 'ruleImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ruleImage = null;

    this.target = null;
  }
}
