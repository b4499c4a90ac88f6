package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.SDCard.SDCardFinder;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the StorageMain tests: storage, packages and files they make, and the app's screens. */
final class StorageMainTestSupport
{
    static final long MB = 1024L * 1024L;
    static final long GB = 1024L * MB;

    private StorageMainTestSupport()
    {
    }

    /** The volume the storage cleaner measures (the external storage directory) */
    static void RegisterStorage(long totalBytes, long freeBytes)
    {
        // SDCardFinder keeps its first measurement in static fields; both 0 makes it measure again
        SDCardFinder._internalSize = 0;
        SDCardFinder._externalSize = 0;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                (int) (totalBytes / ShadowStatFs.BLOCK_SIZE), (int) (freeBytes / ShadowStatFs.BLOCK_SIZE),
                (int) (freeBytes / ShadowStatFs.BLOCK_SIZE));
    }

    static PackageStats InstallApp(String packageName, String label, long cacheSize, long dataSize, long codeSize)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        stats.dataSize = dataSize;
        stats.codeSize = codeSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        return stats;
    }

    static File MakeFile(String relativePath, long length) throws IOException
    {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
        {
            out.setLength(length);
        }
        return file;
    }

    static MainActivity StartApp()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IdleUntil(() -> Fragment(activity, FragmentId.STORAGECLEANERTILE) != null
                && Segment(activity).IsStorageCleanerInitiated()
                && Segment(activity).IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.STORAGEINFO));
        Idle(500);
        return activity;
    }

    static StorageSegment Segment(Activity activity)
    {
        return ReflectionHelpers.getField(activity, "_storageSegment");
    }

    @SuppressWarnings("unchecked")
    static <T> T Fragment(Activity activity, FragmentId id)
    {
        return (T) activity.getFragmentManager().findFragmentByTag(id.toString());
    }

    /** Opens the overview through a tap on the storage tile */
    static StorageCleanerListFragment OpenOverview(MainActivity activity)
    {
        StorageCleanerTileFragment tile = Fragment(activity, FragmentId.STORAGECLEANERTILE);
        tile.getView().findViewById(R.id.relLayout_root).performClick();
        IdleUntil(() -> Fragment(activity, FragmentId.STORAGECLEANERLIST) != null
                && ((StorageCleanerListFragment) Fragment(activity, FragmentId.STORAGECLEANERLIST)).isResumed());
        // past the slide-in, whose end starts UpdateData
        Idle(1500);
        return Fragment(activity, FragmentId.STORAGECLEANERLIST);
    }

    /** A tap on the overview's row; rows count from 1 below the header */
    static void ClickRow(View fragmentView, int position)
    {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listView_content);
        listView.performItemClick(null, position, position);
    }

    /** The shown row at a list position (the header is position 0) */
    static View RowView(View fragmentView, int position)
    {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listView_content);
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    /** Runs the main looper, with its clock, for the given time */
    static void Idle(long millis)
    {
        for (long i = 0; i < millis; i += 50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; workers post their results to it */
    static void IdleUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
