/*
 * Runs a timed charge-boost animation, then switches to a done state and offers an interstitial ad
 * before closing. onCreate drives a two-stage ValueAnimator chain on the progress wheel. When the
 * second stage ends, it hides the working views, shows the done button and may show an ad at once.
 * Interstitials come from two networks: loadInterstitialAdAdmob starts first, and a load failure
 * on either network loads the other. Two flags, shared by the animation end, the done button and
 * the ad close callbacks, decide whether closing an ad or pressing done finishes the activity.
 */
package com.bl.batteryInfo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.utils.AdUtils;
import com.bl.batteryInfo.utils.SharedPreferencesUtils;
import com.bl.batteryInfo.utils.Utils;
import com.bl.batteryInfo.view.ProgressWheel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.LinearLayout;

public class QuickChargeActivity extends Activity {
	private ProgressWheel progressWheel;
	private ImageView img_optimize;
	private ImageView img_star;
	private TextView tv_fast_charge_info;
	private TextView tv_fast_charge_content_info;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	/**
	 * Records in onPause whether the wheel was spinning, so onResume can resume it once and then
	 * clear the flag.
	 */
	private boolean wasSpinning = false;
	private ImageView img_fast_charge_done;
	private RelativeLayout container_ads;

	private AdRequest adRequest;

	private com.google.android.gms.ads.InterstitialAd mInterstitialAdAdmob;
	private boolean isRunning = false;
	/**
	 * Set only when the done button shows an ad. The ad close callbacks finish the activity only
	 * when this is true, so the ad shown automatically after the animation leaves the screen open.
	 */
	private boolean isShowAds = false;
	/**
	 * Set when an ad was shown as the animation ended, so a later press of done finishes directly
	 * rather than showing a second ad.
	 */
	private boolean isShowAdsWhenFinishAnim = false;

	private LinearLayout linearLayout;
	private AdView adView;
	private boolean isLoadbaner;

	private InterstitialAd interstitialAdFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialised here because the banner check below reads the ads_quickcharge_banner flag
		// through it.
		SharedPreferencesUtils.init(this);

