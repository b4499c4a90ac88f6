/*
 * Forwards every received broadcast unchanged to a newly created Google Analytics
 * CampaignTrackingReceiver, which handles the campaign referral data.
 */
package com.galtalor.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class SimpliCampaignTrackingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
