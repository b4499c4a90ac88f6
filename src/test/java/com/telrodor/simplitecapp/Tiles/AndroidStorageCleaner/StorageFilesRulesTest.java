package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageFilesTestHost.MB;
import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.MakeFile;
import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageFilesTestHost.Names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules and branches that the file screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageFilesRulesTest
{
    private final StorageFilesTestHost _host = new StorageFilesTestHost();

    @After
    public void TearDown()
    {
        _host.Stop();
    }

    /** The visible pop-up's view with the given id, or null while no pop-up shows. */
    private View PopUpButton(int id)
    {
        ViewGroup container = (ViewGroup) _host.Activity.findViewById(R.id.relLayout_popup_container);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i).isShown() && container.getChildAt(i).findViewById(id) != null)
                return container.getChildAt(i).findViewById(id);
        return null;
    }

    @Test
    public void DeletingAllDownloadsWaitsForTheConfirmationAndCancelKeepsThem() throws Exception
    {
        File first = MakeFile("Download/a.txt", 10);
        File second = MakeFile("Downloads/b.txt", 20);
        MainFragment list = _host.Start().OpenList(2, "DOWNLOADLIST");

        // Every row counts as selected when the list opens: the button deletes all, after asking.
        _host.Click(list, R.id.relLayout_action_button);
        assertTrue(first.exists() && second.exists());
        PopUpButton(R.id.relLayout_canceldownloads_btn).performClick();
        _host.Idle(500);
        assertEquals(null, PopUpButton(R.id.relLayout_popup_deldownloadsbutton));
        assertTrue(first.exists() && second.exists());

        _host.Click(list, R.id.relLayout_action_button);
        PopUpButton(R.id.relLayout_popup_deldownloadsbutton).performClick();
        _host.WaitFor(() -> !first.exists() && !second.exists());
        _host.WaitFor(() -> Names(list).isEmpty());
    }

    @Test
    public void DeletingAllWhatsAppMediaShowsTheWarningAndThenDeletesEveryFile() throws Exception
    {
        File image = MakeFile("WhatsApp/Media/WhatsApp Images/Sent/IMG-2.jpg", 10);
        File wallpaper = MakeFile("WhatsApp/Media/Wallpaper/wall.png", 20);
        MainFragment list = _host.Start().OpenList(3, "WHATSAPPLIST");

        _host.Click(list, R.id.relLayout_action_button);
        assertTrue(image.exists() && wallpaper.exists());
        PopUpButton(R.id.relLayout_popup_deldownloadsbutton).performClick();
        _host.WaitFor(() -> !image.exists() && !wallpaper.exists());
        _host.WaitFor(() -> Names(list).isEmpty());
    }

    @Test
    public void TheSeekBarThresholdFiltersTheLargeFileList() throws Exception
    {
        MakeFile("Movies/a.mp4", 3 * MB);
        MakeFile("Movies/b.mp4", 6 * MB);
        MainFragment list = _host.Start().OpenList(4, "LARGEFILELIST");
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), Names(list));

        SeekBar seekBar = (SeekBar) list.getView().findViewById(R.id.seekBar_large_file_size);
        seekBar.setProgress(5);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The worker refills the shown list on its own thread; the looper lays the list out only after the worker.
        LargeFileWorker().join(5000);
        _host.WaitFor(() -> Names(list).equals(Arrays.asList("b.mp4")));
        assertEquals("5 " + _host.Activity.getString(R.string.textView_android_cleaner_unit2),
                ((TextView) list.getView().findViewById(R.id.textView_large_file_size)).getText().toString());

        // Two more releases within the filter's half-second wait: the second stops the first one's worker and waits for
        // its end. They make the listener's call on a thread of their own, so that a wait without end fails the test
        // instead of holding it.
        StorageSegment segment = _host.Segment();
        Thread releases = new Thread(() -> {
            segment.UpdateLargeFileObjects(4 * MB);
            segment.UpdateLargeFileObjects(2 * MB);
        });
        releases.setDaemon(true);
        releases.start();
        releases.join(5000);
        if (releases.isAlive()) // the tear-down would wait for that worker too
            ReflectionHelpers.setField(ReflectionHelpers.getField(segment, "_storageCleanerManager"), "_largeFileThread", null);
        assertFalse("the second release waits for good", releases.isAlive());
        LargeFileWorker().join(5000);
        _host.WaitFor(() -> Names(list).equals(Arrays.asList("b.mp4", "a.mp4")));
    }

    private Thread LargeFileWorker()
    {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(_host.Segment(), "_storageCleanerManager"), "_largeFileThread");
    }

    @Test
    public void AnObbFileIsDeletedFromTheViewerOnlyAfterConfirming() throws Exception
    {
        File obb = MakeFile("Download/game.obb", 5000);
        MakeFile("Download/other.txt", 10);
        MainFragment list = _host.Start().OpenList(2, "DOWNLOADLIST");
        _host.OpenInViewer(list, "game.obb");

        _host.Click(_host.Screen("MEDIAVIEWER"), R.id.relLayout_delete_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        _host.Idle(2000);
        assertTrue(obb.exists());
        assertTrue(_host.Screen("MEDIAVIEWER").isResumed());

        _host.Click(_host.Screen("MEDIAVIEWER"), R.id.relLayout_delete_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        _host.WaitFor(() -> !obb.exists());
    }

    @Test
    public void AudioPlaysInTheViewerAndAnUnplayableFileShowsTheError() throws Exception
    {
        File song = MakeFile("Download/song.mp3", 5000);
        MakeFile("Download/broken.wav", 5000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainFragment list = _host.Start().OpenList(2, "DOWNLOADLIST");

        _host.OpenInViewer(list, "song.mp3");
        MediaViewerFragment viewer = (MediaViewerFragment) _host.Screen("MEDIAVIEWER");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(viewer._mediaPlayer).getState());
        assertFalse(viewer.getView().findViewById(R.id.textView_error).isShown());

        _host.Activity.onBackPressed();
        _host.WaitFor(() -> _host.Screen("DOWNLOADLIST").isResumed() && Names(_host.Screen("DOWNLOADLIST")).size() == 2);
        _host.OpenInViewer(_host.Screen("DOWNLOADLIST"), "broken.wav");
        TextView error = (TextView) _host.Screen("MEDIAVIEWER").getView().findViewById(R.id.textView_error);
        assertTrue(error.isShown());
        assertEquals(_host.Activity.getString(R.string.mediaviewer_fileError), error.getText().toString());
    }

    @Test
    public void SortingByDateComparesYearThenMonthThenDay() throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        List<ParcelableObject> files = new ArrayList<>();
        for (String date : new String[] { "01/03/2024", "20/12/2023", "05/12/2023" })
        {
            ParcelableFileObject file = new ParcelableFileObject(date, null, false);
            file.SetFileName(date);
            file.SetDate(format.parse(date).getTime() + 12 * 3600 * 1000L);
            files.add(file);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileListViewAdapter adapter = new FileListViewAdapter(activity, files, null);

        adapter.SortByFileDate(true);
        List<String> order = new ArrayList<>();
        for (ParcelableObject file : files)
            order.add(file.GetName());
        assertEquals(Arrays.asList("05/12/2023", "20/12/2023", "01/03/2024"), order);
    }
}
