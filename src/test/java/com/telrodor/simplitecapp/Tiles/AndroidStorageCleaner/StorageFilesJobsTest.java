package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageFilesTestHost.MB;
import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.MakeFile;
import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageFilesTestHost.Names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment.StorageUseCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** One test per job of the storage cleaner's file screens. */
@RunWith(RobolectricTestRunner.class)
public class StorageFilesJobsTest
{
    private final StorageFilesTestHost _host = new StorageFilesTestHost();

    @After
    public void TearDown()
    {
        _host.Stop();
    }

    private static boolean ShowsText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (ShowsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void DownloadsAreListedAndTheSelectedOneIsDeleted() throws Exception
    {
        File report = MakeFile("Download/report.pdf", 3000);
        File song = MakeFile("Download/music/song.mp3", 5000);
        File other = MakeFile("Documents/notes.txt", 100);

        MainFragment list = _host.Start().OpenList(2, "DOWNLOADLIST");
        assertEquals(new HashSet<>(Arrays.asList("report.pdf", "song.mp3")), new HashSet<>(Names(list)));

        _host.DeleteSelected(list, StorageUseCase.DOWNLOADLIST, "report.pdf");

        assertFalse(report.exists());
        assertTrue(song.exists() && other.exists());
        assertEquals(Arrays.asList("song.mp3"), Names(list));
    }

    @Test
    public void LargeFilesFromTwoMegabytesAreListedAndTheSelectedOneIsDeleted() throws Exception
    {
        File video = MakeFile("Movies/holiday.mp4", 3 * MB);
        File exact = MakeFile("Download/exact.zip", 2 * MB);
        MakeFile("Pictures/small.jpg", 2 * MB - 1);

        MainFragment list = _host.Start().OpenList(4, "LARGEFILELIST");
        assertEquals(Arrays.asList("holiday.mp4", "exact.zip"), Names(list));

        _host.DeleteSelected(list, StorageUseCase.LARGEFILELIST, "holiday.mp4");

        assertFalse(video.exists());
        assertTrue(exact.exists());
        assertEquals(Arrays.asList("exact.zip"), Names(list));
    }

    @Test
    public void AVideoWithoutAFrameGetsTheMovieIcon() throws Exception
    {
        File video = MakeFile("Movies/noframe.mp4", 3 * MB);
        Drawable icon = StorageCleanerManager.GetFileIconByExtension(video.getAbsolutePath(), RuntimeEnvironment.getApplication());
        assertEquals(R.drawable.icon_movie, shadowOf(icon).getCreatedFromResId());
    }

    @Test
    public void WhatsAppMediaIsListedAndTheSelectedFileIsDeleted() throws Exception
    {
        File sentImage = MakeFile("WhatsApp/Media/WhatsApp Images/Sent/IMG-1.jpg", 4000);
        File voiceNote = MakeFile("WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus", 2000);
        MakeFile("WhatsApp/Media/WhatsApp Images/IMG-received.jpg", 1000);

        MainFragment list = _host.Start().OpenList(3, "WHATSAPPLIST");
        assertEquals(new HashSet<>(Arrays.asList("IMG-1.jpg", "PTT-1.opus")), new HashSet<>(Names(list)));

        _host.DeleteSelected(list, StorageUseCase.WHATSAPPLIST, "PTT-1.opus");

        assertFalse(voiceNote.exists());
        assertTrue(sentImage.exists());
        assertEquals(Arrays.asList("IMG-1.jpg"), Names(list));
    }

    @Test
    public void MediaViewerShowsAPictureOpensOtherFilesWithAnAppAndDeletes() throws Exception
    {
        File picture = MakeFile("Download/photo.jpg", 6000);
        File document = MakeFile("Download/manual.pdf", 4000);
        MakeFile("Download/keep.txt", 1000);

        MainFragment list = _host.Start().OpenList(2, "DOWNLOADLIST");

        _host.OpenInViewer(list, "manual.pdf");
        MainFragment viewer = _host.Screen("MEDIAVIEWER");
        _host.Click(viewer, R.id.relLayout_openFile_btn);
        Intent opened = shadowOf(_host.Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(document), opened.getData());

        _host.Activity.onBackPressed();
        _host.WaitFor(() -> _host.Screen("DOWNLOADLIST").isResumed() && Names(_host.Screen("DOWNLOADLIST")).size() == 3);
        _host.OpenInViewer(_host.Screen("DOWNLOADLIST"), "photo.jpg");
        viewer = _host.Screen("MEDIAVIEWER");
        assertEquals(View.VISIBLE, viewer.getView().findViewById(R.id.imageViewMediaViewer).getVisibility());
        assertEquals(picture.getAbsolutePath(), ((TextView) viewer.getView().findViewById(R.id.textView_Path)).getText().toString());
        View header = viewer.getView().findViewById(R.id.overHeadAction_state);
        assertTrue(ShowsText(header, _host.Activity.getString(R.string.textView_overhead_state4))
                || ShowsText(header, _host.Activity.getString(R.string.textView_overhead_state5))
                || ShowsText(header, _host.Activity.getString(R.string.textView_overhead_state6)));

        _host.Click(viewer, R.id.relLayout_delete_btn);
        _host.WaitFor(() -> !picture.exists());
        _host.WaitFor(() -> Names(_host.Screen("DOWNLOADLIST")).size() == 2);
        assertTrue(document.exists());
    }
}
