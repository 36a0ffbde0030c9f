package com.wang.newversion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the loading indicator view: the platform's indeterminate spinner.
 */
public class NAVLoadingIndicatorView extends ProgressBar {

    public NAVLoadingIndicatorView(Context context) {
        super(context);
    }

    public NAVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
