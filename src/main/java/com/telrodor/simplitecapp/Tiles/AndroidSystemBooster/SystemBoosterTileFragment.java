package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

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
import com.telrodor.simplitecapp.Tiles.BoosterSegment;

/**
 * Tile that shows the process count and RAM usage of the apps. It picks one of 30 icons from a 0
 * to 100 load value and stores a GOOD, NORMAL or BAD level for both the tile and the process list.
 */
public class SystemBoosterTileFragment extends TileFragment
{
    public static final int LayoutId = R.layout.fragmenttile_android_system_booster;

    public SystemBoosterTileFragment()
    {
        super();

        // initialize some values
        _fragmentId = MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE;
        // Must match LayoutId above.
        _xmlLayoutId = R.layout.fragmenttile_android_system_booster;
        _fragmentDisplayType = MainFragment.FragmentDisplayType.TILE;
        // Category sent with every tracking event from this tile.
        _trackerCategory = "SystemBooster";
    }

    // the booster segment which is running the booster in background
    protected BoosterSegment _boosterSegment = null;

    // the last read ram usage of the apps
    private long _lastRamSize = 0;

    /**
     * Latest count from the booster segment. Zero or less means the tile has nothing to show and
     * keeps its current state.
     */
    private int _processCount = 0;

    // the reference value of the current percentage level of the app booster range
    private float _referencePercentageValue = 0.0f;

    // the current icon value which will be used to display an icon
    private int _iconValue = 0;

    // a boolean to indicate that the fragment is clicked to prevent an updating of the icon
    private boolean _isFragmentCLicked = false;

    // ignore the first start
    private volatile boolean _isSecoundStart = true;

    // a boolean to indicate that the background thread is already started
    private volatile boolean _isStarted = false;

    // the arrays which contain all icon ids
    private int[] _iconTable = new int[]
            {
                    R.drawable.tile_booster_icon_01, R.drawable.tile_booster_icon_02, R.drawable.tile_booster_icon_03, R.drawable.tile_booster_icon_04, R.drawable.tile_booster_icon_05,
                    R.drawable.tile_booster_icon_06, R.drawable.tile_booster_icon_07, R.drawable.tile_booster_icon_08, R.drawable.tile_booster_icon_09, R.drawable.tile_booster_icon_10,
                    R.drawable.tile_booster_icon_11, R.drawable.tile_booster_icon_12, R.drawable.tile_booster_icon_13, R.drawable.tile_booster_icon_14, R.drawable.tile_booster_icon_15,
                    R.drawable.tile_booster_icon_16, R.drawable.tile_booster_icon_17, R.drawable.tile_booster_icon_18, R.drawable.tile_booster_icon_19, R.drawable.tile_booster_icon_20,
                    R.drawable.tile_booster_icon_21, R.drawable.tile_booster_icon_22, R.drawable.tile_booster_icon_23, R.drawable.tile_booster_icon_24, R.drawable.tile_booster_icon_25,
                    R.drawable.tile_booster_icon_26, R.drawable.tile_booster_icon_27, R.drawable.tile_booster_icon_28, R.drawable.tile_booster_icon_29, R.drawable.tile_booster_icon_30
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both flags are reset on every view creation, so a recreated view goes through the start
        // sequence in UpdateData again.
        super.onCreateView(inflater, container, savedInstanceState);

        // indicate that the secound start is not yet called
        _isSecoundStart = false;

        // reset the start up values
        _isStarted = false;

        return _fragmentView;
    }

