package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for aakira's expandable linear layout: a plain LinearLayout (callers only name the
 * type, and call no expand or collapse member).
 */
public class ExpandableLinearLayout extends LinearLayout {
    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
