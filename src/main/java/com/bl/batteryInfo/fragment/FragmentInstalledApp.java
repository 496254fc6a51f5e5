/*
 * Scans the installed packages in the background and lists either the user apps or the system
 * apps, chosen by the position argument. onCreate finds the views, looks up the package-size
 * method by reflection and starts the scan through fillData. The AsyncTask reports m-of-n
 * progress, waits on a latch until every package's size request has answered, then splits the
 * results and builds a SoftwareAdapter. onPause cancels the scan, and onResume restarts it if no
 * list was built. After an uninstall, onActivityResult records the result and the next onResume
 * tells the adapter to drop the removed row.
 */
package com.bl.batteryInfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.SoftwareAdapter;
import com.bl.batteryInfo.model.AppInfo;
import com.bl.batteryInfo.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FragmentInstalledApp extends BaseFragmentNew {
    ListView listview;
    SoftwareAdapter mSoftwareAdapter;
    Context mContext;

    View mProgressBar;
    TextView mProgressBarText;

    TextView topText;
    /**
     * Holds the scan in flight; onPause cancels it and onResume checks it, so fillData must have
     * run before either of them.
     */
    AsyncTask<Void, Integer, List<AppInfo>> task;

    /**
     * Found by reflection in onCreate and left null if absent; in that case each size request in
     * the scan throws, is caught and still counts down the latch.
     */
    private Method mGetPackageSizeInfoMethod;
    private int position;
    List<AppInfo> userAppInfos = null;
    List<AppInfo> systemAppInfos = null;
    private static final String ARG_POSITION = "position";
    public static final int REFRESH_BT = 111;
    private FragmentInstalledApp fragmentContext;
    /**
     * Stays nonzero while an uninstall result waits for onResume to act on it.
     */
    private int resultCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentContext = FragmentInstalledApp.this;
        // The position argument must be set: 0 selects user apps and any other value selects
        // system apps.
        position = getArguments().getInt(ARG_POSITION);
        setContentView(R.layout.fragment_layout_installed);
        listview = (ListView) containerView.findViewById(R.id.listview);
        topText = (TextView) containerView.findViewById(R.id.topText);
        mProgressBar = containerView.findViewById(R.id.progressBar);
        mProgressBarText = (TextView) containerView.findViewById(R.id.progressBarText);
        mContext = getActivity();


        try {
            // Searches the runtime class of the package manager for a public
            // getPackageSizeInfo(String, IPackageStatsObserver).
            mGetPackageSizeInfoMethod = mContext.getPackageManager().getClass().
                    getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e1) {
            // Method doesn't exist
            e1.printStackTrace();
        }
        // Starts the first scan as soon as the views have been found.
        fillData();

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state turns list animation back on.
                if (mSoftwareAdapter != null)
                    mSoftwareAdapter.setEnableAnim(true);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("test.user", "onScroll");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan that a pause cancelled before it filled the list starts again.
        if (task.isCancelled() && mSoftwareAdapter == null) {
            fillData();
        }

        if (resultCode != 0) {
            if (mSoftwareAdapter != null) {
                //Update view's UI after 300ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragmentContext != null) {
                            mSoftwareAdapter.deleteViewFromList(listview);
                        }
                    }
                }, 300);
            }
            // Reset so the removal runs only once for each uninstall result.
            resultCode = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask does not call onPostExecute; onResume starts the scan again.
        task.cancel(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a pending delayed runnable see that the fragment has been destroyed.
        fragmentContext = null;
    }

    private void fillData() {
        // A value of 0 shows an empty header until the scan fills it; other values show a warning
        // about uninstalling system software.
        if (position == 0) {
            topText.setText("");
        } else {
            topText.setText("Uninstall the following software, will affect the normal use");
        }

        task = new AsyncTask<Void, Integer, List<AppInfo>>() {
            private int mAppCount = 0;

            @Override
            protected List<AppInfo> doInBackground(Void... params) {
                PackageManager pm = mContext.getPackageManager();
                //get a list of installed apps.
                List<PackageInfo> packInfos = pm.getInstalledPackages(0);
                // Progress is reported as (done, total): first 0 of n, then each package raises
                // the count before it is read.
                publishProgress(0, packInfos.size());
                List<AppInfo> appinfos = new ArrayList<AppInfo>();
                // One count per package, released either by the size callback or by the catch
                // below, so await returns only after every package has answered.
                final CountDownLatch sizes = new CountDownLatch(packInfos.size());
                for (PackageInfo packInfo : packInfos) {

                    publishProgress(++mAppCount, packInfos.size());
                    final AppInfo appInfo = new AppInfo();
                    // Icon and label loading happen here, on the background thread, for every
                    // package before the list is shown.
                    Drawable appIcon = packInfo.applicationInfo.loadIcon(pm);
                    appInfo.setAppIcon(appIcon);
                    int flags = packInfo.applicationInfo.flags;
                    int uid = packInfo.applicationInfo.uid;
                    appInfo.setUid(uid);
                    //判断是否是属于系统的apk
                    if ((flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                        appInfo.setUserApp(false);
                    } else {
                        appInfo.setUserApp(true);
                    }
                    //判断是否是在sd卡中
                    if ((flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        appInfo.setInRom(false);
                    } else {
                        appInfo.setInRom(true);
                    }
                    String appName = packInfo.applicationInfo.loadLabel(pm).toString();
                    appInfo.setAppName(appName);

                    final String packname = packInfo.packageName;
                    appInfo.setPackname(packname);

                    String version = packInfo.versionName;
                    appInfo.setVersion(version);

                    try {
                        // The size arrives later through the observer on a binder thread; the
                        // scan waits for every package's answer below.
                        mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(), packname, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                // The callback runs on another thread, so the size is written
                                // under the AppInfo's own lock.
                                synchronized (appInfo) {
                                    // The size sums cache, code and data: 2 MB of code, 1 MB of
                                    // data and 0.5 MB of cache give 3.5 MB.
                                    long size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                                    appInfo.setPkgSize(size);
                                }
                                sizes.countDown();
                            }
                        });
                    } catch (Exception e) {
                        Log.e("demo.user", e.toString());
                        // A failed request still releases its count, so the wait below does not
                        // block on it.
                        sizes.countDown();
                    }
                    appinfos.add(appInfo);
                }
                try {
                    // Blocks until all counts are released; an interrupt ends the wait early and
                    // returns the list as it stands.
                    sizes.await();
                } catch (InterruptedException e) {
                    // Cancelled by onPause.
                }
                return appinfos;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

                try {
                    // values[0] is the number scanned so far and values[1] is the total; any error
                    // while updating the label is ignored.
                    mProgressBarText.setText(getString(R.string.scanning_m_of_n,
                            values[0], values[1]));
                } catch (Exception e) {
                }
            }

            @Override
            protected void onPreExecute() {
                try {
                    // Shows the progress view with a plain scanning label until the first m-of-n
                    // update replaces it.
                    showProgressBar(true);
                    mProgressBarText.setText(R.string.scanning);
                } catch (Exception e) {
                }
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<AppInfo> result) {
                super.onPostExecute(result);

                try {

                    showProgressBar(false);
                    // New lists are built on each run, so a restarted scan replaces the earlier
                    // results instead of adding to them.
                    userAppInfos = new ArrayList<AppInfo>();
                    systemAppInfos = new ArrayList<AppInfo>();
                    long allSize = 0;
                    for (AppInfo app : result) {
                        if (app.isUserApp()) {
                            // Only user apps count toward the total size shown in the header.
                            allSize += app.getPkgSize();
                            userAppInfos.add(app);
                        } else {
                            systemAppInfos.add(app);
                        }
                    }
                    if (position == 0) {
                        // The header shows the number of user apps and their combined size,
                        // formatted by Utils.convertStorage.
                        topText.setText(getString(R.string.software_top_text, "" + userAppInfos.size(), Utils.convertStorage(allSize)));
                        mSoftwareAdapter = new SoftwareAdapter(mContext, userAppInfos);
                        mSoftwareAdapter.setEnableAnim(true);
                        listview.setAdapter(mSoftwareAdapter);
                        // The adapter calls back after an app is removed, and the first entry with
                        // the same package name is dropped so the header count and size stay in
                        // step with the list.
                        mSoftwareAdapter.setRemoveAppInter(new SoftwareAdapter.RemoveAppInterface() {
                            @Override
                            public void removeElement(AppInfo appInfo) {
                                // Matches by package name and removes only the first match, then
                                // recomputes the count and size shown at the top.
                                for (int i = 0; i < userAppInfos.size(); i++) {
                                    if (userAppInfos.get(i).getPackname().equals(appInfo.getPackname())) {
                                        userAppInfos.remove(i);
                                        break;
                                    }
                                }
                                long allSize = 0;
                                for (AppInfo app : userAppInfos) {
                                    allSize += app.getPkgSize();
                                }
                                topText.setText(getString(R.string.software_top_text, "" + userAppInfos.size(), Utils.convertStorage(allSize)));
                            }
                        });
                    } else {
                        // System apps get a list whose removal callback does nothing, and the
                        // header keeps the warning text.
                        mSoftwareAdapter = new SoftwareAdapter(mContext, systemAppInfos);
                        mSoftwareAdapter.setEnableAnim(true);
                        listview.setAdapter(mSoftwareAdapter);
                        mSoftwareAdapter.setRemoveAppInter(new SoftwareAdapter.RemoveAppInterface() {
                            @Override
                            public void removeElement(AppInfo appInfo) {

                            }
                        });
                    }

                } catch (Exception e) {
                }
            }
        };// end task

        // On API 11 and later the scan runs on the shared thread pool, so it does not wait behind
        // other AsyncTasks; older versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Run in parallel
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Run in serial
            task.execute();
        }


    }

    private void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // Starts a fade-out animation, then sets the bar to GONE so it no longer takes space
            // in the layout.
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a nonzero result of the uninstall request is kept; onResume acts on it and then
        // resets it.
        if (requestCode == SoftwareAdapter.REQUEST_UNINSTALL && resultCode != 0) {
            this.resultCode = resultCode;
        }
    }
}
