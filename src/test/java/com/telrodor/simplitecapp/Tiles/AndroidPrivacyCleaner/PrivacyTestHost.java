package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Gives the app a call log and browsers, starts it from MainActivity and drives its screens.
 */
class PrivacyTestHost
{
    static final String StockBrowser = "com.android.browser";

    ActivityController<MainActivity> Controller;
    MainActivity Activity;
    private Thread.UncaughtExceptionHandler _handlerBefore;

    static PrivacyTestProvider CallLog()
    {
        return Robolectric.setupContentProvider(PrivacyTestProvider.class, "call_log").Table("calls", "_id", "number", "name");
    }

    static PrivacyTestProvider BrowserProvider()
    {
        return Robolectric.setupContentProvider(PrivacyTestProvider.class, "browser")
                .Table("bookmarks", "_id", "title", "url", "visits", "date", "bookmark")
                .Table("searches", "_id", "search", "date");
    }

    static void InstallBrowser(String packageName, String label)
    {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.de")), resolveInfo);
    }

    /**
     * The app's own process runs, and each named package under pid 4711, 4712, ... The booster's
     * scan empties the list it is given, so a test sets it once a tile tap has paused that scan.
     */
    static void RunningProcesses(String... packageNames)
    {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1000, null));
        for (int i = 0; i < packageNames.length; i++)
            processes.add(new ActivityManager.RunningAppProcessInfo(packageNames[i], 4711 + i, null));
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Starts the app and waits until the privacy tile shows its figures. */
    PrivacyTestHost Start()
    {
        _handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        Controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity = Controller.get();
        WaitFor(() -> Tile() != null && Tile().getView() != null
                && Tile().getView().findViewById(R.id.progressBar_busy_progress).getVisibility() == View.GONE);
        return this;
    }

    void Stop()
    {
        if (Controller != null)
            Controller.pause().stop().destroy();
        // The app's crash handler ends the process; it must not outlive the test in a shared JVM
        Thread.setDefaultUncaughtExceptionHandler(_handlerBefore);
    }

    /** Runs the main looper (and so the animators) while the workers do their part. */
    void WaitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 300; i++)
        {
            if (condition.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not reached");
    }

    void Idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    PrivacyCleanerTileFragment Tile()
    {
        return (PrivacyCleanerTileFragment) Screen("PRIVACYCLEANERTILE");
    }

    MainFragment Screen(String fragmentId)
    {
        return (MainFragment) Activity.getFragmentManager().findFragmentByTag(fragmentId);
    }

    /** Taps a view of a screen and lets the next screen slide in. */
    void Click(MainFragment screen, int viewId)
    {
        screen.getView().findViewById(viewId).performClick();
        Idle(2000);
    }

    void Back()
    {
        Activity.onBackPressed();
        Idle(2000);
    }

    ListView List(MainFragment screen)
    {
        return (ListView) screen.getView().findViewById(R.id.listView_content);
    }

    /** Taps a list row; positions count the list's header row. */
    void ClickRow(MainFragment screen, int position)
    {
        ListView listView = List(screen);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        Idle(2000);
    }

    /** Position of the row whose item has the given id, or -1. */
    static int RowOf(ListView listView, String id)
    {
        for (int i = 0; i < listView.getCount(); i++)
        {
            Object item = listView.getItemAtPosition(i);
            if (item instanceof com.telrodor.simplitecapp.GUI.ParcelableObject && id.equals(((com.telrodor.simplitecapp.GUI.ParcelableObject) item).GetId()))
                return i;
        }
        return -1;
    }


    String Text(int stringId, Object... args)
    {
        return Activity.getString(stringId, args);
    }
}
