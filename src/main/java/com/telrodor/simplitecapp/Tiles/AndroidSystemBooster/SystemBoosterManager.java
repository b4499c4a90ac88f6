/*
 * Keeps a list of running app processes that a low-priority background worker refreshes by
 * querying ActivityManager. Depending on flags set by SetInitData, each scan reads each process's
 * memory (PSS), label, UID and, through CPUUsageService, its battery and CPU figures. The new
 * entries are swapped into the shared list under its lock, and a callback helper is then notified.
 * Static helpers kill processes by pid or package name and report used, available and total RAM. A
 * database table of restarted packages feeds a restart-RAM sum and a stored maximum RAM figure.
 * InitShortProcessObjects must start the worker first, because scans, blacklist checks and removal
 * stop as soon as the worker is absent or stopped.
 */
package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.CPU.CPUServiceData;
import com.telrodor.simplitecapp.CPU.CPUTime;
import com.telrodor.simplitecapp.CPU.CPUUsageService;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.MemoryHelper;
import com.telrodor.simplitecapp.Helpers.MemoryInfo;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SystemBoosterManager
{

    /**
     * Id handed to the callback helper after each published short-process scan, so listeners can
     * tell which data changed.
     */
    public static final String ShortProcessCallbackId = "SetShortProcessObjects";

    /**
     * Created lazily on first use by GetMaxRamUsage, WriteRestartedProcessesToDatabase or a scan
     * with RAM reading on, then reused for every later database call.
     */
    SimpliDatabaseHelper _databaseHelper = null;

    /**
     * Picks the work done in WorkerThread.run; only SHORTPROCESS has a loop there, while the other
     * values fall straight through to the end of run.
     */
    private enum ThreadType
    {
        SHORTPROCESS,
        RAM,
        CPUUSAGE
    }

    /* Inner class */
    private class WorkerThread extends Thread
    {
        private ThreadType _threadType = null;
        private GlobalCallbackHelper _callbackHelper = null;
        /**
         * Volatile because StopThreads, WaitForThread and the scan guards read or write it from
         * other threads to end the loop. It starts true, so a worker that StartThread has not
         * prepared does no work in run.
         */
        private volatile boolean _isStopped = true;
        /**
         * While true, the loop skips scanning and only waits; PauseThread flips it, and the scan
         * reads it again before publishing.
         */
        private boolean _isPause = true;
        /**
         * When true, run returns right after its first published scan and callback instead of
         * looping.
         */
        private boolean _isSingleUsage = true;

        /* Constructor */
        public WorkerThread(ThreadType threadType, GlobalCallbackHelper callbackHelper)
        {
            /* Init */
            _threadType = threadType;
            _callbackHelper = callbackHelper;
        }

        /**
         * Runs the scan loop for SHORTPROCESS: scan, notify, then wait up to two seconds, until
         * the stop flag is set. A single-usage worker returns after its first scan. When the loop
         * ends through the stop flag, execution falls through to set the flag again at the end.
         */
        public void run()
        {
            /* Init */
            String callbackId = "";

            // A worker whose stop flag is still true, because it was never started by StartThread
            // or was stopped before it ran, skips all scanning.
            if (!_isStopped)
            {
                if (_cpuUsageService != null)
                    _cpuUsageService.StopReadData(false);

                switch (_threadType)
                {
                    case SHORTPROCESS:
                        callbackId = ShortProcessCallbackId;

                        /* Get Process Information */
                        while (!_isStopped)
                        {
                            if (!_isPause)
                            {
                                // Passing false means the results reach the shared list only if
                                // the worker is not paused when the scan finishes, since the pause
                                // flag can change mid-scan.
                                GetAllRunningProcessObjects(false);

                                /* Callback */
                                SendCallback(callbackId);

                                /* Exit Thread when it's single usage */
                                if (_isSingleUsage)
                                    return;
                            }

                            /* Waiting */
                            WaitForTime(2000, 500);
                        }

                        break;

                    default:
                        break;
                }


            }

            // For SHORTPROCESS the loop only exits once the stop flag is set, so this extra
            // callback can only fire for thread types that have no loop.
            if (!_isStopped)
            {
                /* Callback */
                SendCallback(callbackId);
            }

            // Marks the worker finished so IsShortThreadRunning and the scan guards treat it as
            // stopped.
            SetIsStopped(true);
        }

        /* Set/ GetIsStopped */
        public void SetIsStopped(boolean isStopped)
        {
            _isStopped = isStopped;
        }

        public boolean GetIsStopped()
        {
            return _isStopped;
        }

        /* Set/ GetIsPause */
        public void SetIsPause(boolean isPause)
        {
            _isPause = isPause;
        }

        public boolean GetIsPause()
        {
            return _isPause;
        }

        public boolean IsSingleUsage()
        {
            return _isSingleUsage;
        }

        public void SetIsSingleUsage(boolean isSingleUsage)
        {
            _isSingleUsage = isSingleUsage;
        }

        /* SendCallback */
        private void SendCallback(String callbackId)
        {
            // With a null helper nobody is notified, but the scan results still land in the shared
            // list.
            if (_callbackHelper != null)
            {
                _callbackHelper.SendCallback(callbackId);
            }
        }

        /* Wait for time */
        private void WaitForTime(int workerMax, int workerStep)
        {
            // Sleeps in workerStep slices up to workerMax, checking the stop flag between slices
            // so a stop is noticed within one step; with 2000 and 500 that is at most four sleeps
            // of 500 ms. An interrupt only prints its trace and does not advance the counter, so
            // the wait carries on.
            int timeCounter = 0;
            while (!_isStopped && workerMax > timeCounter)
            {
                try
                {
                    Thread.sleep(workerStep);
                    timeCounter += workerStep;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
    /* End inner class */

    private Context _context = null;
    /**
     * Shared list holding ParcelableProcessObject entries typed as ParcelableObject. Its own
     * monitor guards the copy, search, removal and clear-and-refill done in this class, and
     * GetProcessObjects hands out this same list.
     */
    private ArrayList<ParcelableObject> _processObjects = null;
    /**
     * Created in the constructor and used by the scan for CPU time, total running time and battery
     * figures.
     */
    private CPUUsageService _cpuUsageService = null;

    /* Threads */
    private WorkerThread _processThreadShort = null;
    /**
     * CPU running time recorded at the last published scan; the next scan subtracts it to get the
     * interval that per-process CPU percentages are divided by.
     */
    private long _startRunningTime = 0;

    /* Value for total ram of device, use just one for every call */
    private long _totalRam = 0;

    /**
     * Cached maximum RAM figure in bytes; 0 means not yet loaded, which makes GetMaxRamUsage read
     * the restart table.
     */
    private int _maxRamUsage = 0;
    /**
     * Last published app RAM sum, clamped to int range.
     */
    private int _lastAppRamUsage = 0;
    /**
     * Volatile because the worker thread writes it at publish time while GetAppRamUsage may read
     * it from any thread.
     */
    private volatile long _appRamUsage = 0;
    /**
     * Sum of PSS bytes of scanned processes whose package is in the restart table, taken from the
     * last published scan.
     */
    private long _restartRamUsage = 0;

    /* Init data helper */
    private boolean _initRam = true;
    /**
     * Together with _initRam, these choose what the next scan fills: RAM and the restart sum,
     * labels and UIDs for new entries, and CPU and battery figures.
     */
    private boolean _initAllAppData = true;
    private boolean _initCpuData = true;

    /* Constructor */
    public SystemBoosterManager(Context context)
    {
        /* Init */
        _context = context;

        // Always true here, since the field starts null and nothing else has run yet.
        if (_processObjects == null)
        {
            _processObjects = new ArrayList<ParcelableObject>();
        }

        /* CPU Usage Service */
        _cpuUsageService = new CPUUsageService(_context);
    }

    /* Clear data of process manager */
    public void ClearProcessManager()
    {
        // The worker stops first so it can no longer refill the list, then the CPU service is
        // cleared, and finally the entries and app RAM sum are reset.
        StopThreads();

        if (_cpuUsageService != null)
            _cpuUsageService.ClearCPUUsageService();

        ClearProcessObjects();
    }

    /* Stop all threads */
    public void StopThreads()
    {
        // StopReadData gets true here, whereas run passes false. The list is cleared only when
        // WaitForThread reports it had to wait, meaning the worker was still alive when asked to
        // stop.
        if (_cpuUsageService != null)
            _cpuUsageService.StopReadData(true);

        if (WaitForThread(_processThreadShort))
            ClearProcessObjects();
    }

    /* Pause data update */
    public void PauseThread(boolean isPause)
    {
        // Does nothing before a worker exists; a paused worker keeps looping and waiting but skips
        // its scans.
        if (_processThreadShort != null)
        {
            if (_processThreadShort.GetIsPause() != isPause)
                _processThreadShort.SetIsPause(isPause);
        }

    }

    /**
     * Needs a worker started through InitShortProcessObjects, because the field is dereferenced
     * without a null check.
     */
    public boolean IsShortThreadRunning()
    {
        return !_processThreadShort.GetIsStopped();
    }

    /* Get all process objects */
    public ArrayList<ParcelableObject> GetProcessObjects()
    {
        // Returns the live shared list rather than a copy; this class locks on it whenever it
        // reads or changes it.
        return _processObjects;
    }

    /* Set Init data helper */
    public void SetInitData(boolean initRam, boolean initAllData, boolean initCpuData)
    {
        // Each flag takes effect on the next scan; WriteRestartedProcessesToDatabase overrides
        // them for its own scan and then restores them.
        if (_initRam != initRam)
            _initRam = initRam;

        if (_initAllAppData != initAllData)
            _initAllAppData = initAllData;

        if (_initCpuData != initCpuData)
            _initCpuData = initCpuData;
    }

    /**
     * A null helper leaves any existing worker untouched; otherwise StartThread stops and waits
     * for the old worker before a new one starts.
     */
    public void InitShortProcessObjects(GlobalCallbackHelper callbackHelper, boolean isSingleUsage)
    {
        if (callbackHelper != null)
        {
            _processThreadShort = StartThread(_processThreadShort, ThreadType.SHORTPROCESS, callbackHelper, isSingleUsage);
        }
    }

    /**
     * Walks the shared list under its lock and marks entries not killable in two cases. The first
     * is this app's own pid or UID 1000, the Android system UID. The second is an entry still
     * killable whose package exactly matches an entry of the processes_black_list resource. Those
     * entries are returned. The walk stops early, returning what it has so far, once the worker is
     * absent or stopped.
     */
    public ArrayList<ParcelableObject> GetNotKillableProcesses()
    {
        ArrayList<ParcelableObject> notKillableObjects = new ArrayList<ParcelableObject>();
        synchronized (_processObjects)
        {
        for (int i = 0; i < _processObjects.size(); i++)
        {
            if (_processThreadShort == null || _processThreadShort.GetIsStopped())
                break;

            /* Add own app and system processes directly to not killable list */
            ParcelableProcessObject processObject = (ParcelableProcessObject) _processObjects.get(i);
            if (processObject.GetPid() == android.os.Process.myPid() || processObject.GetUid() == 1000)
            {
                processObject.SetIsKillable(false);
                notKillableObjects.add(processObject);
            }

            if (processObject.GetIsKillable())
            {
                // The resource array is read again for each entry that is still killable.
                String[] processesBlackList = _context.getResources().getStringArray(R.array.processes_black_list);
                for (int j = 0; j < processesBlackList.length; j++)
                {
                    if (_processThreadShort == null || _processThreadShort.GetIsStopped())
                        break;

                    String processOnBlackList = processesBlackList[j];
                    if (processObject.GetPackageName().equals(processOnBlackList))
                    {
                        processObject.SetIsKillable(false);
                        notKillableObjects.add(processObject);
                        break;
                    }

                    processObject.SetIsKillable(true);
                }
            }
        }
        }
        return notKillableObjects;
    }

    /* Remove all not killable processes from process list */
    public void RemoveKillableProcesses()
    {
        // Removes from the shared list every entry GetNotKillableProcesses returns, so only
        // killable entries remain. It walks backward, takes the lock for each single removal, and
        // stops once the worker stops.
        ArrayList<ParcelableObject> notKillableProcesses = GetNotKillableProcesses();
        for (int i = notKillableProcesses.size() - 1; i >= 0; i--)
        {
            if (_processThreadShort == null || _processThreadShort.GetIsStopped())
                break;

            /* Get process */
            ParcelableObject processObject = notKillableProcesses.get(i);

            /* Remove */
            synchronized (_processObjects)
            {
                _processObjects.remove(processObject);
            }
        }

        notKillableProcesses.clear();
    }

    /* Kill background process */
    public static boolean KillBackgroundProcess(String packageName)
    {
        /* Init */
        Context context = TelrodorApp.GetContext();
        // This app's own package is never passed to killBackgroundProcesses; the method returns
        // true in every case.
        String telrodorAppPackageName = context.getPackageName();

        if (!telrodorAppPackageName.equals(packageName))
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null)
                am.killBackgroundProcesses(packageName);
        }

        return true;
    }

    /* Kill process by pid and package name, return whether is deleted or not */
    public static boolean KillProcess(int pid, String packageName)
    {
        /* Init */
        boolean isKilled = false;

        /* Start */
        if (pid <= 0)
        {
            // A zero or negative pid gets no signal, only the package-level kill, and the result
            // stays false.
            KillBackgroundProcess(packageName);
        }
        else
        {
            /* Try to kill process with different methods */
            android.os.Process.sendSignal(pid, android.os.Process.SIGNAL_KILL);
            // The same pid gets SIGKILL and then killProcess, followed by the package-level kill.
            // True is reported once the calls are made, without checking whether the process
            // ended.
            android.os.Process.killProcess(pid);

            KillBackgroundProcess(packageName);
            isKilled = true;
        }

        return isKilled;
    }

    /* Delete process if its running, either it will deleted by this method or not */
    public static boolean KillProcessIfRunning(String processName)
    {
        /* Init */
        Context context = TelrodorApp.GetContext();
        // Matches the given name exactly against the running processes, kills only the first
        // match, and returns true whether or not one was found.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        /* Loop through all processes, and check if the provided process is included */
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfos : runningProcesses)
        {
            if (processName.equals(processInfos.processName))
            {
                KillProcess(processInfos.pid, processInfos.processName);
                break;
            }
        }

        return true;
    }

    /* Delete processes if its running, either it will deleted by this method or not */
    public static boolean KillProcessesIfRunning(ArrayList<String> processesRunning)
    {
        /* Init */
        Context context = TelrodorApp.GetContext();
        // For each running process whose name appears in the given list, kills it once; the inner
        // break stops at the first matching name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        /* Loop through all processes, and check if the provided process is included */
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfos : runningProcesses)
        {
            for (String process : processesRunning)
            {
                if (process.equals(processInfos.processName))
                {
                    KillProcess(processInfos.pid, processInfos.processName);
                    break;
                }
            }
        }

        return true;
    }

    /* Delete process object - returns whether is deleted or not */
    public boolean DeleteProcess(ParcelableProcessObject processObject)
    {
        /* kill process */
        boolean isDeleted = true;
        // A null or not-killable entry returns false without any kill; a killable one returns true
        // whatever KillProcess reports.
        if (processObject != null && processObject.GetIsKillable())
        {
            KillProcess(processObject.GetPid(), processObject.GetPackageName());
        }
        else
            isDeleted = false;

        return isDeleted;
    }

    /* Get total RAM of device */
    public long GetTotalRamOfDevice()
    {
        /* Get total ram of device, if not set */
        if (_totalRam == 0)
        {
            /* Method from ActivityManager */
            _totalRam = GetTotalRamFromActivityManager(_context);
        }

        // 0 stands for not read yet, so a device reporting 0 is queried again on every call.
        return _totalRam;
    }

    /* Returns the systembooster ram usage in byte */
    public long GetAppRamUsage()
    {
        // Replaced on each published scan; it is 0 when that scan had RAM reading off, and
        // ClearProcessObjects also resets it to 0.
        return _appRamUsage;
    }

    /* Returns the last systembooster ram usage */
    public long GetLastAppRamUsage()
    {
        // An int copy clamped at Integer.MAX_VALUE, so sums above about 2 GiB read as that limit.
        return _lastAppRamUsage;
    }

    /* Returns ram usage of all restarted apps from database in byte */
    public long GetAppRestartRamUsage()
    {
        // Comes from the last published scan and is 0 when that scan had RAM reading off.
        return _restartRamUsage;
    }

    /* Returns the max ram usage */
    public int GetMaxRamUsage()
    {
        /* Check if max ram usage is outside the _maxValue */
        if (_context != null && _maxRamUsage == 0)
        {
            // The database is read only while the cache is 0, and the first row's max value is
            // taken; WriteRestartedProcessesToDatabase writes the same max into every row it
            // updates. The last app RAM then raises the result if it is larger. For example, a
            // stored 800000000 with a last usage of 900000000 returns 900000000.
            if (_databaseHelper == null)
            {
                _databaseHelper = new SimpliDatabaseHelper(_context);
            }

            /* Get all maxValues from Database */
            ArrayList<ProcessDatabaseObject> processDatabaseObjects = (ArrayList<ProcessDatabaseObject>) (ArrayList) _databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.PROCESSRESTARTLIST, 5);
            if (processDatabaseObjects != null && !processDatabaseObjects.isEmpty())
            {
                ProcessDatabaseObject processDatabaseObject = processDatabaseObjects.get(0);

                /* Check if data is outside the _maxValue */
                if (processDatabaseObject.GetMaxValue() > _maxRamUsage)
                {
                    _maxRamUsage = processDatabaseObject.GetMaxValue();
                }
            }

        }
        /* Always check if lastRamUsage is higher than the _maxValue */
        if (_lastAppRamUsage > _maxRamUsage)
            _maxRamUsage = _lastAppRamUsage;

        return _maxRamUsage;
    }

    /* Resets the max ram usage */
    public void ResetMaxRamUsage()
    {
        // Forces the next GetMaxRamUsage call to reload from the restart table.
        _maxRamUsage = 0;
    }

    /* Returns the process count */
    public int GetProcessCount()
    {
        int processCount = 0;

        if (_processObjects != null)
            processCount = _processObjects.size();

        return processCount;
    }

    /* Write the restarted processes to Database */
    public void WriteRestartedProcessesToDatabase()
    {
        /* Init */
        int maxValue = _lastAppRamUsage;
        // Records the packages running after a clean as restarted. It reads the restart table and
        // forces a fresh scan. Each scanned package not yet in the table is inserted with the
        // current max value. That max is then written to every row read at the start and cached.
        // The scan only runs while the worker exists and is not stopped.
        boolean isInside;
        ProcessDatabaseObject dbObject;

        if (_databaseHelper == null)
        {
            _databaseHelper = new SimpliDatabaseHelper(_context);
        }

        /* Get all maxValues from Database and the maxValue */
        ArrayList<ProcessDatabaseObject> processDatabaseObjects = (ArrayList<ProcessDatabaseObject>) (ArrayList) _databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.PROCESSRESTARTLIST, 5);

        /* Get all processes */
        boolean initRamHelper = _initRam;
        // The current flags are saved and a scan without CPU figures is forced. It reads names too:
        // the clean removed the killed entries, so the processes that came back are new entries,
        // and an entry without a name is left out. The flags are restored at the end.
        boolean initAllAppDataHelper = _initAllAppData;
        boolean cpuInitDataHelper = _initCpuData;
        _initRam = true;
        _initAllAppData = true;
        _initCpuData = false;
        GetAllRunningProcessObjects(true);

        ArrayList<ParcelableObject> processObjectsHelper = new ArrayList<ParcelableObject>();
        synchronized (_processObjects)
        {
            // Copies the list under its lock so the database loop below runs without holding it.
            processObjectsHelper.addAll(_processObjects);
        }

        for (ParcelableObject processObject : processObjectsHelper)
        {
            isInside = false;

            if (processDatabaseObjects != null)
            {
                if (!processDatabaseObjects.isEmpty())
                {
                    // The max value becomes the larger of the last app RAM and the first row's
                    // stored max. For example, a last usage of 600000000 and a row holding
                    // 700000000 give 700000000, which new and existing rows both receive.
                    ProcessDatabaseObject processDatabaseObject = processDatabaseObjects.get(0);

                    /* Check if data is outside the _maxValue */
                    if (processDatabaseObject.GetMaxValue() > maxValue)
                    {
                        maxValue = processDatabaseObject.GetMaxValue();
                    }

                }

                /* Check if process is already in database */
                for (ProcessDatabaseObject processDatabaseObject : processDatabaseObjects)
                {
                    ParcelableProcessObject parcelableProcessObject = (ParcelableProcessObject) processObject;

                    // Matching is by package name, so a package already in the table is not
                    // inserted again.
                    if (parcelableProcessObject.GetPackageName().equals(processDatabaseObject.GetPackageName()))
                    {
                        isInside = true;
                        break;
                    }
                }

            }

            if (!isInside)
            {
                /* Write to Database */
                ParcelableProcessObject parcelableProcessObject = (ParcelableProcessObject) processObject;
                dbObject = new ProcessDatabaseObject(parcelableProcessObject.GetPackageName(), maxValue);
                _databaseHelper.InsertObject(dbObject, SimpliDatabaseHelper.TableType.PROCESSRESTARTLIST, 5);
            }

        }
        processObjectsHelper.clear();

        /* Update the max value of all database entries */
        if (processDatabaseObjects != null)
        {
            // Only rows read at the start are updated here; rows inserted above were already
            // written with the same max value.
            for (ProcessDatabaseObject processDatabaseObject : processDatabaseObjects)
            {
                processDatabaseObject.SetMaxValue(maxValue);
                _databaseHelper.UpdateObject(processDatabaseObject, SimpliDatabaseHelper.TableType.PROCESSRESTARTLIST, 5);
            }
        }

        // Caches the new max so GetMaxRamUsage skips the database, then puts back the flags saved
        // before the forced scan.
        _maxRamUsage = maxValue;
        _initRam = initRamHelper;
        _initAllAppData = initAllAppDataHelper;
        _initCpuData = cpuInitDataHelper;
    }

    /**
     * Returns 3.5 for totalRam at or below 536870912 bytes and 2 at or above 4294967296. In
     * between it returns 3.5 - 1.5 × (totalRam - 536870912) / 3758096384. For example, 2147483648
     * gives about 3.5 - 0.643 = 2.857.
     */
    public float GetDramaFactor(long totalRam)
    {
        float resultDramaFactor = 0;
        float maxDrama = 2.5f;
        float minDrama = 1;
        long minRamWith2_5 = 536870912;
        long maxRamWithoutDrama = 4294967296L;

        if (totalRam <= minRamWith2_5)
        {
            resultDramaFactor = maxDrama;
        }
        else if (totalRam >= maxRamWithoutDrama)
        {
            resultDramaFactor = minDrama;

        }
        else
        {
            long ramDistance = maxRamWithoutDrama - minRamWith2_5;
            float dramDistance = maxDrama - minDrama;

            // Linear interpolation from maxDrama at minRamWith2_5 down to minDrama at
            // maxRamWithoutDrama. The RAM difference is a long and the product is computed as a
            // double, so byte-sized values do not overflow int arithmetic.
            double gradient = maxDrama - (double) dramDistance * (totalRam - minRamWith2_5) / ramDistance;

            resultDramaFactor = (float) gradient;
        }

        // Adding minDrama shifts the 1 to 2.5 range up to 2 to 3.5.
        resultDramaFactor += minDrama;

        return resultDramaFactor;
    }

    /* Returns the used ram of all running processes in percent of the total ram */
    public static int GetUsedRam(Context context)
    {
        // Sums the PSS bytes of every running process through GetRAM and rounds the sum to a
        // percentage of total RAM. It is 0 without an ActivityManager, with an empty sum or with
        // an unknown total. A runtime exception during the sum is printed, and the partial sum
        // still counts.
        int ramValue = 0;

        /* Init */
        long ramSum = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null)
            {
                try
                {
                    /* Get all running processes */
                    List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                    if (processList != null)
                    {
                        for (ActivityManager.RunningAppProcessInfo process : processList)
                        {
                            ramSum += GetRAM(activityManager, process.pid, process.processName);
                        }
                    }
                    processList.clear();

                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
            }
            /* Get total ram of device */
            long totalRam = GetTotalRamFromActivityManager(context);

            /* Calculate percent */
            if (ramSum > 0 && totalRam > 0)
            {
                // Float division then rounding; for example, 1.5 GiB used of 4 GiB gives 37.5,
                // which rounds to 38.
                ramValue = Math.round((100 * ((float) ramSum)) / ((float) totalRam));
            }


        }

        return ramValue;
    }

    /* Get available ram of device in byte */
    public static long GetAvailableRam(Context context)
    {
        // availMem is filled by getMemoryInfo and given in bytes.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.availMem;
    }

    /* Returns the count of all running processes */
    public static int GetAllRunningProcessCount(Context context)
    {
        /* Init */
        int processCount = -1;
        // -1 signals that no ActivityManager was available.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            /* Get all running processes */
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            processCount = processList.size();
        }

        return processCount;
    }

    /* Kill all processes running in the background */
    public static boolean KillAllRunningProcesses(Context context)
    {
        /* Init */
        boolean isKilled = false;
        // Kills every running process whose name differs from this app's package, using the
        // process name as the package name. It returns true when an ActivityManager exists and no
        // runtime exception escapes the loop, and false otherwise.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null)
        {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null)
            {
                try
                {
                    /* Get own package name */
                    String telrodorAppPackageName = context.getPackageName();
                    if (telrodorAppPackageName == null)
                        telrodorAppPackageName = "";

                    /* Get all running processes */
                    List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                    if (processList != null)
                    {
                        for (ActivityManager.RunningAppProcessInfo process : processList)
                        {
                            if (!telrodorAppPackageName.equals(process.processName))
                            {
                                /* Delete process */
                                KillProcess(process.pid, process.processName);
                            }
                        }
                    }

                    processList.clear();
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                    return isKilled;
                }
            }

            isKilled = true;
        }

        return isKilled;
    }

    /* Start thread */
    private WorkerThread StartThread(WorkerThread worker, ThreadType threadType, GlobalCallbackHelper callbackHelper, boolean isSingleUsage)
    {
        /* Stop thread before start new */
        if (worker != null)
        {
            // Stops and waits for the old worker before replacing it, so two workers never scan
            // into the shared list at the same time.
            WaitForThread(worker);
        }

        /* Restart Thread */
        worker = new WorkerThread(threadType, callbackHelper);
        // The stop flag is cleared before start() so run does not skip its work; the worker starts
        // unpaused at minimum priority.
        worker.SetIsStopped(false);
        worker.SetIsPause(false);
        worker.SetIsSingleUsage(isSingleUsage);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();

        return worker;
    }

    /* Wait for thread stops */
    private boolean WaitForThread(WorkerThread worker)
    {
        /* Init */
        boolean isInterrupted = false;
        // Sets the stop flag and polls isAlive every 50 ms; from 250 ms on, it interrupts the
        // worker at every poll. It returns true if the worker was still alive on at least one
        // poll, and false for null or an already finished worker.
        int workerStep = 50;
        int workerCount = 0;
        int workerMax = 250;

        if (worker != null)
        {
            worker.SetIsStopped(true);

            /* Wait for thread, until it's killed */
            while (worker.isAlive())
            {
                try
                {
                    /* Wait 50ms */
                    Thread.sleep(workerStep);
                    workerCount += workerStep;

                    /* Interrupt after 250 ms */
                    if (workerCount >= workerMax)
                        worker.interrupt();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                /* Set is interrupted */
                isInterrupted = true;
            }

        }

        return isInterrupted;
    }

    /* Delete all process from process list */
    private void ClearProcessObjects()
    {
        /* Wait for thread finish */
        WaitForThread(_processThreadShort);

        /* Clear */
        if (_processObjects != null)
            synchronized (_processObjects)
            {
                _processObjects.clear();
            }

        // Only the current app RAM sum is reset; the last, restart and maximum figures keep their
        // values.
        _appRamUsage = 0;
    }

    /* Returns the object if it exists in the process objects, otherwise return null */
    private ParcelableProcessObject CheckIfProcessObjectExists(String packageName)
    {
        /* Init */
        ParcelableProcessObject processObject = null;

        /* Check if process is already in Process Object */
        synchronized (_processObjects)
        {
        // Linear search by package name under the lock. Returning the existing entry lets its
        // label, UID, battery value and start CPU time carry over into the next scan.
        for (ParcelableObject processObjectHelper : _processObjects)
        {
            ParcelableProcessObject parcelableProcessObjectHelper = (ParcelableProcessObject) processObjectHelper;
            if (parcelableProcessObjectHelper.GetPackageName().equals(packageName))
            {
                /* Return saved object */
                processObject = parcelableProcessObjectHelper;

                break;
            }
        }

        }
        return processObject;
    }

    /* Get the process details */
    private void GetAllRunningProcessObjects(boolean executeAll)
    {
        // Builds a fresh list of entries for all running processes except this app, reusing
        // existing entries by name. It fills RAM, names and CPU figures according to the flags.
        // The results are published to the shared list and the RAM fields only if the worker is
        // still running, and either executeAll is true or the worker is not paused.
        if (_processThreadShort == null || _processThreadShort.GetIsStopped() || _context == null)
            return;

         /* Init */
        long appRamUsage = 0;
        long restartRamUsage = 0;
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            ArrayList<ParcelableProcessObject> processObjectsHelper = new ArrayList<ParcelableProcessObject>();

            /* Get CPU details */
            long currentRunningTime = 0;
            long runningTime = 0;
            // The CPU service is refreshed first; runningTime is the time elapsed since the last
            // published scan, and both values stay 0 when CPU reading is off.
            if (_cpuUsageService != null && _initCpuData)
            {
                /* Get data for cpu usage and battery usage */
                _cpuUsageService.InitDataForCPUUsage();
                currentRunningTime = _cpuUsageService.GetRunningTime();
                runningTime = currentRunningTime - _startRunningTime;
            }

            /* Init database list */
            ArrayList<ProcessDatabaseObject> processDatabaseObjects = null;
            // The restart table is read once per scan and compared against each process below.
            if (_initRam)
            {
                if (_databaseHelper == null)
                {
                    _databaseHelper = new SimpliDatabaseHelper(_context);
                }

                /* Get all restarted RAMS from Database */
                processDatabaseObjects = (ArrayList<ProcessDatabaseObject>) (ArrayList) _databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.PROCESSRESTARTLIST, 5);

            }

            final PackageManager packageManager = _context.getPackageManager();
            if (packageManager != null)
            {
                try
                {
                    /* Get all running processes */
                    List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                    if (processList != null)
                    {
                        /* Get own package name */
                        String telrodorAppPackageName = _context.getPackageName();
                        if (telrodorAppPackageName == null)
                            telrodorAppPackageName = "";

                        /* Loop through all processes */
                        for (ActivityManager.RunningAppProcessInfo process : processList)
                        {
                            // Checking the stop flag for each process lets StopThreads end a scan
                            // quickly, and nothing from a cut-short scan is published.
                            if (_processThreadShort == null || _processThreadShort.GetIsStopped())
                            {
                                processObjectsHelper.clear();
                                processList.clear();
                                return;
                            }

                            /* Don't record if process is from own app */
                            if (!telrodorAppPackageName.equals(process.processName))
                            {
                                /* Check if process is already in Process Object */
                                ParcelableProcessObject processObject = CheckIfProcessObjectExists(process.processName);

                                // A new entry is keyed by the pid as a string, with the process
                                // name used as its package name.
                                if (processObject == null)
                                {
                                    processObject = new ParcelableProcessObject(Integer.toString(process.pid), null, false, true);
                                    processObject.SetPackageName(process.processName);
                                    processObject.SetPid(process.pid);
                                }

                                // Labels and UID are filled only while the entry's UID is below
                                // zero; setting the UID from the process ends that, so later scans
                                // skip the PackageManager lookup.
                                if (_initAllAppData && processObject.GetUid() < 0)
                                {
                                    /* Get process name */
                                    try
                                    {
                                        // The label comes from PackageManager; a name that is not
                                        // an installed package falls back to the name itself.
                                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processObject.GetPackageName(), PackageManager.GET_META_DATA);
                                        processObject.SetProcessName((String) packageManager.getApplicationLabel(applicationInfo));
                                    }
                                    catch (final PackageManager.NameNotFoundException e)
                                    {
                                        processObject.SetProcessName(processObject.GetPackageName());
                                    }

                                    /* Set UID */
                                    processObject.SetUid(process.uid);
                                }

                                if (_initRam)
                                {
                                    /* Get RAM from memory info */
                                    processObject.SetMemoryUsage(GetRAM(activityManager, processObject.GetPid(), processObject.GetPackageName()));
                                    // PSS bytes are summed over all recorded processes; the
                                    // restart sum adds the same bytes once for each process whose
                                    // package is in the table.
                                    appRamUsage += processObject.GetMemoryUsage();

                                    /* Get all restarted apps and sum up ram usage*/
                                    if (processDatabaseObjects != null)
                                    {
                                        for (ProcessDatabaseObject processDatabaseObject : processDatabaseObjects)
                                        {
                                            if (processDatabaseObject.GetPackageName().equals(processObject.GetPackageName()))
                                            {
                                                restartRamUsage += processObject.GetMemoryUsage();
                                                break;
                                            }

                                        }
                                    }
                                }

                                if (_cpuUsageService != null && _initCpuData)
                                {
                                    /* Get battery usage from process */
                                    if (processObject.GetBatteryUsage() < 0)
                                    {
                                        processObject.SetBatteryUsage(_cpuUsageService.GetBatteryUsage(processObject.GetPackageName()));
                                        CPUServiceData cpuServiceData = _cpuUsageService.GetCPUServiceDataFromActiveApps(processObject.GetPackageName());
                                        if (cpuServiceData != null)
                                        {
                                            CPUTime cpuTime = cpuServiceData.GetCpuTime();
                                            if (cpuTime != null)
                                                processObject.SetStartCpuTime(cpuTime.GetCpuTime());
                                        }
                                    }
                                }
                                else if (!_initCpuData && processObject.GetBatteryUsage() < 0)
                                {
                                    // With CPU reading off, an entry that has no battery figure
                                    // shows "-".
                                    processObject.SetBatteryValue("-");
                                }

                                /* Get cpu usage from process */
                                if (_cpuUsageService != null && _initCpuData)
                                {
                                    CPUServiceData cpuServiceData = _cpuUsageService.GetCPUServiceDataFromActiveApps(processObject.GetPackageName());
                                    if (cpuServiceData != null)
                                    {
                                        processObject.SetCpuUsage(0);
                                        CPUTime cpuTime = cpuServiceData.GetCpuTime();

                                        if (cpuTime != null && cpuTime.GetCpuTime() > processObject.GetStartCpuTime())
                                        {
                                            // CPU percent is the CPU time since the previous scan
                                            // times 100, divided by runningTime in the same units.
                                            // For example, a rise of 30 over an interval of 600
                                            // gives 5. A CPU time lower than the stored base only
                                            // resets the base, leaving usage at 0.
                                            if (runningTime > 0)
                                                processObject.SetCpuUsage((cpuTime.GetCpuTime() - processObject.GetStartCpuTime()) * 100.0f / runningTime);

                                            /* Safe set cpu time of cpuUsageService */
                                            processObject.SetStartCpuTime(cpuTime.GetCpuTime());
                                        }
                                        else if (cpuTime != null && cpuTime.GetCpuTime() < processObject.GetStartCpuTime())
                                        {
                                            /* Safe set cpu time of cpuUsageService */
                                            processObject.SetStartCpuTime(cpuTime.GetCpuTime());
                                        }
                                    }

                                }

                                if (!processObject.GetProcessName().isEmpty())
                                    processObjectsHelper.add(processObject);
                            }
                        }
                    }

                    processList.clear();

                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
            }

            // A stopped worker discards the new entries. Otherwise they are published when
            // executeAll is set, as WriteRestartedProcessesToDatabase does, or when the worker is
            // not paused.
            if (_processThreadShort == null || _processThreadShort.GetIsStopped())
            {
                processObjectsHelper.clear();
                return;
            }
            else if (executeAll || !_processThreadShort.GetIsPause())
            {
                /* Set new ram usage */
                _appRamUsage = appRamUsage;
                // Clamped so the int field holds Integer.MAX_VALUE for sums above the int range.
                _lastAppRamUsage = (int) Math.min(_appRamUsage, Integer.MAX_VALUE);

                /* Set new restart ram */
                _restartRamUsage = restartRamUsage;

                /* Set CPU Running Time */
                _startRunningTime = currentRunningTime;

                synchronized (_processObjects)
                {
                    /* Clear process objects */
                    _processObjects.clear();

                    // The list is cleared and then refilled under its lock, so readers in this
                    // class that take the lock never see it empty or partly filled in between.
                    for (ParcelableProcessObject processObject : processObjectsHelper)
                    {
                        _processObjects.add(processObject);
                    }
                }
            }

            processObjectsHelper.clear();
        }
    }

    /**
     * Queries memory info for a single pid and converts total PSS to bytes; for example, 51200 kB
     * becomes 52428800 bytes. It returns 0 when no info comes back.
     */
    private static int GetRAM(ActivityManager activityManager, int pid, String processName)
    {
        /* Init */
        int result = 0;
        int[] pids = {
                pid
        };

        /* Get ProcessMemoryInfo */
        Debug.MemoryInfo[] processInfos = activityManager.getProcessMemoryInfo(pids);
        if (processInfos.length > 0)
        {
            /* Get used ram */
            int usedRam = processInfos[0].getTotalPss();

            /* Total PSS is given in kB */
            result = usedRam * 1024;

        }

        return result;
    }

    /**
     * Reads only the first line of /proc/meminfo and splits it on single spaces, so padding yields
     * empty tokens. The result is null when the line is empty or reading fails.
     */
    private String[] GetTotalRamFromFile()
    {
        /* Init */
        String[] strings = null;
        String[] command = {
                "/proc/meminfo", "r"
        };

        /* Try to get data from file */
        try
        {
            RandomAccessFile random = new RandomAccessFile(command[0], command[1]);

            String readDate = random.readLine();
            if (!readDate.isEmpty())
                strings = readDate.split(" ");

            random.close();
        }
        catch (IOException ex)
        {
            /* Exception throwed */
        }

        return strings;
    }

    /**
     * SDK 15 and below reads total memory through MemoryHelper's proc parsing, because
     * ActivityManager.MemoryInfo.totalMem only exists from API 16.
     */
    private static long GetTotalRamFromActivityManager(Context context)
    {
        /* Method from ActivityManager */
        long totalRam = 0;
        if (Build.VERSION.SDK_INT <= 15)
        {
            /* Works on all sdk versions */
            MemoryInfo newMemInfo = MemoryHelper.GetMemoryInfoFromProcFs();
            if (newMemInfo != null)
                totalRam = newMemInfo.MemTotal;
        }
        else
        {
            /* Works from sdk 16 */
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalRam = memoryInfo.totalMem;
        }

        return totalRam;
    }

}
