/*
 * Hosts the storage ViewPagerStorage fragment in the main container and passes uninstall results
 * back to it.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.SoftwareAdapter;
import com.bl.batteryInfo.fragment.ViewPagerStorage;

public class ManagerStorage extends BaseActivity {

	private ViewPagerStorage viewPagerStorage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_storage);
		FragmentManager mFragmentManager = getSupportFragmentManager();
		viewPagerStorage = new ViewPagerStorage();
		mFragmentManager.beginTransaction().replace(R.id.main_fragment, viewPagerStorage).commit();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for SoftwareAdapter.REQUEST_UNINSTALL are forwarded, and only once the
		// fragment exists.
		if (requestCode == SoftwareAdapter.REQUEST_UNINSTALL && viewPagerStorage != null) {
			viewPagerStorage.onActivityResult(requestCode, resultCode, data);
		}
	}

}
