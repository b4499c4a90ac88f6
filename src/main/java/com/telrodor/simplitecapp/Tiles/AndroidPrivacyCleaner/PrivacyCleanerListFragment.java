/*
 * Shows a list whose first row counts call-log entries and whose later rows, one per browser from
 * the PrivacySegment, count each browser's stored entries, and lets the user clean one row or
 * everything at once. SetCallEntryCount and SetBrowserEntryCount read the segment's data, set the
 * fragment and segment levels, and refresh the clean button through SetSolveBtnText. A clean marks
 * the data checked and asks the segment to clean it; the segment reports back through
 * UpdateProgress and CleanFinished, and RedirectGlobalCallback recounts and clears the busy flags
 * once the animations end. The _isCleanClicked and _isRefreshClicked flags keep cleans and
 * refreshes from overlapping. After a browser clean, a pop-up with manual history steps may
 * appear, gated by a flag stored in the main database table.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.TelrodorApp;
import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.GUI.ListFragment;
import com.telrodor.simplitecapp.GUI.ListViewAdapterSegmentList;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.GUI.ParcelableSegmentObject;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.PrivacySegment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter row 0 is always the call row and rows 1 and up are browser rows whose id is the browser
 * package name. Every loop here that starts at 1 relies on that layout.
 */
public class PrivacyCleanerListFragment extends ListFragment
{
    /**
     * Source of every count and every clean request. Most methods do nothing while it is null, so
     * SetPrivacySegment must run before counts or cleans can happen.
     */
    protected PrivacySegment _privacySegment = null;

    /**
     * Sum of GetCallCount over all call items, so one number may cover several calls. Zero also
     * means "not counted yet": UpdateData recounts only while it is 0.
     */
    private int _callEntryCount = 0;
    /**
     * Sum of GetBrowserObjectsSize over all browser rows. Like the call count, a value of 0 lets
     * UpdateData recount.
     */
    private int _browserCourse = 0;
    /**
     * True only while a clean started from CleanClicked runs. It switches UpdateProgress and
     * CleanFinished from reporting one use case to summing across rows.
     */
    private boolean _isCleanAll = false;
    /**
     * Deleted entries added up across the CleanFinished reports of one clean-all, shown once every
     * cleaned row is done.
     */
    private int _deletedCount = 0;
    /**
     * Number of rows a clean-all actually cleans. It starts at the row count and drops for each
     * row with nothing to delete, so it is both the target for finished rows and the divisor for
     * overall progress.
     */
    private int _deletedMaxCount = 0;
    /**
     * Pop-up with manual history-clearing steps for one browser. It is built in onCreateView and
     * hidden on refresh, on destroy and by its own buttons.
     */
    private PopUpLayer _chromePopUpLayer = null;
    /**
     * Default yellow, replaced by the BUTTONYELLOW resource in onCreateView before either pop-up
     * button is coloured.
     */
    private int _yellowBackgroundColor = 0xFFFFFF00;
    /**
     * Created lazily by whichever pop-up path needs the main table first, then reused.
     */
    private SimpliDatabaseHelper _simpliDatabaseHelper = null;
    /**
     * Set when a browser clean that may involve the chrome package starts. It is read and cleared
     * on the next ProgressAnimationFinished to decide whether the pop-up shows.
     */
    private boolean _isChromeCleaned = false;

