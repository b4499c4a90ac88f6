package com.telrodor.simplitecapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * BatteryStatsManager class
 * Gathering Information about the status of your Battery
 */


public class BatteryStatsManager
{
    private Context _context;

    /**
     * BatteryStatsManager Constructor
     * @param context current context
     */
    public BatteryStatsManager(Context context)
    {
        _context = context;
    }


    /**
     * Returns the current battery level in percent.
     * @return battery level (100 if no battery information is available)
     */
    public float GetBatteryLevel()
    {
        int scale = 100;
        int level = 100;
        int percent = 100;

        // With a null receiver this only reads the sticky ACTION_BATTERY_CHANGED broadcast;
        // nothing is registered, so there is nothing to unregister.
        Intent intent = _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(intent != null)
        {
            // Example: level 45 and scale 50 give 45/50*100 = 90.0. With no sticky intent both
            // stay 100, which gives 100.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        return (level/(float)scale) * percent;
    }

    /**
     * Returns Status on if your phone is charging or not.
     * @return boolean ( true is charging / false if not charging)
     */
    public boolean GetIsCharging()
    {
        boolean isCharging = false;

        Intent intent = _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if(intent != null)
        {
            // A full battery counts as charging; a missing status (-1) gives false.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) ||
                                (status == BatteryManager.BATTERY_STATUS_FULL);
        }

        return isCharging;
    }
}
