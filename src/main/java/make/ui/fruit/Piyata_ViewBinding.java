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

    // Assigns mRecycleView directly, so that field in Piyata must stay non-private.
    target.mRecycleView = Utils.a(view, R.id.od, "field 'mRecycleView'", RecyclerView.class);
  }
}
