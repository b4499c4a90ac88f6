package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageMainCacheListTest
{
    private PackageStats _alpha;
    private PackageStats _beta;
    private MainActivity _activity;
    private StorageSegment _segment;

    @Before
    public void SetUp()
    {
        RegisterStorage(100 * GB, 25 * GB);
        _alpha = InstallApp("com.example.alpha", "Alpha", 3 * MB, MB, 2 * MB);
        _beta = InstallApp("com.example.beta", "Beta", MB, 0, MB);
    }

    /** Opens the cache list from the overview's first row */
    static View OpenCacheList(MainActivity activity)
    {
        View overview = OpenOverview(activity).getView();
        IdleUntil(() -> ((ListView) overview.findViewById(R.id.listView_content)).getCount() == 6);
        ClickRow(overview, 1);
        IdleUntil(() -> Fragment(activity, FragmentId.CACHELIST) != null
                && ((CacheListFragment) Fragment(activity, FragmentId.CACHELIST)).isResumed());
        Idle(1500);
        View view = ((CacheListFragment) Fragment(activity, FragmentId.CACHELIST)).getView();
        IdleUntil(() -> ((ListView) view.findViewById(R.id.listView_content)).getCount() == 3);
        return view;
    }

    static ParcelableCacheObject Item(View view, int position)
    {
        return (ParcelableCacheObject) ((ListView) view.findViewById(R.id.listView_content)).getItemAtPosition(position);
    }

    static ParcelableCacheObject Find(View view, String packageName)
    {
        for (int position = 1; ; position++)
            if (Item(view, position).GetPackageName().equals(packageName))
                return Item(view, position);
    }

    private void Clean(View view)
    {
        view.findViewById(R.id.relLayout_action_button).performClick();
        IdleUntil(() -> !_segment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.CACHELIST)
                && !_segment.IsStorageCleanerUseCaseCleanClicked(StorageSegment.StorageUseCase.CACHELIST));
        Idle(500);
    }

    @Test
    public void CacheListShowsAppsAndCleansAll()
    {
        _activity = StartApp();
        _segment = Segment(_activity);
        View view = OpenCacheList(_activity);

        // largest cache first, below the sort header
        assertEquals("com.example.alpha", Item(view, 1).GetPackageName());
        assertEquals(3 * MB, (long) Item(view, 1).GetTotalCacheSize());
        assertEquals("com.example.beta", Item(view, 2).GetPackageName());
        assertEquals(MB, (long) Item(view, 2).GetTotalCacheSize());
        assertEquals("3.0 MB", ((TextView) RowView(view, 1).findViewById(R.id.textView_cache_value)).getText().toString());

        // a sort request is done at once and leaves the list free for the clean
        assertTrue(_segment.SortStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST));
        // nothing picked means all: every app's cache goes
        _alpha.cacheSize = 0;
        _beta.cacheSize = 0;
        Clean(view);
        assertEquals(0L, (long) Item(view, 1).GetTotalCacheSize() + Item(view, 2).GetTotalCacheSize());
        assertEquals(4 * MB, _segment.GetResolvedSize());
    }

    @Test
    public void CleanSelectedTouchesOnlyThePickedApp() throws Exception
    {
        File alphaCache = MakeFile("Android/data/com.example.alpha/cache/a.tmp", 10);
        File betaCache = MakeFile("Android/data/com.example.beta/cache/b.tmp", 10);
        _activity = StartApp();
        _segment = Segment(_activity);
        View view = OpenCacheList(_activity);

        ClickRow(view, 2);
        _alpha.cacheSize = 0;
        _beta.cacheSize = 0;
        Clean(view);

        assertEquals(3 * MB, (long) Find(view, "com.example.alpha").GetTotalCacheSize());
        assertEquals(0L, (long) Find(view, "com.example.beta").GetTotalCacheSize());
        assertEquals(MB, _segment.GetResolvedSize());
        // the picked app's cache folder on the external storage is emptied
        assertFalse(betaCache.exists());
        assertTrue(alphaCache.exists());
    }

    @Test
    public void ManualCleanInAppDetailsAddsTheFreedSize() throws Exception
    {
        _activity = StartApp();
        _segment = Segment(_activity);
        View view = OpenCacheList(_activity);

        RowView(view, 1).findViewById(R.id.imageView_detail).performClick();
        Intent details = shadowOf(_activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.alpha", details.getDataString());

        // The list re-reads the size on the thread the result comes in on, and waits for the answer
        // that a device's package manager sends from a binder thread; here it comes through the
        // main looper, which the test runs meanwhile.
        _alpha.cacheSize = 0;
        Thread result = new Thread(() -> shadowOf(_activity).receiveResult(details, Activity.RESULT_OK, null));
        result.start();
        IdleUntil(() -> !result.isAlive());
        Idle(500);
        assertEquals(0L, (long) Find(view, "com.example.alpha").GetTotalCacheSize());
        assertEquals(3 * MB, _segment.GetResolvedSize());
    }
}
