/*
 * Wires TigerShare's views to their fields and click handler when ButterKnife.bind runs in
 * onCreate. Each lookup fails if the id is missing, and the castView and AsType calls also check
 * the view type. The preview image, the three app buttons, the chooser button and the close button
 * each get a DebouncingOnClickListener that forwards to doShareAction. The binding keeps a
 * reference to each of those views so unbind can detach the listeners. unbind nulls the eight
 * fields and six references, so a second call throws IllegalStateException.
 */
package make.ui.animal;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.R;

import make.ui.traffic.YuTongDHV;

public class TigerShare_ViewBinding<T extends TigerShare> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear each click listener; the chooser and close views have no field
   * in TigerShare.
   */
  private View imageView;

  private View shareIgView;

  private View shareFbView;

  private View shareWsView;

  private View shareMoreView;

  private View closeView;

  public TigerShare_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The preview image's id comes from the R imported at the top, which differs from the app's R;
    // every other id names the app's R in full.
    view = Utils.findRequiredView(source, R.id.image, "field 'mImageIv' and method 'doShareAction'");
    target.mImageIv = Utils.castView(view, R.id.image, "field 'mImageIv'", ImageView.class);
    imageView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any view that uses it
    // until its re-enable runs on the main thread, so two rapid taps start one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    target.mSavedInfoView = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.fh, "field 'mSavedInfoView'");
    target.mYuTongDHV = Utils.findRequiredViewAsType(source, com.perfect.collage.art.effects.R.id.fi, "field 'mYuTongDHV'", YuTongDHV.class);
    target.mSaveTip = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.fj, "field 'mSaveTip'");
    view = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.ph, "field 'mShareIg' and method 'doShareAction'");
    target.mShareIg = view;
    shareIgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.pg, "field 'mShareFb' and method 'doShareAction'");
    target.mShareFb = view;
    shareFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.pi, "field 'mShareWs' and method 'doShareAction'");
    target.mShareWs = view;
    shareWsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    target.mShareLayout = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.pf, "field 'mShareLayout'");
    // Bound only for its click; TigerShare stores no field for this view or the close view.
    view = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.pj, "method 'doShareAction'");
    shareMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, com.perfect.collage.art.effects.R.id.pk, "method 'doShareAction'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageIv = null;
    target.mSavedInfoView = null;
    target.mYuTongDHV = null;
    target.mSaveTip = null;
    target.mShareIg = null;
    target.mShareFb = null;
    target.mShareWs = null;
    target.mShareLayout = null;

    // Detaching the listeners stops the views from holding the target activity through its
    // handler.
    imageView.setOnClickListener(null);
    imageView = null;
    shareIgView.setOnClickListener(null);
    shareIgView = null;
    shareFbView.setOnClickListener(null);
    shareFbView = null;
    shareWsView.setOnClickListener(null);
    shareWsView = null;
    shareMoreView.setOnClickListener(null);
    shareMoreView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
