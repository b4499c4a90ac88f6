/*
 * Shows the download files held by a StorageSegment in a sortable, selectable list, and lets the
 * user open one in the media viewer or delete the selected ones. SetStorageSegment must be called
 * before the list is filled, because UpdateListView reads the segment without a null check.
 * UpdateListView and CheckInitState wait until the DOWNLOADLIST use case is initiated and not
 * refreshing. SetListViewItems builds the adapter once, sorted by size with the largest first, and
 * later calls only merge and re-sort. Refresh, clean and sort each check and set one of the flags
 * _isRefreshClicked, _isCleanClicked and _isSortClicked, so none of them starts while another is
 * active. Deleting every item goes through a confirmation popup, and a delete request coming back
 * from the media viewer is turned into a one-item clean.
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

/**
 * Most of the state used here, such as _parcelableObjects, _selectedCount, _listViewAdapter and
 * the click flags, is not declared in this class and comes from DetailListFragment.
 */
public class DownloadListFragment extends DetailListFragment
{
   //************************************* Variables ***********************************************  
    
    private static final int SortInitSelection_FileSizeDown = 3;
    
    /**
     * Source of the list data and the target of refresh and clean calls; it stays null until
     * SetStorageSegment is called.
     */
    protected StorageSegment _storageSegment = null;
    
    /**
     * Confirmation dialog shown before deleting every item. It stays null when no activity is
     * attached during onCreateView, and ShowDownloadPopUp then does nothing.
     */
    private PopUpLayer _popUpLayer = null;
    
    
  //************************************* Constructor *********************************************
    
    public DownloadListFragment()
    {
        super();
        
        // The fragment id is passed as the origin when DetailClickListener asks the manager to
        // open the media viewer.
        _fragmentId = MainFragmentManager.FragmentId.DOWNLOADLIST;
        _xmlLayoutId = R.layout.fragment_detaillist;

        // _fragmentName and _trackerCategory are joined into the labels of every tracking event
        // sent from this class.
        _fragmentName = "DownloadList";
        _trackerCategory = "StorageCleaner";
    }

    
  //************************************* OnCreateView ********************************************
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class call runs first because the view returned at the end and the inherited UI
        // state come from it.
        super.onCreateView(inflater, container, savedInstanceState);

        InitNoResultText(R.string.textView_downloadlist_no_founds);
        
        //***** PopupLayer *****
        
        Activity activity = this.getActivity();
        // Without an attached activity no popup is built, and every later popup call becomes a
        // no-op.
        if (activity != null)
        {
            _popUpLayer = new PopUpLayer(
                activity,
                R.id.relLayout_popup_container,
                R.layout.popup_deletedownloads_dialog,
                _callbackHelper);
            
            _popUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_popup_header);
            _popUpLayer.SetContentText(R.string.textView_delete_downloadspopup_content);
            
            View popupView = _popUpLayer.GetPopUpView();

