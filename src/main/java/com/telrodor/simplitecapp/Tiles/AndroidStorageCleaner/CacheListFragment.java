/*
 * Lists the per-app cache entries held by a StorageSegment and lets the user refresh, select, sort
 * and clean them. SetStorageSegment must be called first, because nearly every path does nothing
 * while the segment is null. Entries flow from the segment's CACHELIST use case into a
 * CacheListViewAdapter through SetListViewItems, and CleanFinished turns the segment's result into
 * texts for the overhead view and the cleaner popup. The flags _isRefreshClicked, _isCleanClicked
 * and _isSortClicked keep a refresh, a clean and a sort from overlapping. Opening an entry's
 * details stores that entry so onActivityResult can report the bytes freed there.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.util.ArrayList;
import java.util.List;

public class CacheListFragment extends DetailListFragment
{
    /**
     * Spinner index 2, which SetSortMode maps to CACHESIZEDOWN; it serves both as the first sort
     * mode and as the spinner's first selection, so the two agree.
     */
    private static final int SortInitSelection_CacheSizeDown = 2;

    /**
     * Source of the cache entries, sizes and use-case state; it stays null until SetStorageSegment
     * is called, and most methods skip their work while it is null.
     */
    protected StorageSegment _storageSegment = null;

    /**
     * Both layers are created only once, in onCreateView, and are reused if the view is created
     * again.
     */
    private PopUpLayer _cacheCleanerPopUpLayer = null;
    private PopUpLayer _cacheManualPopUpLayer = null;

    /**
     * These flags let the generic "PopUpClosed" callback tell which popup to close; the cleaner
     * popup is checked first.
     */
    private boolean _isCacheCleanerPopUpShown = false;
    private boolean _isCacheManualPopUpShown = false;

    /**
     * Entry whose details screen was opened last; onActivityResult compares its size from before
     * and after re-reading it.
     */
    private ParcelableCacheObject _detailCacheObject = null;
    /**
     * Holds this fragment so the anonymous DetailClickListener can pass the fragment itself, since
     * inside the listener "this" is the listener.
     */
    private Fragment _fragment = null;

    //region Constructor
    public CacheListFragment()
    {
        // Identity fields read by the base DetailListFragment to pick the layout, the tracking
        // category and the fragment slot.
        _fragment = this;
        _fragmentId = MainFragmentManager.FragmentId.CACHELIST;
        _xmlLayoutId = R.layout.fragment_detaillist;
        _fragmentName = "CacheList";
        _trackerCategory = "StorageCleaner";
    }
    //endregion

    //region Fragement Override
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Message shown in place of the list when the use case yields no entries.
        InitNoResultText(R.string.textView_cachelist_no_founds);

        final Activity activity = getActivity();
        if (activity != null)
        {
            // The null checks keep a recreated view from building second popup layers on top of
            // the first ones.
            if (_cacheCleanerPopUpLayer == null)
            {
                _cacheCleanerPopUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_cachecleaner_dialog, _callbackHelper);
                _cacheCleanerPopUpLayer.SetHeaderText(R.string.textView_cache_cleaner_popup_header);
                _cacheCleanerPopUpLayer.SetContentText(R.string.textView_cache_cleaner_popup_content);

                View cacheCleanerView = _cacheCleanerPopUpLayer.GetPopUpView();
                if (cacheCleanerView != null)
                {
                    RelativeLayout manualButton = (RelativeLayout)cacheCleanerView.findViewById(R.id.relLayout_manual_btn);
                    if (manualButton != null)
                    {
                        manualButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                                        "Open_Manual_InfoPopUp", "Open_ManualInfo_PopUpButton");

                                // The cleaner popup is hidden before the manual popup is shown, so
                                // only one is visible and the two shown-flags stay consistent.
                                ShowCacheCleanerPopUp(false);
                                ShowCacheManualPopUp(true);
                            }
                        });
                        // The manual button gets the yellow background colour that the base class
                        // provides.
                        manualButton.setBackgroundColor(_yellowBackgroundColor);
                    }
                }
            }

            if (_cacheManualPopUpLayer == null)
            {
                _cacheManualPopUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_cachemanual_dialog, _callbackHelper);
                _cacheManualPopUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_popup_header);
                _cacheManualPopUpLayer.SetContentText(R.string.textView_cache_manual_popup_content);
            }
        }

        // The view itself is inflated by the base class call at the start of the method.
        return _fragmentView;
    }

    @Override
    public void onDestroy()
    {
        // Both popups are hidden on destroy so neither stays on screen after the fragment is gone.
        super.onDestroy();

        if (_cacheCleanerPopUpLayer != null)
            _cacheCleanerPopUpLayer.ShowPopUP(false);

        if (_cacheManualPopUpLayer != null)
            _cacheManualPopUpLayer.ShowPopUP(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled; the stored entry is re-measured and the list is
        // refreshed.
        if (requestCode == 0)
        {
            if (_detailCacheObject != null)
            {
                // The old size is read before GetPackageSize, which updates the same object. For
                // example, 50 MB before and 20 MB after gives an offset of 30 MB; if the app grew
                // in the meantime, the offset is negative and is passed on unchanged.
                long totalSize = _detailCacheObject.GetTotalSize();

                if (_storageSegment != null)
                {
                    // Re-read the package size and report what was freed in the app details screen
                    _storageSegment.GetPackageSize(_detailCacheObject);

                    long offset = totalSize - _detailCacheObject.GetTotalSize();
                    _storageSegment.AddResolvedSize(offset);
                }
            }

            // Runs even when no entry was stored, so the level and the list are refreshed after
            // every return with this code.
            UpdateData();
        }
    }

    @Override
    public void UpdateData()
    {
        // Nothing is recalculated until the progress animation has finished and a segment is
        // present.
        if (_storageSegment != null && _isAnimationFinished)
        {
            // Used share of storage: 65 gives GOOD, 85 gives NORMAL, and 95 gives BAD, since the
            // thresholds are inclusive at 70 and 90.
            long allocatePercentage = 100 - _storageSegment.GetTotalFreePercentage();
            if (allocatePercentage <= 70)
            {
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
            }
            else if (allocatePercentage <= 90)
            {
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            }
            else
            {
                _fragmentLevel = MainFragment.FragmentLevel.BAD;
            }

            // The same level is written for every storage-cleaner list and for the tile, because
            // all of them rate the same storage usage.
            if (_fragmentListener != null && _dataSegment != null)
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
        // Counts as initialized only when the segment exists and its CACHELIST use case has
        // started and is not refreshing; only then is the button text updated.
        boolean isInitialized = true;
        if (_storageSegment == null || !_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.CACHELIST) ||
                _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.CACHELIST))
        {
            isInitialized = false;
        }
        else
        {
            SetSolveBtnText();
        }

        return isInitialized;
    }

    @Override
    public void UpdateProgress(Object progressValues)
    {
        // A null argument passes the cast and is skipped; any object that is not a ProgressValues
        // would throw ClassCastException here.
        StorageSegment.ProgressValues values = (StorageSegment.ProgressValues)progressValues;
        if (values != null && _overheadActionView != null)
            _overheadActionView.SetProgressValue(values.GetProgress());
    }

    @Override
    public void CleanFinished(Object cleanFinishedValues)
    {
        // Stays empty when no values arrive, so SetCleanFinished then receives an empty text.
        String cleanFinishedText = "";

        StorageSegment.CleanFinishedValues values = (StorageSegment.CleanFinishedValues)cleanFinishedValues;
        if (values != null)
        {
            // Sizes have changed after cleaning, so the list is sorted again under the current
            // sort mode.
            if (_listViewAdapter != null)
                SortListView();

            long resolvedCacheSize = values.GetCleanFinishedValue();
            // Formats the number of bytes freed; the same helper formats the remaining total
            // further down.
            ByteHelper byteHelper = new ByteHelper(resolvedCacheSize, 1, 1024);
            cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result11),
                    byteHelper.GetFormattedBytes());

            values.SetCleanFinishedText(cleanFinishedText);

            if (_cacheCleanerPopUpLayer != null)
            {
                // Sum of the remaining total sizes of all entries, which fills the popup's second
                // placeholder; for example, entries of 10 MB and 5 MB give 15 MB.
                long cacheSize = 0;
                if (_storageSegment != null)
                {
                    ArrayList<ParcelableObject> objects = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.CACHELIST);
                    if (objects != null)
                    {
                        for (ParcelableObject cacheObject : objects)
                        {
                            // Every CACHELIST entry is assumed to be a ParcelableCacheObject; any
                            // other type would throw on this cast.
                            cacheSize += ((ParcelableCacheObject)cacheObject).GetTotalSize();
                        }
                    }
                }

                String resolvedCacheSizeText = byteHelper.GetFormattedBytes();
                String cacheSizeText = byteHelper.FormatBytes(cacheSize);
                String resolvedText = String.format(getResources().getString(R.string.textView_cache_cleaner_popup_content),
                        resolvedCacheSizeText, cacheSizeText);

                _cacheCleanerPopUpLayer.SetContentText(resolvedText);
            }
        }

        // SetListViewItems fetches the entries again; since the adapter already exists, it adds
        // them and sorts again instead of rebuilding the list.
        SetCleanFinished(cleanFinishedText);
        SetListViewItems();
    }

    @Override
    public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue)
    {
        super.RedirectGlobalCallback(globalCallbackType, globalCallbackValue);

        // Only one popup is closed per callback: the cleaner popup if it is flagged, otherwise the
        // manual popup.
        if (globalCallbackType.equals("PopUpClosed"))
        {
            if (_isCacheCleanerPopUpShown)
            {
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                        "Close_CacheDataManual_PopUp", "Close_CacheDataManual_PopUpButton");
                ShowCacheCleanerPopUp(false);
            }
            else if (_isCacheManualPopUpShown)
            {
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                        "Close_ManualInfo_PopUp", "Close_ManualInfo_PopUpButton");
                ShowCacheManualPopUp(false);
            }
        }
        else if (globalCallbackType.equals("ProgressAnimationFinished"))
        {
            // Shows the cleaner popup, whose content text CleanFinished may already have filled
            // with the freed and remaining sizes.
            ShowCacheCleanerPopUp(true);
        }
    }

    @Override
    public void InitOverheadActionView()
    {
        // The overhead view is set up with its name, its three main-state texts and the callback
        // helper before the base class initialization runs.
        _overheadActionView = (OverheadActionView)_fragmentView.findViewById(R.id.overHeadAction_state);
        if (_overheadActionView != null)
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
    //endregion

    //region Abstract Override Methods
    @Override
    public boolean RefreshClicked()
    {
        boolean result = true;

        // Any refresh, clean or sort still in progress rejects the click.
        if (_isRefreshClicked || _isCleanClicked || _isSortClicked)
        {
            result = false;
        }
        else
        {
            // The flag is set before calling the segment and is cleared on each failure path, so a
            // failed refresh does not block later clicks; after a successful start it stays set.
            _isRefreshClicked = true;

            if (_storageSegment != null)
            {
                // Selections are cleared before the segment reloads its entries.
                DeSelectAllItems();

                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST))
                {
                    // While refreshing, every storage-cleaner list and the tile are reset to GOOD.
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

                    // Enters main state 1, clears the selected count and marks the fragment as
                    // searching.
                    SetMainState(1);
                    _selectedCount = 0;
                    SetIsSearchingObjects(true);
                }
                else
                {
                    result = false;
                    _isRefreshClicked = false;
                }
            }
            else
            {
                result = false;
                _isRefreshClicked = false;
            }
        }

        return result;
    }

    @Override
    public boolean CleanClicked()
    {
        boolean result = true;

        // Same guard as RefreshClicked, so a clean cannot start during a refresh or a sort.
        if (_isCleanClicked || _isRefreshClicked || _isSortClicked)
        {
            result = false;
        }
        else
        {
            _isCleanClicked = true;
            // Both popups are hidden before cleaning starts.
            ShowCacheCleanerPopUp(false);
            ShowCacheManualPopUp(false);

            // Cleaning needs loaded entries and at least one selected entry; otherwise the flag is
            // cleared and false is returned.
            if (_storageSegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0 && _selectedCount > 0)
            {
                if (_storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.CACHELIST))
                {
                    _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                    SetMainState(2);

                    // SetListViewItems counts every entry as selected but clears every IsChecked
                    // flag, so while the count still equals the list size, the flags are set here
                    // and the segment is told to clean everything (true).
                    if (_selectedCount == _parcelableObjects.size())
                    {
                        for (ParcelableObject object : _parcelableObjects)
                        {
                            object.SetChecked(true);
                        }

                        _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST, true, "");
                    }
                    else
                    {
                        // A partial selection is passed as false, and the segment relies on the
                        // IsChecked flags set by list clicks.
                        _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST, false, "");
                    }
                }
                else {
                    result = false;
                    _isCleanClicked = false;
                }
            }
            else {
                result = false;
                _isCleanClicked = false;
            }
        }
        return result;
    }

    @Override
    public void ListViewItemClicked(View view, int position)
    {
        if (_listViewAdapter != null)
        {
            // The list position is one ahead of the adapter index, so position 1 maps to adapter
            // item 0.
            ParcelableObject parcelableObject = _listViewAdapter.getItem(position - 1);
            if (parcelableObject != null)
            {
                // The count and the item's checked state are both updated from the value before
                // the toggle.
                SetSelectedCount(!parcelableObject.IsChecked());
                ((ListViewAdapterDetailList) _listViewAdapter).SetListViewItemChecked(position - 1, view, !parcelableObject.IsChecked());
            }
        }
    }

    @Override
    protected boolean UpdateListView()
    {
        boolean result = false;
        // Items are loaded only once the use case has started and is not refreshing, but the
        // button text is updated in every case.
        if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.CACHELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.CACHELIST))
        {
            SetListViewItems();

            result = true;
        }

        SetSolveBtnText();

        return result;
    }
    //endregion

    //region Public Members
    public void SetStorageSegment(StorageSegment storageSegment)
    {
        // Must be called before the fragment is shown; until then the data paths do nothing.
        _storageSegment = storageSegment;

    }
    //endregion

    //region Private Members

    //region Cache Data Member

    private void SetListViewItems()
    {
        if (_storageSegment != null)
        {
            // Each call fetches the current list from the segment again.
            _parcelableObjects = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.CACHELIST);
            if (_parcelableObjects != null)
            {
                if (_parcelableObjects.size() > 0)
                {
                    Activity activity = getActivity();
                    // The first load builds the adapter, the sort header and the list view; later
                    // loads only add items, sort and notify.
                    if (activity != null && _listViewAdapter == null)
                    {
                        // All entries start counted as selected while their checked flags are
                        // cleared; CleanClicked depends on this pairing.
                        _selectedCount = _parcelableObjects.size();
                        for (ParcelableObject object : _parcelableObjects)
                        {
                            if (object.IsChecked())
                                object.SetChecked(false);
                        }

                        _listViewAdapter = new CacheListViewAdapter(activity, _parcelableObjects, DetailClickListener);
                        // The mode is set before the first sort so the initial order is cache
                        // size, largest first.
                        SetSortMode(SortInitSelection_CacheSizeDown);
                        SortListView();

                        // Five labels whose order matches SetSortMode's indices 0 to 4; adding or
                        // reordering one must change both.
                        List<String> spinnerArray = new ArrayList<String>();
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue1));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue2));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue3));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue15));
                        spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue17));

                        // The spinner starts at the same index as the sort mode; the listener
                        // ignores the first selection event, so the list is not sorted twice.
                        InitSortHeader(R.layout.listview_sortheader, spinnerArray, SortInitSelection_CacheSizeDown, OnItemSelectedListener);
                        InitListView(_listViewAdapter);
                    }
                    else if (_listViewAdapter != null)
                    {
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        SortListView();
                        _listViewAdapter.notifyDataSetChanged();
                    }
                }

                // One-shot request from the segment: it is cleared there first, then the manual
                // popup is shown once.
                if (_storageSegment != null && _storageSegment.GetShowCacheManualPopUp())
                {
                    _storageSegment.SetShowCacheManualPopUp(false);
                    ShowCacheManualPopUp(true);
                }
            }
        }
    }
    //endregion

    //region Sort / Add Member
    private void SetSortMode(int selectedSortMode) {
        // Only indices 0 to 4 change the mode; any other index leaves _sortMode as it was. The
        // ascending size modes cannot be chosen here, though SortListView handles them.
        switch (selectedSortMode) {
            case 0: {
                _sortMode = DetailListFragment.SortModes.NAMEUP;
                break;
            }
            case 1: {
                _sortMode = DetailListFragment.SortModes.NAMEDOWN;
                break;
            }
            case 2: {
                _sortMode = DetailListFragment.SortModes.CACHESIZEDOWN;
                break;
            }
            case 3: {
                _sortMode = DetailListFragment.SortModes.MEMORYSIZEDOWN;
                break;
            }
            case 4: {
                _sortMode = DetailListFragment.SortModes.TOTALSIZEDOWN;
                break;
            }
        }
    }

    private void SortListView()
    {
        if (_listViewAdapter != null) {
            CacheListViewAdapter cacheListViewAdapter = (CacheListViewAdapter) _listViewAdapter;
            switch (_sortMode) {
                case NAMEUP: {
                    cacheListViewAdapter.SortByName(true);
                    break;
                }
                case NAMEDOWN: {
                    cacheListViewAdapter.SortByName(false);
                    break;
                }
                case CACHESIZEUP: {
                    cacheListViewAdapter.SortByCacheSize(true);
                    break;
                }
                case CACHESIZEDOWN: {
                    cacheListViewAdapter.SortByCacheSize(false);
                    break;
                }
                case MEMORYSIZEUP: {
                    cacheListViewAdapter.SortByMemorySize(true);
                    break;
                }
                case MEMORYSIZEDOWN: {
                    cacheListViewAdapter.SortByMemorySize(false);
                    break;
                }
                case TOTALSIZEUP: {
                    cacheListViewAdapter.SortByTotalSize(true);
                    break;
                }
                case TOTALSIZEDOWN: {
                    cacheListViewAdapter.SortByTotalSize(false);
                    break;
                }
            }
            ((CacheListViewAdapter) _listViewAdapter).SetMaxItems();
            cacheListViewAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    //region PopUp Handling Members

    private void ShowCacheCleanerPopUp(boolean show)
    {
        // Neither the flag nor the popup changes when the layer was never created.
        if (_cacheCleanerPopUpLayer != null)
        {
            _isCacheCleanerPopUpShown = show;
            _cacheCleanerPopUpLayer.ShowPopUP(show);
        }
    }

    private void ShowCacheManualPopUp(boolean show)
    {
        // Same rule as ShowCacheCleanerPopUp: the flag follows show only when the layer exists.
        if (_cacheManualPopUpLayer != null)
        {
            if (show)
                _isCacheManualPopUpShown = true;
            else
                _isCacheManualPopUpShown = false;

            _cacheManualPopUpLayer.ShowPopUP(show);
        }
    }

    //endregion

    //region UI Handling Members
    @Override
    protected void SetSolveBtnText()
    {
        // Button texts: no items gives the no-result text and a continue button; all items
        // selected uses the "all" label; exactly one selected uses the single label; otherwise the
        // count is filled in, for example "3" for 3 of 7. With a single item that is selected, the
        // "all" branch wins.
        TextView buttonTextView1 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView buttonTextView2 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);

        if (buttonTextView1 != null && buttonTextView2 != null && _listViewAdapter != null)
        {
            if (_listViewAdapter.getCount() == 0)
            {
                SetNoResultText(true);
                SetDeleteBtnToContinue();
            }
            else {
                if (_selectedCount == _listViewAdapter.getCount()) {
                    buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_cachelist_cleanall));
                    String buttonText = _fragmentView.getResources().getString(R.string.button_cachelist_cleanall2);
                    buttonTextView2.setText(String.format(buttonText, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
                } else if (_selectedCount == 1) {
                    buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_cachelist_cleanall));
                    buttonTextView2.setText(_fragmentView.getResources().getString(R.string.button_cachelist_cleanall1));
                } else {
                    buttonTextView1.setText(_fragmentView.getResources().getString(R.string.button_cachelist_cleanall));
                    String buttonText = _fragmentView.getResources().getString(R.string.button_cachelist_cleanall2);
                    buttonTextView2.setText(String.format(buttonText, Integer.toString(_selectedCount)));
                }
            }
        }
        else
            SetDeleteBtnToContinue();
    }
    //endregion

    //endregion

    //region On Item Selected Listener
    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> spinnerview, View v, int position, long id) {
            // _isSortClicked is set only for the length of this sort, so a clean or refresh
            // started meanwhile cannot interleave with it.
            if (!_isSortClicked && !_isCleanClicked && !_isRefreshClicked)
            {
                _isSortClicked = true;

                // A sort needs at least two items; the first event, fired when the spinner is set
                // up, only clears _isFirstSelection, because the list is already sorted.
                if (_listViewAdapter != null && _listViewAdapter.getCount() > 1 && !_isFirstSelection) {
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                            "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");

                    SetSortMode(position);
                    SortListView();
                } else if (_isFirstSelection) {
                    _isFirstSelection = false;
                }
                _isSortClicked = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    //endregion

    //region Button Clicked Listener
    public View.OnClickListener DetailClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tracking event is sent before the tag is checked, so it is recorded even when no
            // details screen opens.
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                    "Open_Details_From_" + _fragmentName, "Open_SystemCache_Dialog_Button");

            // The view's tag holds the entry's index in _parcelableObjects; a null or out-of-range
            // index opens nothing.
            Integer objectPos = (Integer)view.getTag();
            if (objectPos != null && _storageSegment != null && _parcelableObjects != null
                    && objectPos >= 0 && objectPos < _parcelableObjects.size())
            {
                // Stored so onActivityResult can measure how much this entry shrank while its
                // details screen was open.
                _detailCacheObject = (ParcelableCacheObject)_parcelableObjects.get(objectPos);

                UninstallManager.ShowInstalledAppDetails(_fragment, _detailCacheObject.GetPackageName());
            }
        }
    };
    //endregion
}
