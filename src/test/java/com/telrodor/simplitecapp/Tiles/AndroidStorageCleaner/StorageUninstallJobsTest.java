package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The storage cleaner's uninstall list against the antivirus-list stand-in, and uninstalling. */
@RunWith(RobolectricTestRunner.class)
public class StorageUninstallJobsTest
{
    private static Process _standIn;

    /** Runs stubs/AntivirListServer.java with the source launcher on the port the app's URL names */
    static Process StartStandIn() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/AntivirListServer.java").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertEquals("listening", line);
        return process;
    }

    @BeforeClass
    public static void StartServer() throws Exception
    {
        _standIn = StartStandIn();
    }

    @AfterClass
    public static void StopServer() throws InterruptedException
    {
        _standIn.destroy();
        _standIn.waitFor();
    }

    @Before
    public void SetUp()
    {
        // AppListManager posts nothing without a device id or Android id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "uninstalltest");
        RegisterStorage(100 * GB, 25 * GB);
        InstallApp("com.avast.android.mobilesecurity", "Avast", MB, MB, MB);
        InstallApp("com.bitdefender.security", "Bitdefender", 0, MB, MB);
        InstallApp("com.example.notes", "Notes", 0, 2 * MB, 3 * MB);
        InstallApp("com.example.system", "System", 0, 0, MB);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.system")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    /** Opens the uninstall list from the overview's fifth row and waits for its rows */
    static View OpenUninstallList(MainActivity activity, int rows)
    {
        View overview = OpenOverview(activity).getView();
        IdleUntil(() -> ((ListView) overview.findViewById(R.id.listView_content)).getCount() == 6);
        ClickRow(overview, 5);
        IdleUntil(() -> Fragment(activity, FragmentId.UNINSTALLLIST) != null
                && ((UninstallListFragment) Fragment(activity, FragmentId.UNINSTALLLIST)).isResumed());
        Idle(1500);
        View view = ((UninstallListFragment) Fragment(activity, FragmentId.UNINSTALLLIST)).getView();
        IdleUntil(() -> ((ListView) view.findViewById(R.id.listView_content)).getCount() == rows + 1);
        return view;
    }

    static ParcelableUninstallObject Find(View view, String packageName)
    {
        ListView listView = (ListView) view.findViewById(R.id.listView_content);
        for (int position = 1; position < listView.getCount(); position++)
            if (((ParcelableUninstallObject) listView.getItemAtPosition(position)).GetPackageName().equals(packageName))
                return (ParcelableUninstallObject) listView.getItemAtPosition(position);
        return null;
    }

    static List<String> Texts(View view)
    {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(Texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    @Test
    public void UninstallListShowsUserAppsAndMarksAntivirusApps()
    {
        MainActivity activity = StartApp();
        View view = OpenUninstallList(activity, 3);

        assertEquals(null, Find(view, "com.example.system"));
        ParcelableUninstallObject notes = Find(view, "com.example.notes");
        assertEquals("Notes", notes.GetAppName());
        assertEquals(5 * MB, notes.GetMemoryUsage());
        assertEquals(Helpers.GetDate(Long.toString(notes.GetInstallationDate()), "dd/MM/yyyy"), notes.GetInstDateValue());
        assertEquals(String.format("%.3f %s", 0.0f, "%"), notes.GetBatteryValue());
        assertFalse(notes.GetIsAntivir());

        // the stand-in knows both antivirus packages, so both rows are marked and the warning shows
        int red = activity.getResources().getColor(R.color.ANTIVIRRED);
        assertTrue(Find(view, "com.avast.android.mobilesecurity").GetIsAntivir());
        assertEquals(red, Find(view, "com.bitdefender.security").GetBackgroundColor());
        assertEquals(2, Segment(activity).GetAntivirAppCount());
        assertTrue(Texts(view.findViewById(R.id.overHeadAction_state)).contains(
                String.format(activity.getString(R.string.overhead_uninstalllist_warning), 2)));
    }

    @Test
    public void UninstallRemovesTheGoneAppAndCountsItsSize()
    {
        MainActivity activity = StartApp();
        StorageSegment segment = Segment(activity);
        View view = OpenUninstallList(activity, 3);
        ListView listView = (ListView) view.findViewById(R.id.listView_content);
        for (int position = 1; position < listView.getCount(); position++)
            if (((ParcelableObject) listView.getItemAtPosition(position)).GetName().equals("Notes"))
                ClickRow(view, position);

        view.findViewById(R.id.relLayout_action_button).performClick();
        IdleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent delete = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        assertEquals(1, shadowOf(activity).peekNextStartedActivityForResult().requestCode);

        shadowOf(activity.getPackageManager()).removePackage("com.example.notes");
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, null);
        IdleUntil(() -> !segment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.UNINSTALLLIST));
        Idle(500);

        assertEquals(null, Find(view, "com.example.notes"));
        assertEquals(2, listView.getCount() - 1);
        assertEquals(5 * MB, segment.GetResolvedSize());
    }
}
