/*
 * Shows a list of large files for the storage cleaner, filtered by a size threshold that the user
 * picks on a slider. The stored StorageSegment supplies the file objects, the progress and clean
 * results, and the slider value, and it runs refresh, clean and threshold updates. Three flags
 * (_isSortClicked, _isCleanClicked, _isRefreshClicked) keep sorting, cleaning and refreshing from
 * overlapping. The same level is written to every storage cleaner list and to the tile. A file
 * chosen for deletion in the media viewer comes back through CheckForDeleteItem and is cleaned as
 * a one-item selection.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.DetailListFragment;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.util.ArrayList;
import java.util.List;

public class LargeFileListFragment extends DetailListFragment
{
    /**
     * Spinner position used for the first sort and the first header selection; SetSortMode maps it
     * to FILESIZEDOWN.
     */
    private static final int SortInitSelection_FileSizeDown = 3;

    /**
     * Source of this list's data and its actions; set through SetStorageSegment. UpdateListView
     * reads it without a null check, so it must be set before that runs.
     */
    protected StorageSegment _storageSegment = null;

    /**
     * Both views are found lazily by InitSeekbar and are reset to null in onCreateView, so each
     * new view hierarchy gets its own lookup.
     */
    private SeekBar _seekBar = null;
    private TextView _progressView = null;

    /**
     * Threshold last sent to UpdateLargeFileObjects. Each slider release compares against it, so
     * releasing at an unchanged value triggers no reload.
     */
    private int _startValue = Constants.TwoMBValue;


    /**
     * Sets the id, the layout and the names that the tracking events below build their labels
     * from.
     */
    public LargeFileListFragment()
    {
        super();

        _fragmentId = MainFragmentManager.FragmentId.LARGEFILELIST;

        _xmlLayoutId = R.layout.fragment_detaillist;

        _fragmentName = "LargeFileList";
        _trackerCategory = "StorageCleaner";
    }


    /**
     * The base class inflates the view. Clearing the cached slider and label makes InitSeekbar
     * look them up again in the new view, because it only searches while they are null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        InitNoResultText(R.string.textView_largefilelist_no_founds);

        _seekBar = null;
        _progressView = null;

        return _fragmentView;
    }


    /**
     * Only runs once a segment is set and the entry animation has finished. The level comes from
     * used storage, and the base update runs only inside that guard.
     */
    public void UpdateData()
    {
        if(_storageSegment != null && _isAnimationFinished)
        {
            // This holds the used percentage. For example, 25 free gives 75,
            // which is NORMAL. Up to 70 is GOOD, 71 to 90 is NORMAL, and above 90 is BAD.
            long usedPercentage = 100 - _storageSegment.GetTotalFreePercentage();

            if(usedPercentage <= 70)
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
            else if(usedPercentage <= 90)
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            else
                _fragmentLevel = MainFragment.FragmentLevel.BAD;

            // Every storage cleaner list and the tile get the same level, so they all show one
            // storage state whichever list computed it.
            if(_dataSegment != null)
            {
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);

                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);
            }

            super.UpdateData();
        }
    }


    /**
     * Ready only when the large file use case has been initiated and is not refreshing. The button
     * text is refreshed only in that case.
     */
    @Override
    public boolean CheckInitState()
    {
        boolean isInitiated = false;

        if(_storageSegment != null && _storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.LARGEFILELIST) &&
           !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.LARGEFILELIST))
        {
            isInitiated = true;

            SetSolveBtnText();
        }

        return isInitiated;
    }


    /**
     * The argument is expected to be a StorageSegment.ProgressValues. Only its progress is
     * forwarded, and only when the overhead view exists.
     */
    public void UpdateProgress(Object progressValues)
    {
        StorageSegment.ProgressValues values = (StorageSegment.ProgressValues)progressValues;

        if(values != null)
        {
            if(_overheadActionView != null)
            {
                _overheadActionView.SetProgressValue(values.GetProgress());
            }
        }
    }


    /**
     * Builds the result message from the deleted count and the total. For example, 3 deleted and 1
     * not deleted gives "3" and "4" as format arguments. The text is written back onto the values
     * object. If values is null, an empty text is passed to SetCleanFinished.
     */
    public void CleanFinished(Object cleanFinishedValues)
    {
        String cleanFinishedText = "";

        StorageSegment.CleanFinishedValues values = (StorageSegment.CleanFinishedValues)cleanFinishedValues;

        if(values != null)
        {
            int deleteCount = values.GetDeletedCount();
            int postCount = values.GetNotDeletedCount();
            int allCount = deleteCount + postCount;

            cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result7), Integer.toString(deleteCount), Integer.toString(allCount));

            values.SetCleanFinishedText(cleanFinishedText);
        }

        SetCleanFinished(cleanFinishedText);
    }


    /**
     * Sets the action name, the three state texts and the callback, then action state 1, before
     * the base class finishes its own setup of the view.
     */
    public void InitOverheadActionView()
    {
        // Get the overhead view
        _overheadActionView = (OverheadActionView)_fragmentView.findViewById(R.id.overHeadAction_state);

        if(_overheadActionView != null)
        {
            _overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type2));
            _overheadActionView.SetMainStateTexts(_fragmentView.getResources().getString(R.string.textView_overhead_state4),
                                                  _fragmentView.getResources().getString(R.string.textView_overhead_state5),
                                                  _fragmentView.getResources().getString(R.string.textView_overhead_state6));
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }

        super.InitOverheadActionView();
    }


    // #######################################################
    // SortSpinner: =========================================
    // #######################################################
    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        // The first event, fired when the header spinner is set up, only clears _isFirstSelection.
        // Later events sort only when the list has more than one item.
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
        {
            // if a previous sort procedure is running, ignore a new sort try
            if (_isSortClicked == false && _isCleanClicked == false && _isRefreshClicked == false)
            {
                _isSortClicked = true;

                if (_listViewAdapter != null &&
                        _listViewAdapter.getCount() > 1 &&
                        _isFirstSelection == false)
                {
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");

                    SetSortMode(position);
                    SortListView();
                }
                else if (_isFirstSelection == true)
                {
                    _isFirstSelection = false;
                }

                // Cleared before returning, so the guard above only stops sorts that would start
                // while this one is still running.
                _isSortClicked = false;
            }
        }


        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };


    /**
     * Positions follow the order in which SetListViewItems adds the spinner labels. An unknown
     * position leaves the current mode unchanged.
     */
    private void SetSortMode(int selectedSortMode)
    {
        switch (selectedSortMode)
        {
            case 0:
                _sortMode = SortModes.NAMEUP;
                break;
            case 1:
                _sortMode = SortModes.NAMEDOWN;
                break;
            case 2:
                _sortMode = SortModes.FILESIZEUP;
                break;
            case 3:
                _sortMode = SortModes.FILESIZEDOWN;
                break;
            case 4:
                _sortMode = SortModes.DATEUP;
                break;
            case 5:
                _sortMode = SortModes.DATEDOWN;
                break;
            case 6:
                _sortMode = SortModes.MEDIA;
                break;
            default:
                break;
        }
    }
    // #######################################################
    // #######################################################


    // #######################################################
    // Delete Button: =======================================
    // #######################################################
    public boolean RefreshClicked()
    {
        boolean refresh = false;

        if(_isRefreshClicked == false && _isCleanClicked == false && _isSortClicked == false)
        {
            _isRefreshClicked = true;

            if (_storageSegment != null)
            {
                // Selections are dropped first, because the refreshed list replaces the objects
                // they pointed to.
                DeSelectAllItems();

                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.LARGEFILELIST))
                {
                    refresh = true;
                    // After a successful refresh, every storage cleaner list and the tile are
                    // marked GOOD, whatever the used percentage.
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;

                    if (_dataSegment != null)
                    {
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);

                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);
                    }

                    SetMainState(1);
                    _selectedCount = 0;

                    if (_seekBar != null)
                    {
                        // Puts the slider back at its lowest allowed value, 2.
                        _seekBar.setProgress(2);
                    }

                    SetIsSearchingObjects(true);
                }
            }

            if (refresh == false)
                _isRefreshClicked = false;
        }

        return refresh;
    }


    /**
     * Returns true only when a clean was actually started. A busy state, a missing segment, an
     * empty list or no selection returns false, and so does a refusal from
     * CleanStorageCleanerUseCaseClicked. In every case except the busy one, the clean flag is
     * cleared again.
     */
    public boolean CleanClicked()
    {
        boolean clean = true;

        if(_isCleanClicked == false && _isRefreshClicked == false && _isSortClicked == false)
        {
            _isCleanClicked = true;

            if (_storageSegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0 && _selectedCount > 0)
            {
                if(_storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.LARGEFILELIST))
                {
                    _fragmentLevel = MainFragment.FragmentLevel.NORMAL;

                    SetMainState(2);

                    // True tells the segment that every listed item is selected, for example 4 of
                    // 4. Any smaller selection passes false.
                    if (_selectedCount == _parcelableObjects.size())
                    {
                        _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.LARGEFILELIST, true, "");
                    }
                    else
                    {
                        _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.LARGEFILELIST, false, "");
                    }
                }
                else
                {
                    clean = false;
                    _isCleanClicked = false;
                }
            }
            else
            {
                clean = false;
                _isCleanClicked = false;
            }
        }
        else
        {
            clean = false;
        }

        return clean;
    }


    /**
     * The adapter index is one less than the clicked position. The new state, the negation of the
     * current check, goes both to the selection counter and to the adapter.
     */
    public void ListViewItemClicked(View view, int position)
    {
        if(_listViewAdapter != null)
        {
            ParcelableObject obj = _listViewAdapter.getItem(position-1);

            if(obj != null)
            {
                SetSelectedCount(!obj.IsChecked());
                ((ListViewAdapterDetailList)_listViewAdapter).SetListViewItemChecked(position - 1, view, !obj.IsChecked());
            }
        }
    }


    /**
     * The view tag carries the index into _parcelableObjects. The bounds check keeps a stale tag
     * from reaching get, and the selected file is stored in the segment before the media viewer is
     * opened.
     */
    public View.OnClickListener DetailClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_Details_From_" + _fragmentName, _fragmentName + "Open_DetailFragment_Button");

            Integer objectPosition = (Integer)v.getTag();

            if(objectPosition != null && _storageSegment != null  && _parcelableObjects != null && objectPosition >= 0 && objectPosition < _parcelableObjects.size())
            {
                ParcelableFileObject fobj = (ParcelableFileObject) _parcelableObjects.get(objectPosition);

                _storageSegment.SetMediaViewFile(fobj);
                if(_fragmentListener != null)
                {
                }

                if(_fragmentManagerListener != null)
                {
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.MEDIAVIEWER);
                }
            }
        }
    };
    // #######################################################
    // #######################################################


    // ######## Interfaces ################################
    public void SetStorageSegment(StorageSegment storageSegment)
    {
        _storageSegment = storageSegment;
    }
    // ####################################################


    protected boolean UpdateListView()
    {
        boolean initiated = false;

        if(_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.LARGEFILELIST) &&
           !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.LARGEFILELIST))
        {
            initiated = true;

            SetListViewItems();
            InitSeekbar();
        }

        SetSolveBtnText();

        return initiated;
    }


    /**
     * Picks the button texts from the selection. An empty list shows the no-result text and a
     * continue button. A full selection is checked before a single one, so a list of one with its
     * item selected shows the "all" text. Otherwise the count is filled in: for example, 3 of 5
     * selected puts "3" into the format. Missing views or a missing adapter also give the continue
     * button.
     */
    protected  void SetSolveBtnText()
    {
        TextView textView = (TextView)_fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView textView2 = (TextView)_fragmentView.findViewById(R.id.textView_deletebtn_text2);

        if (textView != null && textView2 != null && _listViewAdapter != null)
        {
            if (_listViewAdapter.getCount() == 0)
            {
                SetNoResultText(true);
                SetDeleteBtnToContinue();
            }
            else if (_selectedCount == _listViewAdapter.getCount())
            {
                textView.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));

                String _text = _fragmentView.getResources().getString(R.string.button_largefilelist_cleanall2);

                textView2.setText(String.format(_text, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
            }
            else if (_selectedCount == 1)
            {
                textView.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));
                textView2.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall1));
            }
            else
            {
                textView.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));

                String _text = _fragmentView.getResources().getString(R.string.button_largefilelist_cleanall2);

                textView2.setText(String.format(_text, Integer.toString(_selectedCount)));
            }
        }
        else
        {
            SetDeleteBtnToContinue();
        }
    }


    // ############ View Helper Functions ################################
    private void SetListViewItems()
    {
        if(_storageSegment != null)
        {
            _parcelableObjects = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.LARGEFILELIST);

            if(_parcelableObjects != null)
            {
                if (_parcelableObjects.size() >= 0)
                {
                    Activity activity = getActivity();

                    if (activity != null && _listViewAdapter == null)
                    {
                        _selectedCount = 0;

                        for (ParcelableObject fobj : _parcelableObjects)
                        {
                            if (fobj.IsChecked())
                            {
                                fobj.SetChecked(false);
                            }
                        }

                        _listViewAdapter = new FileListViewAdapter(activity, _parcelableObjects, DetailClickListener);

                        SetSortMode(SortInitSelection_FileSizeDown);
                        SortListView();

                        // Seven labels in the order that SetSortMode expects, positions 0 to 6.
                        List<String> spinnerArray = new ArrayList<String>();
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue19));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue20));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue21));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue22));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue23));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue24));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue35));
                        InitSortHeader(R.layout.listview_sortheader_largefile, spinnerArray, SortInitSelection_FileSizeDown, OnItemSelectedListener);

                        InitListView(_listViewAdapter);
                    }
                    else if (_listViewAdapter != null)
                    {
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        SortListView();

                        _listViewAdapter.notifyDataSetChanged();
                    }
                }

                // Runs after the list is up to date, so a pending media viewer deletion works on
                // the current objects.
                CheckForDeleteItem();
            }
        }
    }


    /**
     * The media sort is always called with true. SetMaxItems runs after sorting and before the
     * adapter is notified.
     */
    private void SortListView()
    {
        if(_listViewAdapter != null)
        {
            FileListViewAdapter fileFileListViewAdapter = (FileListViewAdapter)_listViewAdapter;

            switch(_sortMode)
            {
                case DATEUP:
                    fileFileListViewAdapter.SortByFileDate(true);
                    break;

                case DATEDOWN:
                    fileFileListViewAdapter.SortByFileDate(false);
                    break;

                case NAMEUP:
                    fileFileListViewAdapter.SortByName(true);
                    break;
                case NAMEDOWN:
                    fileFileListViewAdapter.SortByName(false);
                    break;

                case MEDIA:
                    fileFileListViewAdapter.SortByMediaType(true);
                    break;

                case FILESIZEUP:
                    fileFileListViewAdapter.SortByFileSize(true);
                    break;
                case FILESIZEDOWN:
                    fileFileListViewAdapter.SortByFileSize(false);
                    break;
            }

            ((FileListViewAdapter) _listViewAdapter).SetMaxItems();

            fileFileListViewAdapter.notifyDataSetChanged();
        }
    }


    // ############ Seekbar ################################
    private void InitSeekbar()
    {
        if(isAdded() == true)
        {
            if (_seekBar == null)
            {
                _seekBar = (SeekBar) _fragmentView.findViewById(R.id.seekBar_large_file_size);

                if (_storageSegment != null && _seekBar != null)
                {
                    _seekBar.setProgress(_storageSegment.GetStartPercentage());
                }
            }

            if (_seekBar != null)
            {
                _seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    int progressChanged = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Values below 2 are shown as 2. For example, a slider at 1 displays 2, so
                        // the label never shows less than the minimum that is applied on release.
                        if (progress < 2)
                        {
                            progress = 2;
                        }

                        progressChanged = progress;

                        _progressView.setText(String.valueOf(progressChanged) + " " + getResources().getString(R.string.textView_android_cleaner_unit2));
                    }


                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }


                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // The value is read again from the slider and raised to at least 2. The
                        // unscaled value is saved as the start percentage before it is multiplied
                        // by Constants.OneMBValue; for example, 5 becomes 5 times that constant.
                        progressChanged = _seekBar.getProgress();

                        if (progressChanged < 2)
                        {
                            progressChanged = 2;
                        }

                        if (_storageSegment != null)
                        {
                            _storageSegment.SetStartPercentage(progressChanged);

                            progressChanged = progressChanged * Constants.OneMBValue;

                            // Only a changed threshold clears the no-result text, drops the
                            // selection and asks the segment for a new large file list.
                            if (progressChanged != _startValue)
                            {
                                SetNoResultText(false);

                                _startValue = progressChanged;
                                _listViewAdapter.DeselectAllListViewItems();
                                _selectedCount = 0;

                                _storageSegment.UpdateLargeFileObjects(_startValue);
                            }
                        }
                    }
                });
            }

            if (_seekBar != null)
            {
                if (_progressView == null)
                {
                    _progressView = (TextView) _fragmentView.findViewById(R.id.textView_large_file_size);
                }

                if (_progressView != null)
                {
                    // Applies the same minimum of 2 so the label matches the slider when the view
                    // is first shown.
                    int progressChanged = _seekBar.getProgress();
                    if (progressChanged < 2)
                    {
                        progressChanged = 2;
                    }

                    _progressView.setText(String.valueOf(progressChanged) + " " + getResources().getString(R.string.textView_android_cleaner_unit2));
                }
            }
        }
    }


    /**
     * Runs when the segment marks a pending delete from the media viewer. Every object is
     * unchecked and the viewer's file is checked, with the count set to 1, so CleanClicked works
     * on that single selection. Callers must have loaded _parcelableObjects already, because it is
     * iterated without a null check.
     */
    private void CheckForDeleteItem()
    {
        if(_storageSegment != null)
        {
            if(_storageSegment.GetIsDeleteItem() == true)
            {
                ParcelableFileObject file = _storageSegment.GetMediaViewerFile();

                if(file != null)
                {
                    _selectedCount = 1;

                    for (ParcelableObject fobj : _parcelableObjects)
                    {
                        fobj.SetChecked(false);
                    }

                    file.SetChecked(true);

                    CleanClicked();
                    // The pending delete flag is cleared whether CleanClicked started a clean or
                    // not, so the request is not run again on the next list update.
                    _storageSegment.SetIsDeleteItem(false);

                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_MediaViewerFile_" + _fragmentName, _fragmentName + "_Clean_MediaViewer_Button");
                }
            }
        }
    }
}
