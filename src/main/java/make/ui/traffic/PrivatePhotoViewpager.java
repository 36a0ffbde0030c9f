/*
 * A ViewPager whose normal paging can be limited with setPagingEnabled. When paging is off, only
 * gestures whose first touch falls inside a region reach ViewPager's own handling. The region runs
 * from leftBound to leftBound + pageWidth across and down to bottomBound. Gestures that start
 * outside it are not intercepted, so child views get them.
 */
package make.ui.traffic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.perfect.collage.art.effects.R;

public class PrivatePhotoViewpager extends ViewPager {

    private boolean pagingEnabled;
    private int leftBound;
    private int pageWidth;
    private int bottomBound;

    public PrivatePhotoViewpager(Context context) {
        super(context);
        pagingEnabled = true;
        leftBound = 0;
        // Half of the screen height left after taking away the i0 and ip dimensions and the screen
        // width, plus ip once more. For example, height 1920, width 1080, i0 150 and ip 100 give
        // (1920 − 150 − 1080 − 100) / 2 + 100 = 395.
        bottomBound = (getResources().getDisplayMetrics().heightPixels-getResources().getDimensionPixelSize(R.dimen.i0)-getResources().getDisplayMetrics().widthPixels-getResources().getDimensionPixelSize(R.dimen.ip))/2+getResources().getDimensionPixelSize(R.dimen.ip);

        // With leftBound 0, the horizontal check accepts x from 0 up to the full screen width.
        pageWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public PrivatePhotoViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
        leftBound = 0;
        bottomBound = (getResources().getDisplayMetrics().heightPixels-getResources().getDimensionPixelSize(R.dimen.i0)-getResources().getDisplayMetrics().widthPixels-getResources().getDimensionPixelSize(R.dimen.ip))/2+getResources().getDimensionPixelSize(R.dimen.ip);
        pageWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Only the first event of a gesture is tested. A down outside the region is reported
            // as handled without being passed to ViewPager.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                if (x < leftBound || x > leftBound + pageWidth || y > bottomBound)
                    return true;

            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false for a down outside the region leaves that gesture with the child
            // views instead of taking it over.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                if (x < leftBound || x > leftBound + pageWidth || y > bottomBound)
                    return false;
            }
            return super.onInterceptTouchEvent(event);
        }
    }


    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
