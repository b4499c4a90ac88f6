package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.CPU.CPUServiceData;
import com.telrodor.simplitecapp.CPU.CPUServiceMeasurement;
import com.telrodor.simplitecapp.CPU.CPUTime;
import com.telrodor.simplitecapp.DataSegment;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper.TableType;
import com.telrodor.simplitecapp.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the booster (running processes, their memory, the device RAM), starts the
 * app from MainActivity and drives its screens.
 */
class BoosterTestHost
{
    static final long MB = 1024 * 1024;

    /**
     * The device's answer to getProcessMemoryInfo, which Robolectric lacks: the PSS of each pid. Like
     * a device, it hands out a new process list on each call (the scan clears the list it gets).
     */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager
    {
        static final Map<Integer, Integer> PssKb = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses()
        {
            List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
            return processes == null ? null : new ArrayList<>(processes);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
        {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++)
            {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = PssKb.getOrDefault(pids[i], 0);
            }
            return infos;
        }
    }

    ActivityController<MainActivity> Controller;
    MainActivity Activity;

    BoosterTestHost()
    {
        ShadowMemoryActivityManager.PssKb.clear();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4096 * MB;
        memoryInfo.availMem = 1024 * MB;
        shadowOf(ActivityManager()).setMemoryInfo(memoryInfo);
    }

    static ActivityManager ActivityManager()
    {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    static ActivityManager.RunningAppProcessInfo Process(String name, int pid, long ramMb)
    {
        ShadowMemoryActivityManager.PssKb.put(pid, (int) (ramMb * 1024));
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
        info.uid = 10000 + pid % 1000;
        return info;
    }

    /** The running processes that the device reports. */
    static void Give(ActivityManager.RunningAppProcessInfo... processes)
    {
        shadowOf(ActivityManager()).setProcesses(new ArrayList<>(Arrays.asList(processes)));
    }

    /** A measurement of the device's CPU time and the CPU time of each app in it. */
    static void Measured(long deviceCpuTime, Object... appsAndCpuTimes)
    {
        SimpliDatabaseHelper db = new SimpliDatabaseHelper(RuntimeEnvironment.getApplication());
        db.CreateTableIfNotExists(TableType.MEASUREMENT, 5);
        db.CreateTableIfNotExists(TableType.DATA, 5);
        CPUServiceMeasurement measurement = new CPUServiceMeasurement();
        measurement.SetCpuTime(Time(deviceCpuTime));
        measurement.SetBattery(90);
        db.InsertObject(measurement, TableType.MEASUREMENT, 5);
        for (int i = 0; i < appsAndCpuTimes.length; i += 2)
        {
            CPUServiceData data = new CPUServiceData();
            data.SetAppName((String) appsAndCpuTimes[i]);
            data.SetCpuTime(Time((Long) appsAndCpuTimes[i + 1]));
            db.InsertObject(data, TableType.DATA, 5);
        }
    }

    private static CPUTime Time(long cpuTime)
    {
        CPUTime time = new CPUTime();
        time.SetCpuTime(cpuTime);
        return time;
    }

    BoosterTestHost Start()
    {
        Controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity = Controller.get();
        return this;
    }

    void Stop()
    {
        if (Controller != null)
            Controller.pause().stop().destroy();
    }

    /** Runs the main looper while the booster's workers (a scan every 2 s) do their part. */
    void WaitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not reached");
    }

    SystemBoosterTileFragment Tile()
    {
        return (SystemBoosterTileFragment) Screen("SYSTEMBOOSTERTILE");
    }

    ProcessListFragment ProcessList()
    {
        return (ProcessListFragment) Screen("SYSTEMBOOSTERLIST");
    }

    MainFragment Screen(String fragmentId)
    {
        return (MainFragment) Activity.getFragmentManager().findFragmentByTag(fragmentId);
    }

    /** The level that a screen stored in the app's DataSegment. */
    MainFragment.FragmentLevel Level(MainFragmentManager.FragmentId id)
    {
        try
        {
            Field field = MainFragment.class.getDeclaredField("_dataSegment");
            field.setAccessible(true);
            return ((DataSegment) field.get(Tile())).GetFragmentLevel(id);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static String Text(MainFragment screen, int viewId)
    {
        if (screen == null || screen.getView() == null)
            return null;
        return ((TextView) screen.getView().findViewById(viewId)).getText().toString();
    }

    /** Starts the app on the given processes and opens the process list once the tile counts them. */
    ListView OpenProcessList(int count)
    {
        Start();
        WaitFor(() -> Text(Tile(), com.telrodor.simplitecapp.R.id.textView_improvements_content).startsWith(count + " ("));
        Tile().getView().findViewById(com.telrodor.simplitecapp.R.id.relLayout_root).performClick();
        WaitFor(() -> ProcessList() != null && ProcessList().getView() != null && List().getCount() == count + 1);
        return List();
    }

    ListView List()
    {
        return (ListView) ProcessList().getView().findViewById(com.telrodor.simplitecapp.R.id.listView_content);
    }

    ParcelableProcessObject Row(int position)
    {
        return (ParcelableProcessObject) List().getItemAtPosition(position);
    }

    /** The row view as the list binds it; position 0 is the sort header. */
    View RowView(int position)
    {
        return List().getAdapter().getView(position, null, List());
    }

    void ClickRow(int position)
    {
        List().performItemClick(RowView(position), position, position);
        Idle();
    }

    void Idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

}
