/*
 * Shows the UNINSTALLLIST data of a shared StorageSegment as a selectable, sortable app list and
 * drives refresh, clean (uninstall) and sort against that segment. Data enters through
 * UpdateListView, which calls SetListViewItems to build the adapter once and only refill it later.
 * CleanFinished recounts antivirus apps and switches the overhead view between its default texts
 * and a warning. The flags _isRefreshClicked, _isCleanClicked and _isSortClicked keep refresh,
 * clean and sort from running at the same time. Each level this class computes in UpdateData and
 * RefreshClicked is copied through _dataSegment to every storage cleaner list and to the tile.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galtalor.GUI.UncaughtExceptionActivity;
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

/**
 * A detail list of uninstall candidates. The StorageSegment must be supplied through
 * SetStorageSegment, because UpdateListView reads it without checking for null.
 */
public class UninstallListFragment extends DetailListFragment {

    /**
     * Passed to SetSortMode, which maps index 4 to MEMORYSIZEDOWN. It is also the
     * spinner's initial selection, the fifth entry in spinner_array, so both uses must stay in
     * step.
     */
    private static final int      SortInitSelection_MemorySizeDown = 4;

    // Stored Data
    protected StorageSegment      _storageSegment = null;

    /**
     * Fills the identity fields read by the base class; _fragmentName and _trackerCategory also
     * build the sort tracking event, e.g. the action "Sort_DetailListItems_UninstallList".
     */
    public UninstallListFragment() {
        this._fragmentId = MainFragmentManager.FragmentId.UNINSTALLLIST;
        this._xmlLayoutId = R.layout.fragment_detaillist;
        this._fragmentName = "UninstallList";
        this._trackerCategory = "StorageCleaner";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class must inflate _fragmentView first, since InitNoResultText works on that
        // view.
        super.onCreateView(inflater, container, savedInstanceState);
        InitNoResultText(R.string.textView_uninstalllist_no_founds);

        return this._fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Called with false whenever the fragment pauses; the overhead view may not exist yet,
        // hence the null check.
        if (this._overheadActionView != null) {
            this._overheadActionView.SetStopAnimations(false);
        }
    }

