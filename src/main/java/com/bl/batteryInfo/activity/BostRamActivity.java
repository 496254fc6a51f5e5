/*
 * Runs a short optimizing animation, then shows a done state and, where ads are enabled and the
 * user is not premium, an interstitial ad. onCreate starts two frame animations and a two-stage
 * ValueAnimator chain that drives the progress wheel. The wheel goes from 0 to 100 with
 * acceleration, then linearly from 100 to 360, each stage lasting one second. The end of the
 * second stage hides the animation views and reveals the done button. Ads load at startup through
 * AdMob; a failed AdMob load switches to Facebook, and a Facebook error switches back to AdMob.
 */
package com.bl.batteryInfo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.utils.AdUtils;
import com.bl.batteryInfo.utils.Utils;
import com.bl.batteryInfo.view.ProgressWheel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.rey.material.widget.LinearLayout;

public class BostRamActivity extends Activity {

    private ImageView img_optimize;
    private ImageView img_star;
    private ImageView img_fast_charge_done;

    private TextView tv_fast_charge_info;
    private TextView tv_fast_charge_content_info;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressWheel progressWheel;
    private LinearLayout linearLayout;
    /**
     * Set in onPause when the wheel was spinning, so onResume can restart it once.
     */
    private boolean wasSpinning = false;
    /**
     * True from the start of the animation in onCreate until the second stage ends.
     */
    private boolean isRunning = false;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdAdmob;
    /**
     * True when the done button showed an ad. Only then do the ad-close callbacks finish the
     * activity.
     */
    private boolean isShowAds = false;
    /**
     * True when an ad was shown as the animation ended. The done button then finishes directly
     * instead of showing a second ad.
     */
    private boolean isShowAdsWhenFinishAnim = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fast_charge);

        img_optimize = (ImageView) findViewById(R.id.img_optimize);
        img_star = (ImageView) findViewById(R.id.img_star);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_fast_charge_boosting);
        img_fast_charge_done = (ImageView) findViewById(R.id.img_fast_charge_done);
        linearLayout = (LinearLayout) findViewById(R.id.ll_btn_done);


        // The background is later cast to AnimationDrawable, so the animation resource must be set
        // as background before getBackground is called and started.
        img_star.setBackgroundResource(R.drawable.animation_star);
        progressBar1 = (ProgressBar) findViewById(R.id.progress_bar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);
        AnimationDrawable animationDrawable = (AnimationDrawable) img_star.getBackground();
        animationDrawable.start();

        img_optimize.setBackgroundResource(R.drawable.animation_boost_ram);
        tv_fast_charge_info = (TextView) findViewById(R.id.tv_fast_charge_info);
        tv_fast_charge_content_info = (TextView) findViewById(R.id.tv_fast_charge_content_info);
        AnimationDrawable animationDrawable1 = (AnimationDrawable) img_optimize.getBackground();
        animationDrawable1.start();

        progressWheel.resetCount();

        isRunning = true;
        tv_fast_charge_info.setText(getResources().getString(R.string.Optimizing));

        // First stage: progress runs from 0 to 100 over one second, using the
        // AccelerateInterpolator set just before start.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                progressWheel.setProgress((int) value);

            }
        });

        valueAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The second stage starts only after the first ends. It adds 100 to each animated
                // value, so the wheel moves from 100 to 360.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 260);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) (animation.getAnimatedValue());
                        progressWheel.setProgress((int) value + 100);

                    }
                });

                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.setDuration(1000);
                valueAnimator.start();

                // The end listener is attached after start. It still fires, because the end is
                // reported about a second later on the UI thread.
                valueAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Both frame animations are stopped before their views are hidden, and the
                        // done views replace the progress bars.
                        AnimationDrawable animationDrawable = (AnimationDrawable) img_star.getBackground();
                        animationDrawable.stop();
                        img_star.setVisibility(View.GONE);
                        AnimationDrawable animationDrawable1 = (AnimationDrawable) img_optimize.getBackground();
                        animationDrawable1.stop();
                        img_optimize.setVisibility(View.GONE);
                        progressBar1.setVisibility(View.GONE);
                        progressBar2.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        tv_fast_charge_content_info.setVisibility(View.GONE);
                        img_fast_charge_done.setVisibility(View.VISIBLE);

                        tv_fast_charge_info.setText(getResources().getString(R.string.Optimize));
                        isRunning = false;


                        // AdMob is preferred when both ads are loaded. If neither is loaded,
                        // nothing is shown here and the done button tries again.
                        if (AdUtils.isDisplayAds && !Utils.isPremium(BostRamActivity.this)) {
                            if( mInterstitialAdAdmob!=null &&  mInterstitialAdAdmob.isLoaded()){
                                mInterstitialAdAdmob.show();
                                isShowAdsWhenFinishAnim = true;
                                AdUtils.sendAction(BostRamActivity.this, "BostRamActivityAds", "ShowAds", "Admob");
                            }else if (interstitialAd!=null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                                isShowAdsWhenFinishAnim = true;
                                AdUtils.sendAction(BostRamActivity.this, "BostRamActivityAds", "ShowAds", "Facebook");
                            }
                        }
                    }
                });
            }
        });


        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();

        // Done button: it finishes at once if an ad already appeared. Otherwise it shows whichever
        // ad is loaded and lets that ad's close callback finish, and if none is loaded it finishes
        // directly.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowAdsWhenFinishAnim){
                    finish();
                }else if (mInterstitialAdAdmob!=null && mInterstitialAdAdmob.isLoaded()) {
                    mInterstitialAdAdmob.show();
                    isShowAds = true;
                    AdUtils.sendAction(BostRamActivity.this, "BostRamActivityAds", "ShowAds", "Admob");
                } else if (interstitialAd!=null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    isShowAds = true;
                    AdUtils.sendAction(BostRamActivity.this, "BostRamActivityAds", "ShowAds", "Facebook");
                } else {
                    AdUtils.sendAction(BostRamActivity.this, "BostRamActivityAds", "ShowAds", "Failed");
                    finish();
                }
            }
        });

        loadInterstitialAdAdmob();
    }


    /**
     * Destroys any previous Facebook ad before creating and loading a new one. It does nothing for
     * premium users or when ads are off.
     */
    private void loadInterstitialAdFacebook() {
        if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
            if (interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Finishes only when the done button launched this ad. An ad shown at the end
                    // of the animation leaves the user on the done screen.
                    if(isShowAds){
                        finish();
                    }
                }

                // A Facebook error falls back to a fresh AdMob load.
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadInterstitialAdAdmob();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        }
    }


    public void loadInterstitialAdAdmob(){
        if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
            // Each call builds a new AdMob ad object, so a later fallback replaces the earlier
            // one.
            mInterstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(BostRamActivity.this);
            mInterstitialAdAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            requestNewInterstitial();
            mInterstitialAdAdmob.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if(isShowAds){
                        finish();
                    }
                }

                @Override
                public void onAdLoaded() {

                }

                // An AdMob load failure falls back to Facebook.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    loadInterstitialAdFacebook();
                }
            });
        }
    }
    /**
     * Needs mInterstitialAdAdmob to exist already; it is only called from loadInterstitialAdAdmob,
     * right after that field is assigned.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAdAdmob.loadAd(adRequest);
    }
    @Override
    public void onPause() {
        super.onPause();
        // The assignment inside the condition records whether the wheel was spinning, and stops it
        // only in that case.
        if (wasSpinning = progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the wheel once if it was spinning at pause, then clears the flag so later
        // resumes do nothing.
        if (wasSpinning) {
            progressWheel.incrementProgress();
        }
        wasSpinning = false;
    }


    /**
     * The empty body makes the back button do nothing, so the screen closes only through the done
     * button or an ad's close callback.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onDestroy() {
        // Releases the Facebook ad if one was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        // Stores the current time in milliseconds under FAST_CHARGE after the activity's own
        // teardown.
        Prefs.setValueLong(this, "FAST_CHARGE", System.currentTimeMillis());
    }
}
