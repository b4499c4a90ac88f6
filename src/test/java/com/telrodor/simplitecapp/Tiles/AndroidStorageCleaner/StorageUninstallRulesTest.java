package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.telrodor.simplitecapp.AppListData;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The uninstall manager's rules: antivirus marking, the table fallback, and an uninstall that is turned down. */
@RunWith(RobolectricTestRunner.class)
public class StorageUninstallRulesTest
{
    private Activity _activity;
    private UninstallManager _manager;
    private final List<String> _callbacks = new ArrayList<String>();
    private final GlobalCallbackHelper _helper = new GlobalCallbackHelper()
    {
        @Override
        public void ReceiveGlobalCallback(String type, Object value)
        {
            _callbacks.add(type);
            // as StorageSegment does: the dialog starts on the activity
            if (type.equals("UninstallApp"))
                _manager.UninstallApp(_activity, (String) value);
        }
    };

    @Before
    public void SetUp()
    {
        _activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "uninstalltest");
        _manager = new UninstallManager(_activity);
    }

    private ArrayList<ParcelableObject> Load()
    {
        _callbacks.clear();
        _manager.InitUninstallObjects(_helper, _activity.getPackageManager().getInstalledApplications(0));
        IdleUntil(() -> _callbacks.contains("InitUninstallObjects"));
        return _manager.GetUninstallObjects();
    }

    private ParcelableUninstallObject Find(String packageName)
    {
        for (ParcelableObject item : _manager.GetUninstallObjects())
            if (((ParcelableUninstallObject) item).GetPackageName().equals(packageName))
                return (ParcelableUninstallObject) item;
        return null;
    }

    @Test
    public void OneAntivirusAppAloneIsNotMarkedAndAReloadReplacesTheList() throws Exception
    {
        InstallApp("com.avast.android.mobilesecurity", "Avast", 0, MB, MB);
        InstallApp("com.example.notes", "Notes", 0, MB, MB);
        Process standIn = StorageUninstallJobsTest.StartStandIn();
        try
        {
            ArrayList<ParcelableObject> first = Load();
            assertEquals(2, first.size());
            assertFalse(Find("com.avast.android.mobilesecurity").GetIsAntivir());
            assertEquals(0, _manager.GetAntivirAppCount());

            assertSame(first, Load());
            assertEquals(2, first.size());
        }
        finally
        {
            standIn.destroy();
            standIn.waitFor();
        }
    }

    @Test
    public void WithoutAnAnswerTheStoredNamesMarkTheApps()
    {
        // no stand-in runs: the names of the applist table, written by an earlier answer, are used
        SimpliDatabaseHelper database = new SimpliDatabaseHelper(_activity);
        database.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.APPLIST, 5);
        database.InsertObject(new AppListData(1, "Antivir", "Guard", "com.example.guard"), SimpliDatabaseHelper.TableType.APPLIST, 5);
        database.InsertObject(new AppListData(2, "Antivir", "Shield", "com.example.shield"), SimpliDatabaseHelper.TableType.APPLIST, 5);
        InstallApp("com.example.guard", "Guard", 0, MB, MB);
        InstallApp("com.example.shield", "Shield", 0, MB, MB);
        InstallApp("com.example.notes", "Notes", 0, MB, MB);

        assertEquals(3, Load().size());
        assertTrue(Find("com.example.guard").GetIsAntivir());
        assertTrue(Find("com.example.shield").GetIsAntivir());
        assertFalse(Find("com.example.notes").GetIsAntivir());
        assertEquals(2, _manager.GetAntivirAppCount());

        // one of them is uninstalled: the reload counts again
        shadowOf(_activity.getPackageManager()).removePackage("com.example.shield");
        Load();
        assertEquals(0, _manager.GetAntivirAppCount());
    }

    @Test
    public void ATurnedDownUninstallKeepsTheApp() throws Exception
    {
        InstallApp("com.example.notes", "Notes", 0, MB, MB);
        Load();
        ParcelableUninstallObject notes = Find("com.example.notes");
        boolean[] result = { true };
        Thread worker = new Thread(() -> result[0] = _manager.UninstallApp(_helper, notes));
        worker.start();
        IdleUntil(() -> _callbacks.contains("UninstallApp"));

        // the dialog closes with the package still there
        _manager.CheckIfAppInstalled();
        worker.join(5000);
        assertFalse(result[0]);
        assertSame(notes, Find("com.example.notes"));
    }
}
