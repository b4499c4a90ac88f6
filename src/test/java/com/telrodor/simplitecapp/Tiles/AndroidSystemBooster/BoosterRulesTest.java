package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import static com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.BoosterTestHost.MB;
import static com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.BoosterTestHost.Process;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.telrodor.simplitecapp.CPU.CPUUsageService;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper.TableType;
import com.telrodor.simplitecapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Rules the booster's load level and battery column rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterTestHost.ShadowMemoryActivityManager.class)
public class BoosterRulesTest
{
    private final BoosterTestHost _host = new BoosterTestHost();
    private final SimpliDatabaseHelper _db = new SimpliDatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown()
    {
        _host.Stop();
    }

    @Test
    public void appsThatRestartAfterABoostDoNotCountAsLoad()
    {
        // The mail app came back after an earlier boost, when the apps used at most 1900 MB
        _db.CreateTableIfNotExists(TableType.PROCESSRESTARTLIST, 5);
        _db.InsertObject(new ProcessDatabaseObject("com.example.mail", (int) (1900 * MB)), TableType.PROCESSRESTARTLIST, 5);
        BoosterTestHost.Give(Process("com.example.mail", 4100001, 1024), Process("com.example.game", 4100002, 100));
        _host.Start();

        // (100 MB * 100 / (1900 - 1024) MB) * (1124 MB / 4 GB) * 2 = 6 %: icon 2, where the whole
        // 1124 MB would give 32 % (icon 10)
        _host.WaitFor(() -> _host.Tile() != null && _host.Tile().getView() != null && IconOf() == R.drawable.tile_booster_icon_02);

        // A later boost of all adds only the new package, and every row keeps the highest max
        _host.Tile().getView().findViewById(R.id.relLayout_root).performClick();
        _host.WaitFor(() -> _host.ProcessList() != null && _host.ProcessList().getView() != null && _host.List().getCount() == 3);
        _host.ProcessList().getView().findViewById(R.id.relLayout_action_button).performClick();
        _host.WaitFor(() -> _db.GetAllObjectsFromTable(TableType.PROCESSRESTARTLIST, 5).size() == 2);
        Map<String, Integer> rows = new HashMap<>();
        for (Object row : _db.GetAllObjectsFromTable(TableType.PROCESSRESTARTLIST, 5))
            rows.put(((ProcessDatabaseObject) row).GetPackageName(), ((ProcessDatabaseObject) row).GetMaxValue());
        assertEquals(Map.of("com.example.mail", (int) (1900 * MB), "com.example.game", (int) (1900 * MB)), rows);
    }

    @Test
    public void batterySharesAreScaledToAHundred()
    {
        BoosterTestHost.Measured(1000, "com.example.mail", 100L, "com.example.game", 300L);

        CPUUsageService shares = new CPUUsageService(RuntimeEnvironment.getApplication());
        assertEquals(25f, shares.GetBatteryUsage("com.example.mail"), 0.01f);
        assertEquals(75f, shares.GetBatteryUsage("com.example.game"), 0.01f);
        assertEquals(0f, shares.GetBatteryUsage("com.example.unknown"), 0f);
    }

    private int IconOf()
    {
        ImageView icon = (ImageView) _host.Tile().getView().findViewById(R.id.imageView_tile_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
