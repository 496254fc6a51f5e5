/*
 * Gates and shows in-app promotion dialogs and reports ad events to the analytics tracker. Both
 * entry points do nothing when isDisplayAds is off or the user is premium. showAds throttles by a
 * stored epoch-second timestamp and a call counter, while showAdsImmediatly skips that throttle
 * and picks one of two dialog builders by which promoted packages are installed and by a stored ad
 * type. Each dialog records clicks in preferences and reports button presses back through
 * AdListerner, and both use openAds and sendAction. The ad type stored via Utils is state that
 * both entry points and both dialogs flip between 1 and 2.
 */
package com.bl.batteryInfo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.BaseApplication;
import com.bl.batteryInfo.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AdUtils {
    public final static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public final static String ADMOB_BANNER_QUICK_CHARGE = "YOUR_ADMOB_BANNER_QUICK_CHARGE_UNIT_ID";
    public final static String ADMOB_FULL = "YOUR_ADMOB_FULL_UNIT_ID";
    public final static String ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";


    /**
     * Process-wide switch read by both entry points; when false they do nothing at all, including
     * no listener callback.
     */
    public static boolean isDisplayAds = true;
    /**
     * Minimum gap in seconds, compared against current epoch seconds minus the stored
     * "time_showAds" value.
     */
    public static final int TIME_DELAY_SHOW_ADS = 120;

    /**
     * Counts calls to showAds that passed the premium check; static, so it is shared by all
     * callers in the process and restarts at 0 only with the process.
     */
    private static int countAds = 0;

    /**
     * Builds no dialog itself: it either reports cancelAds through the listener, or records the
     * time and may flip the stored ad type. When neither branch calls the listener, the caller
     * gets no callback.
     */
    public static void showAds(final Context mContext, AdListerner adListerner) {
        if (isDisplayAds && !Utils.isPremium(mContext)) {
            boolean isInstall1, isInstall2;
            isInstall1 = isPackageInstalled("com.huststudio.sevenminute.workoutforkid", mContext.getPackageManager());
            isInstall2 = isPackageInstalled("com.avstudio.stream.music", mContext.getPackageManager());

            // Every fifth call ignores the delay since the last shown ad
            if (countAds % 5 != 0
                    && (((int)(System.currentTimeMillis() / 1000)) - Utils.getIntValue(mContext, "time_showAds")) <= TIME_DELAY_SHOW_ADS) {
                // Throttled path: countAds starts at 0, so the first call and every fifth one
                // after it skip the time check; otherwise, with a stored value of 1000 and a
                // current time of 1100, the 100-second gap is within 120 and the listener is told
                // to cancel.
                if (adListerner != null) {
                    adListerner.cancelAds();
                }
            } else {
                // Storing the time here restarts the 120-second window, so the next call within it
                // that is not a multiple of five is cancelled.
                Utils.setIntValue(mContext, "time_showAds", (int) (System.currentTimeMillis() / 1000));

                // Neither promoted package is installed, so the stored type flips between 1 and 2;
                // if exactly one is installed, the type is left alone and no callback runs.
                if (!isInstall1 && !isInstall2) {
                    if (Utils.getTypeAds(mContext) == 1) {
                        Utils.setTypeAds(mContext, 2);
                    } else {
                        Utils.setTypeAds(mContext, 1);
                    }
                } else if (isInstall1 && isInstall2) {
                    // Both promoted packages are already installed, so there is nothing to
                    // promote.
                    if (adListerner != null) {
                        adListerner.cancelAds();
                    }
                }
            }

            // Incremented on throttled and unthrottled calls alike, so the every-fifth cadence
            // follows the call count rather than the number of ads shown.
            countAds++;
        }
    }

    /**
     * Skips the counter and time throttle but still stores the current time, so a later showAds
     * call within 120 seconds is cancelled unless it falls on a multiple of five. If both packages
     * here are installed, no dialog opens and no listener callback runs.
     */
    public static void showAdsImmediatly(final Context mContext, AdListerner adListerner){
        if (isDisplayAds && !Utils.isPremium(mContext)) {
            boolean isInstall1, isInstall2;
            // Checks a different pair of packages from showAds; each dialog below promotes one of
            // them.
            isInstall1 = isPackageInstalled("com.dudong.video.convertmp3", mContext.getPackageManager());
            isInstall2 = isPackageInstalled("vnshine.com.phonetest", mContext.getPackageManager());

            Utils.setIntValue(mContext, "time_showAds", (int) (System.currentTimeMillis() / 1000));

            // With neither package installed, type 1 shows the first dialog and type 2 the second;
            // because the type is then stored as the other value, repeated calls alternate.
            if (!isInstall1 && !isInstall2) {
                if (Utils.getTypeAds(mContext) == 1) {
                    showDialogAdsConvertToMp3(mContext, adListerner);
                    Utils.setTypeAds(mContext, 2);
                } else {
                    showDialogAdsTestPhone(mContext, adListerner);
                    Utils.setTypeAds(mContext, 1);
                }
            } else if (isInstall1 && !isInstall2) {
                showDialogAdsTestPhone(mContext, adListerner);
            } else if (isInstall2 && !isInstall1) {
                showDialogAdsConvertToMp3(mContext, adListerner);
            }
        }
    }

    /**
     * Builds the dialog for the first package on the shared dialog_ads layout. Install and OK
     * behave the same way: they record "adClick1", open the store page and report clickAds. Quit
     * logs Close_Ads and reports closeAds. The back key dismisses the dialog with no listener
     * callback, since no cancel listener is set, and touches outside the dialog are ignored.
     */
    private static void showDialogAdsConvertToMp3(final Context mContext, final AdListerner adListener) {
        final Dialog dialog = new Dialog(mContext);
        // Window features have to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_ads);

        TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        ImageView icon_app = (ImageView) dialog.findViewById(R.id.icon_app);
        TextView btn_install = (TextView) dialog.findViewById(R.id.btn_install);
        TextView tv_app_name = (TextView) dialog.findViewById(R.id.tv_app_name);
        TextView tv_description_1 = (TextView) dialog.findViewById(R.id.tv_description_1);
        TextView tv_description_2 = (TextView) dialog.findViewById(R.id.tv_description_2);
        ImageView img_ads_2 = (ImageView) dialog.findViewById(R.id.img_ads_2);
        ImageView img_ads_1 = (ImageView) dialog.findViewById(R.id.img_ads_1);
        ImageView img_ads_3 = (ImageView) dialog.findViewById(R.id.img_ads_3);

        icon_app.setImageResource(R.drawable.icon_ads1);
        img_ads_2.setImageResource(R.drawable.screenshot1_1);
        img_ads_1.setImageResource(R.drawable.screenshot1_2);
        img_ads_3.setImageResource(R.drawable.screenshot1_3);
        tv_app_name.setText(mContext.getResources().getString(R.string.app_ads_1));
        tv_description_1.setText(mContext.getResources().getString(R.string.description_1_1));
        tv_description_2.setText(mContext.getResources().getString(R.string.description_1_2));

        // Sets type 2 so that the next showAdsImmediatly call with neither package installed picks
        // the other dialog.
        Utils.setTypeAds(mContext, 2);
        sendAction(mContext, "Action", "ShowAds", "com.dudong.video.convertmp3");

        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                Utils.setBooleanKey(mContext, "adClick1", true);
                openAds(mContext, "com.dudong.video.convertmp3");

                if (adListener != null) {
                    adListener.clickAds();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                Utils.setBooleanKey(mContext, "adClick1", true);
                openAds(mContext, "com.dudong.video.convertmp3");

                if (adListener != null) {
                    adListener.clickAds();
                }
            }
        });

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                sendAction(mContext, "Action", "Close_Ads", "com.dudong.video.convertmp3");
                if (adListener != null) {
                    adListener.closeAds();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same as the first dialog builder but with the second package's images and texts, the
     * "adClick2" flag and type 1 stored for the next call; its ShowAds event is sent before the
     * views are filled.
     */
    private static void showDialogAdsTestPhone(final Context mContext, final AdListerner adListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_ads);

        TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        ImageView icon_app = (ImageView) dialog.findViewById(R.id.icon_app);
        TextView btn_install = (TextView) dialog.findViewById(R.id.btn_install);
        TextView tv_app_name = (TextView) dialog.findViewById(R.id.tv_app_name);
        TextView tv_description_1 = (TextView) dialog.findViewById(R.id.tv_description_1);
        TextView tv_description_2 = (TextView) dialog.findViewById(R.id.tv_description_2);
        ImageView img_ads_2 = (ImageView) dialog.findViewById(R.id.img_ads_2);
        ImageView img_ads_1 = (ImageView) dialog.findViewById(R.id.img_ads_1);
        ImageView img_ads_3 = (ImageView) dialog.findViewById(R.id.img_ads_3);

        sendAction(mContext, "Action", "ShowAds", "vnshine.com.phonetest");

        icon_app.setImageResource(R.drawable.icon_ads2);
        img_ads_2.setImageResource(R.drawable.screenshot2_1);
        img_ads_1.setImageResource(R.drawable.screenshot2_2);
        img_ads_3.setImageResource(R.drawable.screenshot2_3);
        tv_app_name.setText(mContext.getResources().getString(R.string.app_ads_2));
        tv_description_1.setText(mContext.getResources().getString(R.string.description_2_1));
        tv_description_2.setText(mContext.getResources().getString(R.string.description_2_2));

        Utils.setTypeAds(mContext, 1);

        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                openAds(mContext, "vnshine.com.phonetest");
                Utils.setBooleanKey(mContext, "adClick2", true);
                if (adListener != null) {
                    adListener.clickAds();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                openAds(mContext, "vnshine.com.phonetest");
                Utils.setBooleanKey(mContext, "adClick2", true);
                if (adListener != null) {
                    adListener.clickAds();
                }
            }
        });

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                sendAction(mContext, "Action", "Close_Ads", "vnshine.com.phonetest");
                if (adListener != null) {
                    adListener.closeAds();
                }
            }
        });
        dialog.show();
    }

    /**
     * Logs Open_Ads, then tries the store app through the market scheme; if no activity handles
     * that, it falls back to the store's web page in a browser.
     */
    public static void openAds(Context mContext, String appPackageName) {
        sendAction(mContext, "Action", "Open_Ads", appPackageName);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is the only way to
     * get false; flags 0 asks for no extra info.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean result = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Ad outcome callbacks: clickAds after Install or OK, closeAds after Quit, and cancelAds when
     * showAds throttles or finds both packages installed.
     */
    public interface AdListerner {
        public void clickAds();

        public void closeAds();

        public void cancelAds();
    }

    /**
     * Both Activity branches fetch the same application tracker, so a non-Activity context such as
     * the application context sends no event and only logs "Tracker is null". Every call logs the
     * category:action:label triple at error level.
     */
    public static void sendAction(Context mContext, String categoryId, String actionId, String labelId) {
        Tracker t = null;
        if (mContext instanceof BaseActivity) {
            t = BaseApplication.getTracker();
        } else if (mContext instanceof Activity) {
            t = BaseApplication.getTracker();
        }

        if (t != null) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(categoryId)
                    .setAction(actionId)
                    .setLabel(labelId)
                    .build());
        } else {
            Log.e("ad.tracker", "Tracker is null");
        }
        Log.e("ad.tracker", categoryId + ":" + actionId + ":" + labelId);
    }
}