    @Override
    public void OnClickFragment()
    {
        // check if there is a listener
        if (_fragmentManagerListener != null)
        {
            // send the tracking event
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_ProcessFragment", "BoosterTile_Fragment");

            // open the list for the system booster
            _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST);
        }
    }

    /**
     * Does nothing until a booster segment is set and reports itself initiated.
     */
    @Override
    public void UpdateData()
    {
        // check if the segment is not null
        if (_boosterSegment != null && _boosterSegment.IsBoosterInitiated())
        {
            // update the tile state
            UpdateTileState();

            // After view creation, the first call takes the else branch and sets _isSecoundStart.
            // The second call sets _isStarted and starts the thread with the last flag true. Every
            // later call takes the else branch again with false, so the true variant runs once per
            // view.
            if (_isSecoundStart && !_isStarted)
            {
                // do this only one time
                if (_isSecoundStart && !_isStarted)
                {
                    _isStarted = true;

                    // read the app list in a background thread
                    _boosterSegment.InitShortProcessThread(true, true, true);
                }
            }
            else
            {
                // indicate that the secound start is done
                _isSecoundStart = true;

                // read the app list in a background thread
                _boosterSegment.InitShortProcessThread(true, true, false);
            }
        }
    }

    public void SetBoosterSegment(BoosterSegment boosterSegment)
    {
        _boosterSegment = boosterSegment;
    }

    /**
     * Shows "count (formatted bytes)" built from _lastRamSize, e.g. "12 (" + formatted size + ")".
     * When no count is set, the improvements, description and progress bar are left as they are.
     */
    private void UpdateTileState()
    {
        // set the process count
        boolean processCountSet = SetProcessCount();

        // update the tile state only if the process count is set
        if (processCountSet)
        {
            // setup a byte object
            ByteHelper byteHelper = new ByteHelper(_lastRamSize, 0, 1024);

            // get the information string
            String improvements = Integer.toString(_processCount) + " (" + byteHelper.GetFormattedBytes() + ")";

            // set the improvements
            SetImprovements(true, improvements);

            // set the description
            SetDescription(true);

            // hide the progress bar
            SetProgressBar(false);
        }
    }

    private void ResetTileState()
    {
    }

    /**
     * Returns false when the segment or listener is missing, a full screen view is active, or the
     * count is zero or less. Icon and level are recalculated only when the app RAM usage differs
     * from the last read value. An icon update skipped while the tile is clicked therefore waits
     * for the next change.
     */
    private boolean SetProcessCount()
    {
        // a boolean to indicate that the process count was set successfully
        boolean isSet = true;

        if (_boosterSegment != null && _fragmentManagerListener != null && !_fragmentManagerListener.IsFullScreenActive())
        {
            // get the count of processes
            _processCount = _boosterSegment.GetProcessCount();

            // check if there is something to display
            if (_processCount <= 0)
            {
                // return false because there is currently nothing to display in the tile
                isSet = false;
            }
            else
            {
                // current ram usage of the app
                long appRamUsage = _boosterSegment.GetAppRamUsage();

                // get the ram usage which is required to restart the app process
                long appRestartRamUsage = _boosterSegment.GetAppRestartRamUsage();

                // set the image level only when the last ram size is not the same
                if (_lastRamSize != appRamUsage)
                {
                    // set the last ram size
                    _lastRamSize = appRamUsage;

                    // the current state in the range of the app booster
                    long currentState = appRamUsage - appRestartRamUsage;

                    // get the max usage ram of the current device
                    long maxAppRamUsage = _boosterSegment.GetMaxRamUsage();

                    // the complete range in which the app is allowed to consume memory
                    long range = maxAppRamUsage - appRestartRamUsage;

                    // the reference percentage value from 0 to 100 in which the app is run in his app booster range
                    _referencePercentageValue = ((float) currentState * 100.0f) / (float) range;

                    // the current state in the system ram range
                    long systemRamUsage = appRamUsage;

                    // get the total usage ram of the current device
                    long totalRamUsage = _boosterSegment.GetTotalRamOfDevice();

                    // get the current ram in percent of the device
                    double systemRamPercent = (double) systemRamUsage / (double) totalRamUsage;

                    // contains a value how each ram usage is handled
                    float dramaFactor = _boosterSegment.GetDramaFactor(totalRamUsage);

                    // correct the reference percentage value by the system ram percentage
                    _referencePercentageValue = _referencePercentageValue * (float) systemRamPercent * dramaFactor;

                    // if the reference value is too high then correct this
                    if (_referencePercentageValue > 100.0f)
                    {
                        // Example: app 300, restart 100 and max 500 give 200 * 100 / 400 = 50.
                        // With a total of 1000 (0.3) and a drama factor of 2, this becomes 50 *
                        // 0.3 * 2 = 30. Only the top is clamped, so usage below the restart value
                        // stays negative. A zero range makes the float division give Infinity or
                        // NaN; NaN passes this check and Math.round turns it into 0.
                        _referencePercentageValue = 100.0f;
                    }

                    // get the percentage of the current state, from 0 to 100
                    long percentage = Math.round(_referencePercentageValue);

                    // calculate the fragment level
                    int currentLevel = (int) (((float) percentage) / 3.33f);

                    // set a new icon
                    SetTileIcon(percentage);

                    // set the new level
                    if (_dataSegment != null)
                    {
                        // cache the fragment level
                        if (currentLevel <= 8)
                        {
                            // Percentages 0 to 29 give levels 0 to 8 (GOOD), 30 to 66 give 9 to 19
                            // (NORMAL), and 67 to 100 give 20 to 30 (BAD). For example, 30 / 3.33
                            // = 9.009 truncates to 9. Without a data segment the icon still
                            // changes, but no level is stored.
                            _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                        }
                        else if (currentLevel <= 19)
                        {
                            _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                        }
                        else
                        {
                            _fragmentLevel = MainFragment.FragmentLevel.BAD;
                        }

                        // set the fragment level
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST, _fragmentLevel);

                        // set the level of the fragment, not of the segment
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE, _fragmentLevel);

                        // call the tile manager and indicate that the segment level was changed
                        _fragmentListener.OnTileLevelChanged();
                    }
                }
            }
        }
        else
        {
            // set the indicator that the process count could not be set successfull
            isSet = false;
        }

        return isSet;
    }

    /**
     * The index is percentage / 3.33, truncated and clamped to 0..29. For example, 100 gives
     * 30.03, which becomes 30 and is clamped to the last icon, while 50 gives 15, the 16th icon.
     * Nothing happens while _isFragmentCLicked is set. Without the image view, _iconValue is still
     * updated.
     */
    private void SetTileIcon(long percentage)
    {
        // update the icon only when the icon is fragment is not clicked
        if (!_isFragmentCLicked)
        {
            // get the icon value
            _iconValue = (int) ((float) percentage / 3.33f);

            // max array value
            int maxId = _iconTable.length - 1;

            // check if inside of the id range
            if (_iconValue > maxId)
            {
                // set to max
                _iconValue = maxId;
            }
            else if (_iconValue < 0)
            {
                // set to zero
                _iconValue = 0;
            }

            // get the image view
            ImageView imageView = (ImageView) _fragmentView.findViewById(R.id.imageView_tile_icon);

            // if not null then update the image
            if (imageView != null)
            {
                // set the image resource
                imageView.setImageResource(_iconTable[_iconValue]);
            }
        }
    }
}
