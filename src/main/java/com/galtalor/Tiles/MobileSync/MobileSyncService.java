/*
 * Service that starts the sync helper on each start command, stops it on destroy, and gives bound
 * clients a binder from that same helper.
 */
package com.galtalor.Tiles.MobileSync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MobileSyncService extends Service {

    private final SyncHelper syncHelper = new SyncHelper(this);

    private final IBinder binder = syncHelper.new SyncBinder();

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncHelper.startSync();
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        syncHelper.stopSync();
    }

}
