/*
 * Assigns the target's mRecycleView from the required RecyclerView with id od in the given view.
 * unbind sets that field and the stored target to null and throws IllegalStateException on any
 * later call.
 */
package make.ui.fruit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class Piyata_ViewBinding<T extends Piyata> implements Unbinder {
  protected T target;

  public Piyata_ViewBinding(T target, View view) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(view, R.id.od, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycleView = null;

    this.target = null;
  }
}
