/*
 * Shows the running processes that a BoosterSegment collects, lets the user select some or all of
 * them, and asks the segment to clean the selected ones. Data flows from the segment through
 * SetListViewItems into a ProcessListViewAdapter. Refresh and clean clicks go back to the segment,
 * which reports through UpdateProgress and CleanFinished. _isBusy, _isCleaned and the refresh,
 * clean and sort click flags are shared by these callbacks and decide which steps may run. A clean
 * cycle runs from CleanClicked through CleanFinished and ends at the "AnimationFinished" global
 * callback. SetBoosterSegment must be called before UpdateListView runs, since that method reads
 * the segment without a null check.
 */
package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galtalor.GUI.TelrodorApp;
import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.DetailListFragment;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.BoosterSegment;

import java.util.ArrayList;
import java.util.List;

public class ProcessListFragment extends DetailListFragment
{
	/**
	 * Source of the process data and target of every refresh and clean request; it stays null
	 * until SetBoosterSegment is called.
	 */
	protected BoosterSegment _boosterSegment = null;
	/**
	 * True while every row is selected. It decides whether a clean is sent as a clean-all and
	 * whether the adapter is emptied once the clean finishes.
	 */
	protected boolean _isAllSelected = true;
	/**
	 * App RAM reading taken when a clean starts; CleanFinished subtracts the reading taken after
	 * the clean to get the amount freed.
	 */
	protected long _startRamSize = 0;
	/**
	 * Spinner index used when the list is first built; SetSortMode maps 4 to RAMDOWN, so the list
	 * starts sorted by RAM, largest first.
	 */
	private static final int SortInitSelection = 4;
	private PopUpLayer _popUpLayer = null;
	/**
	 * Set in CleanFinished and used once, on the next "AnimationFinished" callback.
	 */
	private boolean _showRatingDialog = false;
	/**
	 * True from CleanFinished until "AnimationFinished". While set, UpdateData starts no
	 * background scan and SetListViewItems adds no rows.
	 */
	private boolean _isCleaned = false;
	
	public ProcessListFragment()
	{
		super();
		_fragmentId = MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST;
		_xmlLayoutId = R.layout.fragment_detaillist;
		_fragmentName = "ProcessList";
		_trackerCategory = "SystemBooster";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		InitNoResultText(R.string.textView_processlist_no_founds);
		// Reset for each new view so that it does not inherit the cleaned state of an earlier
		// view.
		_isCleaned = false;
		
		Activity activity = getActivity();
		// The rating popup exists only if the fragment is attached; later uses check for an
		// activity before passing it on.
		if(activity != null)
		{
			_popUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_rating_dialog, _callbackHelper);
			_popUpLayer.SetHeaderText(R.string.textView_processlist_popup_header);
			_popUpLayer.SetContentText(R.string.textView_processlist_popup_content2);
		}
		
