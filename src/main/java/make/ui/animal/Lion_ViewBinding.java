/*
 * Binds the GLSurfaceView, overlay views and buttons of a Lion layout into its fields and sends
 * clicks on five views to onViewClick; unbind undoes this and may run only once. Two of the
 * clickable views are also fields, while the other three are looked up only to attach a listener.
 * Each clickable view is kept in a private field of this binding, so unbind can detach its
 * listener after the target's fields are cleared.
 */
package make.ui.animal;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joooonho.SelectableRoundedImageView;
import com.perfect.collage.art.effects.R;

public class Lion_ViewBinding<T extends Lion> implements Unbinder {
  protected T target;

  private View viewFlashIcon;

  private View viewGalleryPreview;

  /**
   * viewShutter, viewBack and viewSwitchCamera have no field on the target, so these references
   * are the only way unbind can reach them.
   */
  private View viewShutter;

  private View viewBack;

  private View viewSwitchCamera;

  public Lion_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.p8, "field 'mGLSurfaceView'", GLSurfaceView.class);
    target.mFaceContour = Utils.findRequiredView(source, R.id.p9, "field 'mFaceContour'");
    target.mWindowBolder = Utils.findRequiredViewAsType(source, R.id.p_, "field 'mWindowBolder'", ImageView.class);
    target.mFramePreview = Utils.findRequiredViewAsType(source, R.id.fg, "field 'mFramePreview'", ImageView.class);
    target.mFrameImageView = Utils.findRequiredViewAsType(source, R.id.pa, "field 'mFrameImageView'", ImageView.class);
    target.mCameraLayout = Utils.findRequiredView(source, R.id.p7, "field 'mCameraLayout'");
    view = Utils.findRequiredView(source, R.id.ff, "field 'mFlashIcon' and method 'onViewClick'");
    target.mFlashIcon = Utils.castView(view, R.id.ff, "field 'mFlashIcon'", ImageView.class);
    viewFlashIcon = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables
    // clicking, and that switch is shared with every other such listener, so two bound views
    // tapped at once give one onViewClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call onViewClick, which branches on v.getId().
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pc, "field 'mGalleryPreview' and method 'onViewClick'");
    target.mGalleryPreview = Utils.castView(view, R.id.pc, "field 'mGalleryPreview'", SelectableRoundedImageView.class);
    viewGalleryPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Even without a field, findRequiredView still throws when the id is missing, so the layout
    // must contain this view.
    view = Utils.findRequiredView(source, R.id.pd, "method 'onViewClick'");
    viewShutter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fe, "method 'onViewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pe, "method 'onViewClick'");
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the target reference is cleared only at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGLSurfaceView = null;
    target.mFaceContour = null;
    target.mWindowBolder = null;
    target.mFramePreview = null;
    target.mFrameImageView = null;
    target.mCameraLayout = null;
    target.mFlashIcon = null;
    target.mGalleryPreview = null;

    viewFlashIcon.setOnClickListener(null);
    viewFlashIcon = null;
    viewGalleryPreview.setOnClickListener(null);
    viewGalleryPreview = null;
    viewShutter.setOnClickListener(null);
    viewShutter = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;

    this.target = null;
  }
}
