/*
 * On each broadcast it checks the mobile and Wi-Fi network states and, if either one is connected,
 * asks PurchaseManager to connect using the receiving context.
 */
package com.calravex.cookingtimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import purchases.PurchaseManager;

public class InternetStatusBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//either network type may be absent on the device
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// One connected network is enough. When both are missing or not connected, the broadcast
		// is ignored and no connection attempt is made.
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
		{
			PurchaseManager.attemptConnection(context);
		}
	}
}
