package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Makes files on the external storage, starts the app from MainActivity and drives the storage
 * cleaner's file screens: dashboard tile, overview row, list, media viewer.
 */
class StorageFilesTestHost
{
    static final int MB = 1024 * 1024;

    ActivityController<MainActivity> Controller;
    MainActivity Activity;

    StorageFilesTestHost Start()
    {
        Controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity = Controller.get();
        WaitFor(() -> Screen("STORAGECLEANERTILE") != null && Screen("STORAGECLEANERTILE").getView() != null);
        return this;
    }

    void Stop()
    {
        if (Controller != null)
            Controller.pause().stop().destroy();
    }

    void WaitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 300; i++)
        {
            if (condition.getAsBoolean())
                return;
            Idle(100);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not reached");
    }

    void Idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    MainFragment Screen(String fragmentId)
    {
        return (MainFragment) Activity.getFragmentManager().findFragmentByTag(fragmentId);
    }

    StorageSegment Segment()
    {
        return ((StorageCleanerListFragment) Screen("STORAGECLEANERLIST"))._storageSegment;
    }

    /** Storage tile, then the overview row (1 caches, 2 downloads, 3 WhatsApp, 4 large files); waits for the list. */
    MainFragment OpenList(int overviewRow, String fragmentId)
    {
        Click(Screen("STORAGECLEANERTILE"), R.id.relLayout_root);
        WaitFor(() -> Screen("STORAGECLEANERLIST") != null && List(Screen("STORAGECLEANERLIST")) != null);
        ClickRow(Screen("STORAGECLEANERLIST"), overviewRow);
        WaitFor(() -> Screen(fragmentId) != null && Screen(fragmentId).getView() != null
                && List(Screen(fragmentId)).getAdapter() != null);
        return Screen(fragmentId);
    }

    void Click(MainFragment screen, int viewId)
    {
        screen.getView().findViewById(viewId).performClick();
        Idle(2000);
    }

    static ListView List(MainFragment screen)
    {
        return (ListView) screen.getView().findViewById(R.id.listView_content);
    }

    void ClickRow(MainFragment screen, int position)
    {
        ListView listView = List(screen);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        Idle(500);
    }

    /** File names of the list's rows, in list order. */
    static List<String> Names(MainFragment screen)
    {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = List(screen).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof ParcelableFileObject)
                names.add(((ParcelableFileObject) adapter.getItem(i)).GetFileName());
        return names;
    }

    static int RowOf(MainFragment screen, String fileName)
    {
        ListAdapter adapter = List(screen).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof ParcelableFileObject
                    && fileName.equals(((ParcelableFileObject) adapter.getItem(i)).GetFileName()))
                return i;
        return -1;
    }

    /** Taps the row's detail icon, which opens the media viewer. */
    void OpenInViewer(MainFragment screen, String fileName)
    {
        ListView listView = List(screen);
        int row = RowOf(screen, fileName);
        View rowView = listView.getAdapter().getView(row, null, listView);
        rowView.findViewById(R.id.imageView_detail).performClick();
        WaitFor(() -> Screen("MEDIAVIEWER") != null && Screen("MEDIAVIEWER").isResumed());
        Idle(1000);
    }

    /** Selects the named rows and taps the delete button; waits until the clean has finished. */
    void DeleteSelected(MainFragment screen, StorageSegment.StorageUseCase useCase, String... fileNames)
    {
        for (String fileName : fileNames)
            ClickRow(screen, RowOf(screen, fileName));
        Click(screen, R.id.relLayout_action_button);
        WaitFor(() -> !Segment().IsStorageCleanerUseCaseCleanClicked(useCase));
        Idle(3000);
    }
}
