/*
 * Shows the files found for the WHATSAPPLIST storage use case as a sortable, checkable list, and
 * lets the user refresh the search, delete checked files or open one in the media viewer. The
 * StorageSegment given through SetStorageSegment provides the file objects, runs the refresh and
 * clean jobs, and reports back through UpdateProgress and CleanFinished. The refresh, clean and
 * sort handlers share three flags (_isRefreshClicked, _isCleanClicked, _isSortClicked), so only
 * one of these actions can start at a time. When every item is checked, a confirmation popup must
 * be answered before the clean runs. The level worked out from used storage is copied to every
 * storage cleaner fragment and to the storage cleaner tile.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.GUI.DetailListFragment;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppListFragment extends DetailListFragment {
    //Members
    protected StorageSegment _storageSegment = null;
    /**
     * Built in onCreateView only when the fragment is attached to an activity, so it can stay null
     * and every use checks it first.
     */
    private PopUpLayer _popUpLayer = null;

    //STATIC CONSTANTS
    private static final int SortInitSelection_FileSizeDown = 3;

    public WhatsAppListFragment() {
        // These base-class fields identify the fragment to the fragment manager; _fragmentName and
        // _trackerCategory also make up the names of every tracking event sent below.
        _fragmentId = MainFragmentManager.FragmentId.WHATSAPPLIST;
        _xmlLayoutId = R.layout.fragment_detaillist;
        _fragmentName = "WhatsAppList";
        _trackerCategory = "StorageCleaner";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must come first because it sets _fragmentView, which is returned at the
        // end and read by the list and button methods.
        super.onCreateView(inflater, container, savedInstanceState);
        InitNoResultText(R.string.textView_whatsapplist_no_founds);

        //INIT PopUpLayer
        Activity activity = getActivity();
        if (activity != null) {
            // The popup reuses the downloads delete dialog layout, so the button ids looked up
            // below belong to that layout.
            _popUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_deletedownloads_dialog, _callbackHelper);
            _popUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_popup_header);
            _popUpLayer.SetContentText(R.string.textView_delete_downloadspopup_content);

            //Set Delete button
            View whatsAppView = _popUpLayer.GetPopUpView();
            if (whatsAppView != null) {
                RelativeLayout deleteButton = (RelativeLayout) whatsAppView.findViewById(R.id.relLayout_popup_deldownloadsbutton);
                if (deleteButton != null) {
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // _selectedCount is read again when the button is pressed, not when
                            // the popup opened, so the branch follows the current selection.
                            ShowWhatsAppPopUp(false);
                            // With everything selected, each object is checked and the segment is
                            // asked to clean with true; otherwise only the existing check marks
                            // apply and false is passed.
                            if (_selectedCount == _parcelableObjects.size()) {
                                for (ParcelableObject obj : _parcelableObjects) {
                                    obj.SetChecked(true);
                                }
                                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                                SetMainState(2);
                                _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.WHATSAPPLIST, true, "");
                            } else {
                                _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.WHATSAPPLIST, false, "");
                            }
                        }
                    });
                    deleteButton.setBackgroundColor(_yellowBackgroundColor);
                }

                //Set close X button
                RelativeLayout closeButtonX = (RelativeLayout) whatsAppView.findViewById(R.id.relLayout_closebtndownloads);
                if (closeButtonX != null) {
                    closeButtonX.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the clean guard that CleanClicked left set, and resets the
                            // segment's clicked state that CleanStorageCleanerUseCaseClicked
                            // recorded, so refresh, sort and clean can start again.
                            _isCleanClicked = false;
                            if (_storageSegment != null) {
                                _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.WHATSAPPLIST);
                            }
                            ShowWhatsAppPopUp(false);
                        }
                    });
                }

                //Set Cancel button
                RelativeLayout closeButton = (RelativeLayout) whatsAppView.findViewById(R.id.relLayout_canceldownloads_btn);
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same release as the close X button: the guard flag and the segment's
                            // clicked state are both reset before the popup is hidden.
                            _isCleanClicked = false;
                            if (_storageSegment != null) {
                                _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.WHATSAPPLIST);
                            }
                            ShowWhatsAppPopUp(false);
                        }
                    });
                    closeButton.setBackgroundColor(_yellowBackgroundColor);
                }

                //Set Default Text
                if (_popUpLayer != null) {
                    // Replaces the downloads content text set above, so the shared dialog shows
                    // the WhatsApp warning instead.
                    _popUpLayer.SetContentText(getResources().getString(R.string.textView_warning_whatsapppopup_content));
                }
            }
        }

        return _fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Hide the popup if it is still visible
        if (_popUpLayer != null) {
            // Hides the popup so it does not stay on screen once the fragment is gone.
            _popUpLayer.ShowPopUP(false);
        }
    }

    @Override
    public void UpdateData() {
        //Animation finished
        if (_storageSegment != null && _isAnimationFinished) {
            // Free percentage is turned into used percentage. For example, 25 percent free gives
            // 75 used, which is NORMAL; 70 used or less is GOOD, and more than 90 is BAD.
            long statePercentage = 100 - _storageSegment.GetTotalFreePercentage();
            if (statePercentage <= 70) {
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
            } else if (statePercentage <= 90) {
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            } else {
                _fragmentLevel = MainFragment.FragmentLevel.BAD;
            }

            // The same level is written for every storage cleaner fragment and for the tile, so
            // the overall cleaner level matches the level of this list.
            if (_dataSegment != null) {
                //Set for all Level the same to update later complete Storage Cleaner Level
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);
                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);
            }

            // The base update runs only when the segment is set and the animation has finished, so
            // a call made before that changes nothing.
            super.UpdateData();
        }
    }

    @Override
    public boolean CheckInitState() {
        // The use case counts as ready only when its search has been started and is not refreshing
        // now. The solve button text is updated only in that ready case.
        if (_storageSegment != null &&
                _storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
            SetSolveBtnText();
            return true;
        } else
            return false;
    }

    @Override
    public void UpdateProgress(Object objectValue) {
        // The payload must be a StorageSegment.ProgressValues; another type would throw
        // ClassCastException, and null leaves the progress view unchanged.
        StorageSegment.ProgressValues progressVal = (StorageSegment.ProgressValues) objectValue;

        if (progressVal != null) {
            //Update overhead action view
            if (_overheadActionView != null) {
                _overheadActionView.SetProgressValue(progressVal.GetProgress());
            }
        }
    }

    @Override
    public void CleanFinished(Object obj) {
        String cleanFinishedText = "";
        StorageSegment.CleanFinishedValues values = (StorageSegment.CleanFinishedValues) obj;
        if (values != null) {
            // The total is deleted plus not deleted. For example, 8 deleted and 2 not deleted
            // format the result string with "8" and "10".
            int filesCount = values.GetDeletedCount() + values.GetNotDeletedCount();
            cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result7), Integer.toString(values.GetDeletedCount()), Integer.toString(filesCount));
            // The formatted text is stored back on the values object as well as shown here; with
            // null values an empty string is passed on.
            values.SetCleanFinishedText(cleanFinishedText);
        }

        SetCleanFinished(cleanFinishedText);
    }

    @Override
    public void InitOverheadActionView() {
        // Needs _fragmentView, so this must run after onCreateView has built the layout.
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
        if (_overheadActionView != null) {
            _overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type2));
            _overheadActionView.SetMainStateTexts(_fragmentView.getResources().getString(R.string.textView_overhead_state4),
                    _fragmentView.getResources().getString(R.string.textView_overhead_state5), _fragmentView.getResources().getString(R.string.textView_overhead_state6));
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            // Action state 1 is set before the base initialisation runs, which may depend on the
            // texts and callback set above.
            _overheadActionView.SetActionState(1);
        }
        super.InitOverheadActionView();
    }

    @Override
    public boolean RefreshClicked() {
        //Check if one click action was already started
        if (!_isRefreshClicked && !_isCleanClicked && !_isSortClicked) {
            _isRefreshClicked = true;
        } else {
            return false;
        }

        if (_storageSegment != null) {
            // Items are unchecked before the segment starts a new search, so no old selection
            // carries over.
            DeSelectAllItems();
            if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
                //Set good level for new search
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                if (_dataSegment != null) {
                    //Set good for all Level to update Android Cleaner good Level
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
                SetIsSearchingObjects(true);
                // On success _isRefreshClicked stays true; this method does not clear it.
                return true;
            }
        }
        // The guard is released on every failure path so a later refresh can still start.
        _isRefreshClicked = false;
        return false;
    }

    @Override
    public boolean CleanClicked() {
        //Check if one click action was already started
        if (!_isCleanClicked && !_isRefreshClicked && !_isSortClicked) {
            _isCleanClicked = true;
        } else {
            return false;
        }

        // A clean needs a non-empty list, at least one selected item, and the segment accepting
        // the click. When all items are selected, the warning popup asks first; its delete button
        // checks every item and cleans the whole use case.
        if (_storageSegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0) {
            //Only proceed if at least one item is selected
            if (_selectedCount > 0 && _storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
                // When all items are checked, the clean waits for the popup's delete button, and
                // _isCleanClicked stays set until that button or a close button is pressed.
                if (_selectedCount == _parcelableObjects.size()) {
                    //All files are selected
                    ShowWhatsAppPopUp(true);
                } else {
                    // For a partial selection the clean starts at once, with state 2 and NORMAL
                    // level, the same as the popup's all-selected path.
                    _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                    SetMainState(2);
                    _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.WHATSAPPLIST, false, "");
                }
                return true;
            }
        }

        // Reached when the list is empty, nothing is checked or the segment refuses the click; the
        // guard is released so other actions can run.
        _isCleanClicked = false;
        return false;
    }

    @Override
    public void ListViewItemClicked(View view, int position) {
        if (_listViewAdapter != null) {
            // Adapter indices are one lower than list positions; for example, a click on list
            // position 3 toggles adapter item 2.
            ParcelableObject obj = _listViewAdapter.getItem(position - 1);
            if (obj != null) {
                // The count change is based on the state before the toggle: true is passed when
                // the item was unchecked and is about to become checked.
                SetSelectedCount((obj.IsChecked() == false));
                ((ListViewAdapterDetailList) _listViewAdapter).SetListViewItemChecked(position - 1, view, !obj.IsChecked());
            }
        }
    }

    public void SetStorageSegment(StorageSegment segment) {
        _storageSegment = segment;
    }

    @Override
    protected boolean UpdateListView() {
        // _storageSegment is used without a null check, so SetStorageSegment must have been called
        // before this runs.
        if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
            SetListViewItems();
            SetSolveBtnText();
            return true;
        }

        // The button text is refreshed even when the data is not ready, so the button matches the
        // current adapter state.
        SetSolveBtnText();
        return false;
    }

    @Override
    protected void SetSolveBtnText() {
        //Set Button text
        TextView buttonTextView1 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView buttonTextView2 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);
        if (buttonTextView1 != null && buttonTextView2 != null && _listViewAdapter != null) {
            // An empty adapter shows the no-result text and turns the delete button into a
            // continue button.
            if (_listViewAdapter.getCount() == 0) {
                SetNoResultText(true);
                SetDeleteBtnToContinue();
            } else {
                // All checked uses the clean-all template filled with the selection-state text.
                // Exactly one checked uses the singular text. Any other count, including zero,
                // fills the template with the number; for example, 4 of 10 checked gives "4".
                if (_selectedCount == _listViewAdapter.getCount()) {
                    buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));
                    String buttonText = _fragmentView.getResources().getString(R.string.button_largefilelist_cleanall2);
                    buttonTextView2.setText(String.format(buttonText, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
                } else {
                    if (_selectedCount == 1) {
                        buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));
                        buttonTextView2.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall1));
                    } else {
                        buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_largefilelist_cleanall));
                        String buttonText = _fragmentView.getResources().getString(R.string.button_largefilelist_cleanall2);
                        buttonTextView2.setText(String.format(buttonText, Integer.toString(_selectedCount)));
                    }
                }
            }
        } else {
            // If either text view or the adapter is missing, the button becomes the continue
            // button.
            SetDeleteBtnToContinue();
        }
    }

    private void SetListViewItems() {
        if (_storageSegment != null) {
            // The list is taken from the segment again on each call, so _parcelableObjects always
            // refers to the segment's current data.
            _parcelableObjects = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.WHATSAPPLIST);

            if (_parcelableObjects != null) {

                if (_parcelableObjects.size() > 0) {

                    Activity activity = getActivity();
                    // The adapter is created only on the first call that has data and an activity;
                    // later calls add items to the existing adapter.
                    if (activity != null && _listViewAdapter == null) {
                        // The count is set to the list size while every item is unchecked. Callers
                        // that rely on _selectedCount should keep in mind that it does not match
                        // the check marks at this point.
                        _selectedCount = _parcelableObjects.size();
                        //Deselect all items
                        for (ParcelableObject obj : _parcelableObjects) {
                            if (obj.IsChecked()) {
                                obj.SetChecked(false);
                            }
                        }
                        _listViewAdapter = new FileListViewAdapter(activity, _parcelableObjects, DetailClickListener);
                        // The first sort is by file size, largest first, and the spinner below
                        // starts on the same index so the header matches the order.
                        SetSortMode(SortInitSelection_FileSizeDown);
                        SortListView();

                        //Define all strings for the sorting spinner text field
                        List<String> spinnerArray = new ArrayList<String>();
                        // The seven entries must stay in this order, because the spinner position
                        // is passed straight to SetSortMode, whose cases 0 to 6 follow the same
                        // order.
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue19));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue20));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue21));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue22));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue23));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue24));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue35));
                        InitSortHeader(R.layout.listview_sortheader, spinnerArray, SortInitSelection_FileSizeDown, OnItemSelectedListener);
                        InitListView(_listViewAdapter);
                    } else if (_listViewAdapter != null) {
                        // Items are added, sorted again with the current mode, and the adapter is
                        // told the data changed.
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        SortListView();
                        _listViewAdapter.notifyDataSetChanged();
                    }
                }
                // Runs whenever the list is non-null, even if it is empty, so a delete requested
                // from the media viewer is still handled.
                CheckForDeleteItem();
            }
        }
    }

    private void SetSortMode(int currentSortMode) {
        // Positions outside 0 to 6 leave _sortMode unchanged.
        switch (currentSortMode) {
            case 0:
                //Sorted by name up (a-z)
                _sortMode = DetailListFragment.SortModes.NAMEUP;
                break;
            case 1:
                //Sorted by name down (z-a)
                _sortMode = DetailListFragment.SortModes.NAMEDOWN;
                break;
            case 2:
                //Sorted by file size up (small-big)
                _sortMode = DetailListFragment.SortModes.FILESIZEUP;
                break;
            case 3:
                //Sorted by file size down (big-small)
                _sortMode = DetailListFragment.SortModes.FILESIZEDOWN;
                break;
            case 4:
                //Sorted by date up (old-new)
                _sortMode = DetailListFragment.SortModes.DATEUP;
                break;
            case 5:
                //Sorted by date down (new-old)
                _sortMode = DetailListFragment.SortModes.DATEDOWN;
                break;
            case 6:
                //Sorted by media
                _sortMode = DetailListFragment.SortModes.MEDIA;
                break;
            default:
                break;
        }
    }

    private void SortListView() {
        if (_listViewAdapter != null) {
            // The adapter is always created as a FileListViewAdapter in SetListViewItems, which is
            // what this cast relies on.
            FileListViewAdapter adapter = (FileListViewAdapter) _listViewAdapter;

            switch (_sortMode) {
                case NAMEUP:
                    adapter.SortByName(true);
                    break;
                case NAMEDOWN:
                    adapter.SortByName(false);
                    break;
                case FILESIZEUP:
                    adapter.SortByFileSize(true);
                    break;
                case FILESIZEDOWN:
                    adapter.SortByFileSize(false);
                    break;
                case DATEUP:
                    adapter.SortByFileDate(true);
                    break;
                case DATEDOWN:
                    adapter.SortByFileDate(false);
                    break;
                case MEDIA:
                    adapter.SortByMediaType(true);
                    break;
                default:
                    break;
            }

            ((FileListViewAdapter) _listViewAdapter).SetMaxItems();
            adapter.notifyDataSetChanged();
        }
    }

    private void ShowWhatsAppPopUp(boolean show) {
        if (_popUpLayer != null) {
            _popUpLayer.ShowPopUP(show);
        }
    }

    private void CheckForDeleteItem() {
        //Check if a clean from Media viewer was clicked
        if (_storageSegment != null && _storageSegment.GetIsDeleteItem()) {
            ParcelableFileObject obj = _storageSegment.GetMediaViewerFile();
            if (obj != null) {
                _selectedCount = 1;
                for (ParcelableObject obj2 : _parcelableObjects) {
                    obj2.SetChecked(false);
                }
                obj.SetChecked(true);
                // CleanClicked may refuse while another action is running, yet the delete flag is
                // still cleared and the tracking event still sent.
                CleanClicked();
                _storageSegment.SetIsDeleteItem(false);
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_MediaViewerFile_" + _fragmentName, _fragmentName + "_Clean_MediaViewer_Button");

            }
        }
    }

    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            //Check if one click action was already started
            if (!_isSortClicked && !_isCleanClicked && !_isRefreshClicked) {
                _isSortClicked = true;
            } else {
                return;
            }

            // The first selection event only clears _isFirstSelection and does not sort. Later
            // selections sort only when there are at least two items.
            if (_listViewAdapter != null && _listViewAdapter.getCount() > 1 && !_isFirstSelection) {
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");
                SetSortMode(position);
                SortListView();
            } else if (_isFirstSelection) {
                _isFirstSelection = false;
            }

            // The guard is released on every path that got past the check, so the next selection
            // can sort.
            _isSortClicked = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //Do nothing
        }
    };

    public View.OnClickListener DetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_Details_From_" + _fragmentName, _fragmentName + "Open_DetailFragment_Button");
            // The view's tag holds the index into _parcelableObjects; a missing tag or an index
            // outside the list does nothing apart from the tracking event already sent.
            Integer id = (Integer) v.getTag();
            if (id != null && _storageSegment != null) {
                if (_parcelableObjects != null && id >= 0 && id < _parcelableObjects.size()) {
                    ParcelableFileObject obj = (ParcelableFileObject) _parcelableObjects.get(id);
                    // The chosen file is stored on the segment before the media viewer opens, and
                    // CheckForDeleteItem later reads it back when a delete comes from that viewer.
                    _storageSegment.SetMediaViewFile(obj);
                    if (_fragmentListener != null) {
                    }

                    if (_fragmentManagerListener != null) {
                        _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.MEDIAVIEWER);
                    }
                }
            }
        }
    };
}
