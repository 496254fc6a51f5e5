/*
 * Shows a chained fade-in splash and applies the app language. In parallel, it gathers the memory
 * usage of other running processes into shared lists. onCreate fixes the locale, starts the
 * animation chain from initAnimation and launches TaskList. The three 300 ms fades run one after
 * another, and the last one opens HomeActivity and finishes the splash. TaskList fills
 * Define.arrTaskInfo with the processes it measures and Define.arrMaxUsage with at most two of
 * them, and it stores the largest size seen in the static mem.
 */
package com.bl.batteryInfo.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.AppShort;
import com.bl.batteryInfo.model.PackagesInfo;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends Activity {
	/**
	 * Holds the largest per-process memory, in bytes, found by the most recent TaskList run. It is
	 * reset to 0 at the start of each run.
	 */
	static public int mem = 0;

	private Animation iconAnimation;
	private Animation appNameAnimation;
	private Animation contentAnimation;
	private ImageView app_name;
	private ImageView icon_app;
	private TextView tv_app_content;
	private LinearLayout view_splish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish);

		icon_app = (ImageView) findViewById(R.id.icon_app);
		app_name = (ImageView) findViewById(R.id.app_name);
		tv_app_content = (TextView) findViewById(R.id.tv_app_content);
		view_splish = (LinearLayout) findViewById(R.id.view_splish);

		initAnimation();

		// A stored language wins. Otherwise the device language is used in lower case, and any
		// value containing vn is mapped to vi. Anything that is not vi or vn becomes en: device fr
		// gives en, while device vi stays vi. The result is saved and applied to the resource
		// configuration.
		String strLang = SharedPreferencesGlobalUtil.getValue(this,
				"language");
		if (TextUtils.isEmpty(strLang)) {
			strLang = Locale.getDefault().getLanguage();
			strLang = strLang.toLowerCase();
			if (strLang.contains("vn")) {
				strLang = "vi";

			}
		}
		if (TextUtils.isEmpty(strLang)) {
			strLang = "en";
		}

		if (!strLang.toUpperCase().equals("VI")
				&& !strLang.toUpperCase().equals("VN")) {
			strLang = "en";
		}
		SharedPreferencesGlobalUtil.setValue(this, "language", strLang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(strLang.toLowerCase());
		res.updateConfiguration(conf, dm);

		// The thread only posts back to the UI thread, so the country default and the TaskList
		// start both run on the main thread. Only TaskList's background step runs off it.
		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String location = Prefs.getValue(SplashActivity.this,
								"country");
						if (location.length() == 0) {
							Prefs.setValue(SplashActivity.this, "country",
									"us");

						}

						// On API 11 and later the task is placed on the thread pool explicitly; on
						// older versions execute() is used.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							TaskList taskList = new TaskList(SplashActivity.this);
							taskList.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							TaskList taskList = new TaskList(SplashActivity.this);
							taskList.execute();
						}
					}
				});
			}
		}.start();
	}

	private void initAnimation() {
		iconAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in);
		iconAnimation.setDuration(300);

		appNameAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in);
		appNameAnimation.setDuration(300);

		contentAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in);
		contentAnimation.setDuration(300);

		// Only the icon fade is started here. Each end listener starts the next fade, so the chain
		// takes about 900 ms before HomeActivity opens.
		icon_app.startAnimation(iconAnimation);

		iconAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				icon_app.setVisibility(View.VISIBLE);
				app_name.startAnimation(appNameAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		appNameAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				app_name.setVisibility(View.VISIBLE);
				tv_app_content.startAnimation(contentAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		contentAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_app_content.setVisibility(View.VISIBLE);
				Intent intent = new Intent(SplashActivity.this,
						HomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Walks the running processes, skipping any whose name contains this app's package. It marks
	 * those not reported important by Utils.isImportant as checked and measures memory for those
	 * passing isGoodProcess.
	 */
	public class TaskList extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {
		private Activity context;

		public TaskList(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<TaskInfo> doInBackground(Void... params) {
			final ActivityManager am = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
			mem = 0;
			ArrayList<TaskInfo> arrList = new ArrayList<TaskInfo>();
			PackagesInfo packagesInfo = new PackagesInfo(context);
			for (RunningAppProcessInfo runproInfo : list) {
				String processName = runproInfo.processName;
				if (processName.contains(getPackageName()))
					continue;

				TaskInfo info = new TaskInfo(context, runproInfo);
				info.getAppInfo(packagesInfo);
				if (!Utils.isImportant(processName))
					info.setChceked(true);

				if (info.isGoodProcess()) {
					int pid = runproInfo.pid;
					Debug.MemoryInfo[] memInfo = am
							.getProcessMemoryInfo(new int[] { pid });
					for (int i = 0; i < memInfo.length; i++) {
						Debug.MemoryInfo mInfo = memInfo[i];
						// getTotalPss is in kilobytes, so multiplying by 1024 gives bytes: 2048 KB
						// becomes 2,097,152.
						info.setMem(mInfo.getTotalPss() * 1024);
						if (mInfo.getTotalPss() * 1024 > mem) {
							mem = mInfo.getTotalPss() * 1024;
						}
					}
					// Processes with no measured memory are dropped from the result.
					if (info.mem > 0)
						arrList.add(info);
				}
			}
			return arrList;
		}

		@Override
		protected void onPostExecute(ArrayList<TaskInfo> arrList) {
			try {
				// If sorting throws, the exception is swallowed and the list keeps its original
				// order.
				Collections.sort(arrList, new AppShort());
			} catch (Exception e) {

			}

			Define.arrTaskInfo.clear();
			Define.arrMaxUsage.clear();
			Define.arrTaskInfo.addAll(arrList);
			// arrTaskInfo was just filled from arrList, so index i refers to the same entry in
			// both. The loop copies the first two checked entries into arrMaxUsage and returns as
			// soon as it holds two. The list ends up with fewer when fewer entries are checked.
			if (Define.arrTaskInfo != null && Define.arrTaskInfo.size() > 0) {
				for (int i = 0; i < Define.arrTaskInfo.size(); i++) {
					if (Define.arrTaskInfo.get(i).isChceked()) {
						if (Define.arrMaxUsage.size() == 2)
							return;
						try {
							Define.arrMaxUsage.add(arrList.get(i));
						} catch (Exception e) {

						}
					}
				}
			}
		}
	}
}
