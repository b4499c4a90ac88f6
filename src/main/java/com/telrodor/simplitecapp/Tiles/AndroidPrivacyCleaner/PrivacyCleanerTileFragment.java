/*
 * Drives the privacy cleaner tile: it shows how many call log and browser entries could be
 * removed, picks an icon for the tile level, and opens the full privacy cleaner list when tapped.
 * UpdateData does its work only after a PrivacySegment has been set through SetPrivacySegment and
 * reports itself initiated. It resets the improvement total and lets UpdateTileState add the call
 * and browser counts, write segment levels into _dataSegment, read the tile level back and refresh
 * the icon, text and progress bar.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.GUI.TileFragment;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.PrivacySegment;

import java.util.ArrayList;
import java.util.Collection;

public class PrivacyCleanerTileFragment extends TileFragment
{
    public static final int LayoutId = R.layout.fragmenttile_android_privacy_cleaner;

    // Attributes
    protected PrivacySegment _privacySegment = null;
    /**
     * Running total of removable entries, built up by SetCallEntryCount and SetBrowserEntryCount
     * during each update.
     */
    protected int _improvements = 0;

    // Fragment overrides
    public PrivacyCleanerTileFragment()
    {
        super();

        _fragmentId = MainFragmentManager.FragmentId.PRIVACYCLEANERTILE;
        _xmlLayoutId = LayoutId;
        _fragmentDisplayType = MainFragment.FragmentDisplayType.TILE;
        _trackerCategory = "PrivacyCleaner";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return _fragmentView;
    }

    // TileFragment overrides
    @Override
    public void OnClickFragment()
    {
        // Pause the system booster thread before opening the list
        if (_fragmentListener != null)
        {
            _fragmentListener.PauseSystemBoosterThread(true);
        }

        if (_fragmentManagerListener != null)
        {
            // Tracking and opening happen only when a fragment manager listener is attached. The
            // pause above does not depend on it.
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_PrivacyCleanerFragment", "PrivacyTile" + "_" + "Fragment");
            _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId,
                    MainFragmentManager.FragmentId.PRIVACYCLEANERLIST);
        }
    }

    @Override
    public void UpdateData()
    {
        if(_privacySegment != null && _privacySegment.IsPrivacyCleanerInitiated())
        {
            // Reset first because both count methods add to _improvements. Without it, each update
            // would add the counts again on top of the last total.
            _improvements = 0;
            UpdateTileState();
        }
    }

    public void SetPrivacySegment(PrivacySegment privacySegment)
    {
        _privacySegment = privacySegment;
    }

    private void UpdateTileState()
    {
        // The counts run first, so the segment levels they write into _dataSegment are in place
        // before the tile level is read from it.
        SetCallEntryCount();
        SetBrowserEntryCount();

        if (_dataSegment != null)
        {
            _fragmentLevel = _dataSegment.GetFragmentLevel(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE);
        }

        // Set the icon image of the Privacy-Icon-Tile
        ImageView icon = (ImageView) _fragmentView.findViewById(R.id.imageView_tile_icon);

        if (icon != null)
        {
            // BAD shows icon 02, NORMAL shows icon 03, and any other level, GOOD included, shows
            // icon 01.
            if(_fragmentLevel == MainFragment.FragmentLevel.BAD)
            {
                icon.setImageResource(R.drawable.tile_privacy_icon_02);
            }
            else if (_fragmentLevel == MainFragment.FragmentLevel.NORMAL)
            {
                icon.setImageResource(R.drawable.tile_privacy_icon_03);
            }
            else
            {
                icon.setImageResource(R.drawable.tile_privacy_icon_01);
            }
        }

        if (_fragmentListener != null && _dataSegment != null)
        {
            // The list fragment gets the same level as the tile, and the listener is told of the
            // change.
            _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.PRIVACYCLEANERLIST, _fragmentLevel);
            _fragmentListener.OnTileLevelChanged();
        }

        // Show the amount of improvements
        String improvements = Integer.toString(_improvements);
        // For example, 4 calls across the call list and 3 browser objects give a total of 7.
        SetImprovements(true, improvements);

        // Show the description
        SetDescription(true);

        // Hides the progress bar
        SetProgressBar(false);
    }

    private void SetCallEntryCount()
    {
        if(_privacySegment != null && _dataSegment != null)
        {
            ArrayList<ParcelableObject> callObjects = _privacySegment.GetUseCaseData(PrivacySegment.PrivacyUseCase.CALLLIST);

            if(callObjects != null)
            {
                int entryCount = 0;

                for(ParcelableObject parcelableObject : callObjects)
                {
                    ParcelableCallObject callObject = (ParcelableCallObject)parcelableObject;

                    // Sums call counts, not list items, so two contacts with 3 and 1 calls add 4.
                    // Each item must be a ParcelableCallObject, or the cast throws.
                    entryCount += callObject.GetCallCount();
                }

                // A positive total marks the call list BAD and zero marks it GOOD. A negative
                // total, possible since SetCallCount takes any int, changes neither.
                if(entryCount > 0 && _dataSegment != null)
                {
                    _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, MainFragment.FragmentLevel.BAD);
                }
                else if(entryCount == 0 && _dataSegment != null)
                {
                    _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, MainFragment.FragmentLevel.GOOD);
                }

                _improvements += entryCount;
            }
        }
    }

    private void SetBrowserEntryCount()
    {
        if(_privacySegment != null)
        {
            int entrySize = 0;
            // GetBrowsers must not return null, or the loop throws.
            Collection<SupportedBrowser> supportedBrowsers = _privacySegment.GetBrowsers();

            for(SupportedBrowser supportedBrowser : supportedBrowsers)
            {
                // Counts stored browser objects, not visits, so a bookmark visited ten times adds
                // 1.
                entrySize += supportedBrowser.GetBrowserObjectsSize();
            }

            if(entrySize > 0 && _dataSegment != null)
            {
                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST, MainFragment.FragmentLevel.BAD);
            }
            else if(entrySize == 0 && _dataSegment != null)
            {
                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST, MainFragment.FragmentLevel.GOOD);
            }

            _improvements += entrySize;
        }
    }

    /**
     * Returns the tile to its loading look: level GOOD, improvements and description hidden,
     * progress bar shown. This reverses the last steps of UpdateTileState.
     */
    private void ResetTileState()
    {
        _fragmentLevel = MainFragment.FragmentLevel.GOOD;

        if (_fragmentListener != null)
        {

        }

        SetImprovements(false, "0");
        SetDescription(false);
        SetProgressBar(true);
    }
}
