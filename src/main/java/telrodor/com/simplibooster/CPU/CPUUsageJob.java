/*
 * Job that refreshes the CPU monitor's state and then starts monitoring; on cancellation it stops
 * monitoring before refreshing the state again.
 */
package telrodor.com.simplibooster.CPU;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class CPUUsageJob extends JobService {

    private final CpuUsageMonitor cpuMonitor = new CpuUsageMonitor(this);

    @Override
    public boolean onStartJob(JobParameters params) {
        cpuMonitor.updateState();
        cpuMonitor.startMonitoring();
        // True tells the system the work continues after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        cpuMonitor.stopMonitoring();
        cpuMonitor.updateState();
        return false;
    }

}
