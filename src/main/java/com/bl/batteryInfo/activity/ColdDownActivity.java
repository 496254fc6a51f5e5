/*
 * Runs a timed cooling screen that spins a fan icon and drives a progress wheel through two
 * chained animations, then shows a done button and possibly an interstitial ad. Meanwhile boostRam
 * copies up to 30 entries of the shared Define.arrTaskInfo, and a 200 ms timer drops one per tick
 * on the UI thread. When the copy is empty, DialogTask waits, kills the listed background
 * processes and measures memory, then TaskList rescans running processes to refill the shared
 * lists. Ad loading alternates between the Google Mobile Ads and Facebook interstitials on each
 * load failure. isShowAds and isShowAdsWhenFinishAnim decide whether closing an ad also closes the
 * screen.
 */
package com.bl.batteryInfo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.AppShort;
import com.bl.batteryInfo.model.PackagesInfo;
import com.bl.batteryInfo.model.TaskInfo;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ColdDownActivity extends Activity {

	private ProgressWheel progressWheel;
	/**
	 * Set in onPause and consumed and reset in onResume.
	 */
	private boolean wasSpinning = false;
	private ImageView img_optimize;
	private boolean isRunning = false;
	private ImageView img_star;
	private TextView tv_fast_charge_info;
	private TextView tv_fast_charge_content_info;
	private ObjectAnimator objectAnimator;
	/**
	 * True only when the done button itself showed an ad, so only then do the ad close callbacks
	 * finish the activity.
	 */
	private boolean isShowAds = false;
	private LinearLayout linearLayout;
	/**
	 * Working copy capped at 30 entries that the timer drains one per tick to pace the cleanup.
	 */
	private ArrayList<TaskInfo> arrTaskInfo2 = new ArrayList<TaskInfo>();
	private boolean cleanTask;
	private static float increaPercent = 1;
	/**
	 * Largest per-process PSS in bytes from the latest TaskList scan, reset to 0 at the start of
	 * each scan.
	 */
	public static int mem = 0;
	private long beforeMemory;
	private long aftermemory;
	private int processesKilled;
	private int ramFreed;
	private ActivityManager acm;
	private Timer timer;
	private ProgressBar progressBar1, progressBar2;
	private ImageView img_fast_charge_done;
	/**
	 * Once the end-of-animation ad has shown, the done button simply finishes instead of offering
	 * a second ad.
	 */
	private boolean isShowAdsWhenFinishAnim = false;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAdAdmob;
	private InterstitialAd interstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_cold_down);
		// Only touches the task lists and the timer, and its first tick comes 200 ms later on the
		// UI thread, after the views below are bound.
		boostRam();
		img_optimize = (ImageView) findViewById(R.id.img_optimize);
		img_star = (ImageView) findViewById(R.id.img_star);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_fast_charge_boosting);
		img_fast_charge_done = (ImageView) findViewById(R.id.img_fast_charge_done);
		linearLayout = (LinearLayout) findViewById(R.id.ll_btn_done);
		img_star.setVisibility(View.GONE);
		progressBar1 = (ProgressBar) findViewById(R.id.progress_bar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);
		tv_fast_charge_info = (TextView) findViewById(R.id.tv_fast_charge_info);
		tv_fast_charge_content_info = (TextView) findViewById(R.id.tv_fast_charge_content_info);
		progressWheel.resetCount();
		isRunning = true;
		tv_fast_charge_info.setText(getResources().getString(R.string.cooling_down));
		img_optimize.setImageResource(R.drawable.ic_fan_2);
		// One full turn per second, repeating until the screen goes away.
		objectAnimator = ObjectAnimator.ofFloat(img_optimize, "rotation", 0f, 360f);
		objectAnimator.setDuration(1000);
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.start();
		// First phase runs from 0 to 100 over 1500 ms, and the status text switches at 60.
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedValue = (float) animation.getAnimatedValue();
				progressWheel.setProgress((int) animatedValue);
				if (animatedValue < 60)
					tv_fast_charge_content_info.setText(getResources().getString(R.string.scanning_1));
				else
					tv_fast_charge_content_info.setText(getResources().getString(R.string.scanning_2));
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The wheel shows this value plus 100, so it continues from 100 to 360. The text
				// switches at raw 120, which is wheel 220.
				final ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0, 260);
				valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float animatedValue = (float) animation.getAnimatedValue();
						progressWheel.setProgress((int) animatedValue + 100);
						if (animatedValue < 120)
							tv_fast_charge_content_info.setText(getResources().getString(R.string.scanning_3));
						else
							tv_fast_charge_content_info.setText(getResources().getString(R.string.scanning_4));
					}
				});
				valueAnimator2.setInterpolator(new AccelerateInterpolator());
				valueAnimator2.setDuration(2000);
				valueAnimator2.start();
				valueAnimator2.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						img_optimize.setVisibility(View.GONE);
						progressBar1.setVisibility(View.GONE);
						progressBar2.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
						tv_fast_charge_content_info.setVisibility(View.GONE);
						img_fast_charge_done.setVisibility(View.VISIBLE);

						tv_fast_charge_info.setText(getResources().getString(R.string.cooling_down_done));
						isRunning = false;
						// The ad at the end is tried first from Google and then from Facebook, but
						// isShowAds stays false, so closing this ad leaves the done screen open.
						if (AdUtils.isDisplayAds && !Utils.isPremium(ColdDownActivity.this)) {
							if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
								mInterstitialAdAdmob.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(ColdDownActivity.this, "ColdDownActivity", "ShowAds", "Admob");
							} else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
								interstitialAd.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(ColdDownActivity.this, "ColdDownActivity", "ShowAds", "Facebook");
							}
						}
					}
				});
			}
		});
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.setDuration(1500);
		valueAnimator.start();
		// If an ad already showed at the end, just close. Otherwise try to show one now and let
		// its close callback finish, or finish at once if none is loaded.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowAdsWhenFinishAnim)
					finish();
				else if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
					mInterstitialAdAdmob.show();
					isShowAds = true;
					AdUtils.sendAction(ColdDownActivity.this, "ColdDownActivity", "ShowAds", "Admob");
				} else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
					isShowAds = true;
					AdUtils.sendAction(ColdDownActivity.this, "ColdDownActivity", "ShowAds", "Facebook");
				} else {
					AdUtils.sendAction(ColdDownActivity.this, "ColdDownActivity", "ShowAds", "Failed");
					finish();
				}
			}
		});
		// Loading starts after the animations, so an ad not ready within their 3.5 s can still be
		// shown from the done button.
		loadInterstitialAdAdmob();
				
	}
	
	private void loadInterstitialAdFacebook() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(ColdDownActivity.this)) {
			// Any earlier Facebook ad is destroyed before replacement so that only one instance is
			// held.
			if (interstitialAd != null)
				interstitialAd.destroy();
			this.interstitialAd = new InterstitialAd(ColdDownActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
			InterstitialAdListener adListener = new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					// A Facebook failure restarts the Google load, whose own failure comes back
					// here, so loading alternates between the two until one loads.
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

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Finishes only for an ad opened by the done button.
					if (isShowAds) {
						finish();
					}
				}
			};
			this.interstitialAd.setAdListener(adListener);
			this.interstitialAd.loadAd();
		}
	}

	public void loadInterstitialAdAdmob() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(ColdDownActivity.this)) {
			mInterstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
			mInterstitialAdAdmob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			requestNewInterstitial();
			mInterstitialAdAdmob.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					loadInterstitialAdFacebook();
				}

				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdClosed() {
					// Same rule as the Facebook dismissal: only an ad shown from the done button
					// closes the screen.
					if (isShowAds)
						finish();
				}
			});
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdAdmob.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Remember the spinning state so onResume knows whether to resume the wheel.
		wasSpinning = progressWheel.isSpinning();
		if (wasSpinning)
			progressWheel.stopSpinning();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A wheel that was spinning is advanced again, not restarted from zero.
		if (wasSpinning)
			progressWheel.incrementProgress();
		wasSpinning = false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from posting work to a destroyed activity.
		if (interstitialAd != null)
			interstitialAd.destroy();
		if (timer != null)
			timer.cancel();
		super.onDestroy();
		// The time of this run, in milliseconds, is stored under FAST_CHARGE.
		Prefs.setValueLong(this, "FAST_CHARGE", System.currentTimeMillis());
	}

	/**
	 * Back is ignored, so only the done button closes the screen.
	 */
	@Override
	public void onBackPressed() {
	}

	public void boostRam() {
		acm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (Define.arrTaskInfo != null) {
			// At most the first 30 shared entries are copied.
			if (Define.arrTaskInfo.size() <= 30)
				arrTaskInfo2.addAll(Define.arrTaskInfo);
			else {
				for (int i = 0; i < 30; i++) {
					arrTaskInfo2.add(Define.arrTaskInfo.get(i));
				}
			}
		}
		timer = new Timer();
		// Ticks start after 200 ms and repeat every 200 ms on the timer thread, so the work is
		// posted to the UI thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							if (arrTaskInfo2.isEmpty()) {
								// A tick queued behind a slow UI thread finds the list still
								// empty; cancel() is true only for the first.
								if (!cancel())
									return;
								// Stops all further ticks. Only this first empty tick goes on to
								// start the cleanup.
								timer.cancel();
								cleanTask = true;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									new DialogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								else
									new DialogTask().execute();
							} else {
								// The first four entries, or all of them if there are fewer, are
								// marked selected before the head is dropped.
								if (arrTaskInfo2.size() > 4)
									for (int i = 0; i < 4; i++) {
										arrTaskInfo2.get(i).setSelect(true);
									}
								else
									for (int i = 0; i < arrTaskInfo2.size(); i++) {
										arrTaskInfo2.get(i).setSelect(true);
									}

								// One entry goes per tick, so 6 entries are gone after 6 ticks
								// (1.2 s), and the 7th tick at 1.4 s starts DialogTask. An empty
								// copy starts it on the first tick at 200 ms.
								if (arrTaskInfo2 != null && arrTaskInfo2.size() > 0)
									arrTaskInfo2.remove(0);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}, 200, 200);
	}

	private class DialogTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Pauses 2 s on the background thread before measuring and killing.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			acm.getMemoryInfo(memoryInfo);
			beforeMemory = memoryInfo.availMem;
			int j;
			// Walks the full shared list, not the 30-entry copy. j ends equal to its size, so
			// processesKilled counts kill requests.
			for (j = 0; Define.arrTaskInfo.size() > j; j++) {
				TaskInfo taskInfo = Define.arrTaskInfo.get(j);
				acm.killBackgroundProcesses(taskInfo.getPackageName());
			}
			processesKilled = j;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread and empties the shared list so that TaskList refills it with a
			// fresh scan.
			Define.arrTaskInfo.clear();
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			acm.getMemoryInfo(memoryInfo);
			aftermemory = memoryInfo.availMem;
			// Freed bytes are counted only when available memory rose: 500 MB before and 520 MB
			// after gives 20 MB in bytes, and a drop gives 0.
			if (aftermemory > beforeMemory)
				ramFreed = (int) (aftermemory - beforeMemory);
			else
				ramFreed = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new TaskList(ColdDownActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new TaskList(ColdDownActivity.this).execute();
		}
	}

	public class TaskList extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {

		private Activity context;

		public TaskList(Activity context) {
			this.context = context;
		}

		@Override
		protected ArrayList<TaskInfo> doInBackground(Void... voids) {
			Activity activity;
			// A null context falls back to the enclosing activity.
			if (context == null)
				activity = ColdDownActivity.this;
			else
				activity = context;
			ArrayList<TaskInfo> arrList = new ArrayList<TaskInfo>();
			if (activity != null) {
				ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
				if (am != null) {
					List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
					mem = 0;
					PackagesInfo packagesInfo = new PackagesInfo(context);
					for (ActivityManager.RunningAppProcessInfo runproInfo : list) {
						String s = runproInfo.processName;
						// Any process whose name contains this app's package is skipped.
						if (s.contains(getPackageName()))
							continue;
						TaskInfo info = new TaskInfo(context, runproInfo);
						info.getAppInfo(packagesInfo);
						// Processes that Utils.isImportant rejects start out checked.
						if (!Utils.isImportant(s))
							info.setChceked(true);
						if (info.isGoodProcess()) {
							int pid = runproInfo.pid;
							// Total PSS is reported in kilobytes, so it is multiplied by 1024 to
							// get bytes.
							final Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { pid });
							// Only the first (single requested pid) entry is used
							for (int j = 0; j < memInfo.length;) {
								Debug.MemoryInfo mInfo = memInfo[j];
								info.setMem(mInfo.getTotalPss() * 1024);
								if (mInfo.getTotalPss() * 1024 > mem)
									mem = mInfo.getTotalPss() * 1024;
								break;
							}
							// Only processes that report memory of their own are listed.
							if (info.mem > 0) {
								arrList.add(info);
							}
						}
					}
				}
			}
			return arrList;
		}

		@Override
		protected void onPostExecute(final ArrayList<TaskInfo> arrList) {
			// Sorted with AppShort before being appended, and the shared list was cleared just
			// before this task started.
			Collections.sort(arrList, new AppShort());
			Define.arrTaskInfo.addAll(arrList);
			arrTaskInfo2.clear();
			if (Define.arrTaskInfo.size() <= 30)
				arrTaskInfo2.addAll(Define.arrTaskInfo);
			else {
				for (int i = 0; i < 30; i++) {
					arrTaskInfo2.add(Define.arrTaskInfo.get(i));
				}
			}
			cleanTask = true;
			// Free memory is scaled by 2 - 0.93 = 1.07. With 1000 free and 4000 total, available
			// is 1070, percentLeft is 0.7325 and temp is 7325, which is hundredths of a percent
			// used.
			increaPercent = 0.93f;
			HomeActivity.increaPercent = increaPercent;
			float availableMemory = Utils.getFreeMemory(context) * (2 - increaPercent);
			float totalMemory = Utils.getTotalMemory(context);

			float percentLeft = (totalMemory - availableMemory) / totalMemory;

			int temp = (int) (percentLeft * 10000);
			if (Define.arrTaskInfo != null && Define.arrTaskInfo.size() > 0)
				for (int i = 0; i < Define.arrTaskInfo.size(); i++) {
					TaskInfo taskInfo = Define.arrTaskInfo.get(i);
					if (taskInfo.isChceked()) {
						// arrMaxUsage stops growing once it holds two entries. Index i reads
						// arrList, which matches the shared list when that list was empty before
						// the append.
						if (Define.arrMaxUsage.size() == 2)
							return;
						if (arrList != null && i < arrList.size())
							Define.arrMaxUsage.add(arrList.get(i));
					}
				}
		}
	}
}
