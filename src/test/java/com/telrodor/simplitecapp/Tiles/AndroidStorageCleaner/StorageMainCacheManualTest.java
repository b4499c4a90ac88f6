package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.provider.Settings;
import android.view.View;

import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The manual clean re-reads the size on the main thread while the package manager answers through
 * a binder thread; Robolectric answers on the main looper, which only the legacy looper runs at
 * once from the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class StorageMainCacheManualTest
{
    @Test
    public void ManualCleanInAppDetailsAddsTheFreedSize()
    {
        RegisterStorage(100 * GB, 25 * GB);
        PackageStats alpha = InstallApp("com.example.alpha", "Alpha", 3 * MB, MB, 2 * MB);
        InstallApp("com.example.beta", "Beta", MB, 0, MB);
        MainActivity activity = StartApp();
        View view = StorageMainCacheListTest.OpenCacheList(activity);

        RowView(view, 1).findViewById(R.id.imageView_detail).performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.alpha", details.getDataString());

        alpha.cacheSize = 0;
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        Idle(500);
        assertEquals(0L, (long) StorageMainCacheListTest.Find(view, "com.example.alpha").GetTotalCacheSize());
        assertEquals(3 * MB, Segment(activity).GetResolvedSize());
    }
}
