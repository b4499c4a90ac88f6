package com.galtalor.Tiles.MobileSync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi state and address of this device.
 */
public class WifiHandler {

	public WifiHandler() {
	}

	public boolean IsWifiNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null)
			return false;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
	}

	public int GetCurrentIpAsInt(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null)
			return 0;

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo != null ? wifiInfo.getIpAddress() : 0;
	}

	/**
	 * Android keeps the address in little-endian order, so the low byte comes first.
	 */
	public static String intToIp(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
