/*
 * Shows the browsing data found for one browser as a selectable detail list, lets the user sort
 * it, and starts a clean of all or some entries. A PrivacySegment handed in through
 * SetPrivacySegment supplies the active browser's package name and its entries. UpdateListView
 * fills the list only once that use case is initiated and not refreshing: the first fill builds a
 * BrowserListViewAdapter, and later fills add items to it. Refresh, clean and sort each start only
 * while none of the three busy flags is set. Progress and clean results come back through
 * UpdateProgress and CleanFinished, and for Chrome a popup offers to open its history or turn the
 * Chrome check off.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.PrivacySegment;

import java.util.ArrayList;
import java.util.List;

public class BrowserListFragment extends DetailListFragment {

    /**
     * Stays null until SetPrivacySegment is called; UpdateData, CheckInitState, RefreshClicked,
     * CleanClicked and SetListViewItems treat null as not ready.
     */
    protected PrivacySegment _privacySegment = null;

    /**
     * Empty means no browser has been taken from the segment, so UpdateListView does nothing. The
     * value also filters CleanFinished results and decides whether the Chrome popup is shown.
     */
    private String _browserPackageName = "";

    //region UI

    //Popups
    private PopUpLayer _popUpLayer = null;

    /**
     * Initial spinner index, which SetSortMode maps to NAMEUP.
     */
    private static final int SortInitSelection_UrlUp = 0;

    /**
     * Created on the first click of the popup's disable button and reused after that.
     */
    private SimpliDatabaseHelper _simpliDatabaseHelper = null;

    //endregion

    public BrowserListFragment() {

        // The base class reads these identifiers. Fragment name and tracker category also build
        // the label of the sort tracking event.
        _fragmentId = MainFragmentManager.FragmentId.ACTIVEBROWSERLIST;
        _xmlLayoutId = R.layout.fragment_detaillist;
        _fragmentName = "BrowserList";
        _trackerCategory = "PrivacyCleaner";
    }

    /**
     * Reacts to the sort spinner by setting _sortMode and re-sorting the adapter.
     */
    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Ignores the selection while a refresh, clean or other sort is running.
            if (!_isSortClicked && !_isCleanClicked && !_isRefreshClicked) {

                // Blocks RefreshClicked and CleanClicked while this synchronous sort runs.
                _isSortClicked = true;

                // Sorting is skipped when there are fewer than two rows, because the order cannot
                // change. It is also skipped for the first selection event, which only clears
                // _isFirstSelection. For example, with 5 rows and _isFirstSelection true, nothing
                // sorts and the next selection sorts.
                if (_listViewAdapter != null && _listViewAdapter.getCount() > 1 && !_isFirstSelection) {

                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");

                    SetSortMode(position);

                    SortListView();

                } else if (_isFirstSelection) {
                    _isFirstSelection = false;
                }

                // Reset on every path, so a skipped sort does not lock out later actions.
                _isSortClicked = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The return value of super is not used; the method returns _fragmentView.
        super.onCreateView(inflater, container, savedInstanceState);

        //region View Builder
        InitNoResultText(R.string.textView_browserlist_no_founds);
        // Final so the click handlers below can use the activity after this method returns.
        final Activity activity = getActivity();

        if (activity != null) {
            // The popup is built hidden on each view creation. RedirectGlobalCallback and
            // onDestroy show and hide it.
            _popUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_chromemanual_dialog, _callbackHelper);
            _popUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_chromepopup_header);
            _popUpLayer.SetContentText(R.string.chrome_manual_clean);

            View chromeManualView = _popUpLayer.GetPopUpView();

            if (chromeManualView != null) {

                RelativeLayout manualButton = (RelativeLayout) chromeManualView.findViewById(R.id.relLayout_popup_chromebutton);
                if (manualButton != null) {

                    manualButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hides the popup before trying to leave the app.
                            ShowChromePopUp(false);

                            try {

                                Intent intent_launchmain = new Intent(Intent.ACTION_MAIN);
                                intent_launchmain.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent_launchmain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                // Lists launcher activities and looks for the Chrome package. If
                                // Chrome is not installed, the loop finds no match and nothing is
                                // started.
                                List<ResolveInfo> applist = activity.getBaseContext().getPackageManager().queryIntentActivities(intent_launchmain, 0);

                                for (ResolveInfo info : applist) {

                                    if (info.activityInfo.packageName.equals("com.android.chrome")) {

                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                        intent.setData(Uri.parse("chrome://history"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        break;
                                    }
                                }

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    manualButton.setBackgroundColor(_yellowBackgroundColor);
                }

                RelativeLayout closeButtonX = (RelativeLayout) chromeManualView.findViewById(R.id.relLayout_closebtnchrome);
                if (closeButtonX != null) {
                    closeButtonX.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowChromePopUp(false);
                        }
                    });
                }

                RelativeLayout disableButton = (RelativeLayout) chromeManualView.findViewById(R.id.relLayout_disablechrome_btn);
                if (disableButton != null) {
                    disableButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ShowChromePopUp(false);

                            // The helper is created lazily, so it needs the activity captured
                            // above.
                            if (_simpliDatabaseHelper == null)
                                _simpliDatabaseHelper = new SimpliDatabaseHelper(activity);

                            // Only the first object of the returned list is changed. A null or
                            // empty list leaves the stored setting as it is.
                            ArrayList<Object> list = _simpliDatabaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);

                            if (list != null && !list.isEmpty()) {
                                MainDatabaseObject mainDatabaseObject = (MainDatabaseObject) list.get(0);

                                if (mainDatabaseObject != null) {
                                    // Clears the Chrome checker flag on the object and writes it
                                    // back to the same table.
                                    mainDatabaseObject.SetIsChromeCheckerActive(false);
                                    _simpliDatabaseHelper.UpdateObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                                }
                            }
                        }
                    });

                    disableButton.setBackgroundColor(_yellowBackgroundColor);
                }
            }
        }
        //endregion

        return _fragmentView;
    }

    @Override
    public void onDestroy() {


        super.onDestroy();

        // Hides the popup when the fragment is destroyed so it does not stay on screen.
        if (_popUpLayer != null) {
            _popUpLayer.ShowPopUP(false);
        }
    }

    @Override
    public void UpdateData() {

        // The base refresh runs only after a segment has been set.
        if (_privacySegment != null) {

            super.UpdateData();
        }
    }

    @Override
    public boolean CheckInitState() {

        // Returns true only when the browser-list use case is initiated and not refreshing. In
        // that case the button text is refreshed as a side effect.
        boolean isInitiated = true;

        if (_privacySegment != null &&
                _privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.BROWSERLIST) &&
                !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.BROWSERLIST)) {

            SetSolveBtnText();

        } else {
            isInitiated = false;
        }

        return isInitiated;
    }

    @Override
    public void UpdateProgress(Object progressValuesObj) {

        // The cast expects PrivacySegment.ProgressValues; another type throws ClassCastException.
        PrivacySegment.ProgressValues progressValues = (PrivacySegment.ProgressValues) progressValuesObj;

        if (progressValues != null && _overheadActionView != null) {
            _overheadActionView.SetProgressValue(progressValues.GetProgress());
        }
    }

    @Override
    public void CleanFinished(Object cleanFinishedValuesObj) {

        PrivacySegment.CleanFinishedValues cleanFinishedValues = (PrivacySegment.CleanFinishedValues) cleanFinishedValuesObj;

        // Results whose prefix is another browser's package name are ignored, so only this
        // fragment's browser updates the header.
        if (cleanFinishedValues != null && cleanFinishedValues.GetPrefix().equals(_browserPackageName)) {

            String overHeadText;

            // Exactly one deleted entry uses its own string. Any other count is formatted in, for
            // example 7 becomes "7" in result5.
            if (cleanFinishedValues.GetDeletedCount() == 1) {
                overHeadText = _fragmentView.getResources().getString(R.string.textView_overhead_result4);
            } else {
                overHeadText = String.format(_fragmentView.getResources().getString(R.string.textView_overhead_result5), Integer.toString(cleanFinishedValues.GetDeletedCount()));
            }

            // The text is stored on the values object as well as passed to SetCleanFinished.
            cleanFinishedValues.SetCleanFinishedText(overHeadText);

            SetCleanFinished(overHeadText);
        }
    }

    @Override
    public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValueObj) {

        // Base handling runs first for every callback type.
        super.RedirectGlobalCallback(globalCallbackType, globalCallbackValueObj);

        if (globalCallbackType.equals("ProgressAnimationFinished")) {

            // The Chrome popup appears only after the progress animation ends, and only for
            // Chrome.
            if (_browserPackageName.equals("com.android.chrome"))
                ShowChromePopUp(true);
        }
    }

    //region OverheadActionView

    @Override
    public void InitOverheadActionView() {

        // If the view is missing, its setup is skipped but super.InitOverheadActionView still
        // runs.
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);

        if (_overheadActionView != null) {

            String actionName = _fragmentView.getResources().getString(R.string.textView_overhead_action_type3);
            _overheadActionView.SetOverheadActionName(actionName);

            String mainStateText;
            String goodStateText;
            String badStateText;

            mainStateText = _fragmentView.getResources().getString(R.string.textView_overhead_state7);
            goodStateText = _fragmentView.getResources().getString(R.string.textView_overhead_state8);
            badStateText = _fragmentView.getResources().getString(R.string.textView_overhead_state9);

            _overheadActionView.SetMainStateTexts(mainStateText, goodStateText, badStateText);
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }

        super.InitOverheadActionView();
    }
    //endregion

    //region Button Handling

    @Override
    public boolean RefreshClicked() {

        // Returns false when another action is busy, no segment is set, or the segment declines
        // the refresh.
        boolean isStarted = true;

        if (!_isRefreshClicked && !_isCleanClicked && !_isSortClicked) {

            _isRefreshClicked = true;

            if (_privacySegment != null) {

                // Selections are cleared before the data is reloaded.
                DeSelectAllItems();

                // On success the refresh flag stays set when this method returns. On refusal it is
                // reset here so later clicks can start.
                if (_privacySegment.RefreshPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST)) {

                    // While the data reloads, the level is reported as GOOD, the selected count is
                    // zeroed and a searching state is shown.
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    if (_dataSegment != null) {
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ACTIVEBROWSERLIST, _fragmentLevel);
                    }
                    SetFragmentLevel();

                    _selectedCount = 0;

                    SetIsSearchingObjects(true);
                } else {
                    _isRefreshClicked = false;
                    isStarted = false;
                }
            } else {
                _isRefreshClicked = false;
                isStarted = false;
            }

        } else {
            isStarted = false;
        }

        return isStarted;
    }

    @Override
    public boolean CleanClicked() {

        boolean isStarted = true;

        // The flag is set first and is reset below if any precondition fails.
        if (!_isCleanClicked && !_isRefreshClicked && !_isSortClicked) {

            _isCleanClicked = true;

            // Needs a segment, a non-empty list, at least one selected row, and the segment's
            // consent to start.
            if (_privacySegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0 && _selectedCount > 0 &&
                    _privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.BROWSERLIST)) {

                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                SetMainState(2);

                // When every row is selected, each object is marked checked and the clean runs in
                // all mode; otherwise only the checked rows count. For example, 4 of 4 selected
                // passes true, and 3 of 4 passes false.
                if (_selectedCount == _parcelableObjects.size()) {

                    for (ParcelableObject parcelableObject : _parcelableObjects) {
                        parcelableObject.SetChecked(true);
                    }

                    _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST, true, _browserPackageName);

                } else {
                    _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST, false, _browserPackageName);
                }

            } else {
                _isCleanClicked = false;
                isStarted = false;
            }
        } else {
            isStarted = false;
        }

        return isStarted;
    }
    //endregion

    @Override
    public void ListViewItemClicked(View view, int position) {

        if (_listViewAdapter != null) {

            // List positions are offset by one from adapter indexes, so position 1 maps to item 0.
            ParcelableObject parcelableObject = _listViewAdapter.getItem(position - 1);

            if (parcelableObject != null) {

                // Both calls use the state before the toggle, negated, because the object has not
                // changed yet.
                SetSelectedCount(!parcelableObject.IsChecked());

                ((ListViewAdapterDetailList) _listViewAdapter).SetListViewItemChecked(position - 1, view, !parcelableObject.IsChecked());
            }
        }
    }

    @Override
    protected boolean UpdateListView() {
        boolean doListViewUpdate = false;

        // With no browser package the method returns false and leaves the button text untouched.
        if (!_browserPackageName.isEmpty()) {

            if (_privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.BROWSERLIST) && !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.BROWSERLIST)) {

                SetListViewItems();

                doListViewUpdate = true;
            }

            // The button text is updated even when the list is not refilled.
            SetSolveBtnText();
        }

        return doListViewUpdate;
    }

    public void SetPrivacySegment(PrivacySegment privacySegment) {
        _privacySegment = privacySegment;

        // A null segment leaves the previous package name in place.
        if (_privacySegment != null)
            _browserPackageName = _privacySegment.GetActiveBrowser();
    }

    //region ListViewHandling

    private void SetListViewItems() {

        if (_privacySegment != null) {

            // Replaces the shared list with the active browser's current entries.
            _parcelableObjects = _privacySegment.GetBrowserData(_browserPackageName);

            if (_parcelableObjects != null) {

                if (_fragmentListener != null) {

                    // Any entries make the level BAD and an empty result makes it GOOD. This is
                    // only set when a fragment listener exists.
                    if (_parcelableObjects.size() > 0) {

                        _fragmentLevel = MainFragment.FragmentLevel.BAD;
                    } else {
                        _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    }

                    if (_dataSegment != null) {
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ACTIVEBROWSERLIST, _fragmentLevel);
                    }
                }

                Activity activity = getActivity();

                // With no activity or no entries, a no-result text is shown instead of the list.
                if (activity != null && _parcelableObjects.size() > 0) {

                    // On the first fill every row counts as selected, because _selectedCount
                    // equals the item count, yet each object's checked flag is cleared.
                    // CleanClicked then takes its all-rows branch.
                    if (_listViewAdapter == null) {

                        // SelectAll in BrowserList
                        _selectedCount = _parcelableObjects.size();

                        for (ParcelableObject parcelableObject : _parcelableObjects) {

                            if (parcelableObject.IsChecked())
                                parcelableObject.SetChecked(false);
                        }

                        _listViewAdapter = new BrowserListViewAdapter(activity, _parcelableObjects);

                        // Applies the current _sortMode before the list is first shown.
                        SortListView();

                        // The eight labels are in the order SetSortMode expects for positions 0
                        // through 7.
                        List<String> sortSpinnerList = new ArrayList<>();

                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue1));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue2));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue33));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue34));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue11));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue12));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue31));
                        sortSpinnerList.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue32));

                        InitSortHeader(R.layout.listview_sortheader, sortSpinnerList, SortInitSelection_UrlUp, OnItemSelectedListener);

                        InitListView(_listViewAdapter);

                    } else {

                        // Later fills always sort by name ascending, whatever the spinner shows.
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        _listViewAdapter.SortByName(true);
                        _listViewAdapter.notifyDataSetChanged();
                    }
                } else {

                    SupportedBrowser supportedBrowser = _privacySegment.GetBrowser(_browserPackageName);

                    // An unsupported browser gets its own message. A supported one, or an unknown
                    // one, gets the no-results text.
                    if (supportedBrowser != null && !supportedBrowser.IsSupportedBrowser()) {
                        InitNoResultText(R.string.textView_browserlist_not_supported);
                    } else {
                        InitNoResultText(R.string.textView_browserlist_no_founds);
                    }
                }
            }
        }
    }


    private void SetSortMode(int position) {

        // Positions outside 0 to 7 leave _sortMode unchanged.
        switch (position) {
            case 0:

                _sortMode = SortModes.NAMEUP;
                break;
            case 1:

                _sortMode = SortModes.NAMEDOWN;
                break;
            case 2:

                _sortMode = SortModes.TYPEUP;
                break;
            case 3:

                _sortMode = SortModes.TYPEDOWN;
                break;
            case 4:

                _sortMode = SortModes.DATEUP;
                break;
            case 5:

                _sortMode = SortModes.DATEDOWN;
                break;
            case 6:

                _sortMode = SortModes.CALLSUP;
                break;
            case 7:

                _sortMode = SortModes.CALLSDOWN;
                break;
            default:
                break;
        }
    }

    private void SortListView() {
        if (_listViewAdapter != null) {

            BrowserListViewAdapter listViewAdapter = (BrowserListViewAdapter) _listViewAdapter;

            // A mode outside these eight cases leaves the order as is, but the adapter is still
            // notified.
            switch (_sortMode) {
                case NAMEUP:

                    listViewAdapter.SortByName(true);
                    break;
                case NAMEDOWN:

                    listViewAdapter.SortByName(false);
                    break;
                case TYPEUP:
                    listViewAdapter.SortByType(true);
                    break;
                case TYPEDOWN:
                    listViewAdapter.SortByType(false);
                    break;
                case DATEUP:
                    listViewAdapter.SortByDate(true);
                    break;
                case DATEDOWN:
                    listViewAdapter.SortByDate(false);
                    break;
                case CALLSUP:
                    listViewAdapter.SortByCallCount(true);
                    break;
                case CALLSDOWN:
                    listViewAdapter.SortByCallCount(false);
                    break;
            }

            listViewAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    //region PopUp Handling

    private void ShowChromePopUp(boolean isActive) {

        if (_popUpLayer != null) {
            _popUpLayer.ShowPopUP(isActive);
        }
    }

    @Override
    protected void SetSolveBtnText() {

        TextView textView_btn1 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView textView_btn2 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);

        // Missing button views or no adapter yet fall back to the continue button.
        if (textView_btn1 != null && textView_btn2 != null && _listViewAdapter != null) {

            // An adapter with no rows shows the no-result text and turns the button into continue.
            if (_listViewAdapter.getCount() == 0) {
                SetNoResultText(true);
                SetDeleteBtnToContinue();
            } else {

                // The all-selected case is checked first, so a single-row list with one selected
                // row takes this branch, not the single-selection one.
                if (_selectedCount == _listViewAdapter.getCount()) {

                    textView_btn1.setText(_fragmentView.getResources().getString(R.string.button_browserlist_cleanall));

                    String solveString = _fragmentView.getResources().getString(R.string.button_browserlist_cleanall2);
                    textView_btn2.setText(String.format(solveString, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
                } else if (_selectedCount == 1) {
                    textView_btn1.setText(_fragmentView.getResources().getString(R.string.button_browserlist_cleanall));

                    String solveString = _fragmentView.getResources().getString(R.string.button_browserlist_cleanall1);
                    textView_btn2.setText(solveString);
                } else {
                    textView_btn1.setText(_fragmentView.getResources().getString(R.string.button_browserlist_cleanall));

                    // The selected count is formatted into the text, for example 3 of 5 selected
                    // gives "3".
                    String solveString = _fragmentView.getResources().getString(R.string.button_browserlist_cleanall2);
                    textView_btn2.setText(String.format(solveString, Integer.toString(_selectedCount)));
                }
            }
        } else {
            SetDeleteBtnToContinue();
        }
    }

    //endregion
}
