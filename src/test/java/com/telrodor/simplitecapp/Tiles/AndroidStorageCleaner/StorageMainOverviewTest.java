package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageStats;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.GUI.ParcelableSegmentObject;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageMainOverviewTest
{
    private PackageStats _alpha;
    private PackageStats _beta;
    private File _download1;
    private File _download2;

    @Before
    public void SetUp() throws Exception
    {
        RegisterStorage(100 * GB, 25 * GB);
        _alpha = InstallApp("com.example.alpha", "Alpha", 3 * MB, MB, 2 * MB);
        _beta = InstallApp("com.example.beta", "Beta", MB, 0, MB);
        _download1 = MakeFile("Download/a.bin", MB);
        _download2 = MakeFile("Download/b.bin", MB);
        MakeFile("WhatsApp/Media/WhatsApp Images/Sent/p.jpg", 512 * 1024);
        MakeFile("Movies/film.mp4", 3 * MB);
    }

    private static ParcelableSegmentObject Row(View view, int index)
    {
        return (ParcelableSegmentObject) ((ListView) view.findViewById(R.id.listView_content)).getItemAtPosition(index + 1);
    }

    private static String Value(View view, int index)
    {
        return Row(view, index).GetDescription2() + " " + Row(view, index).GetHeader2();
    }

    private static String Text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void OverviewShowsSumsCircleAndOpensEachList()
    {
        MainActivity activity = StartApp();
        View view = OpenOverview(activity).getView();
        IdleUntil(() -> !Value(view, 4).startsWith("0 "));
        // the circle runs 2 s
        Idle(2500);

        // caches count each app's whole size, as the cache list's total column
        assertEquals("8.0 MB", Value(view, 0));
        assertEquals("2.0 MB", Value(view, 1));
        assertEquals("512.0 KB", Value(view, 2));
        assertEquals("3.0 MB", Value(view, 3));
        assertEquals("8.0 MB", Value(view, 4));
        assertEquals("2", Row(view, 4).GetDescription3());
        assertEquals("25", ReflectionHelpers.getField(view.findViewById(R.id.internal_circularprogressbar), "_title"));
        assertEquals("Free internal storage: 25.0 GB", Text(view, R.id.textView_free_storage1));

        FragmentId[] lists = { FragmentId.CACHELIST, FragmentId.DOWNLOADLIST, FragmentId.WHATSAPPLIST,
                FragmentId.LARGEFILELIST, FragmentId.UNINSTALLLIST };
        for (int position = 1; position <= lists.length; position++)
        {
            FragmentId list = lists[position - 1];
            ClickRow(view, position);
            IdleUntil(() -> Fragment(activity, list) != null);
            activity.onBackPressed();
            Idle(1500);
            assertTrue(((StorageCleanerListFragment) Fragment(activity, FragmentId.STORAGECLEANERLIST)).isVisible());
        }
    }

    @Test
    public void OverviewCleansAllCachesAndDownloads()
    {
        MainActivity activity = StartApp();
        StorageSegment segment = Segment(activity);
        View view = OpenOverview(activity).getView();
        IdleUntil(() -> !Value(view, 1).startsWith("0 "));
        Idle(2500);

        RowView(view, 1).findViewById(R.id.imageButton_android_storage_cleanerlist_action).performClick();
        // what the system frees: the caches and, on the volume, 5 GB
        _alpha.cacheSize = 0;
        _beta.cacheSize = 0;
        RegisterStorage(100 * GB, 30 * GB);
        IdleUntil(() -> segment.GetResolvedSize() == 4 * MB
                && !segment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.CACHELIST));
        Idle(3000);
        assertEquals("4.0 MB", Value(view, 0));
        assertEquals("Cleaned: 4.0 MB", Text(view, R.id.textView_free_storage2));
        // the circle runs again once its first run has ended
        assertEquals("30", ReflectionHelpers.getField(view.findViewById(R.id.internal_circularprogressbar), "_title"));

        RowView(view, 2).findViewById(R.id.imageButton_android_storage_cleanerlist_action).performClick();
        Idle(500);
        View popup = activity.findViewById(R.id.relLayout_popup_deldownloadsbutton);
        assertNotNull(popup);
        popup.performClick();
        IdleUntil(() -> !_download1.exists() && !_download2.exists()
                && !segment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.DOWNLOADLIST));
        Idle(500);
        assertEquals(6 * MB, segment.GetResolvedSize());
    }

    @Test
    public void CancelledDownloadCleanKeepsFilesAndFreesTheButton()
    {
        MainActivity activity = StartApp();
        View view = OpenOverview(activity).getView();
        IdleUntil(() -> !Value(view, 1).startsWith("0 "));

        for (int attempt = 0; attempt < 2; attempt++)
        {
            RowView(view, 2).findViewById(R.id.imageButton_android_storage_cleanerlist_action).performClick();
            Idle(500);
            View cancel = activity.findViewById(R.id.relLayout_canceldownloads_btn);
            assertTrue(cancel.isShown());
            cancel.performClick();
            Idle(500);
            assertFalse(cancel.isShown());
        }
        assertTrue(_download1.exists() && _download2.exists());
    }
}