    /**
     * Fills in the identity fields the ListFragment base uses for its layout, manager lookups and
     * tracking events.
     */
    public PrivacyCleanerListFragment()
    {
        super();
        _fragmentId = MainFragmentManager.FragmentId.PRIVACYCLEANERLIST;
        _xmlLayoutId = R.layout.fragment_segmentlist;
        _fragmentName = "PrivacyCleaner";
        _trackerCategory = "PrivacyCleaner";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base call inflates _fragmentView, which the adapter setup and pop-up lookups below
        // depend on.
        super.onCreateView(inflater, container, savedInstanceState);

        Resources res = getResources();

        _yellowBackgroundColor = res.getColor(R.color.BUTTONYELLOW);
        // A fresh view never inherits clean-all mode, so progress from a new clean is not summed
        // against stale row states.
        _isCleanAll = false;

        // With a segment already attached, the data rows exist. Any use case that is still
        // loading, cleaning or refreshing gets its rows reset to "0" so an old count is not shown
        // while new data arrives.
        if(_privacySegment != null)
        {
            if(_privacySegment.IsPrivacyCleanerUseCaseInitiating(PrivacySegment.PrivacyUseCase.CALLLIST) ||
                    _privacySegment.IsPrivacyCleanerUseCaseCleaning(PrivacySegment.PrivacyUseCase.CALLLIST) ||
                    _privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.CALLLIST))
            {
                // Resetting to 0 also makes UpdateData recount the call list once the use case is
                // idle again.
                _callEntryCount = 0;
                if(_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, "", "0", "", "", true, true);
            }
            if(_privacySegment.IsPrivacyCleanerUseCaseInitiating(PrivacySegment.PrivacyUseCase.BROWSERLIST) ||
                    _privacySegment.IsPrivacyCleanerUseCaseCleaning(PrivacySegment.PrivacyUseCase.BROWSERLIST) ||
                    _privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.BROWSERLIST))
            {
                // Every browser row from index 1 up is zeroed, matching the single browser total
                // kept in _browserCourse.
                _browserCourse = 0;
                if(_listViewAdapter != null)
                {
                    for(int i = 1; i < _listViewAdapter.getCount(); i++)
                    {
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(i, "", "0", "", "", true, true);
                    }
                }
            }
        }
        else if(_parcelableObjects.size() == 0)
        {
            // Only the call row is added here. SetPrivacySegment adds browser rows only while the
            // list holds exactly this one row, so the view must be created before the segment is
            // attached for the browser rows to appear.
            _parcelableObjects.add(new ParcelableSegmentObject(res.getDrawable(R.drawable.icon_telephone), "call", "", res.getString(R.string.textView_android_privacy_cleanerlist_item_description1), "", "0", "", "", true, true));
        }

        // Maps each adapter slot to a view id in the privacy row layout. The two -1 entries mark
        // slots this list does not use.
        ListViewAdapterSegmentList.ViewIds viewIds = new ListViewAdapterSegmentList.ViewIds(
                R.layout.listitem_privacy_cleanerlist,
                R.id.imageView_android_privacy_cleanerlist_image,
                R.id.textView_android_privacy_cleanerlist_header1,
                R.id.textView_android_privacy_cleanerlist_description1,
                R.id.textView_android_privacy_cleanerlist_header2,
                R.id.textView_android_privacy_cleanerlist_description2,
                -1,
                -1,
                R.id.imageButton_android_privacy_cleanerlist_action,
                R.id.relLayout_android_privacy_cleanerlist_action,
                R.id.progressBar_android_privacy_cleanerlist_progress);
        final Activity activity = getActivity();
        if(activity != null)
        {
            // The adapter wraps the same _parcelableObjects list on every view creation, so rows
            // and their progress survive a recreated view. Its clean buttons route to
            // ItemCleanClickListener.
            _listViewAdapter = new ListViewAdapterSegmentList(activity, viewIds, _parcelableObjects, ItemCleanClickListener);
            // The header must be added before InitListView sets the adapter. It also shifts list
            // positions by one, which ListViewItemClicked corrects for.
            InitSortHeader(R.layout.listview_segmentheader);
            InitListView(_listViewAdapter);

            // The pop-up reports through the shared _callbackHelper. Its buttons are wired below
            // only if the inflated pop-up view and each button exist.
            _chromePopUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_chromemanual_dialog, _callbackHelper);
            _chromePopUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_chromepopup_header);
            _chromePopUpLayer.SetContentText(R.string.chrome_manual_clean);

            View chromeView = _chromePopUpLayer.GetPopUpView();
            if (chromeView != null)
            {
                RelativeLayout manualButton = (RelativeLayout) chromeView.findViewById(R.id.relLayout_popup_chromebutton);
                if (manualButton != null)
                {
                    manualButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Hide the pop-up first, so it is gone even when no matching activity
                            // is found below.
                            ShowChromePopUp(false);
                            try
                            {
                                Intent browserIntent = null;
                                boolean appInfoFound = false;
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                // Scans all launcher activities and takes the first whose package
                                // equals the chrome package literal. If none matches,
                                // browserIntent stays null and nothing is started.
                                List<ResolveInfo> pkgAppsList = activity.getBaseContext().getPackageManager().queryIntentActivities(mainIntent, 0);
                                for (ResolveInfo appInfo : pkgAppsList)
                                {
                                    if (appInfo.activityInfo.packageName.equals("com.android.chrome"))
                                    {
                                        appInfoFound = true;
                                        browserIntent = new Intent(Intent.ACTION_MAIN);
                                        browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        browserIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
                                        break;
                                    }
                                }
                                if (appInfoFound && browserIntent != null)
                                {
                                    // Launches that activity with its history page as data.
                                    // NEW_TASK starts it in its own task.
                                    browserIntent.setData(Uri.parse("chrome://history"));
                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(browserIntent);
                                }
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // A missing activity is only logged. The pop-up is already hidden,
                                // so the user simply stays in this list.
                                ex.printStackTrace();
                            }
                        }
                    });

                    manualButton.setBackgroundColor(_yellowBackgroundColor);
                }

                RelativeLayout closeButtonX = (RelativeLayout) chromeView.findViewById(R.id.relLayout_closebtnchrome);
                if (closeButtonX != null)
                {
                    closeButtonX.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ShowChromePopUp(false);
                        }
                    });
                }

                RelativeLayout disableButton = (RelativeLayout) chromeView.findViewById(R.id.relLayout_disablechrome_btn);
                if (disableButton != null)
                {
                    disableButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Turns the pop-up off for good by clearing the checker flag on the
                            // first object of the main table. RedirectGlobalCallback reads that
                            // flag before it shows the pop-up again. With no stored object,
                            // nothing is written.
                            ShowChromePopUp(false);

                            if (_simpliDatabaseHelper == null)
                                _simpliDatabaseHelper = new SimpliDatabaseHelper(activity);

                            ArrayList<Object> allObjectsList = _simpliDatabaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                            if (allObjectsList != null && !allObjectsList.isEmpty())
                            {
                                MainDatabaseObject mainObject = (MainDatabaseObject) allObjectsList.get(0);
                                if (mainObject != null)
                                {
                                    mainObject.SetIsChromeCheckerActive(false);
                                    _simpliDatabaseHelper.UpdateObject(mainObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                                }
                            }
                        }
                    });

                    disableButton.setBackgroundColor(_yellowBackgroundColor);
                }
            }
        }
        // _fragmentView comes from the base class, so the layout is returned even when no activity
        // was attached and the adapter was skipped.
        return _fragmentView;
    }

    @Override
    public void onDestroy()
    {
        // Hides the pop-up so it does not stay on screen after the fragment is gone.
        super.onDestroy();

        if(_chromePopUpLayer != null)
            _chromePopUpLayer.ShowPopUP(false);
    }

    /**
     * Called as segment data changes. It acts only once the base class reports its animation
     * finished, and then recounts a use case only when it is initiated, idle and still at a count
     * of 0.
     */
    @Override
    public void UpdateData()
    {
        if(_privacySegment != null && _isAnimationFinished)
        {
            if(_privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseInitiating(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseCleaning(PrivacySegment.PrivacyUseCase.CALLLIST))
            {
                // A nonzero count is kept as is; RefreshClicked, onCreateView or a row click reset
                // it to 0 to force a recount.
                if(_callEntryCount == 0)
                {
                    SetCallEntryCount();
                }
            }

            if(_privacySegment.IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase.BROWSERLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseInitiating(PrivacySegment.PrivacyUseCase.BROWSERLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.BROWSERLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseCleaning(PrivacySegment.PrivacyUseCase.BROWSERLIST))
            {
                if(_browserCourse == 0)
                {
                    SetBrowserEntryCount();
                }
            }

            SetFragmentLevel();

            // The refresh lock is released only when neither use case is still refreshing, so a
            // second refresh cannot start while one is running.
            if(!_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.CALLLIST) &&
                    !_privacySegment.IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase.BROWSERLIST))
                _isRefreshClicked = false;

            SetSolveBtnText();
        }
    }

    /**
     * Moves the overhead bar. For a single-row clean it shows the segment's value directly. During
     * a clean-all it shows the average progress of the rows being cleaned.
     */
    @Override
    public void UpdateProgress(Object progressValuesObject)
    {
        PrivacySegment.ProgressValues progressValues = (PrivacySegment.ProgressValues) progressValuesObject;
        if(progressValues != null && _overheadActionView != null)
        {
            int currentProgressValue = 0;
            if(_isCleanAll)
            {
                // The call row takes the value of any CALLLIST report. Browser rows are matched by
                // comparing their package id with the report's prefix.
                ParcelableSegmentObject callObject = (ParcelableSegmentObject) _listViewAdapter.getItem(0);
                if(progressValues.GetUseCase() == PrivacySegment.PrivacyUseCase.CALLLIST)
                {
                    callObject.SetProgress(progressValues.GetProgress());
                }
                currentProgressValue += callObject.GetProgress();

                for(int i = 1; i < _listViewAdapter.getCount(); i++)
                {
                    ParcelableSegmentObject parcelableObject = (ParcelableSegmentObject) _listViewAdapter.getItem(i);
                    if(parcelableObject.GetId().equals(progressValues.GetPrefix()))
                    {
                        // A browser row's progress only rises, so a late or lower report for one
                        // browser cannot pull its bar back.
                        if(parcelableObject.GetProgress() < progressValues.GetProgress())
                            parcelableObject.SetProgress(progressValues.GetProgress());
                    }
                    if(parcelableObject.GetProgress() > 0)
                        currentProgressValue += parcelableObject.GetProgress();
                }

                // Example: three cleaned rows at 100, 60 and 0 give 160 / 3. This is integer
                // division, so the bar is set to 53.
                currentProgressValue = Math.round(currentProgressValue / _deletedMaxCount);
            }
            else
            {
                currentProgressValue = progressValues.GetProgress();
            }

            _overheadActionView.SetProgressValue(currentProgressValue);
        }
    }

    /**
     * Reports the deleted total. During a clean-all it waits until the number of rows at 100
     * equals _deletedMaxCount, then shows the sum of all reports.
     */
    @Override
    public void CleanFinished(Object cleanFinishedValuesObject)
    {
        PrivacySegment.CleanFinishedValues cleanFinishedValues = (PrivacySegment.CleanFinishedValues) cleanFinishedValuesObject;
        if(cleanFinishedValues != null)
        {
            if(_isCleanAll)
            {
                int finishedEntriesCount = 0;
                // Every report adds to the running total, even one whose prefix matches no row.
                _deletedCount += cleanFinishedValues.GetDeletedCount();

                for(int i = 0; i < _listViewAdapter.getCount(); i++)
                {
                    ParcelableSegmentObject parcelableObject = (ParcelableSegmentObject) _listViewAdapter.getItem(i);
                    // The prefix names the finished row: "call" for the call row or a browser
                    // package name. A matched row is set to 100 and counted with any row already
                    // at 100.
                    if(parcelableObject.GetId().equals(cleanFinishedValues.GetPrefix()))
                        parcelableObject.SetProgress(100);
                    if(parcelableObject.GetProgress() == 100)
                        finishedEntriesCount++;
                }

                // Example: the call row and two browsers with data give a target of 3. After the
                // reports for "call" and one browser only 2 rows are at 100, so the result waits
                // for the third.
                if(finishedEntriesCount == _deletedMaxCount)
                    SetCleanFinished(_deletedCount);
            }
            else
                SetCleanFinished(cleanFinishedValues.GetDeletedCount());

            // When no clean is in progress, the fresh data is recounted right away instead of
            // waiting for the next update.
            if(!_isCleanClicked && !_isCleanAll)
                UpdateData();
        }
    }

    /**
     * Handles animation events from the shared callback helper. ProgressAnimationFinished recounts
     * both lists and may show the pop-up, and AnimationFinished releases the clean lock.
     */
    @Override
    public void RedirectGlobalCallback(String callbackType, Object callbackValue)
    {
        if(callbackType.equals("ProgressAnimationFinished"))
        {
            // Recounting after the progress animation shows what remains after the clean and
            // resets the levels and button text.
            SetCallEntryCount();
            SetBrowserEntryCount();

            // The flag is cleared before the database is read, so the pop-up is considered once
            // per browser clean.
            if (_isChromeCleaned)
            {
                _isChromeCleaned = false;
                if (_simpliDatabaseHelper == null)
                    _simpliDatabaseHelper = new SimpliDatabaseHelper(TelrodorApp.GetContext());

                boolean showChromePopUp = false;

                // The first object of the main table carries the pop-up switch. If the table has
                // objects, that object's flag decides.
                ArrayList<Object> allObjectsList = _simpliDatabaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                if (allObjectsList != null && !allObjectsList.isEmpty())
                {
                    MainDatabaseObject mainObject = (MainDatabaseObject) allObjectsList.get(0);
                    if (mainObject != null)
                        showChromePopUp = mainObject.IsChromeCheckerActive();
                }
                else
                {
                    // With no stored object, an initial one is inserted. The pop-up shows only
                    // when CreateTableIfNotExists returns true, and only then is the object
                    // inserted.
                    MainDatabaseObject mainObject = new MainDatabaseObject();
                    mainObject.SetInitial();
                    boolean isTableCreated = _simpliDatabaseHelper.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                    if (isTableCreated)
                    {
                        showChromePopUp = true;
                        _simpliDatabaseHelper.InsertObject(mainObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                    }
                }

                if (showChromePopUp)
                    ShowChromePopUp(true);
            }
        }
        else if(callbackType.equals("ColorAnimationFinished"))
        {
        }
        else if(callbackType.equals("AnimationFinished"))
        {
            // Only after the final animation may another clean or refresh start, and later
            // progress reports are treated as single-row again.
            _isCleanClicked = false;
            _isCleanAll = false;
        }
    }

    @Override
    public void InitOverheadActionView()
    {
        // Sets the overhead action name and three state texts from resources, attaches the shared
        // callback helper and sets the action state to 1. The base call then runs with the view
        // already found and set up.
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
        if(_overheadActionView != null)
        {
            Resources res = _fragmentView.getResources();
            _overheadActionView.SetOverheadActionName(res.getString(R.string.textView_overhead_action_type3));
            _overheadActionView.SetMainStateTexts(res.getString(R.string.textView_overhead_state7),
                    res.getString(R.string.textView_overhead_state8),
                    res.getString(R.string.textView_overhead_state9));
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }
        super.InitOverheadActionView();
    }

    @Override
    public boolean RefreshClicked()
    {
        // Returns true only if the segment accepted a refresh for at least one use case. While a
        // clean or refresh runs, nothing happens.
        boolean refreshClicked = false;
        if(!_isRefreshClicked && !_isCleanClicked)
        {
            _isRefreshClicked = true;
            // The pop-up is hidden before reloading so it does not sit over rows being reset.
            ShowChromePopUp(false);

            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Refresh_PrivacyListFragment", "Refresh_PrivacyListData_Button");

            if(_privacySegment != null)
            {
                if(_privacySegment.RefreshPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST))
                {
                    refreshClicked = true;
                    // Zeroing the count makes UpdateData recount the calls once the refresh
                    // finishes.
                    _callEntryCount = 0;
                    if(_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, "", "0", "", "", true, true);
                }

                if(_privacySegment.RefreshPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST))
                {
                    refreshClicked = true;
                    _browserCourse = 0;
                    // The browser rows are reset in the same way as the call row, one row at a
                    // time from index 1.
                    for(int i = 1; i < _listViewAdapter.getCount(); i++)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(i, "", "0", "", "", true, true);
                }

                if(refreshClicked)
                {
                    // During the reload both lists count as GOOD, so the fragment and both segment
                    // entries show no warning until new counts arrive.
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    if(_dataSegment != null)
                    {
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, _fragmentLevel);
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST, _fragmentLevel);
                    }
                    SetFragmentLevel();
                    SetSolveBtnText();
                }
            }
        }
        return refreshClicked;
    }

    @Override
    public boolean CleanClicked()
    {
        boolean cleanClicked = false;
        if(!_isCleanClicked && !_isRefreshClicked)
        {
            _isCleanClicked = true;
            _isCleanAll = true;
            _deletedCount = 0;
            // These counters are reset before any use case starts, so a report from this clean
            // never adds to an old total.
            _deletedMaxCount = 0;

            if(_overheadActionView != null)
                _overheadActionView.ResetCurrentResultText();

            if(_privacySegment != null && (_callEntryCount != 0 || _browserCourse != 0))
            {
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_All_PrivacyCleanerData", "Clean_All_PrivacyCleaner_Button");

                // Each row's progress is set to 0 and first counted as a row to clean. Rows with
                // nothing to delete are subtracted below.
                for(int i = 0; i < _listViewAdapter.getCount(); i++)
                {
                    ParcelableSegmentObject parcelableObject = (ParcelableSegmentObject) _listViewAdapter.getItem(i);
                    parcelableObject.SetProgress(0);
                    _deletedMaxCount++;
                }

                if(_callEntryCount > 0)
                {
                    if(_privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.CALLLIST))
                    {
                        cleanClicked = true;
                        CleanCallsClicked();
                    }
                }
                else
                    _deletedMaxCount--;

                if(_browserCourse > 0)
                {
                    if(_privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.BROWSERLIST))
                    {
                        cleanClicked = true;
                        CleanBrowsersClicked(-1);
                    }
                }
                else
                {
                    // Without any browser entries, every browser row leaves the target. Example:
                    // one call row and three browser rows start at 4 and drop to 1.
                    for(int i = 1; i < _listViewAdapter.getCount(); i++)
                        _deletedMaxCount--;
                }
            }
            // If nothing started, the locks are released so the next click is not blocked.
            if(!cleanClicked)
            {
                _isCleanClicked = false;
                _isCleanAll = false;
            }
        }
        return cleanClicked;
    }

    /**
     * Handles a tap on a row. Positions are shifted by the header view: position 1 is adapter row
     * 0 (calls), and position n of 2 or more is adapter row n-1.
     */
    @Override
    public void ListViewItemClicked(View view, int clickedItemIndex)
    {
        if(!_isCleanClicked)
        {
            if(clickedItemIndex == 1) // calllist
            {
                // The count is cleared before opening the detail list, so returning here triggers
                // a recount.
                _callEntryCount = 0;

                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_CallFragment", "Open_CallList_Button");
                if(_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.CALLLIST);
            }
            else if(clickedItemIndex >= 2)
            {
                _browserCourse = 0;

                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_BrowserFragment", "Open_BrowserList_Button");
                ParcelableSegmentObject item = (ParcelableSegmentObject)_listViewAdapter.getItem(clickedItemIndex - 1);
                // The row id is the package name, which tells the segment which browser's list to
                // open.
                if(_privacySegment != null) _privacySegment.SetActiveBrowser(item.GetId());
                if(_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.ACTIVEBROWSERLIST);
            }
        }
    }

    /**
     * Handles a row's own clean button. Here the index is the adapter row from the button tag, so
     * 0 is the call row and any other value is a browser row.
     */
    @Override
    public void ListViewItemCleanClicked(View v, int clickedItemIndex)
    {
        if(!_isCleanClicked && !_isRefreshClicked)
        {
            // The lock is set before the segment is asked, so a quick second tap is ignored. It is
            // released below if no clean started.
            _isCleanClicked = true;
            boolean openDialog = false;

            if(_privacySegment != null)
            {
                if(clickedItemIndex == 0)
                {
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_Call_Data", "Clean_CallData_PrivacyCleaner_Button");
                    if(_callEntryCount > 0)
                    {
                        if(_privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.CALLLIST))
                        {
                            openDialog = true;
                            CleanCallsClicked();
                        }
                    }
                }
                else
                {
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_Browser_Data", "Clean_BrowserData_PrivacyCleaner_Button");
                    ParcelableSegmentObject item = (ParcelableSegmentObject)_listViewAdapter.getItem(clickedItemIndex);
                    String packageName = item.GetId();
                    ArrayList<ParcelableObject> browserSegmentList = _privacySegment.GetBrowserData(packageName);
                    // Browsers with no stored data are not cleaned, which keeps empty rows from
                    // starting a clean that removes nothing.
                    if(browserSegmentList.size() > 0)
                    {
                        if(_privacySegment.CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase.BROWSERLIST))
                        {
                            openDialog = true;
                            CleanBrowsersClicked(clickedItemIndex);
                        }
                    }
                }
            }

            if(!openDialog)
                _isCleanClicked = false;

            // Clears the previous result text, even when no clean started.
            if(_overheadActionView != null)
                _overheadActionView.ResetCurrentResultText();
        }
    }

    /**
     * Attaches the data source. Browser rows, one per browser from GetBrowsers with a starting
     * count of "0", are added only when the list holds exactly the call row, so a second call
     * never adds duplicates.
     */
    public void SetPrivacySegment(PrivacySegment privacySegment)
    {
        _privacySegment = privacySegment;
        if(_privacySegment != null && _parcelableObjects.size() == 1)
        {
            Collection<SupportedBrowser> supportedBrowsersList = _privacySegment.GetBrowsers();
            for(SupportedBrowser supportedBrowser: supportedBrowsersList)
            {
                _parcelableObjects.add(new ParcelableSegmentObject(supportedBrowser.GetBrowserIcon(),
                        supportedBrowser.GetPackageName(),
                        "",
                        supportedBrowser.GetBrowserName(),
                        "",
                        "0",
                        "",
                        "",
                        true,
                        true));
            }

            if(_listViewAdapter != null)
                _listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recounts the call list and updates the call row, the call segment level and the fragment
     * level. A null list leaves the old count but still refreshes the button text.
     */
    private void SetCallEntryCount()
    {
        if(_privacySegment != null)
        {
            ArrayList<ParcelableObject> callListItemsList = _privacySegment.GetUseCaseData(PrivacySegment.PrivacyUseCase.CALLLIST);
            if(callListItemsList != null)
            {
                _callEntryCount = 0;
                for(ParcelableObject parcelableObject : callListItemsList)
                {
                    ParcelableCallObject parcelableCallObject = (ParcelableCallObject) parcelableObject;
                    _callEntryCount += parcelableCallObject.GetCallCount();
                }

                // Calls lower a GOOD fragment to NORMAL but never change BAD or NORMAL, while the
                // call segment itself is marked BAD.
                if(_callEntryCount > 0)
                {
                    if(_fragmentLevel == MainFragment.FragmentLevel.GOOD)
                        _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                    if(_dataSegment != null) _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, MainFragment.FragmentLevel.BAD);
                }
                else
                {
                    // With no calls, the level follows the browser total: GOOD if that is 0, BAD
                    // if it is above 0.
                    if(_browserCourse == 0) _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    else if(_browserCourse > 0) _fragmentLevel = MainFragment.FragmentLevel.BAD;
                    if(_dataSegment != null) _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.CALLLIST, MainFragment.FragmentLevel.GOOD);
                }


                // The row shows the summed call count. The false flag here is passed as true
                // everywhere the row is reset to "0".
                if(_listViewAdapter != null) ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, "", Integer.toString(_callEntryCount), "", "", false, true);
            }
            SetSolveBtnText();
        }
    }

    /**
     * Rebuilds _browserCourse from every browser row, writes each browser's own size into its row
     * and sets the browser segment level. Each browser id must resolve to a browser through
     * GetBrowser.
     */
    private void SetBrowserEntryCount()
    {
        if(_privacySegment != null)
        {
            _browserCourse = 0;
            for(int i = 1; i < _listViewAdapter.getCount(); i++)
            {
                ParcelableSegmentObject item = (ParcelableSegmentObject)_listViewAdapter.getItem(i);
                String packageName = item.GetId();
                SupportedBrowser supportedBrowser = _privacySegment.GetBrowser(packageName);
                ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(i, "", Integer.toString(supportedBrowser.GetBrowserObjectsSize()), "", "", false, true);
                _browserCourse += supportedBrowser.GetBrowserObjectsSize();

                // Levels are set inside the loop from the running sum. Once any browser has
                // entries the fragment is BAD, and later empty browsers cannot lower it because
                // the sum stays above 0.
                if(_browserCourse > 0)
                {
                    if(_fragmentLevel != MainFragment.FragmentLevel.BAD)
                        _fragmentLevel = MainFragment.FragmentLevel.BAD;
                    if(_dataSegment != null) _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST, _fragmentLevel);
                }
                else
                {
                    // While every browser so far is empty, the level follows calls: GOOD with
                    // none, NORMAL with some.
                    if(_callEntryCount == 0) _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    else if(_callEntryCount > 0) _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                    if(_dataSegment != null) _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST, MainFragment.FragmentLevel.GOOD);
                }
            }
            SetSolveBtnText();
        }
    }

    /**
     * Shows the combined count on the clean button. Example: 4 calls plus 6 browser entries give
     * 10 in the formatted text. With a total of 0 the button becomes the base class's continue
     * button.
     */
    private void SetSolveBtnText()
    {
        TextView solveBtnTextView = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);
        if(solveBtnTextView != null)
        {
            int allDataCount = _callEntryCount + _browserCourse;
            if(allDataCount > 0)
            {
                TextView solveBtnTextTypeView = (TextView)_fragmentView.findViewById(R.id.textView_deletebtn_text1);
                if(solveBtnTextTypeView != null) solveBtnTextTypeView.setText(_fragmentView.getResources().getString(R.string.android_privacy_cleaner_activity_name));
                solveBtnTextView.setText(String.format(_fragmentView.getResources().getString(R.string.button_android_cleaner_cleanall2), Integer.toString(allDataCount)));
            }
            else
                SetDeleteBtnToContinue();
        }
    }

    /**
     * Shows a result line using the singular text for exactly one deleted entry and the formatted
     * text otherwise, including 0, then fills the bar to 100.
     */
    private void SetCleanFinished(int deletedCount)
    {
        String result = "";
        if(deletedCount == 1)
            result = _fragmentView.getResources().getString(R.string.textView_overhead_result4);
        else
            result = String.format(_fragmentView.getResources().getString(R.string.textView_overhead_result5), Integer.toString(deletedCount));

        if(_overheadActionView != null)
        {
            _overheadActionView.SetResultState(result);
            _overheadActionView.SetProgressValue(100.0);
        }
    }

    /**
     * Central show/hide for the pop-up, so callers need not check whether it was built.
     */
    private void ShowChromePopUp(boolean show)
    {
        if(_chromePopUpLayer != null)
            _chromePopUpLayer.ShowPopUP(show);
    }

    private void CleanCallsClicked()
    {
        // The fragment level and main state are changed before the clean starts, so the screen
        // reflects the running clean while the segment works.
        _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
        SetMainState(2);

        ArrayList<ParcelableObject> allObjectsList = _privacySegment.GetUseCaseData(PrivacySegment.PrivacyUseCase.CALLLIST);

        // Every call entry is checked so the clean removes the whole list. The prefix is the call
        // row's id, so that CleanFinished can mark that row finished during a clean-all.
        for(ParcelableObject parcelableObject: allObjectsList)
            parcelableObject.SetChecked(true);
        _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST, true, "call");
    }

    /**
     * Cleans one browser row when given its adapter index, or every browser with data when given
     * -1.
     */
    private void CleanBrowsersClicked(int cleanClickedIndex)
    {
        _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
        SetMainState(2);

        if(cleanClickedIndex != -1)
        {
            ParcelableSegmentObject item = (ParcelableSegmentObject)_listViewAdapter.getItem(cleanClickedIndex);
            String packageName = item.GetId();

            // Only a clean of the chrome package arms the pop-up check in RedirectGlobalCallback.
            if (packageName.equals("com.android.chrome"))
                _isChromeCleaned = true;

            ArrayList<ParcelableObject> browserSegmentList = _privacySegment.GetBrowserData(packageName);
            for(ParcelableObject parcelableObject: browserSegmentList)
                parcelableObject.SetChecked(true);
            _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST, true, packageName);
        }
        else
        {
            for(int i = 1; i < _listViewAdapter.getCount(); i++)
            {
                ParcelableSegmentObject item = (ParcelableSegmentObject) _listViewAdapter.getItem(i);
                String packageName = item.GetId();
                ArrayList<ParcelableObject> browserSegmentList = _privacySegment.GetBrowserData(packageName);
                if(browserSegmentList.size() > 0)
                {
                    for (ParcelableObject parcelableObject : browserSegmentList)
                        parcelableObject.SetChecked(true);
                }
                else
                    _deletedMaxCount--;
            }

            _isChromeCleaned = true; // needed for show disable pop up !

            // The "all" prefix asks the segment to clean every browser's checked data in one
            // request.
            _privacySegment.CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST, true, "all");
        }
    }

    /**
     * Adds the segment header to the list view when the id matches that header layout. For any
     * other id except -1, headerView stays null when addHeaderView is called.
     */
    private void InitSortHeader(int headerId)
    {
        Activity activity = getActivity();
        ListView listViewContent = (ListView) _fragmentView.findViewById(R.id.listView_content);
        if(activity != null && listViewContent != null) {
            if(headerId != -1)
            {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = null;

                if(headerId == R.layout.listview_segmentheader)
                    headerView = inflater.inflate(R.layout.listview_segmentheader, null);

                listViewContent.addHeaderView(headerView);
            }
        }
    }

    /**
     * Each row's clean button carries its adapter index as a string tag. Null or empty tags are
     * ignored, and a non-numeric tag makes Integer.parseInt throw NumberFormatException.
     */
    private View.OnClickListener ItemCleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String clickedButtonIndexString = (String)view.getTag();
            if(clickedButtonIndexString != null && !clickedButtonIndexString.isEmpty())
            {
                int clickedButtonIndex = Integer.parseInt(clickedButtonIndexString);
                ListViewItemCleanClicked(view, clickedButtonIndex);
            }
        }
    };
}
