/*
 * Drives the storage cleaner tile. Once its storage segment reports that storage info is ready,
 * UpdateData reads total and free space. It turns the used share into one of nine icons and a
 * good, normal or bad level, then pushes that level to the data segment for the list fragments
 * under this tile. Tapping the tile pauses the system booster thread, sends a tracking event and
 * asks the fragment manager to open the storage cleaner list. SetStorageSegment must be called
 * before updates have any effect.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.TileFragment;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

public class StorageCleanerTileFragment extends TileFragment
{
    /**
     * Layout resource for this tile; the constructor hands it to the base class through
     * _xmlLayoutId.
     */
    public static final int LayoutId = R.layout.fragmenttile_android_storage_cleaner;

    //Data segments
    protected StorageSegment _storageSegment = null;

    //Android storage space variables
    private long _storageSpace = 0;
    private long _storageFreeSpace = 0;
    private long _storageFreePercentage = 0;

    //Icon table
    private int[] _iconTable = {R.drawable.tile_storage_icon_01, R.drawable.tile_storage_icon_02, R.drawable.tile_storage_icon_03,
                                R.drawable.tile_storage_icon_04, R.drawable.tile_storage_icon_05, R.drawable.tile_storage_icon_06,
                                R.drawable.tile_storage_icon_07, R.drawable.tile_storage_icon_08, R.drawable.tile_storage_icon_09};


    /**
     * Only fills identity fields inherited from TileFragment; nothing here touches views, which
     * exist only after onCreateView.
     */
    public StorageCleanerTileFragment()
    {
        //Set the fragment id
        _fragmentId = MainFragmentManager.FragmentId.STORAGECLEANERTILE;

        //Set the xml layout id
        _xmlLayoutId = LayoutId;

        //Set the fragment display type to tile
        _fragmentDisplayType = MainFragment.FragmentDisplayType.TILE;

        //Set the fragment category for the trackers
        _trackerCategory = "StorageCleaner";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Call the super class
        super.onCreateView(inflater, container, savedInstanceState);

        // The super call's own return value is dropped; the inherited _fragmentView is returned
        // instead.
        return _fragmentView;
    }

    @Override
    public void OnClickFragment()
    {
        //Pause the system booster thread
        if(_fragmentListener != null)
        {
            _fragmentListener.PauseSystemBoosterThread(true);
        }

        //Open the next fragment
        if(_fragmentManagerListener != null)
        {
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_StorageCleanerFragment", "StorageTile_Fragment");
            _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.STORAGECLEANERLIST);
        }
    }

    /**
     * Does nothing until a segment is set and its STORAGEINFO use case is initiated, so space
     * values are never read before that point.
     */
    @Override
    public void UpdateData()
    {
        //Get updates from the segments if fragment has a segment
        if(_storageSegment != null && _storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.STORAGEINFO))
        {
            UpdateTileState();
        }
    }

    public void SetStorageSegment(StorageSegment newSegment)
    {
        //Set the segment
        _storageSegment = newSegment;
    }

    /**
     * Example: 25 percent free gives 75 percent allocated, which picks icon index 5 and the NORMAL
     * level, since 75 is above 70 but at most 90.
     */
    private void UpdateTileState()
    {
        //Read the space variables from the segment
        _storageSpace = _storageSegment.GetStorageSpace();
        _storageFreeSpace = _storageSegment.GetStorageFreeSpace();
        _storageFreePercentage = _storageSegment.GetTotalFreePercentage();

        //Set the allocated percentage
        long allocatedPercentage = 100 - _storageFreePercentage;

        //Update the tile icon and level
        SetTileIcon(allocatedPercentage);

        if(allocatedPercentage <= 70)
        {
            _fragmentLevel = MainFragment.FragmentLevel.GOOD;
        }
        else if(allocatedPercentage <= 90)
        {
            _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
        }
        else
        {
            _fragmentLevel = MainFragment.FragmentLevel.BAD;
        }

        //Update the segment data and the levels of the fragments that depend on this value
        if(_fragmentListener != null && _dataSegment != null)
        {
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);
            _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);

            // Runs only after every level is stored, so the listener sees the new state; it is
            // skipped along with them when either the listener or the data segment is missing, and
            // the level then stays local to this tile.
            _fragmentListener.OnTileLevelChanged();
        }

        //Convert the bytes value to a string
        long improvementValueInBytes = _storageSpace - _storageFreeSpace;
        // Used bytes, total minus free, are formatted at base 1024 and become the tile's
        // improvement text.
        ByteHelper bh = new ByteHelper(improvementValueInBytes, 1, 1024);
        String improvementValue = bh.GetFormattedBytes();

        //Set the improvement
        SetImprovements(true, improvementValue);
        SetDescription(true);
        SetProgressBar(false);
    }

    private void ResetTileState()
    {

    }

    /**
     * _fragmentView is dereferenced without a check, so this must run after onCreateView has
     * filled it.
     */
    private void SetTileIcon(long allocatedPercentage)
    {
        //Get the icon image view
        ImageView tileImageView = (ImageView) _fragmentView.findViewById(R.id.imageView_tile_icon);

        if(tileImageView != null)
        {
            //Decide which icon we have to set
            int iconIndex = 0;

            // Nine bands map onto the nine entries of _iconTable. Values above 95, including any
            // above 100, land on the last icon; values at or below 6, including negatives, land on
            // the first. The index therefore stays within 0 to 8.
            if(allocatedPercentage <= 6)
            {
                iconIndex = 0;
            }
            else if(allocatedPercentage <= 20)
            {
                iconIndex = 1;
            }
            else if(allocatedPercentage <= 34)
            {
                iconIndex = 2;
            }
            else if(allocatedPercentage <= 48)
            {
                iconIndex = 3;
            }
            else if(allocatedPercentage <= 62)
            {
                iconIndex = 4;
            }
            else if(allocatedPercentage <= 76)
            {
                iconIndex = 5;
            }
            else if(allocatedPercentage <= 90)
            {
                iconIndex = 6;
            }
            else if(allocatedPercentage <= 95)
            {
                iconIndex = 7;
            }
            else
            {
                iconIndex = 8;
            }

            //Set the tile icon
            tileImageView.setImageResource(_iconTable[iconIndex]);
        }
    }
}