            if (popupView != null)
            {
                // The OK button confirms deleting the whole list.
                RelativeLayout okButton = (RelativeLayout) popupView.findViewById(R.id.relLayout_popup_deldownloadsbutton);

                if (okButton != null)
                {
                    okButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The popup is hidden first, then every object is marked checked so
                            // the clean covers the full list, even entries the user did not tick.
                            ShowDownloadPopUp(false);
                            
                            for(ParcelableObject parcelableObject : _parcelableObjects)
                            {
                                parcelableObject.SetChecked(true);
                            }
                            
                            // The same level and main state 2 are set here as on the partial-clean
                            // path in CleanClicked. The only difference in the clean call below is
                            // the boolean argument, true here and false there.
                            _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                            SetMainState(2);
                            
                            _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.DOWNLOADLIST, true, "");
                        }
                    });
                    
                    okButton.setBackgroundColor(_yellowBackgroundColor);
                }

                RelativeLayout cancelButtonX = (RelativeLayout) popupView.findViewById(R.id.relLayout_closebtndownloads);

                if (cancelButtonX != null)
                {
                    cancelButtonX.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Cancel clears the clean flag so refresh, sort and clean can run
                            // again. It also resets the segment's clicked state, which was set by
                            // CleanStorageCleanerUseCaseClicked in CleanClicked.
                            _isCleanClicked = false;
                            if (_storageSegment != null)
                            {
                                _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST);
                            }

                            ShowDownloadPopUp(false);
                        }
                    });
                }
                
                // The second cancel button behaves exactly like the close button above.
                RelativeLayout cancelButton = (RelativeLayout) popupView.findViewById(R.id.relLayout_canceldownloads_btn);

                if (cancelButton != null)
                {
                    cancelButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            _isCleanClicked = false;
                            if (_storageSegment != null)
                            {
                                _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST);
                            }

                            ShowDownloadPopUp(false);
                        }
                    });

                    cancelButton.setBackgroundColor(_yellowBackgroundColor);
                }
            }
        }  
        
        return _fragmentView;
    }
    

  //************************************* OnDestroy ***********************************************     
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // The popup is hidden on destroy so it is not left visible over another screen.
        if(_popUpLayer != null)
        {
            _popUpLayer.ShowPopUP(false);
        }
    }
    
    
  //************************************* DetailListFragment ***************************************

    @Override
    public void UpdateData()
    {
        // Nothing is updated, the base update included, until the segment is set and the entry
        // animation has finished.
        if(_storageSegment != null && _isAnimationFinished)
        {
            // Used space in percent. For example, 25 percent free gives 75 used, which is above 70
            // and at most 90, so the level becomes NORMAL. 30 used gives GOOD, and 95 used gives
            // BAD.
            long totalPercentage = 100L - _storageSegment.GetTotalFreePercentage();
            
            if(totalPercentage <= 70L)
            {
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
            }
            else if(totalPercentage <= 90L)
            {
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            }
            else
            {
                _fragmentLevel = MainFragment.FragmentLevel.BAD;
            }
            
            // One storage-based level is written to every storage-cleaner list and to the tile, so
            // all of them show the same state.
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

    
    @Override
    public boolean CheckInitState()
    {
        boolean initDone = false;

        // Initialisation counts as done only when the use case is initiated and not refreshing.
        // Only then is the button text refreshed.
        if (_storageSegment != null &&
            _storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
           !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.DOWNLOADLIST))
        {
            SetSolveBtnText();

            initDone = true;
        }

        return initDone;
    }
    
    
    @Override
    public void UpdateProgress(Object progressValues)
    {
        // The argument is cast directly. Another type would throw ClassCastException, while null
        // passes the cast and is skipped.
        StorageSegment.ProgressValues values = (StorageSegment.ProgressValues) progressValues;

        if (values != null && _overheadActionView != null)
        {
            _overheadActionView.SetProgressValue(values.GetProgress());
        }
    }


    @Override
    public void CleanFinished(Object cleanFinishedValues)
    {
        String cleanFinshedText = "";
        StorageSegment.CleanFinishedValues values = (StorageSegment.CleanFinishedValues) cleanFinishedValues;

        if (values != null)
        {
            int notDeletedCount = values.GetNotDeletedCount();
            int deletedCount = values.GetDeletedCount();
            // The total is deleted plus not deleted. For example, 3 deleted and 1 failed gives the
            // format arguments "3" and "4".
            int allCount = deletedCount + notDeletedCount;

            cleanFinshedText = String.format(getResources().getString(R.string.textView_overhead_result7), Integer.toString(deletedCount), Integer.toString(allCount));
            // The formatted text is written back into the values object and also handed to
            // SetCleanFinished. When values is null, an empty string is passed instead.
            values.SetCleanFinishedText(cleanFinshedText);
        }

        SetCleanFinished(cleanFinshedText);
    }

    
    @Override
    public void InitOverheadActionView()
    {
        _overheadActionView = (OverheadActionView)_fragmentView.findViewById(R.id.overHeadAction_state);

        if (_overheadActionView != null)
        {
            // The action name and the three main state texts are set before the action state, and
            // the base class finishes initialisation afterwards.
            _overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type2));
            _overheadActionView.SetMainStateTexts(
                    _fragmentView.getResources().getString(R.string.textView_overhead_state4), 
                    _fragmentView.getResources().getString(R.string.textView_overhead_state5), 
                    _fragmentView.getResources().getString(R.string.textView_overhead_state6));
            
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }

        super.InitOverheadActionView();
    }

    
  //************************************* Button Events *******************************************
    
    @Override
    public boolean RefreshClicked()
    {
        boolean refreshStarted = false;

        // Refresh is refused while a clean or sort is active, or while a refresh is already
        // pending.
        if (!_isRefreshClicked &&
            !_isCleanClicked &&
            !_isSortClicked)
        {
            // The flag is set before any work so a second tap is rejected straight away.
            _isRefreshClicked = true;

            if (_storageSegment != null)
            {
                //DeSelect Items if checked
                DeSelectAllItems();
                
                // Checked items are cleared before the segment rescans, so old selections do not
                // carry over to the new data.
                refreshStarted = _storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.DOWNLOADLIST);

                if (refreshStarted)
                {
                    // While rescanning, every storage-cleaner list and the tile are reset to GOOD.
                    // UpdateData sets the level again from real usage afterwards.
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    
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

                    SetMainState(1);

                    // The selection count is reset to match the deselected list.
                    _selectedCount = 0;

                    SetIsSearchingObjects(true);
                }
            }

            // The flag is cleared only if no refresh started, whether because the segment is
            // missing or because the segment declined, so later refreshes are not blocked.
            if (!refreshStarted)
            {
                _isRefreshClicked = false;
            }
        }

        return refreshStarted;
    }
    
    
    @Override
    protected void SetSolveBtnText()
    {
        TextView textView_btnText1 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView textView_btnText2 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);
        
        // Any of the two labels or the adapter missing falls through to the continue state at the
        // end.
        if (textView_btnText1 != null && textView_btnText2 != null && _listViewAdapter != null)
        {
            // An empty list shows the no-result text and turns the button into continue.
            if(_listViewAdapter.getCount() == 0)
            {
                SetNoResultText(true);
                
                SetDeleteBtnToContinue();
            }
            else
            {
                // All-selected is tested before the single-item case, so a one-item list with its
                // item selected gets the "all" wording. For example, 5 items with 5 selected
                // formats cleanall2 with the "all" string.
                if (_selectedCount == _listViewAdapter.getCount())
                {
                    textView_btnText1.setText(_fragmentView.getResources().getString(R.string.button_downloadlist_cleanall));
                    
                    String string = _fragmentView.getResources().getString(R.string.button_downloadlist_cleanall2);
                    String all = _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1);
                    
                    textView_btnText2.setText(String.format(string, all));
                }
                else if(_selectedCount == 1)
                {
                    textView_btnText1.setText(_fragmentView.getResources().getString(R.string.button_downloadlist_cleanall));
                    textView_btnText2.setText(_fragmentView.getResources().getString(R.string.button_downloadlist_cleanall1));
                }
                else
                {
                    // Partial selection puts the count into the same template. For example, 2 of 5
                    // selected formats cleanall2 with "2".
                    textView_btnText1.setText(_fragmentView.getResources().getString(R.string.button_downloadlist_cleanall));
                    
                    String string = _fragmentView.getResources().getString(R.string.button_downloadlist_cleanall2);
                    
                    textView_btnText2.setText(String.format(string, Integer.toString(_selectedCount)));
                }
            }
        }
        else
        {
            SetDeleteBtnToContinue();
        }
    }

    
    @Override
    public boolean CleanClicked()
    {
        boolean cleanStarted = false;

        // Clean is refused while a refresh or sort is active, or while a clean is already pending.
        if (!_isCleanClicked &&
            !_isRefreshClicked &&
            !_isSortClicked)
        {
            _isCleanClicked = true;
            
            //hide Popup
            ShowDownloadPopUp(false);
            
            // Because of short-circuit evaluation, CleanStorageCleanerUseCaseClicked runs last and
            // only when there are objects and at least one selection. Its side effect on the
            // segment therefore happens only in that case.
            if (_storageSegment != null &&
                _parcelableObjects != null &&
                _parcelableObjects.size() > 0 && 
                _selectedCount > 0 &&
                _storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST))
            {
                cleanStarted = true;

                // When everything is selected, only the popup is shown and true is returned; the
                // real clean starts from the popup's OK button. Any smaller selection cleans at
                // once with false as the second argument.
                if(_selectedCount == _parcelableObjects.size())
                {
                    //Show Popup
                    
                    ShowDownloadPopUp(true);
                }
                else
                {
                    _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                    SetMainState(2);
                    
                    _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.DOWNLOADLIST, false, "");
                }
            }
            else
            {
                // The flag is released when the clean could not start, so the buttons are not
                // stuck.
                _isCleanClicked = false;
            }
        }

        return cleanStarted;
    }
    
    
    @Override
    public void ListViewItemClicked(View view, int position)
    {
        if (_listViewAdapter != null)
        {
            // Check selected Item
            ParcelableObject parcelableObject = _listViewAdapter.getItem(position - 1);
            
            if (parcelableObject != null)
            {
                // The count and the row are both updated with the inverse of the current checked
                // state. The count is computed before the row is toggled.
                SetSelectedCount(!parcelableObject.IsChecked());
                
                ((ListViewAdapterDetailList) _listViewAdapter).SetListViewItemChecked(position-1, view, !parcelableObject.IsChecked());
            }
        }
    }
    
    
    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // Sorting is skipped while a clean or refresh is pending. The sort flag blocks those
            // two only for the synchronous duration of this handler.
            if (!_isSortClicked &&
                !_isCleanClicked &&
                !_isRefreshClicked)
            {
                //Block refresh and clean while sorting
                _isSortClicked = true;

                // The first selection event, raised when the spinner gets its initial value, only
                // clears _isFirstSelection. A list with one item or none is never re-sorted.
                if (_listViewAdapter != null &&
                    _listViewAdapter.getCount() > 1 && !_isFirstSelection)
                {
                    //Send Tracking Event
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");
                    
                    // The spinner position is mapped to a sort mode before sorting, so the list
                    // follows the chosen entry.
                    SetSortMode(pos);

                    SortListView();
                }
                else if(_isFirstSelection)
                {
                    _isFirstSelection = false;
                }
                    
                // The flag is released on every path through this block, so the next selection is
                // accepted.
                _isSortClicked = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };
    
    
    public View.OnClickListener DetailClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            //Send Tracking Event
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_Details_From_" + _fragmentName, _fragmentName + "Open_DetailFragment_Button");
            
            // The view tag holds the row's index into _parcelableObjects, and it is range-checked
            // before use.
            Integer parcelablePos = (Integer)view.getTag();

            if(parcelablePos != null &&
               _storageSegment != null &&
               _parcelableObjects != null &&
               parcelablePos >= 0 &&
               parcelablePos < _parcelableObjects.size())
            {
                // The chosen file is stored on the segment before the media viewer is opened, so
                // the viewer can read it from there. CheckForDeleteItem later reads it back.
                ParcelableFileObject parcelableObject = (ParcelableFileObject)_parcelableObjects.get(parcelablePos);
                
                _storageSegment.SetMediaViewFile(parcelableObject);
                
                if(_fragmentListener != null)
                {
                }

                if(_fragmentManagerListener != null)
                {
                    // This fragment's id is passed as the origin of the navigation.
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.MEDIAVIEWER);
                }
            }
        }
    };

    
  //************************************* ListViewDownload ****************************************
    
    public void SetStorageSegment(StorageSegment storageSegment)
    {
        _storageSegment = storageSegment;
    }
    
    
    @Override
    protected boolean UpdateListView()
    {
        boolean listViewUpdated = false;

        // The segment is used here without a null check, so SetStorageSegment must have been
        // called first. Items are loaded only when the use case is ready, but the button text is
        // refreshed either way.
        if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
           !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.DOWNLOADLIST))
        {
            SetListViewItems();

            listViewUpdated = true;
        }
        
        SetSolveBtnText();

        return listViewUpdated;
    }
    
    
    private void SetListViewItems() 
    {
        if (_storageSegment != null)
        {
            //Get Data
            _parcelableObjects = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.DOWNLOADLIST);

            if (_parcelableObjects != null)
            {
                if (_parcelableObjects.size() > 0)
                {
                    Activity activity = this.getActivity();

                    // The first call with an attached activity builds the adapter. After that,
                    // calls only merge new data into the existing adapter.
                    if (activity != null && _listViewAdapter == null)
                    {
                        // The count starts at the list size while every object is unchecked in the
                        // loop below.
                        _selectedCount = _parcelableObjects.size();
                        
                        for(ParcelableObject parcelableObject : _parcelableObjects)
                        {
                            //UnCheck all objects
                            if(parcelableObject.IsChecked())
                            {
                                parcelableObject.SetChecked(false);
                            }
                        }
                        
                        //Init ListViewAdapter
                        _listViewAdapter = new FileListViewAdapter(activity, _parcelableObjects, DetailClickListener);

                        //Sort the ListView
                        SetSortMode(SortInitSelection_FileSizeDown);
                        // The initial sort, size with the largest first, is applied before the
                        // sort header and the list view are created.
                        SortListView();
                        
                        //Init Sort Header
                        List<String> spinnerArray = new ArrayList<String>();
                        // The order of these seven entries must match the cases 0 to 6 in
                        // SetSortMode, because a spinner position is mapped straight to a sort
                        // mode.
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue19));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue20));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue21));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue22));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue23));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue24));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue35));

                        InitSortHeader(R.layout.listview_sortheader, spinnerArray, SortInitSelection_FileSizeDown, OnItemSelectedListener);
                        
                        //Init ListView
                        InitListView(_listViewAdapter);
                    }
                    else if (_listViewAdapter != null)
                    {
                        // Merged items are re-sorted with whatever mode is current, and the view
                        // is then notified.
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        //Sort the ListView
                        SortListView();
                        _listViewAdapter.notifyDataSetChanged();
                    }
                }
                
                // This runs whenever the segment returns a list, even an empty one, so a pending
                // delete request from the media viewer is handled on every update.
                CheckForDeleteItem();
            }
        }
    }
    
    
    private void SetSortMode(int selectedItemPosition)
    {
        // An index outside 0 to 6 leaves the previous sort mode unchanged.
        switch(selectedItemPosition)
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
    
    
    private void SortListView() 
    {
        // Nothing happens before an adapter exists. The adapter is cast to FileListViewAdapter,
        // which the code creates in SetListViewItems.
        if(_listViewAdapter != null)
        {
            switch(_sortMode)
            {
                case NAMEUP:
                    ((FileListViewAdapter)_listViewAdapter).SortByName(true);
                    break;
                case NAMEDOWN:
                    ((FileListViewAdapter)_listViewAdapter).SortByName(false);
                    break;
                case FILESIZEUP:
                    ((FileListViewAdapter)_listViewAdapter).SortByFileSize(true);
                    break;
                case FILESIZEDOWN:
                    ((FileListViewAdapter)_listViewAdapter).SortByFileSize(false);
                    break;
                case DATEUP:
                    ((FileListViewAdapter)_listViewAdapter).SortByFileDate(true);
                    break;
                case DATEDOWN:
                    ((FileListViewAdapter)_listViewAdapter).SortByFileDate(false);
                    break;
                case MEDIA:
                    ((FileListViewAdapter)_listViewAdapter).SortByMediaType(true);
                    break;
                default:
                    break;
            }
            
            ((FileListViewAdapter)_listViewAdapter).SetMaxItems();
            _listViewAdapter.notifyDataSetChanged();
        }
    }

    
    //************************************* Utils ***************************************************
    
    private void ShowDownloadPopUp(boolean showPopUp)
    {
        // Showing or hiding the popup is silently skipped when no popup was built.
        if(_popUpLayer != null)
        {
            _popUpLayer.ShowPopUP(showPopUp);
        }
    }
    
    
    private void CheckForDeleteItem()
    {
        // This handles a delete requested from the media viewer for the file stored by
        // DetailClickListener.
        if(_storageSegment != null && _storageSegment.GetIsDeleteItem())
        {
            ParcelableFileObject deleteItem = _storageSegment.GetMediaViewerFile();
            
            if(deleteItem != null)
            {
                // Every object is unchecked and only the returned file is checked, with a count of
                // 1. CleanClicked then cleans just that file without the popup, unless it is the
                // only object in the list; in that case the count equals the size and the
                // confirmation popup appears.
                _selectedCount = 1;
                
                for(ParcelableObject  parcelableObject : _parcelableObjects)
                {
                    parcelableObject.SetChecked(false);
                }
                
                deleteItem.SetChecked(true);
                
                CleanClicked();
                
                // The request flag is cleared after CleanClicked, whether or not a clean started,
                // so the same request is not handled again on the next update.
                _storageSegment.SetIsDeleteItem(false);
                
                //Send Tracking Event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_MediaViewerFile_" + _fragmentName, _fragmentName + "_Clean_MediaViewer_Button");
            }
        }
    }
}
