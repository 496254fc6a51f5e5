package com.bl.batteryInfo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is inflated early, in onCreate, through setContentView, so subclasses can
 * look up their views there. onCreateView hands back that same view.
 */
public class BaseFragmentNew extends Fragment {
    protected View containerView;

    public void setContentView(int layoutResId) {
        containerView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        return containerView;
    }
}
