/*
 * Binds TigerRep's toolbar and balloon view by id when ButterKnife.bind runs, failing if either
 * view is missing or has another type. unbind nulls both fields and the target, so a second unbind
 * throws IllegalStateException.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fw.basemodules.view.AudiBlV;
import com.perfect.collage.art.effects.R;

public class TigerRep_ViewBinding<T extends TigerRep> implements Unbinder {
  protected T target;

  public TigerRep_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.mBalloonView = Utils.findRequiredViewAsType(source, R.id.h_, "field 'mBalloonView'", AudiBlV.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mBalloonView = null;

    this.target = null;
  }
}
