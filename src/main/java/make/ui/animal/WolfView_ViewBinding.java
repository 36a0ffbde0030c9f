/*
 * Connects WolfView's annotated fields and click handler to views found under a given root view.
 * The constructor looks up each required view, fills the matching fields and sends clicks on the
 * four tappable views to onViewClicked. unbind undoes all of this and may be called only once.
 */
package make.ui.animal;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.perfect.collage.art.effects.R;

public class WolfView_ViewBinding<T extends WolfView> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listeners; the close and share views have no field on the
   * target.
   */
  private View viewLike;

  private View viewUnlike;

  private View viewClose;

  private View viewShare;

  public WolfView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The method throws if the view is missing or has the wrong type, and the quoted description
    // goes into that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gn, "field 'mViewPager'", ViewPager.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, com.facebook.ads.R.id.text, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ix, "field 'mLikeBtn' and method 'onViewClicked'");
    target.mLikeBtn = view;
    viewLike = view;
    // Debouncing drops a click that arrives too soon after another, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iy, "field 'mUnlikeBtn' and method 'onViewClicked'");
    target.mUnlikeBtn = view;
    viewUnlike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iz, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gt, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mContentTv = null;
    target.mLikeBtn = null;
    target.mUnlikeBtn = null;

    viewLike.setOnClickListener(null);
    viewLike = null;
    viewUnlike.setOnClickListener(null);
    viewUnlike = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    this.target = null;
  }
}
