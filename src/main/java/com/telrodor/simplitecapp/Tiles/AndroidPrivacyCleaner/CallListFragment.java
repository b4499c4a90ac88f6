/*
 * Shows the call-list entries that a PrivacySegment collects and lets the user select, sort,
 * refresh and clean them, with progress shown in an overhead header view. SetPrivacySegment must
 * be called first: without it UpdateData does nothing, and CheckInitState, RefreshClicked and
 * CleanClicked return false. Data reaches the list through UpdateListView and SetListViewItems.
 * These build a CallListViewAdapter once and afterwards only add items to it. The flags
 * _isRefreshClicked, _isCleanClicked and _isSortClicked keep refresh, clean and sort from starting
 * while another of them is running, and _selectedCount drives the clean button text.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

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
import com.telrodor.simplitecapp.Tiles.PrivacySegment;

import java.util.ArrayList;
import java.util.List;

public class CallListFragment extends DetailListFragment
{
    /**
     * Null until SetPrivacySegment is called. UpdateListView dereferences it without a check, so
     * it must be set before that method runs.
     */
    protected PrivacySegment _privacySegment = null;
    /**
     * Spinner index of the first entry added in SetListViewItems, which SetSortMode maps to
     * SortModes.NAMEUP.
     */
    private static final int SortInitSelection_NameUp = 0;

    public CallListFragment()
    {
        // Identity, layout and tracking category are set here for the base class. _fragmentName
        // and _trackerCategory also label the sort tracking event in OnItemSelectedListener.
        _fragmentId = MainFragmentManager.FragmentId.CALLLIST;
        _xmlLayoutId = R.layout.fragment_detaillist;
        _fragmentName = "CallList";
        _trackerCategory = "PrivacyCleaner";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base onCreateView runs first, and only then is the call-list no-result text set on
        // the view.
        super.onCreateView(inflater, container, savedInstanceState);

        InitNoResultText(R.string.textView_calllist_no_founds);

        return _fragmentView;
    }

    @Override
    public void UpdateData()
    {
        // Skips the base update until a segment has been attached.
        if (_privacySegment != null)
        {
            super.UpdateData();
        }
    }

    @Override
    public boolean CheckInitState()
    {
        boolean bChecked = true;

        // Returns true only when the call-list use case is initiated and not refreshing, and only
        // in that case is the clean button text updated.
        if (_privacySegment != null && _privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.CALLLIST))
        {
            SetSolveBtnText();
        }
        else
        {
            bChecked = false;
        }

        return bChecked;
    }

    @Override
    public void UpdateProgress(Object objects)
    {
        // The cast lets null through, and the check below treats null as no update. Any other
        // object type would throw a ClassCastException.
        PrivacySegment.ProgressValues values = (PrivacySegment.ProgressValues)objects;

        if (values != null && _overheadActionView != null)
        {
            _overheadActionView.SetProgressValue(values.GetProgress());
        }
    }

    @Override
    public void CleanFinished(Object cleanfinished)
    {
        String cleanFinishedText = "";

        PrivacySegment.CleanFinishedValues values = (PrivacySegment.CleanFinishedValues)cleanfinished;
        if (values != null)
        {
            // Exactly one deletion uses the singular string. Any other count, including 0, is
            // formatted into the plural string; for example, 3 produces the text containing "3".
            if (values.GetDeletedCount() == 1)
            {
                cleanFinishedText = _fragmentView.getResources().getString(R.string.textView_overhead_result4);
            }
            else
            {
                cleanFinishedText = String.format(_fragmentView.getResources().getString(R.string.textView_overhead_result5), Integer.toString(values.GetDeletedCount()));
            }
            // The text is written back onto the values object as well as shown. With null values,
            // an empty text is shown.
            values.SetCleanFinishedText(cleanFinishedText);
        }

        SetCleanFinished(cleanFinishedText);
    }

    @Override
    public void InitOverheadActionView()
    {
        // Initialisiere Header als OverheadActionView
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);

        // The action name, the three state texts, the callback helper and action state 1 are all
        // set before the base InitOverheadActionView runs.
        if (_overheadActionView != null)
        {
            _overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type3));
            _overheadActionView.SetMainStateTexts(_fragmentView.getResources().getString(R.string.textView_overhead_state7),
                                                  _fragmentView.getResources().getString(R.string.textView_overhead_state8),
                                                  _fragmentView.getResources().getString(R.string.textView_overhead_state9));
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }
        super.InitOverheadActionView();
    }

    @Override
    public boolean RefreshClicked()
    {
        boolean bClicked = true;

        // A refresh starts only when no refresh, clean or sort is in progress. The flag is set
        // before the segment call so that a repeated click is rejected.
        if (!_isRefreshClicked && !_isCleanClicked && !_isSortClicked)
        {
            _isRefreshClicked = true;

            if (_privacySegment != null)
            {
                // Selections are cleared before the segment reloads the call list.
                DeSelectAllItems();

                if (_privacySegment.RefreshPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST))
                {
                    // A refresh that starts marks the segment GOOD, resets the selection count and
                    // shows the searching state. If it fails, the flag is cleared and false is
                    // returned so a later click can retry.
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    if (_dataSegment != null)
                    {
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, _fragmentLevel);
                    }
                    SetMainState(1);

                    _selectedCount = 0;
                    SetIsSearchingObjects(true);
                }
                else
                {
                    _isRefreshClicked = false;
                    bClicked = false;
                }
            }
            else
            {
                _isRefreshClicked = false;
                bClicked = false;
            }
        }
        else
        {
            bClicked = false;
        }

        return bClicked;
    }

    @Override
    public boolean CleanClicked()
    {
        boolean bClicked = true;

        if (!_isCleanClicked && !_isRefreshClicked && !_isSortClicked)
        {
            _isCleanClicked = true;

            // Cleaning needs a segment, at least one loaded item, at least one selected item and a
            // true result from CleanPrivacyCleanerUseCaseClicked. If any of these fails,
            // _isCleanClicked is cleared and false is returned.
            if (_privacySegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0 && _selectedCount > 0 &&
                    _privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.CALLLIST))
            {
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                SetMainState(2);

                // Example: with 5 items and 5 selected, every item is marked checked and the use
                // case is cleaned with true. With 4 of 5 selected it is called with false.
                if (_selectedCount == _parcelableObjects.size())
                {
                    for(ParcelableObject object : _parcelableObjects)
                    {
                        object.SetChecked(true);
                    }
                    _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST, true, "");
                }
                else
                {
                    _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST, false, "");
                }
            }
            else
            {
                _isCleanClicked = false;
                bClicked = false;
            }
        }
        else
        {
            bClicked = false;
        }

        return bClicked;
    }

    @Override
    public void ListViewItemClicked(View view, int position)
    {
        if (_listViewAdapter != null)
        {
            // List positions are one ahead of adapter positions, so list position 1 maps to
            // adapter item 0.
            ParcelableObject parcelableObject = _listViewAdapter.getItem(position - 1);
            if (parcelableObject != null)
            {
                // The count is updated with the state the item is about to get, and then the
                // adapter sets the check to the opposite of the current value.
                SetSelectedCount(!parcelableObject.IsChecked());
                ((ListViewAdapterDetailList)_listViewAdapter).SetListViewItemChecked(position - 1, view, parcelableObject.IsChecked() ? false : true);
            }
        }
    }

    protected boolean UpdateListView()
    {
        boolean bUpdated = false;
        // The list is filled only when the use case is initiated and not refreshing, but the
        // button text is updated either way.
        if (_privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.CALLLIST))
        {
            SetListViewItems();
            bUpdated = true;
            SetMainState(1);
        }
        SetSolveBtnText();

        return bUpdated;
    }

    public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Sorting is ignored while a refresh or clean runs, and _isSortClicked blocks refresh
            // and clean for the duration of the sort.
            if (!_isSortClicked && !_isCleanClicked && !_isRefreshClicked)
            {
                _isSortClicked = true;
                // While _isFirstSelection is set, the callback only clears it and does not sort.
                // Later selections sort only when the adapter holds more than one item.
                if (_listViewAdapter != null && _listViewAdapter.getCount() > 1 && !_isFirstSelection)
                {
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");
                    SetSortMode(position);
                    SortListView();
                }
                else if ( _isFirstSelection )
                {
                    _isFirstSelection = false;
                }

                _isSortClicked = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    };

    public void SetPrivacySegment(PrivacySegment privacySegment)
    {
        _privacySegment = privacySegment;
    }

    private void SetListViewItems()
    {
        if (_privacySegment != null)
        {
            // Replaces _parcelableObjects with the segment's current call-list data. A null result
            // leaves the level, adapter and list view untouched.
            _parcelableObjects = _privacySegment.GetUseCaseData(PrivacySegment.PrivacyUseCase.CALLLIST);

            if (_parcelableObjects != null)
            {
                if (_fragmentListener != null)
                {
                    // The level is BAD when entries were found and GOOD when the list is empty.
                    // This is set only when a fragment listener exists.
                    if (_parcelableObjects.size() > 0)
                    {
                        _fragmentLevel = MainFragment.FragmentLevel.BAD;
                    }
                    else
                    {
                        _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    }
                    if (_dataSegment != null)
                    {
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, _fragmentLevel);
                    }
                    SetMainState(1);
                }

                Activity activity = getActivity();
                if (activity != null && _parcelableObjects.size() > 0)
                {
                    // The first load builds the adapter, the sort header and the list view. Later
                    // loads add to the existing adapter instead.
                    if (_listViewAdapter == null)
                    {
                        // The selected count starts at the item count, so the button shows the
                        // clean-all text, while each item's checked flag is cleared.
                        _selectedCount = _parcelableObjects.size();
                        for(ParcelableObject object : _parcelableObjects)
                        {
                            if (object.IsChecked())
                            {
                                object.SetChecked(false);
                            }
                        }
                        _listViewAdapter = new CallListViewAdapter(activity, _parcelableObjects);
                        SortListView();

                        // The spinner order must match SetSortMode: name up/down, then number
                        // up/down, then entry count up/down.
                        List<String> spinnerArray =  new ArrayList<String>();
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue1));
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue2));
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue5));
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue6));
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue7));
                        spinnerArray.add(_fragmentView.getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue8));
                        InitSortHeader(R.layout.listview_sortheader, spinnerArray, SortInitSelection_NameUp, OnItemSelectedListener);
                        InitListView(_listViewAdapter);
                    }
                    else
                    {
                        // Later loads always re-sort ascending by name, whatever _sortMode holds.
                        _listViewAdapter.AddListViewItems(_parcelableObjects);
                        _listViewAdapter.SortByName(true);
                        _listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void SetSortMode(int selectedSortMode)
    {
        // Positions outside 0 to 5 keep the previous _sortMode.
        switch(selectedSortMode)
        {
            case 0:
                _sortMode = SortModes.NAMEUP;
                break;
            case 1:
                _sortMode = SortModes.NAMEDOWN;
                break;
            case 2:
                _sortMode = SortModes.TELNUMBERUP;
                break;
            case 3:
                _sortMode = SortModes.TELNUMBERDOWN;
                break;
            case 4:
                _sortMode = SortModes.ENTRYCOUNTUP;
                break;
            case 5:
                _sortMode = SortModes.ENTRYCOUNTDOWN;
                break;
            default:
                break;
        }
    }

    private void SortListView()
    {
        if (_listViewAdapter != null)
        {
            CallListViewAdapter calllistViewAdapter = (CallListViewAdapter)_listViewAdapter;

            switch(_sortMode)
            {
                case NAMEUP:
                    calllistViewAdapter.SortByName(true);
                    break;
                case NAMEDOWN:
                    calllistViewAdapter.SortByName(false);
                    break;
                case TELNUMBERUP:
                    calllistViewAdapter.SortByNumber(true);
                    break;
                case TELNUMBERDOWN:
                    calllistViewAdapter.SortByNumber(false);
                    break;
                case ENTRYCOUNTUP:
                    calllistViewAdapter.SortByEntryCount(true);
                    break;
                case ENTRYCOUNTDOWN:
                    calllistViewAdapter.SortByEntryCount(false);
                    break;
                default:
                    break;
            }

            ((CallListViewAdapter)_listViewAdapter).SetMaxItems();
            // SetMaxItems runs after every sort here to move the highlight to the entry with the
            // most calls, and then the view is refreshed.
            calllistViewAdapter.notifyDataSetChanged();
        }
    }

    protected void SetSolveBtnText()
    {
        TextView textView1 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
        TextView textView2 = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);

        // Without both text views or an adapter, the button falls back to its continue state.
        if (textView1 != null && textView2 != null && _listViewAdapter != null)
        {
            if (_listViewAdapter.getCount() == 0)
            {
                SetNoResultText(true);
                SetDeleteBtnToContinue();
            }
            else
            {
                // Example with 7 items: 7 selected formats the all-selected label into the second
                // line, 1 selected uses the fixed singular line, and 3 selected formats "3". A
                // count of 0 is formatted as "0".
                if (_selectedCount == _listViewAdapter.getCount())
                {
                    textView1.setText(_fragmentView.getResources().getString(R.string.button_calllist_cleanall));
                    String text = _fragmentView.getResources().getString(R.string.button_calllist_cleanall2);
                    textView2.setText(String.format(text, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
                }
                else
                {
                    if (_selectedCount == 1)
                    {
                        textView1.setText(_fragmentView.getResources().getString(R.string.button_calllist_cleanall));
                        textView2.setText(_fragmentView.getResources().getString(R.string.button_calllist_cleanall1));
                    }
                    else
                    {
                        textView1.setText(_fragmentView.getResources().getString(R.string.button_calllist_cleanall));
                        String text = _fragmentView.getResources().getString(R.string.button_calllist_cleanall2);
                        textView2.setText(String.format(text, Integer.toString(_selectedCount)));
                    }
                }
            }
        }
        else
        {
            SetDeleteBtnToContinue();
        }
    }
}
