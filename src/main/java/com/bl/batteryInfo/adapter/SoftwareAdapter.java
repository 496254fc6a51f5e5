package com.bl.batteryInfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps: icon, name, version, size and an uninstall button. The button opens the
 * system uninstaller for result 101; once the screen gets that result, deleteViewFromList animates
 * out the rows of the apps that are really gone and reports each through RemoveAppInterface.
 */
public class SoftwareAdapter extends BaseAdapter {
    public static final int REQUEST_UNINSTALL = 101;

    public interface RemoveAppInterface {
        void removeElement(AppInfo appInfo);
    }

    private Context mContext;
    private List<AppInfo> appList;
    private boolean enableAnim;
    private RemoveAppInterface removeAppInter;
    /**
     * Apps the user asked to uninstall and that are still listed.
     */
    private List<AppInfo> pending = new ArrayList<>();

    public SoftwareAdapter(Context mContext, List<AppInfo> appList) {
        this.mContext = mContext;
        this.appList = appList;
    }

    /**
     * When true, rows fade in as they are shown.
     */
    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setRemoveAppInter(RemoveAppInterface removeAppInter) {
        this.removeAppInter = removeAppInter;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_software, parent, false);
        }
        final AppInfo app = appList.get(position);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageDrawable(app.getAppIcon());
        ((TextView) convertView.findViewById(R.id.tvName)).setText(app.getAppName());
        ((TextView) convertView.findViewById(R.id.tvVersion)).setText(app.getVersion());
        ((TextView) convertView.findViewById(R.id.tvSize)).setText(Formatter.formatFileSize(mContext, app.getPkgSize()));
        convertView.findViewById(R.id.btnUninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending.add(app);
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + app.getPackname()));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_UNINSTALL);
            }
        });
        if (enableAnim) {
            convertView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
        }
        return convertView;
    }

    /**
     * Slides out the visible rows of pending apps that are no longer installed, then removes them
     * from the list and reports each through removeElement.
     */
    public void deleteViewFromList(ListView listView) {
        final List<AppInfo> removed = new ArrayList<>();
        for (AppInfo app : pending) {
            try {
                mContext.getPackageManager().getPackageInfo(app.getPackname(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                removed.add(app);
            }
        }
        pending.clear();
        if (removed.isEmpty()) {
            return;
        }
        for (AppInfo app : removed) {
            View row = listView.getChildAt(appList.indexOf(app) - listView.getFirstVisiblePosition());
            if (row != null) {
                row.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right));
            }
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AppInfo app : removed) {
                    if (removeAppInter != null) {
                        removeAppInter.removeElement(app);
                    }
                    // The caller's list may be this same list, already without the app.
                    appList.remove(app);
                }
                notifyDataSetChanged();
            }
        }, 300);
    }
}