    @Override
    public void UpdateData() {

        // Runs only once the segment is known, the animation has finished and no clean is in
        // progress, so the level is not recomputed while an uninstall runs.
        if (this._storageSegment != null && this._isAnimationFinished == true && this._isCleanClicked == false) {

            // 100 minus the free percentage is the used percentage: free 35 gives 65 (GOOD), free
            // 25 gives 75 (NORMAL), free 5 gives 95 (BAD).
            long emptyStorage = 100 - this._storageSegment.GetTotalFreePercentage();

            if (emptyStorage <= 70) {
                this._fragmentLevel = MainFragment.FragmentLevel.GOOD;
            }
            else if (emptyStorage <= 90) {
                this._fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            }
            else {
                this._fragmentLevel = MainFragment.FragmentLevel.BAD;
            }

            if (this._dataSegment != null) {

                // The same level goes to every storage cleaner list and to the tile, so all of
                // them show one storage state.
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, this._fragmentLevel);
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, this._fragmentLevel);
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, this._fragmentLevel);
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, this._fragmentLevel);
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, this._fragmentLevel);
                this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, this._fragmentLevel);
                this._dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, this._fragmentLevel);
            }

            super.UpdateData();
        }
    }

    @Override
    public boolean CheckInitState() {
        // Ready only when the use case has been started and is not refreshing; the solve button
        // text is updated only in that case.
        if (this._storageSegment != null &&
            this._storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
            this._storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.UNINSTALLLIST) == false) {

            SetSolveBtnText();
            return(true);
        }
        return(false);
    }

    @Override
    public void UpdateProgress(Object progressValues) {

        // The cast needs the segment to report StorageSegment.ProgressValues; a null value leaves
        // the progress bar unchanged.
        StorageSegment.ProgressValues targetProgressValues = (StorageSegment.ProgressValues)progressValues;
        if (targetProgressValues != null) {

            if (this._overheadActionView != null) {
                this._overheadActionView.SetProgressValue(targetProgressValues.GetProgress());
            }
        }
    }

    @Override
    public void CleanFinished(Object cleanFinishedValues) {

        // Stays empty if no values arrive, so SetCleanFinished still runs, with an empty text.
        String cleanFinishedText = "";
        StorageSegment.CleanFinishedValues targetCleanFinishedValues = (StorageSegment.CleanFinishedValues)cleanFinishedValues;

        if (targetCleanFinishedValues != null) {

            // Check for susp. apps
            if (this._storageSegment != null) {

                // Get target data
                ArrayList<ParcelableObject> listViewData = this._storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.UNINSTALLLIST);
                // Collects the names of remaining apps flagged as antivirus, so their count can
                // drive the warning.
                List<String> list = new ArrayList<String>();

                for (ParcelableObject object : listViewData) {

                   if(((ParcelableUninstallObject)object).GetIsAntivir() == true) {

                       list.add(((ParcelableUninstallObject)object).GetAppName());
                   }
                }

                // antivir app count
                this._storageSegment.SetAntivirAppCount(list.size());
                // With exactly one antivirus app left, the adapter is given that app's name to
                // reset its item.
                if (list.size() == 1) {

                    ((UninstallListViewAdapter)this._listViewAdapter).ResetAntivirObject(list.get(0));
                }
                if (this._overheadActionView != null) {
                    // Zero or one antivirus app gets the default texts at height 30; two or more
                    // get the taller height, the BAD level, the warning with the count, e.g. 3,
                    // and the header colour.
                    if (list.size() < 2) {

                        // Fewer than two antivirus apps left
                        this._overheadActionView.SetMainStateHeight(30);
                        this._overheadActionView.SetMainStateTexts(getResources().getString(R.string.textView_overhead_state4),
                                getResources().getString(R.string.textView_overhead_state5),
                                getResources().getString(R.string.textView_overhead_state6));

                    } else {
                        this._overheadActionView.SetMainStateHeight((int) getResources().getDimension(R.dimen.overhead_height3));
                        this._fragmentLevel = MainFragment.FragmentLevel.BAD;
                        this._overheadActionView.SetMainStateTexts(getResources().getString(R.string.textView_overhead_state4),
                                getResources().getString(R.string.textView_overhead_state5),
                                String.format(getResources().getString(R.string.overhead_uninstalllist_warning), this._storageSegment.GetAntivirAppCount()));

                        this._overheadActionView.SetHeaderBackgroundColor();
                    }
                }
            }
            // One deleted app uses a fixed singular text; any other count, including 0, formats
            // the number, e.g. 4 becomes "4" in result9.
            if (targetCleanFinishedValues.GetDeletedCount() == 1) {
                this._overheadActionView.SetMainStateHeight(30);
                cleanFinishedText = getResources().getString(R.string.textView_overhead_result8);
            }
            else {
                this._overheadActionView.SetMainStateHeight(30);
                cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result9), Integer.toString(targetCleanFinishedValues.GetDeletedCount()));
            }
            // The text is kept on the values object as well as passed to SetCleanFinished below.
            targetCleanFinishedValues.SetCleanFinishedText(cleanFinishedText);
        }
        SetCleanFinished(cleanFinishedText);
    }

    @Override
    public void InitOverheadActionView() {

        // The view may be absent from the layout, so it is set up only if found; super runs in
        // both cases.
        this._overheadActionView = (OverheadActionView)this._fragmentView.findViewById(R.id.overHeadAction_state);
        if (this._overheadActionView != null) {

            this._overheadActionView.SetOverheadActionName(this._fragmentView.getResources().getString(R.string.textView_overhead_action_type2));
            this._overheadActionView.SetMainStateTexts(this._fragmentView.getResources().getString(R.string.textView_overhead_state4),
                                                       this._fragmentView.getResources().getString(R.string.textView_overhead_state5),
                                                       this._fragmentView.getResources().getString(R.string.textView_overhead_state6));
            this._overheadActionView.SetCallbackHelper(this._callbackHelper);
            this._overheadActionView.UseBorderProgressAnimation(true);
            // The overhead view starts in action state 1, the state RefreshClicked also restores
            // through SetMainState(1).
            this._overheadActionView.SetActionState(1);
        }
        super.InitOverheadActionView();
    }

    @Override
    public boolean RefreshClicked() {

        // Refused while a refresh, clean or sort is running. The flag stays set when true is
        // returned and is cleared here only if the refresh could not start.
        if (this._isRefreshClicked == false && this._isCleanClicked == false && this._isSortClicked == false) {
            this._isRefreshClicked = true;
            if (this._storageSegment != null) {

                // Selections are cleared before the segment reloads the data.
                DeSelectAllItems();
                if (this._storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.UNINSTALLLIST) == true) {

                    // A successful refresh resets the level to GOOD for all storage cleaner lists
                    // and the tile, and drops any antivirus warning texts.
                    this._fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    if (this._dataSegment != null) {

                        if (this._dataSegment != null) {

                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, this._fragmentLevel);
                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, this._fragmentLevel);
                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, this._fragmentLevel);
                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, this._fragmentLevel);
                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, this._fragmentLevel);
                            this._dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, this._fragmentLevel);
                            this._dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, this._fragmentLevel);
                        }
                    }

                    SetMainState(1);
                    this._overheadActionView.SetMainStateHeight(30);
                    this._overheadActionView.SetMainStateTexts(getResources().getString(R.string.textView_overhead_state4),
                            getResources().getString(R.string.textView_overhead_state5),
                            getResources().getString(R.string.textView_overhead_state6));

                    // Default values
                    this._selectedCount = 0;
                    SetIsSearchingObjects(true);
                    return (true);
                }
            }
            this._isRefreshClicked = false;
            return(false);
        }
        return(false);
    }

    @Override
    public boolean CleanClicked() {

        // Same guard as RefreshClicked; the clicked flag is set before the checks and cleared
        // again when cleaning is refused.
        if (this._isCleanClicked == false && this._isRefreshClicked == false && this._isSortClicked == false) {
            this._isCleanClicked = true; // Set clicked
            // CleanStorageCleanerUseCaseClicked comes last, so short-circuiting calls it only when
            // the list is non-empty and at least one item is selected.
            if (this._storageSegment != null && this._parcelableObjects != null && this._parcelableObjects.size() > 0 && this._selectedCount > 0 &&
                this._storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.UNINSTALLLIST)) {

                this._fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                SetMainState(2); // Set main state

                // Clean clicked
                if (this._selectedCount == this._parcelableObjects.size()) {
                    this._storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.UNINSTALLLIST, true, "");
                }
                else {
                    this._storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.UNINSTALLLIST, false, "");
                }
                return(true);
            }
            else {

                // Clean not allowed
                this._isCleanClicked = false;
                return(false);
            }
        }
        return(false);
    }

    @Override
    public void ListViewItemClicked(View view, int position) {

        if (this._listViewAdapter != null) {

            // The list's first row is the sort header, so list position 3 maps to adapter item 2.
            ParcelableObject listViewItem = this._listViewAdapter.getItem(position - 1 /* caution header! */);
            if (listViewItem != null) {

                // Passes true when the item is currently unchecked, i.e. the click is about to
                // check it, so the count changes before the check mark.
                SetSelectedCount(listViewItem.IsChecked() == false);
                ((ListViewAdapterDetailList)this._listViewAdapter).SetListViewItemChecked(position - 1 /* caution header! */, view, listViewItem.IsChecked() == false);
            }
        }
    }

    @Override
    protected boolean UpdateListView() {

        boolean dataRetrieved = false;
        // Items load only when the use case is initiated and not refreshing; the button text is
        // updated either way.
        if (this._storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
            this._storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.UNINSTALLLIST) == false) {

            SetListViewItems();
            dataRetrieved = true;
        }

        SetSolveBtnText();
        return (dataRetrieved);
    }

    public void SetStorageSegment(StorageSegment storageSegment) {
        this._storageSegment = storageSegment;
    }

    /**
     * Only non-empty data is shown; with no data the list keeps its previous state.
     */
    private void SetListViewItems() {

        if (this._storageSegment != null) {

            this._parcelableObjects = this._storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.UNINSTALLLIST);
            if (this._parcelableObjects != null && this._parcelableObjects.size() > 0) {

                // Set adapter or data
                Activity activity = getActivity();
                // The first call with an attached activity builds the adapter, the header and the
                // list; later calls reuse the adapter. With no activity and no adapter, nothing is
                // built.
                if (activity != null && this._listViewAdapter == null) {

                    // Init or reset values
                    this._selectedCount = 0;
                    // Every item starts unchecked so that it matches _selectedCount of 0.
                    for (ParcelableObject object : this._parcelableObjects) {
                        if (object.IsChecked() == true) {
                            object.SetChecked(false);
                        }
                    }

                    // Init adapter
                    this._listViewAdapter = new UninstallListViewAdapter(activity, this._parcelableObjects);

                    // Set sort mode
                    // The initial sort is applied before the sort header is built with the same
                    // index.
                    SetSortMode(SortInitSelection_MemorySizeDown);
                    SortListView();

                    // Init sort values
                    List<String> spinner_array = new ArrayList<String>();
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue1));
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue2));
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue11));
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue12));
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue15));
                    spinner_array.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue25));

                    // Init views
                    InitSortHeader(R.layout.listview_sortheader, spinner_array, SortInitSelection_MemorySizeDown, this.OnItemSelectedListener);
                    InitListView(this._listViewAdapter);
                }
                else if (this._listViewAdapter != null) {

                    // A refill adds the new data to the existing adapter and sorts again with the
                    // current _sortMode, keeping the user's chosen order.
                    this._listViewAdapter.AddListViewItems(this._parcelableObjects);

                    SortListView();

                    this._listViewAdapter.notifyDataSetChanged();
                }
                boolean showAntivirWarning = false;
                // The warning shows when the segment's antivirus count, which CleanFinished
                // stores, is at least two.
                if (this._storageSegment.GetAntivirAppCount() >= 2) {
                    showAntivirWarning = true;
                }
                if (this._overheadActionView != null && showAntivirWarning == true) {

                    this._overheadActionView.SetMainStateHeight((int) getResources().getDimension(R.dimen.overhead_height3));
                    this._fragmentLevel = MainFragment.FragmentLevel.BAD;
                    this._overheadActionView.SetMainStateTexts(getResources().getString(R.string.textView_overhead_state4),
                                                               getResources().getString(R.string.textView_overhead_state5),
                                                               String.format(getResources().getString(R.string.overhead_uninstalllist_warning), this._storageSegment.GetAntivirAppCount()));
                    this._overheadActionView.SetHeaderBackgroundColor();
                }
            }
        }
    }

    /**
     * Maps spinner positions 0 to 5 to sort modes; any other value leaves _sortMode unchanged.
     */
    private void SetSortMode(int selectedSortMode) {

        switch (selectedSortMode) {

            case 0:
                this._sortMode = SortModes.NAMEUP;
                break;
            case 1:
                this._sortMode = SortModes.NAMEDOWN;
                break;
            case 2:
                this._sortMode = SortModes.DATEUP;
                break;
            case 3:
                this._sortMode = SortModes.DATEDOWN;
                break;
            case 4:
                this._sortMode = SortModes.MEMORYSIZEDOWN;
                break;
            case 5:
                this._sortMode = SortModes.AKKUDOWN;
                break;
            default:
                break;
        }
    }

    // OnItemSelectedListener
    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if(UninstallListFragment.this._isSortClicked == false &&
               UninstallListFragment.this._isCleanClicked == false &&
               UninstallListFragment.this._isRefreshClicked == false) {
                // Set for the duration of the sort, so RefreshClicked and CleanClicked refuse to
                // start meanwhile.
                UninstallListFragment.this._isSortClicked = true;
                // Sorting needs at least two items. The first selection event, which comes from
                // setting the initial selection, only clears _isFirstSelection and does not sort
                // again or send a tracking event.
                if (UninstallListFragment.this._listViewAdapter != null && UninstallListFragment.this._listViewAdapter.getCount() > 1 && UninstallListFragment.this._isFirstSelection == false) {

                    UncaughtExceptionActivity.SendTrackingEvent(true, UninstallListFragment.this._trackerCategory, "Sort_DetailListItems_" + UninstallListFragment.this._fragmentName, UninstallListFragment.this._fragmentName + "_Sort_Spinner");
                    SetSortMode(position);
                    SortListView();
                } else if (UninstallListFragment.this._isFirstSelection == true) {

                    UninstallListFragment.this._isFirstSelection = false;
                }
                UninstallListFragment.this._isSortClicked = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Sorts the adapter's items with the current _sortMode, then caps the item count and redraws;
     * does nothing before the adapter exists.
     */
    private void SortListView() {

        if (this._listViewAdapter != null) {

            UninstallListViewAdapter listViewAdapter = (UninstallListViewAdapter)this._listViewAdapter;

            switch (this._sortMode) {

                case NAMEUP:
                    listViewAdapter.SortByName(true);
                    break;
                case NAMEDOWN:
                    listViewAdapter.SortByName(false);
                    break;
                case DATEUP:
                    listViewAdapter.SortByDate(true);
                    break;
                case DATEDOWN:
                    listViewAdapter.SortByDate(false);
                    break;
                case MEMORYSIZEUP:
                    listViewAdapter.SortByMemory(true);
                    break;
                case MEMORYSIZEDOWN:
                    listViewAdapter.SortByMemory(false);
                    break;
                case AKKUUP:
                    listViewAdapter.SortByBattery(true);
                    break;
                case AKKUDOWN:
                    listViewAdapter.SortByBattery(false);
                    break;
                default: break;
            }

            // Set max items
            ((UninstallListViewAdapter) this._listViewAdapter).SetMaxItems();

            // Inform listView
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void SetSolveBtnText() {

        // Both text views and the adapter must exist; otherwise the button becomes a continue
        // button.
        TextView deleteBtnText1 = (TextView)this._fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView deleteBtnText2 = (TextView)this._fragmentView.findViewById(R.id.textView_deletebtn_text2);

        if (deleteBtnText1 != null && deleteBtnText2 != null && this._listViewAdapter != null) {

            // The cases are checked in order, so with 1 item selected out of 1 the all-selected
            // text wins over the single-item text.
            if (this._listViewAdapter.getCount() == 0) {

                SetNoResultText(true);
                SetDeleteBtnToContinue();
            }
            else if (this._selectedCount == this._listViewAdapter.getCount()) {

                deleteBtnText1.setText(this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall));
                String helper = this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall2);
                deleteBtnText2.setText(String.format(helper, this._fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
            }
            else if (this._selectedCount == 1) {

                deleteBtnText1.setText(this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall));
                deleteBtnText2.setText(this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall1));
            }
            else {

                deleteBtnText1.setText(this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall));
                String helper = this._fragmentView.getResources().getString(R.string.button_uninstalllist_cleanall2);
                deleteBtnText2.setText(String.format(helper, Integer.toString(this._selectedCount)));
            }
        }
        else {

            SetDeleteBtnToContinue();
        }
    }
}
