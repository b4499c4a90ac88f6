/*
 * Stand-in for the install-referrer receiver of Google Play services analytics, which no Maven registry
 * serves. It only logs the referrer that the store hands in; no analytics are sent.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("CampaignTracking", "referrer: " + intent.getStringExtra("referrer"));
    }
}
