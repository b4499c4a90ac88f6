/*
 * Daily job that runs the scheduler's tasks and books the next run, and stops through the
 * scheduler when the system cancels it.
 */
package com.telrodor.simplitecapp;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MainAppJob extends JobService {

    private final SyncScheduler scheduler = new SyncScheduler(this);

    @Override
    public boolean onStartJob(JobParameters params) {
        scheduler.runTasks();
        // One day is 86,400,000 ms.
        scheduler.scheduleNextRun(TimeUnit.DAYS.toMillis(1));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        scheduler.stopJob(this);
        // False tells the system not to reschedule this job after the stop.
        return false;
    }

}
