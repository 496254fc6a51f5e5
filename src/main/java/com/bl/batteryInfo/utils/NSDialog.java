package com.bl.batteryInfo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message dialog with a positive and a negative button, reporting the choice through
 * OnDialogClick.
 */
public class NSDialog {

    public interface OnDialogClick {
        void onPositive();

        void onNegative();
    }

    /**
     * Does nothing once the activity is finishing, since a dialog can no longer be attached to it.
     */
    public static void showDialog(Activity activity, String message, String positive, String negative,
                                  final OnDialogClick listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                })
                .show();
    }
}