		setContentView(R.layout.activity_fast_charge_ads);
		img_optimize = (ImageView) findViewById(R.id.img_optimize);
		img_star = (ImageView) findViewById(R.id.img_star);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_fast_charge_boosting);
		img_fast_charge_done = (ImageView) findViewById(R.id.img_fast_charge_done);
		linearLayout = (LinearLayout) findViewById(R.id.ll_btn_done);

		img_star.setBackgroundResource(R.drawable.animation_star);
		progressBar1 = (ProgressBar) findViewById(R.id.progress_bar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);
		((AnimationDrawable) img_star.getBackground()).start();
		img_optimize.setBackgroundResource(R.drawable.animation_fast_charge);

		tv_fast_charge_info = (TextView) findViewById(R.id.tv_fast_charge_info);
		tv_fast_charge_content_info = (TextView) findViewById(R.id.tv_fast_charge_content_info);
		((AnimationDrawable) img_optimize.getBackground()).start();
		progressWheel.resetCount();

		container_ads = (RelativeLayout) this.findViewById(R.id.container_ads);
		isRunning = true;
		// First stage moves progress from 0 to 100 over 1500 ms with accelerating speed. Its end
		// listener starts the second stage, so the two stages always run in order.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 100f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				progressWheel.setProgress((int) value);
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 260);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						// Adds the second stage's 0..260 onto 100, so the wheel continues from
						// where the first stage stopped and ends at 360 after 1000 ms of linear
						// motion.
						progressWheel.setProgress(100 + ((int) value));
					}
				});
				valueAnimator.setInterpolator(new LinearInterpolator());
				valueAnimator.setDuration(1000);
				valueAnimator.start();
				// Registering after start() still works, because the end callback fires only once
				// the 1000 ms run is over.
				valueAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						((AnimationDrawable) img_star.getBackground()).stop();
						img_star.setVisibility(View.GONE);

						((AnimationDrawable) img_optimize.getBackground()).stop();
						img_optimize.setVisibility(View.GONE);
						progressBar1.setVisibility(View.GONE);
						progressBar2.setVisibility(View.GONE);

						linearLayout.setVisibility(View.VISIBLE);
						tv_fast_charge_content_info.setVisibility(View.GONE);
						img_fast_charge_done.setVisibility(View.VISIBLE);
						tv_fast_charge_info.setText(getResources().getString(R.string.fast_charge_boosted));
						isRunning = false;

						// Admob is tried before Facebook. If neither is loaded, nothing is shown
						// and isShowAdsWhenFinishAnim stays false, so the done button tries again.
						if (AdUtils.isDisplayAds && !Utils.isPremium(QuickChargeActivity.this)) {
							if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
								mInterstitialAdAdmob.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(QuickChargeActivity.this, "QuickChargeActivityAds", "ShowAds", "Admob");
							} else if (interstitialAdFacebook != null && interstitialAdFacebook.isAdLoaded()) {
								interstitialAdFacebook.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(QuickChargeActivity.this, "QuickChargeActivityAds", "ShowAds", "Facebook");
							}
						}
					}

				});
			}
		});

		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.setDuration(1500);
		valueAnimator.start();

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an automatically shown ad, done just finishes. Otherwise it tries to show
				// an ad and leaves finishing to that ad's close callback, or it finishes at once
				// with a Failed event when no ad is ready.
				if (isShowAdsWhenFinishAnim) {
					QuickChargeActivity.this.finish();
				} else {
					if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
						mInterstitialAdAdmob.show();
						isShowAds = true;
						AdUtils.sendAction(QuickChargeActivity.this, "QuickChargeActivityAds", "ShowAds", "Admob");
					} else if (interstitialAdFacebook != null && interstitialAdFacebook.isAdLoaded()) {
						interstitialAdFacebook.show();
						isShowAds = true;
						AdUtils.sendAction(QuickChargeActivity.this, "QuickChargeActivityAds", "ShowAds", "Facebook");
					} else {
						AdUtils.sendAction(QuickChargeActivity.this, "QuickChargeActivityAds", "ShowAds", "Failed");
						QuickChargeActivity.this.finish();
					}
				}
			}
		});

		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			loadInterstitialAdAdmob();
		}

		// The banner depends on the ads_quickcharge_banner preference and is added centred in
		// container_ads. The container becomes visible, with a slide-in, only when a banner loads.
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			if (SharedPreferencesUtils.getBoolean("ads_quickcharge_banner")) {
				if (container_ads != null) {
					adView = new AdView(this);
					adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					container_ads.addView(adView, params);
					adRequest = new AdRequest.Builder().build();
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();

							container_ads.setVisibility(View.VISIBLE);
							container_ads.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));

						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
						}

					});
					adView.loadAd(adRequest);

				}
			}

		}

	}

	/**
	 * Creates a new Admob interstitial and requests it. On load failure it falls back to loading
	 * Facebook, whose error handler calls back here, so the two networks alternate until one
	 * loads. Does nothing for premium users or when ads are off.
	 */
	public void loadInterstitialAdAdmob() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			mInterstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
			mInterstitialAdAdmob.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			requestNewInterstitial();
			mInterstitialAdAdmob.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					if (isShowAds) {
						QuickChargeActivity.this.finish();
					}
				}

				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					loadInterstitialAdFacebook();

				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

			});
		}
	}

	/**
	 * Destroys any previous Facebook interstitial before creating a replacement, so only one
	 * instance is held at a time.
	 */
	private void loadInterstitialAdFacebook() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			if (interstitialAdFacebook != null)
				interstitialAdFacebook.destroy();
			interstitialAdFacebook = new InterstitialAd(QuickChargeActivity.this, "YOUR_PLACEMENT_ID");
			interstitialAdFacebook.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					if (isShowAds) {
						QuickChargeActivity.this.finish();
					}
				}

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
			interstitialAdFacebook.loadAd();
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAdAdmob.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The spinning state is captured before stopping, so onResume knows whether to restart the
		// wheel.
		wasSpinning = progressWheel.isSpinning();
		if (wasSpinning) {
			progressWheel.stopSpinning();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (wasSpinning) {
			progressWheel.incrementProgress();
		}
		wasSpinning = false;

	}

	@Override
	protected void onDestroy() {

		if (interstitialAdFacebook != null) {

			interstitialAdFacebook.destroy();
		}
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
		// Stores the time the screen closed under FAST_CHARGE. It is written on every destroy,
		// whether or not the animation finished.
		Prefs.setValueLong(this, "FAST_CHARGE", System.currentTimeMillis());
	}

	/**
	 * This override is empty and does not call super, so the back key is ignored. The screen can
	 * only be left through the done button or an ad close.
	 */
	@Override
	public void onBackPressed() {
	}
}
