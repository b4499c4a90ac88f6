package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import com.telrodor.simplitecapp.CoreTestSupport;
import static com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.BoosterTestHost.MB;
import static com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.BoosterTestHost.Process;
import static com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.BoosterTestHost.Text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.simplitecapp.CPU.CPUServiceData;
import com.telrodor.simplitecapp.CPU.CPUServiceMeasurement;
import com.telrodor.simplitecapp.CPU.CPUUsageService;
import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper.TableType;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The system booster's jobs, started from MainActivity on processes that the test gives the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterTestHost.ShadowMemoryActivityManager.class)
public class BoosterJobsTest
{
    private final BoosterTestHost _host = new BoosterTestHost();
    private final SimpliDatabaseHelper _db = new SimpliDatabaseHelper(RuntimeEnvironment.getApplication());
    private Process _busyApp;

    @After
    public void tearDown()
    {
        _host.Stop();
        if (_busyApp != null)
            _busyApp.destroy();
    }

    @Test
    public void tileShowsProcessCountRamIconAndLevel()
    {
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 600), Process("com.example.game", 4100002, 936));
        _host.Start();

        String expected = "2 (" + new ByteHelper(1536 * MB, 0, 1024).GetFormattedBytes() + ")";
        _host.WaitFor(() -> expected.equals(Text(_host.Tile(), R.id.textView_improvements_content)));
        // 1.5 of 4 GB, with the drama factor 2 of a 4 GB device: 75 % gives icon 23 and level BAD
        ImageView icon = (ImageView) _host.Tile().getView().findViewById(R.id.imageView_tile_icon);
        assertEquals(R.drawable.tile_booster_icon_23, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The level goes to the DataSegment that the dashboard's state text is made from
        assertEquals(MainFragment.FragmentLevel.BAD, _host.Level(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE));
        assertEquals(MainFragment.FragmentLevel.BAD, _host.Level(MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST));
    }

    @Test
    public void processListShowsColumnsMarksMaximaSortsAndSelects()
    {
        int busy = (int) ProcessHandle.current().pid();
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 300), Process("com.example.busy", busy, 100), Process("com.example.game", 4100003, 200));
        BoosterTestHost.Measured(1000, "com.example.mail", 100L, "com.example.busy", 300L, "com.example.game", 600L);
        _host.OpenProcessList(3);

        // RAM down at first; battery shares 10/30/60 %; only the busy process (this JVM) uses CPU
        assertArrayEquals(new String[] { "com.example.mail", "com.example.game", "com.example.busy" }, Names());
        _host.WaitFor(() -> String.format("%.3f %s", 60f, "%").equals(ValueText(2, R.id.textView_battery_value)));
        assertEquals(_host.Activity.getString(R.string.textView_processlist_header3), ValueText(1, R.id.textView_ram_header));
        _host.WaitFor(() -> Color(3, R.id.textView_cpu_value) == Constants.ListItemTextHighlightColor);
        assertEquals(Constants.ListItemTextHighlightColor, Color(1, R.id.textView_ram_value));
        assertEquals(Constants.ListItemTextNormalColor, Color(2, R.id.textView_ram_value));
        assertEquals(Constants.ListItemTextHighlightColor, Color(2, R.id.textView_battery_value));
        assertEquals(Constants.ListItemTextNormalColor, Color(1, R.id.textView_battery_value));

        Spinner spinner = (Spinner) _host.ProcessList().getView().findViewById(R.id.spinner_list_sortvalues);
        assertEquals(5, spinner.getCount());
        String[][] orders = {
                { "com.example.busy", "com.example.game", "com.example.mail" },
                { "com.example.mail", "com.example.game", "com.example.busy" },
                { "com.example.game", "com.example.busy", "com.example.mail" },
                { "com.example.busy", "com.example.game", "com.example.mail" },
                { "com.example.mail", "com.example.game", "com.example.busy" } };
        for (int i = 0; i < orders.length; i++)
        {
            spinner.setSelection(i);
            _host.Idle();
            assertArrayEquals("order " + i, orders[i], Names());
        }

        TextView selection = (TextView) _host.ProcessList().getView().findViewById(R.id.textView_deletebtn_text2);
        assertEquals(_host.Activity.getString(R.string.button_processlist_cleanall2, _host.Activity.getString(R.string.button_android_cleaner_selection_state1)), selection.getText().toString());
        _host.ClickRow(1);
        assertTrue(_host.Row(1).IsChecked());
        assertEquals(_host.Activity.getString(R.string.button_processlist_cleanall1), selection.getText().toString());
        _host.ClickRow(2);
        assertEquals(_host.Activity.getString(R.string.button_processlist_cleanall2, "2"), selection.getText().toString());
        _host.ClickRow(1);
        assertFalse(_host.Row(1).IsChecked());
        assertEquals(_host.Activity.getString(R.string.button_processlist_cleanall1), selection.getText().toString());
    }

    @Test
    public void tileWeighsTheSameShareHigherOnASmallerDevice()
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 2048 * MB;
        memoryInfo.availMem = 1024 * MB;
        shadowOf(BoosterTestHost.ActivityManager()).setMemoryInfo(memoryInfo);
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 200), Process("com.example.game", 4100002, 312));
        _host.Start();

        String expected = "2 (" + new ByteHelper(512 * MB, 0, 1024).GetFormattedBytes() + ")";
        _host.WaitFor(() -> expected.equals(Text(_host.Tile(), R.id.textView_improvements_content)));
        // A quarter of 2 GB, with the drama factor 3.5 - 1.5 * 1536 / 3584 = 2.857 of a 2 GB device: 71 % gives level BAD
        assertEquals(MainFragment.FragmentLevel.BAD, _host.Level(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE));
    }

    @Test
    public void boostKillsOnlyTheSelectedProcess()
    {
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 300), Process("com.example.game", 4100002, 200));
        _host.OpenProcessList(2);
        _host.ClickRow(1);
        _host.ProcessList().getView().findViewById(R.id.relLayout_action_button).performClick();

        // The scan pauses during the boost, so the freed RAM is reported as the 1 MB minimum
        String result = _host.Activity.getString(R.string.textView_overhead_result1, new ByteHelper(MB, 1, 1024).GetFormattedBytes());
        _host.WaitFor(() -> CoreTestSupport.ShowsText(_host.ProcessList().getView(), result));
        assertTrue(ShadowProcess.wasKilled(4100001));
        assertFalse(ShadowProcess.wasKilled(4100002));
        assertEquals("com.example.mail", shadowOf(BoosterTestHost.ActivityManager()).getBackgroundPackage());
    }

    @Test
    public void boostOfAllWritesRestartListAndShowsRatingAfterFifthBoost()
    {
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 300), Process("com.example.game", 4100002, 200), Process("com.example.chat", 4100003, 100));
        MainDatabaseObject settings = new MainDatabaseObject();
        settings.SetInitial();
        settings.SetBoostCount(4);
        _db.CreateTableIfNotExists(TableType.MAINTABLE, 3);
        _db.InsertObject(settings, TableType.MAINTABLE, 3);
        _host.OpenProcessList(3);
        _host.ProcessList().getView().findViewById(R.id.relLayout_action_button).performClick();

        String result = _host.Activity.getString(R.string.textView_overhead_result2, "3", new ByteHelper(MB, 1, 1024).GetFormattedBytes());
        _host.WaitFor(() -> CoreTestSupport.ShowsText(_host.ProcessList().getView(), result));
        assertTrue(ShadowProcess.wasKilled(4100001) && ShadowProcess.wasKilled(4100002) && ShadowProcess.wasKilled(4100003));
        Set<String> restarted = new HashSet<>();
        for (Object row : _db.GetAllObjectsFromTable(TableType.PROCESSRESTARTLIST, 5))
            restarted.add(((ProcessDatabaseObject) row).GetPackageName());
        assertEquals(Set.of("com.example.mail", "com.example.game", "com.example.chat"), restarted);

        String rating = _host.Activity.getString(R.string.textView_processlist_popup_header);
        _host.WaitFor(() -> CoreTestSupport.ShowsText(_host.Activity.findViewById(R.id.relLayout_popup_container), rating));
    }

    @Test
    public void boostOfAllKeepsTheMaxAboveTwoGigabytes()
    {
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 1500), Process("com.example.game", 4100002, 1000));
        _host.OpenProcessList(2);
        _host.ProcessList().getView().findViewById(R.id.relLayout_action_button).performClick();

        String result = _host.Activity.getString(R.string.textView_overhead_result2, "2", new ByteHelper(MB, 1, 1024).GetFormattedBytes());
        _host.WaitFor(() -> CoreTestSupport.ShowsText(_host.ProcessList().getView(), result));
        for (Object row : _db.GetAllObjectsFromTable(TableType.PROCESSRESTARTLIST, 5))
            assertEquals(Integer.MAX_VALUE, ((ProcessDatabaseObject) row).GetMaxValue());
    }

    @Test
    public void measurementServiceStoresCpuTimesThatBecomeBatteryShares() throws Exception
    {
        // an app that spends only user time: a shell in a busy loop
        _busyApp = new ProcessBuilder("sh", "-c", "while :; do :; done").start();
        int pid = (int) _busyApp.pid();
        BoosterTestHost.Give(Process("com.example.mail", pid, 100), Process("com.example.game", pid, 100));
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        _host.Start();

        ShadowAlarmManager.ScheduledAlarm measurementAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (CPUUsageService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                measurementAlarm = alarm;
        assertEquals(10 * 60 * 1000, measurementAlarm.getIntervalMs());

        // the app's utime + stime (fields 14 and 15 of its stat line) so far: its CPU time can only be larger.
        // At least 2 s of it, so the few ticks between the two apps' reads below hardly move their shares
        long cpuTimeBefore = 0;
        while (cpuTimeBefore < 200)
        {
            Thread.sleep(100);
            String[] stat = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/stat"))).split(" ");
            cpuTimeBefore = Long.parseLong(stat[13]) + Long.parseLong(stat[14]);
        }
        CPUUsageService service = Robolectric.buildService(CPUUsageService.class).create().startCommand(0, 1).get();
        _host.WaitFor(() -> shadowOf(service).isStoppedBySelf());

        List<String> apps = new ArrayList<>();
        for (Object row : _db.GetAllObjectsFromTable(TableType.DATA, 5))
        {
            apps.add(((CPUServiceData) row).GetAppName());
            assertTrue(((CPUServiceData) row).GetCpuTime().GetCpuTime() >= cpuTimeBefore);
        }
        assertEquals(Set.of("com.example.mail", "com.example.game"), new HashSet<>(apps));
        CPUServiceMeasurement measurement = _db.GetLastCPUServiceMeasurement(5);
        assertEquals(80f, measurement.GetBattery(), 0f);
        assertTrue(measurement.GetCpuTime().GetCpuTime() > 0);

        // Both apps are the shell's process, read one after the other, so each gets about half of the battery use
        CPUUsageService shares = new CPUUsageService(context);
        float mail = shares.GetBatteryUsage("com.example.mail");
        float game = shares.GetBatteryUsage("com.example.game");
        assertEquals(50f, mail, 1f);
        assertEquals(100f, mail + game, 0.01f);
    }

    private String[] Names()
    {
        String[] names = new String[_host.List().getCount() - 1];
        for (int i = 0; i < names.length; i++)
            names[i] = _host.Row(i + 1).GetPackageName();
        return names;
    }

    private String ValueText(int position, int viewId)
    {
        return ((TextView) _host.RowView(position).findViewById(viewId)).getText().toString();
    }

    private int Color(int position, int viewId)
    {
        return ((TextView) _host.RowView(position).findViewById(viewId)).getCurrentTextColor();
    }
}
