package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for FlycoRoundView's rounded text view: a plain TextView (callers use only TextView
 * members; the layout's background gives the shape).
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
