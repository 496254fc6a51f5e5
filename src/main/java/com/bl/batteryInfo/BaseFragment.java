package com.bl.batteryInfo;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the home tabs. changeToHelp sets the app's Helvetica-Bold font on every text view under
 * the given view.
 */
public class BaseFragment extends Fragment {

    protected void changeToHelp(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(view.getContext().getAssets(),
                    "fonts/Helvetica-Bold.otf"));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeToHelp(group.getChildAt(i));
            }
        }
    }
}
