/*
 * Wraps RatingBar's change callback so the listener receives this SimpleRatingBar instead of a
 * plain RatingBar.
 */
package west.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating bar whose change listener receives this class, as RateDialog expects.
 */
public class SimpleRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the previous listener, as the platform setter keeps only one; the
     * listener must be non-null, since the wrapper calls it without checking.
     */
    public void setOnRatingBarChangeListener(final OnRatingChangeListener listener) {
        super.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                listener.onRatingChanged(SimpleRatingBar.this, rating, fromUser);
            }
        });
    }
}
