/*
 * Wires the views of a HeronEx layout into that screen's fields, routes clicks on six of them to
 * its onViewClicked method, and later undoes all of it. The constructor looks up each view by id
 * inside the given root, casts it to the field's type and stores it on the target. Views that also
 * take clicks are kept in private fields of this binding as well. unbind must run at most once,
 * after the constructor: it clears the target's fields, detaches the click listeners through those
 * private fields and drops the target reference.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fw.basemodules.view.GifView;
import com.perfect.collage.art.effects.R;

import west.view.BrushImageView;
import west.view.PaletteView;

public class HeronEx_ViewBinding<T extends HeronEx> implements Unbinder {
  /**
   * Set to null at the end of unbind; the check at the start of unbind relies on this to reject a
   * second call.
   */
  protected T target;

  /**
   * This field and the five below hold the clickable views only so that unbind can detach their
   * listeners, because the target's fields are set to null before the listeners are removed.
   */
  private View viewBtnApply;

  private View viewUndo;

  private View viewPen;

  private View viewEraser;

  private View viewBtnPreView;

  private View viewBottomLayout;

  public HeronEx_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field when the id is missing
    // from source, so a layout without any of these views fails here rather than leaving a null
    // field.
    target.mViewToolbar = Utils.findRequiredView(source, R.id.g3, "field 'mViewToolbar'");
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.am, "field 'mTopToolBar'", Toolbar.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mTextTitle'", TextView.class);
    target.mPaletteView = Utils.findRequiredViewAsType(source, R.id.hl, "field 'mPaletteView'", PaletteView.class);
    target.mEditDemo = Utils.findRequiredViewAsType(source, R.id.hp, "field 'mEditDemo'", GifView.class);
    target.mEmptyCut = Utils.findRequiredView(source, R.id.ho, "field 'mEmptyCut'");
    // A view that is both a field and a click target is found once, and castView then checks its
    // type; the same View object feeds the field, the private holder and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.g5, "field 'mBtnApply' and method 'onViewClicked'");
    target.mBtnApply = Utils.castView(view, R.id.g5, "field 'mBtnApply'", ImageView.class);
    viewBtnApply = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables
    // clicking, and that switch is shared by all its instances, so near-simultaneous taps on two
    // bound views give one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here calls the same method, so onViewClicked has to tell them apart
        // by v.getId().
        target.onViewClicked(v);
      }
    });
    target.mBrushImg = Utils.findRequiredViewAsType(source, R.id.hn, "field 'mBrushImg'", BrushImageView.class);
    target.sbWidth = Utils.findRequiredViewAsType(source, R.id.hu, "field 'sbWidth'", SeekBar.class);
    target.mPreView = Utils.findRequiredViewAsType(source, R.id.hm, "field 'mPreView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ht, "field 'mUndoView' and method 'onViewClicked'");
    target.mUndoView = Utils.castView(view, R.id.ht, "field 'mUndoView'", RelativeLayout.class);
    viewUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hv, "field 'mPenView' and method 'onViewClicked'");
    target.mPenView = Utils.castView(view, R.id.hv, "field 'mPenView'", RelativeLayout.class);
    viewPen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hw, "field 'mEraserView' and method 'onViewClicked'");
    target.mEraserView = Utils.castView(view, R.id.hw, "field 'mEraserView'", RelativeLayout.class);
    viewEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hx, "field 'mBtnPreView' and method 'onViewClicked'");
    target.mBtnPreView = Utils.castView(view, R.id.hx, "field 'mBtnPreView'", RelativeLayout.class);
    viewBtnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hr, "field 'mBottomLayout' and method 'onViewClicked'");
    target.mBottomLayout = Utils.castView(view, R.id.hr, "field 'mBottomLayout'", LinearLayout.class);
    viewBottomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBottomUndoLayout = Utils.findRequiredViewAsType(source, R.id.hs, "field 'mBottomUndoLayout'", LinearLayout.class);
    target.mForwardProgressbar = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mForwardProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or any call after the target was cleared, fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewToolbar = null;
    target.mTopToolBar = null;
    target.mTextTitle = null;
    target.mPaletteView = null;
    target.mEditDemo = null;
    target.mEmptyCut = null;
    target.mBtnApply = null;
    target.mBrushImg = null;
    target.sbWidth = null;
    target.mPreView = null;
    target.mUndoView = null;
    target.mPenView = null;
    target.mEraserView = null;
    target.mBtnPreView = null;
    target.mBottomLayout = null;
    target.mBottomUndoLayout = null;
    target.mForwardProgressbar = null;

    // Removing the listeners releases the anonymous listeners, each of which captured the target,
    // so the views no longer keep the screen reachable.
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
    viewUndo.setOnClickListener(null);
    viewUndo = null;
    viewPen.setOnClickListener(null);
    viewPen = null;
    viewEraser.setOnClickListener(null);
    viewEraser = null;
    viewBtnPreView.setOnClickListener(null);
    viewBtnPreView = null;
    viewBottomLayout.setOnClickListener(null);
    viewBottomLayout = null;

    this.target = null;
  }
}
