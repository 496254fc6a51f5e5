/*
 * Runs a RAM boost screen. onCreate starts a timer that drains a working copy of at most 30
 * entries from Define.arrTaskInfo, while two chained animators fill the progress wheel over about
 * two seconds and then switch the layout to its finished state. When the copy is empty, DialogTask
 * kills the background processes of every package in Define.arrTaskInfo and measures the memory
 * freed. TaskList then rescans running processes and refills the shared lists. AdMob or Facebook
 * interstitials may be shown when the animation ends or when Done is tapped, and they decide when
 * the activity finishes.
 */
package com.bl.batteryInfo.activity.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.bl.batteryInfo.activity.HomeActivity;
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

public class BostRamActivityComplete extends Activity {
	private ProgressWheel progressWheel;
	private ImageView img_optimize, img_star;
	/**
	 * Set in onPause from the wheel's spinning state, then read and cleared in onResume.
	 */
	private boolean wasSpinning = false;
	private boolean isRunning = false;
	/**
	 * Static factor that TaskList sets to 0.93 and copies to HomeActivity.increaPercent.
	 */
	private static float increaPercent = 1f;
	/**
	 * Working copy of at most 30 entries; the timer removes one entry per tick, and TaskList
	 * rebuilds it after the kill pass.
	 */
	private ArrayList<TaskInfo> arrTaskInfo2 = new ArrayList<TaskInfo>();
	private ActivityManager acm;
	private Timer timer;
	/**
	 * Available memory in bytes read before the kill pass; aftermemory is read after it, and
	 * ramFreed keeps their positive difference or 0.
	 */
	private long beforeMemory;
	private int ramFreed;
	private int processesKilled;
	private long aftermemory;
	private TextView tv_fast_charge_info;
	private ImageView img_fast_charge_done;
	private TextView tv_fast_charge_content_info;
	private ProgressBar progressBar1, progressBar2;
	private LinearLayout linearLayout;
	private boolean cleanTask;
	/**
	 * Largest per-process PSS in bytes seen by the last TaskList scan; reset to 0 at the start of
	 * each scan.
	 */
	public static int mem = 0;
	/**
	 * Set when Done showed an ad, so closing that ad finishes the activity;
	 * isShowAdsWhenFinishAnim marks an ad shown at the end of the animation, after which Done
	 * finishes directly.
	 */
	private boolean isShowAds = false;
	private boolean isShowAdsWhenFinishAnim = false;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAdAdmob;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_charge);
		// boostRam touches no views, so it can start before they are looked up; its first tick
		// runs 200 ms later.
		boostRam();

		img_optimize = (ImageView) findViewById(R.id.img_optimize);
		img_star = (ImageView) findViewById(R.id.img_star);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_fast_charge_boosting);
		img_fast_charge_done = (ImageView) findViewById(R.id.img_fast_charge_done);
		linearLayout = (LinearLayout) findViewById(R.id.ll_btn_done);
		img_star.setBackgroundResource(R.drawable.animation_star);
		progressBar1 = (ProgressBar) findViewById(R.id.progress_bar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);
		AnimationDrawable drawable = (AnimationDrawable) img_star.getBackground();
		drawable.start();
		img_optimize.setBackgroundResource(R.drawable.animation_boost_ram);
		tv_fast_charge_info = (TextView) findViewById(R.id.tv_fast_charge_info);
		tv_fast_charge_content_info = (TextView) findViewById(R.id.tv_fast_charge_content_info);

		AnimationDrawable drawable2 = (AnimationDrawable) img_optimize.getBackground();
		drawable2.start();

		progressWheel.resetCount();
		isRunning = true;
		tv_fast_charge_info.setText(getResources().getString(R.string.Optimizing));
		// First phase goes from 0 to 100 over one second with acceleration. Its end starts a
		// second linear phase that adds 0 to 260 on top of 100, so the wheel reaches 360 after
		// about two seconds.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = ((Float) (animation.getAnimatedValue())).floatValue();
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
						float value = ((Float) (animation.getAnimatedValue())).floatValue();
						progressWheel.setProgress(100 + (int) value);

					}
				});
				valueAnimator.setInterpolator(new LinearInterpolator());
				valueAnimator.setDuration(1000);
				valueAnimator.start();
				valueAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// When the second phase ends, both frame animations stop, the busy views
						// are hidden, and the Done button and tick image appear.
						AnimationDrawable drawable = (AnimationDrawable) img_star.getBackground();
						drawable.stop();

						img_star.setVisibility(View.GONE);
						AnimationDrawable drawable2 = (AnimationDrawable) img_optimize.getBackground();
						drawable2.stop();

						img_optimize.setVisibility(View.GONE);
						progressBar1.setVisibility(View.GONE);
						progressBar2.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
						tv_fast_charge_content_info.setVisibility(View.GONE);
						img_fast_charge_done.setVisibility(View.VISIBLE);
						tv_fast_charge_info.setText(getResources().getString(R.string.Optimize));
						isRunning = false;

						// AdMob is tried first and Facebook only if AdMob has nothing loaded; if
						// neither is ready, no ad shows here and Done handles it later.
						if (AdUtils.isDisplayAds && !Utils.isPremium(BostRamActivityComplete.this)) {
							if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
								mInterstitialAdAdmob.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(BostRamActivityComplete.this, "BostRamActivityComplete", "ShowAds",
										"Admob");
							} else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
								interstitialAd.show();
								isShowAdsWhenFinishAnim = true;
								AdUtils.sendAction(BostRamActivityComplete.this, "BostRamActivityComplete", "ShowAds",
										"Facebook");
							}
						}
					}
				});

			}
		});
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.setDuration(1000);
		valueAnimator.start();

		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An ad already shown at the end of the animation means Done leaves at once;
				// otherwise Done tries an ad and lets its close callback finish, or finishes
				// itself when no ad is loaded.
				if (isShowAdsWhenFinishAnim) {
					finish();
				} else {
					if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
						mInterstitialAdAdmob.show();
						isShowAds = true;
						AdUtils.sendAction(BostRamActivityComplete.this, "BostRamActivityComplete", "ShowAds", "Admob");
					} else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						isShowAds = true;
						AdUtils.sendAction(BostRamActivityComplete.this, "BostRamActivityComplete", "ShowAds",
								"Facebook");
					} else {
						AdUtils.sendAction(BostRamActivityComplete.this, "BostRamActivityComplete", "ShowAds",
								"Failed");
						finish();
					}
				}
			}
		});
		// Ads load only now, so the end-of-animation check about two seconds later finds nothing
		// to show unless loading has finished by then.
		loadInterstitialAdAdmob();
	}

	public void boostRam() {
		acm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 tasks are copied; with 45 in Define.arrTaskInfo, indices 0 to 29 are
		// taken.
		if (Define.arrTaskInfo != null) {
			if (Define.arrTaskInfo.size() <= 30) {
				arrTaskInfo2.addAll(Define.arrTaskInfo);
			} else {
				for (int i = 0; i < 30; i++) {
					arrTaskInfo2.add(Define.arrTaskInfo.get(i));
				}
			}
		}
		// Every 200 ms mark the next tasks and drop one; once empty, kill the background processes
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An empty copy ends the draining and hands off to DialogTask exactly
							// once, guarded by the cancel result.
							if (arrTaskInfo2.isEmpty()) {
								// A tick queued behind a slow UI thread finds the list still
								// empty; cancel() is true only for the first.
								if (!cancel())
									return;
								timer.cancel();
								cleanTask = true;
								// From Honeycomb on, plain execute() runs tasks one at a time, so
								// the thread pool is asked for explicitly.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									new DialogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								else
									new DialogTask().execute();
							} else {
								// Marks the first min(4, size) entries as selected and then drops
								// index 0. With 10 entries, indices 0 to 3 are marked; after the
								// removal the next tick marks a new index 3. With 30 entries, the
								// list empties on tick 30 (about 6.0 s), and tick 31 (about 6.2 s)
								// starts DialogTask.
								if (arrTaskInfo2.size() > 4) {
									for (int i = 0; i < 4; i++) {
										arrTaskInfo2.get(i).setSelect(true);
									}
								} else {
									for (int i = 0; i < arrTaskInfo2.size(); i++) {
										arrTaskInfo2.get(i).setSelect(true);
									}
								}
								if (arrTaskInfo2 != null && arrTaskInfo2.size() > 0) {
									arrTaskInfo2.remove(0);
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}
		};
		timer.scheduleAtFixedRate(task, 200, 200);
	}

	private class DialogTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			int i = 0;
			try {
				// A two-second pause runs before memory is measured and processes are killed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			acm.getMemoryInfo(mem);
			beforeMemory = mem.availMem;
			// Each package in the full Define.arrTaskInfo is passed to killBackgroundProcesses,
			// not just the 30 copied entries. The loop leaves i equal to the list size, which
			// becomes processesKilled.
			for (i = 0; Define.arrTaskInfo.size() > i; i++) {
				TaskInfo info = Define.arrTaskInfo.get(i);
				acm.killBackgroundProcesses(info.getPackageName());
			}

			processesKilled = i;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The shared list is emptied before TaskList appends fresh results, so afterwards it
			// holds only the new scan.
			Define.arrTaskInfo.clear();

			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			acm.getMemoryInfo(mem);
			aftermemory = mem.availMem;

			// For example, 1,000,000,000 bytes before and 1,200,000,000 after gives ramFreed =
			// 200,000,000; a drop in available memory records 0.
			if (aftermemory > beforeMemory) {
				ramFreed = (int) (aftermemory - beforeMemory);
			} else {
				ramFreed = 0;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new TaskList(BostRamActivityComplete.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new TaskList(BostRamActivityComplete.this).execute();
		}
	}

	/**
	 * Scans running app processes off the UI thread, builds a TaskInfo with a memory figure for
	 * each, then sorts them into the shared lists on the UI thread.
	 */
	public class TaskList extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {

		private Activity context;

		public TaskList(Activity context) {
			this.context = context;
		}

		@Override
		protected ArrayList<TaskInfo> doInBackground(Void... arg0) {
			// A null constructor argument falls back to the enclosing activity.
			Activity context;
			if (this.context == null) {
				context = BostRamActivityComplete.this;
			} else {
				context = this.context;
			}
			ArrayList<TaskInfo> arrList = new ArrayList<TaskInfo>();

			if (context == null) {
				return arrList;
			}

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (am == null) {
				return arrList;
			}

			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			mem = 0;
			PackagesInfo packagesInfo = new PackagesInfo(this.context);
			for (ActivityManager.RunningAppProcessInfo appProcess : list) {
				String packageName = appProcess.processName;

				// Processes whose name contains this app's package name, including its own
				// sub-processes, are skipped.
				if (packageName.contains(getPackageName()))
					continue;

				TaskInfo info = new TaskInfo(this.context, appProcess);
				info.getAppInfo(packagesInfo);
				// Packages that Utils.isImportant rejects start out checked; only checked entries
				// are considered for Define.arrMaxUsage.
				if (!Utils.isImportant(packageName)) {
					info.setChceked(true);
				}

				if (info.isGoodProcess()) {
					int pid = appProcess.pid;
					Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { pid });
					// Only one pid was requested, so only the first entry is read
					for (int i = 0; i < 1; i++) {
						Debug.MemoryInfo memoryInfo = memInfo[i];

						// getTotalPss reports kilobytes, so multiplying by 1024 gives bytes; 2048
						// KB becomes 2,097,152 bytes.
						info.setMem(memoryInfo.getTotalPss() * 1024);

						if ((memoryInfo.getTotalPss() * 1024) > mem) {
							mem = memoryInfo.getTotalPss() * 1024;
						}
					}
					// Only processes that report memory of their own are listed.
					if (info.mem > 0)
						arrList.add(info);

				}
			}
			return arrList;
		}

		@Override
		protected void onPostExecute(ArrayList<TaskInfo> arrList) {
			// Sorting happens in place before appending, so Define.arrTaskInfo receives arrList in
			// AppShort order.
			Collections.sort(arrList, new AppShort());

			Define.arrTaskInfo.addAll(arrList);
			// The working copy is rebuilt with the same cap of 30 used in boostRam.
			arrTaskInfo2.clear();
			if (Define.arrTaskInfo.size() <= 30) {
				arrTaskInfo2.addAll(Define.arrTaskInfo);
			} else {
				for (int i = 0; i < 30; i++) {
					arrTaskInfo2.add(Define.arrTaskInfo.get(i));
				}
			}
			cleanTask = true;
			increaPercent = 0.93f;
			float t = 2 - increaPercent;
			float f = Utils.getFreeMemory(context) * t;
			float d = Utils.getTotalMemory(context);
			int percent = (int) (10000 * (d - f) / d);
			HomeActivity.increaPercent = increaPercent;
			// Checked entries are copied into Define.arrMaxUsage, read by index from arrList,
			// until it holds two; the return leaves the method at once when the size is already 2,
			// even on entry.
			if (Define.arrTaskInfo != null && Define.arrTaskInfo.size() > 0) {
				for (int i = 0; i < Define.arrTaskInfo.size(); i++) {
					if (Define.arrTaskInfo.get(i).isChceked()) {
						if (Define.arrMaxUsage.size() == 2) {
							return;
						}
						if (arrList != null && i < arrList.size()) {
							Define.arrMaxUsage.add(arrList.get(i));
						}
					}
				}
			}

		}
	}

	/**
	 * Builds a new Facebook interstitial, discarding any earlier one first, and loads it when ads
	 * are enabled and the user is not premium.
	 */
	private void loadInterstitialAdFacebook() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			if (interstitialAd != null)
				interstitialAd.destroy();
			interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					// A Facebook error falls back to a fresh AdMob load, and an AdMob failure
					// calls loadInterstitialAdFacebook, so each network's failure hands off to the
					// other.
					loadInterstitialAdAdmob();
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Only an ad opened from Done closes the activity; an ad shown at the end of
					// the animation leaves the Done button to do it.
					if (isShowAds) {
						finish();
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
			interstitialAd.loadAd();
		}

	}

	/**
	 * Creates a new AdMob interstitial on every call and requests an ad for it, under the same
	 * ads-enabled and non-premium check.
	 */
	public void loadInterstitialAdAdmob() {
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			mInterstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
			mInterstitialAdAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			requestNewInterstitial();
			mInterstitialAdAdmob.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					if (isShowAds) {
						finish();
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
		// The assignment records whether the wheel was spinning while also stopping it.
		if (wasSpinning = progressWheel.isSpinning()) {
			progressWheel.stopSpinning();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The wheel is nudged with incrementProgress only when it was spinning at pause, and the
		// flag is cleared either way.
		if (wasSpinning) {
			progressWheel.incrementProgress();
		}
		wasSpinning = false;
	}

	@Override
	protected void onDestroy() {
		// The Facebook ad and the timer are released so no draining tick runs after the activity
		// is gone.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (timer != null) {
			timer.cancel();
		}
		// The Facebook ad and the drain timer are released before the activity is torn down.
		super.onDestroy();
		// The time this screen closed is stored under FAST_CHARGE.
		Prefs.setValueLong(this, "FAST_CHARGE", System.currentTimeMillis());
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen can be left only through Done or an ad's close callback.
		return;
	}

}
