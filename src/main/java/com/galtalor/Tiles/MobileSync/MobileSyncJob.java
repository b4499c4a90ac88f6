/*
 * Starts the sync helper when the scheduler runs this job and stops it when the job is cancelled.
 */
package com.galtalor.Tiles.MobileSync;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class MobileSyncJob extends JobService {

    private final SyncHelper syncHelper = new SyncHelper(this);

    @Override
    public boolean onStartJob(JobParameters params) {
        syncHelper.startSync();
        // True tells the system the work continues after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        syncHelper.stopSync();
        return false;
    }

}
