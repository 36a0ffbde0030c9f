package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the base modules' balloon (floating ad) view. No ad is ever filled, so it stays
 * hidden and never expands.
 */
public class AudiBlV extends FrameLayout {

    private boolean expanded;

    public AudiBlV(Context context) {
        this(context, null);
    }

    public AudiBlV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