		return _fragmentView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(_popUpLayer != null)
		{
			_popUpLayer.ShowPopUP(false);
		}
	}
	
	@Override
	public void UpdateData()
	{
		// Before a clean, the base refresh runs only when the segment reports at least one
		// process. After a clean it always runs, so the emptied list is shown.
		if(_boosterSegment != null)
		{
			if(!_isBusy)
			{
				if(!_isCleaned)
				{
					int processCount = _boosterSegment.GetProcessCount();
					if(processCount > 0)
					{
						super.UpdateData();
					}
				}
				else
				{
					super.UpdateData();
				}
			}
			
			// While idle and not in a clean cycle, each update also starts a new short scan on the
			// segment to keep the data current.
			if(!_isBusy && !_isCleaned)
			{
				_boosterSegment.InitShortProcessThread(true, true, true);
			}
		}
	}
	
	@Override
	public boolean CheckInitState()
	{
		// Returns true only when the process-list use case has been initiated and is not
		// refreshing; the button text is updated only in that case.
		boolean result = true;
		if(_boosterSegment != null && _boosterSegment.IsBoosterUseCaseInitiated(BoosterSegment.BoosterUseCase.PROCESSLIST) && !_boosterSegment.IsBoosterUseCaseRefreshing(BoosterSegment.BoosterUseCase.PROCESSLIST))
		{
			SetSolveBtnText();
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void UpdateProgress(Object progressValues)
	{
		// A null value passes the cast and is skipped; an object of any other type would throw
		// ClassCastException here.
		BoosterSegment.ProgressValues values = (BoosterSegment.ProgressValues)progressValues;
		if(values != null && _overheadActionView != null)
		{
			_overheadActionView.SetProgressValue(values.GetProgress());
		}
	}
	
	@Override
	public void CleanFinished(Object cleanFinishedValues)
	{
		_isCleaned = true;
		
		String cleanFinishedText = "";
		BoosterSegment.CleanFinishedValues values = (BoosterSegment.CleanFinishedValues)cleanFinishedValues;
		if(values != null)
		{
			long cleanedRam = 0;
			if(_boosterSegment != null)
			{
				long appRam = _boosterSegment.GetAppRamUsage();
				// A current reading of zero or less falls back to the last reading the segment
				// recorded, the same fallback CleanClicked uses for the start value.
				if(appRam <= 0)
				{
					appRam = _boosterSegment.GetLastAppRamUsage();
				}
				// Example: a start of 900 MB and 850 MB after the clean gives 50 MB freed. A
				// reading equal to or above the start is reported as one MB if any process was
				// deleted; otherwise a negative result is clamped to 0.
				cleanedRam = _startRamSize - appRam;
				if(cleanedRam <= 0 && values.GetDeletedCount() != 0) // report at least 1 MB when processes were removed
				{
					cleanedRam = Constants.OneMBValue;
				}
				else if(cleanedRam < 0)
				{
					cleanedRam = 0;
				}
			}
			
			ByteHelper byteHelper = new ByteHelper(cleanedRam, 1, 1024);
			// One deleted process uses the text with only the size; any other count, including
			// zero, uses the text with both count and size. If values is null the text stays
			// empty.
			if(values.GetDeletedCount() == 1)
			{
				cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result1), byteHelper.GetFormattedBytes());
			}
			else
			{
				cleanFinishedText = String.format(getResources().getString(R.string.textView_overhead_result2), Integer.toString(values.GetDeletedCount()), byteHelper.GetFormattedBytes());
			}
			
			values.SetCleanFinishedText(cleanFinishedText);
			_showRatingDialog = Helpers.ShouldShowRatingPopUp(TelrodorApp.GetApplicationContext(), MainDatabaseObject.CleanType.BOOST);
		}
		SetCleanFinished(cleanFinishedText);
		
		// After a partial clean the paused data thread resumes and the list is reloaded. Because
		// _isCleaned is already true, SetListViewItems then updates the level but adds no rows.
		// After a full clean the rows are simply cleared.
		if(_boosterSegment != null && !_isAllSelected)
		{
			_boosterSegment.PauseCleanDataThread(false);
			SetListViewItems();
		}
		else if(_isAllSelected && _listViewAdapter != null)
		{
			_listViewAdapter.clear();
		}
	}
	
	@Override
	public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue)
	{
		super.RedirectGlobalCallback(globalCallbackType, globalCallbackValue);
		// The callback type is compared by calling equals on it, so it must not be null.
		if(globalCallbackType.equals("AnimationFinished"))
		{
			Activity activity = getActivity();			
			// The popup appears only when this clean flagged it and UpdateIsRatingShown returns
			// true. The flag is then cleared, so it is shown at most once per clean.
			if(activity != null && _showRatingDialog && Helpers.UpdateIsRatingShown(TelrodorApp.GetApplicationContext()))
			{
				Helpers.ShowRatingPopUp(TelrodorApp.GetApplicationContext(), activity, _popUpLayer);
				_showRatingDialog = false;
			}
			
			// Clearing both flags ends the clean cycle, which lets UpdateData start background
			// scans again.
			_isBusy = false;
			_isCleaned = false;
		}
	}
	
	@Override
	public void InitOverheadActionView()
	{
		// The action view is set up before the base method runs; if the layout lacks it, only the
		// base method runs.
		_overheadActionView = (OverheadActionView)_fragmentView.findViewById(R.id.overHeadAction_state);
		if(_overheadActionView != null)
		{
			_overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type1));
			_overheadActionView.SetMainStateTexts(_fragmentView.getResources().getString(R.string.textView_overhead_state1), _fragmentView.getResources().getString(R.string.textView_overhead_state2), _fragmentView.getResources().getString(R.string.textView_overhead_state3));
			_overheadActionView.SetCallbackHelper(_callbackHelper);
			_overheadActionView.SetActionState(1);
		}
		
		super.InitOverheadActionView();
	}
	
	@Override
	public boolean RefreshClicked()
	{
		boolean result = true;
		// Runs only when no refresh, clean or sort is in progress, so two actions never overlap.
		if(!_isRefreshClicked && !_isCleanClicked && !_isSortClicked)
		{
			_isRefreshClicked = true;
			_isBusy = true;
			_isCleaned = false;
			if(_boosterSegment != null)
			{
				_boosterSegment.PauseCleanDataThread(false);
				DeSelectAllItems();
				// On success the selection state is recomputed, the level of both the list and its
				// tile is reset to GOOD, and the searching state is shown. _isRefreshClicked stays
				// set on this path.
				if(_boosterSegment.RefreshBoosterUseCase(BoosterSegment.BoosterUseCase.PROCESSLIST))
				{
					if(_selectedCount == _parcelableObjects.size())
					{
						_isAllSelected = true;
					}
					else
					{
						_isAllSelected = false;
					}
					_fragmentLevel = MainFragment.FragmentLevel.GOOD;
					if(_dataSegment != null)
					{
						_dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST, _fragmentLevel);
						_dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE, _fragmentLevel);
					}
					SetFragmentLevel();
					_selectedCount = 0;
					SetIsSearchingObjects(true);
					_isBusy = false;
					return result;
				}
			}
			
			// Reached with no segment or when the segment refuses the refresh: the flags are reset
			// and false is returned.
			_isRefreshClicked = false;
			_isBusy = false;
			result = false;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean CleanClicked()
	{
		boolean result = true;
		if(!_isCleanClicked && !_isRefreshClicked && !_isSortClicked)
		{
			_isCleanClicked = true;
			_isBusy = true;
			// A clean starts only when a segment exists, the list has rows, at least one row is
			// selected and the segment accepts the click; otherwise the failure branch resumes the
			// data thread and resets the flags.
			if(_boosterSegment != null && _parcelableObjects != null && _parcelableObjects.size() > 0 && _selectedCount > 0 &&_boosterSegment.CleanBoosterUseCaseClicked(BoosterSegment.BoosterUseCase.PROCESSLIST))
			{
				_fragmentLevel = MainFragment.FragmentLevel.NORMAL;
				SetMainState(2);
				_startRamSize = _boosterSegment.GetAppRamUsage();
				if(_startRamSize <= 0)
				{
					_startRamSize = _boosterSegment.GetLastAppRamUsage();
				}
				
				// The data thread is paused during the clean and resumed in CleanFinished or
				// RefreshClicked.
				_boosterSegment.PauseCleanDataThread(true);
				// When every row is selected, all objects are marked checked and the clean is sent
				// with true; a partial selection is sent with false.
				if(_selectedCount == _parcelableObjects.size())
				{
					for(ParcelableObject object : _parcelableObjects)
					{
						object.SetChecked(true);
					}
					_boosterSegment.CleanBoosterUseCase(BoosterSegment.BoosterUseCase.PROCESSLIST, true, "");
				}
				else
				{
					_boosterSegment.CleanBoosterUseCase(BoosterSegment.BoosterUseCase.PROCESSLIST, false, "");
				}
			}
			else
			{
				if(_boosterSegment != null)
				{
					_boosterSegment.PauseCleanDataThread(false);
				}
				_isCleanClicked = false;
				_isBusy = false;
				result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	@Override
	public void ListViewItemClicked(View view, int position)
	{
		if(_listViewAdapter != null)
		{
			// List positions are offset by one from adapter indexes, so list position 1 maps to
			// adapter item 0.
			ParcelableObject parcelableObject = _listViewAdapter.getItem(position -1);
			if(parcelableObject != null)
			{
				// Both calls use the state from before the toggle, so the count and the row stay
				// in step.
				SetSelectedCount(!parcelableObject.IsChecked());
				((ListViewAdapterDetailList)_listViewAdapter).SetListViewItemChecked(position -1, view, !parcelableObject.IsChecked());
				// Example with 5 rows all selected: unchecking one leaves 4, which is not 5, so
				// the flag turns false; checking it again reaches 5 and sets it back to true.
				if(_isAllSelected && _selectedCount != _listViewAdapter.getCount())
				{
					_isAllSelected = false;
				}
				else if(_selectedCount == _listViewAdapter.getCount())
				{
					_isAllSelected = true;
				}
			}
		}
	}
	
	@Override
	protected boolean UpdateListView()
	{
		boolean result = false;
		// Rows are loaded only once the use case is ready, not refreshing and not busy; the button
		// text is updated in every case, and the return value tells whether rows were loaded.
		if(_boosterSegment.IsBoosterUseCaseInitiated(BoosterSegment.BoosterUseCase.PROCESSLIST) && !_boosterSegment.IsBoosterUseCaseRefreshing(BoosterSegment.BoosterUseCase.PROCESSLIST) && !_isBusy)
		{
			SetListViewItems();
			result = true;
		}
		
		SetSolveBtnText();
		return result;
	}

	public void SetBoosterSegment(BoosterSegment boosterSegment)
	{
		_boosterSegment = boosterSegment;
	}
	// ============================================
	// =================== ListView ===============	
	private void SetListViewItems()
	{
		if(_boosterSegment != null)
		{
			// The level is recomputed on every load, even when no rows are added.
			_parcelableObjects = _boosterSegment.GetUseCaseData(BoosterSegment.BoosterUseCase.PROCESSLIST);
			if(_parcelableObjects != null)
			{
				if(_dataSegment != null)
				{
					GetFragmentLevel();
					_dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERLIST, _fragmentLevel);
					_dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE, _fragmentLevel);
				}
				
				if(_parcelableObjects.size() > 0 && !_isBusy && !_isCleaned)
				{
					Activity activity = getActivity();
					// The first load builds the adapter and sort header; later loads append the
					// new data to the existing adapter and sort it again.
					if(activity != null && _listViewAdapter == null)
					{
						_selectedCount = _parcelableObjects.size();
						for(ParcelableObject object : _parcelableObjects)
						{
							if(object.IsChecked())
							{
								object.SetChecked(false);
							}
						}
						
						_listViewAdapter = new ProcessListViewAdapter(activity, _parcelableObjects);
						SetSortMode(SortInitSelection);
						SortListView();
						
						// The order of these five entries must match cases 0 to 4 in SetSortMode,
						// since the selected spinner position is passed there directly.
						List<String> spinnerArray = new ArrayList<String>();
						spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue1));
						spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue2));
						spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue25));
						spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue27));
						spinnerArray.add(getResources().getString(R.string.spinner_android_cleaner_popup_sortvalue29));
						
						InitSortHeader(R.layout.listview_sortheader, spinnerArray, SortInitSelection, OnItemSelectedListener);
						
						InitListView(_listViewAdapter);
					}
					else if(_listViewAdapter != null)
					{
						// While everything is selected, the count follows the new size so that
						// appended rows count as selected.
						if(_isAllSelected)
						{
							_selectedCount = _parcelableObjects.size();
						}
						
						_listViewAdapter.AddListViewItems(_parcelableObjects);
						
						SortListView();
						_listViewAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	// Derives the fragment level from the current RAM usage, weighted by the device's drama factor
	private void GetFragmentLevel()
	{
		if(_boosterSegment != null)
		{
			long currentAppRam = _boosterSegment.GetAppRamUsage();
			long currentAppRestartRam = _boosterSegment.GetAppRestartRamUsage();
			long totalRamSize = _boosterSegment.GetMaxRamUsage() - currentAppRestartRam;
			// Example: 3000 MB app RAM, 1000 MB restart RAM and 5000 MB maximum give (2000 × 100)
			// / 4000 = 50. With 4000 MB device RAM (ratio 0.75) and a factor of 1, this gives
			// 37.5, capped at 100.
			float referencePercentageValue = ((currentAppRam - currentAppRestartRam) * 100.0f) / totalRamSize;
			
			long deviceRam = _boosterSegment.GetTotalRamOfDevice();
			double devicePercentageValue = (double)currentAppRam / deviceRam;
			float dramaFactor = _boosterSegment.GetDramaFactor(deviceRam);
			float dramaPercentage = (float)devicePercentageValue * referencePercentageValue * dramaFactor;
			if(dramaPercentage > 100)
			{
				dramaPercentage = 100;
			}
			referencePercentageValue = dramaPercentage;
				
			long interpolatedPercentage = Math.round(referencePercentageValue);			
			// Continuing the example: 37.5 rounds to 38, and 38 / 3.33 gives level 11, which is
			// NORMAL. Percentages 0 to 29 give GOOD, 30 to 66 NORMAL and 67 or more BAD.
			int currentLevel = (int)(interpolatedPercentage / 3.33f);
			// The level changes only while a fragment listener is set; otherwise the previous
			// _fragmentLevel is kept.
			if(_fragmentListener != null)
			{
				if(currentLevel <= 8)
				{
					_fragmentLevel = MainFragment.FragmentLevel.GOOD;
				}
				else if(currentLevel <= 19)
				{
					_fragmentLevel = MainFragment.FragmentLevel.NORMAL;
				}
				else
				{
					_fragmentLevel = MainFragment.FragmentLevel.BAD;
				}
			}
		}
	}
	// ====================================
	// ================ Sort ==============
	
	private void SetSortMode(int selectedSortMode)
	{
		// Spinner positions outside 0 to 4 leave the current sort mode unchanged.
		switch(selectedSortMode)
		{
			case 0:
				_sortMode = SortModes.NAMEUP;
				break;
			case 1:
				_sortMode = SortModes.NAMEDOWN;
				break;
			case 2:
				_sortMode = SortModes.AKKUDOWN;
				break;
			case 3:
				_sortMode = SortModes.CPUDOWN;
				break;
			case 4:
				_sortMode = SortModes.RAMDOWN;
				break;
		}
	}
	
	private void SortListView()
	{
		if(_listViewAdapter != null)
		{
			// Each case chooses the column and the direction, where true means ascending;
			// SetMaxItems and the notify then run after every sort.
			ProcessListViewAdapter processListViewAdapter = (ProcessListViewAdapter)_listViewAdapter;
			
			switch(_sortMode)
			{
				case NAMEUP:
					processListViewAdapter.SortByName(true);
					break;
				case NAMEDOWN:
					processListViewAdapter.SortByName(false);
					break;
				case AKKUUP:
					processListViewAdapter.SortByBattery(true);
					break;
				case AKKUDOWN:
					processListViewAdapter.SortByBattery(false);
					break;
				case CPUUP:
					processListViewAdapter.SortByCpu(true);
					break;
				case CPUDOWN:
					processListViewAdapter.SortByCpu(false);
					break;
				case RAMUP:
					processListViewAdapter.SortByRam(true);
					break;
				case RAMDOWN:
					processListViewAdapter.SortByRam(false);
					break;
			}
			
			((ProcessListViewAdapter)_listViewAdapter).SetMaxItems();
			processListViewAdapter.notifyDataSetChanged();
		}
	}
	// ======================================
	// ================ Delete btn ==========
	@Override
	protected void SetSolveBtnText()
	{
		// After a full clean, any rows still left are cleared before the button is labelled.
		if(_isAllSelected && _isCleaned && _listViewAdapter != null && _listViewAdapter.getCount() > 0)
		{
			_listViewAdapter.clear();
		}
		
		TextView _textViewDeleteBtn1 = (TextView)_fragmentView.findViewById(R.id.textView_deletebtn_text1);
		TextView _textViewDeleteBtn2 = (TextView)_fragmentView.findViewById(R.id.textView_deletebtn_text2);
		
		if(_textViewDeleteBtn1 != null && _textViewDeleteBtn2 != null && _listViewAdapter != null)
		{
			String textViewDeleteBtn2Text;
			
			// An empty list shows the no-result text and turns the button into continue. Otherwise
			// the second label shows the all-selected text, the single-item text or the selected
			// count.
			if(_listViewAdapter.getCount() == 0)
			{
				SetNoResultText(true);
				SetDeleteBtnToContinue();
			}
			else if(_selectedCount == _listViewAdapter.getCount())
			{
				_textViewDeleteBtn1.setText(_fragmentView.getResources().getString(R.string.button_processlist_cleanall));
				textViewDeleteBtn2Text = _fragmentView.getResources().getString(R.string.button_processlist_cleanall2);
				_textViewDeleteBtn2.setText(String.format(textViewDeleteBtn2Text, _fragmentView.getResources().getString(R.string.button_android_cleaner_selection_state1)));
			}
			else if(_selectedCount == 1)
			{
				_textViewDeleteBtn1.setText(_fragmentView.getResources().getString(R.string.button_processlist_cleanall));
				_textViewDeleteBtn2.setText(_fragmentView.getResources().getString(R.string.button_processlist_cleanall1));
			}
			else
			{
				_textViewDeleteBtn1.setText(_fragmentView.getResources().getString(R.string.button_processlist_cleanall));
				textViewDeleteBtn2Text = _fragmentView.getResources().getString(R.string.button_processlist_cleanall2);				
				_textViewDeleteBtn2.setText(String.format(textViewDeleteBtn2Text, Integer.toString(_selectedCount)));
			}
		}
		else
		{
			SetDeleteBtnToContinue();
		}
	}
	// =====================================
	// ================ Listener ===========
	public AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	    {
	    	// The click flags stop a sort from running during a refresh or clean, or while another
	    	// sort is running.
	    	if(!_isSortClicked && !_isCleanClicked && !_isRefreshClicked)
	    	{
		    	_isSortClicked = true;
		    	// The first selection event only clears _isFirstSelection without sorting. Later
		    	// events sort only when there are at least two rows, and the tracking event is
		    	// sent before the sort.
		    	if(_listViewAdapter != null && _listViewAdapter.getCount() > 1 && !_isFirstSelection)
				{
					UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Sort_DetailListItems_" + _fragmentName, _fragmentName + "_Sort_Spinner");
					SetSortMode(position);
					SortListView();
				}
		    	else if(_isFirstSelection)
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
}
