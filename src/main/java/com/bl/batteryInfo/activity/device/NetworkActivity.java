/*
 * Builds one fixed list of network rows in onCreate and shows it in a vertical RecyclerView
 * through DetailInfoAdapter. The connection rows are always listed. The Wi-Fi rows are added only
 * when the active network is connected and is of Wi-Fi type. getIpAddress finds the IP row by
 * walking the device's network interfaces, apart from the connectivity check, so it can show an
 * address even when the active network reports no connection. Nothing refreshes afterwards, so the
 * rows describe the state at the moment the screen was created.
 */
package com.bl.batteryInfo.activity.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the active connection type and IP address and, on Wi-Fi, the network name, link speed and
 * MAC address.
 */
public class NetworkActivity extends BaseActivity {
    private ArrayList<Infos> lsInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        pressBack();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network. connected short-circuits
        // before any call on active, and it also guards the getTypeName and getType calls below.
        NetworkInfo active = cm.getActiveNetworkInfo();
        boolean connected = active != null && active.isConnected();
        lsInfo.add(new Infos(getString(R.string.screens_net_connection), "", 0, 0));
        lsInfo.add(new Infos(getString(R.string.screens_net_type),
                connected ? active.getTypeName() : getString(R.string.screens_net_none), 1, 0));
        lsInfo.add(new Infos(getString(R.string.screens_net_ip), getIpAddress(), 1, 0));

        if (connected && active.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm.getConnectionInfo();
            lsInfo.add(new Infos(getString(R.string.screens_net_wifi), "", 0, 0));
            lsInfo.add(new Infos(getString(R.string.screens_net_ssid), wifi.getSSID(), 1, 0));
            // Link speed is in Mbps, the unit WifiInfo reports, and is formatted into the speed
            // string.
            lsInfo.add(new Infos(getString(R.string.screens_net_speed),
                    getString(R.string.screens_net_speed_value, wifi.getLinkSpeed()), 1, 0));
            lsInfo.add(new Infos(getString(R.string.screens_net_mac), wifi.getMacAddress(), 1, 0));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DetailInfoAdapter(this, lsInfo));
    }

    /**
     * The first IPv4 address of an interface other than loopback, or "Not available".
     */
    private String getIpAddress() {
        try {
            // Interfaces and addresses are scanned in enumeration order, and the first IPv4
            // address that is not loopback wins; IPv6 addresses are skipped. A null enumeration or
            // a SocketException lands in the catch.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no readable interface
        }
        return getString(R.string.screens_unavailable);
    }
}
