package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.TelrodorApp;
import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.GUI.CircularProgressBar;
import com.telrodor.simplitecapp.GUI.ListFragment;
import com.telrodor.simplitecapp.GUI.ListViewAdapterSegmentList;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.GUI.ParcelableSegmentObject;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Helpers.WhatsAppItemsInfo;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.SDCard.StorageStruct;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.util.ArrayList;

/**
 * Shows one list row per storage use case in a fixed order: cache (0), download (1), whatsapp (2),
 * largefile (3), uninstall (4). Every SetListViewItemValue call uses these indices. Clean button
 * tags use them too. Item clicks arrive shifted by one because of the list header added in
 * InitSortHeader.
 */
public class StorageCleanerListFragment extends ListFragment {
    protected StorageSegment _storageSegment = null;

    /**
     * The cached sizes below use 0 (or null for _whatsAppItemsInfo) to mean "not calculated".
     * UpdateData recalculates only those, and resets elsewhere set them back to 0.
     */
    private long _cacheSize = 0;
    private long _downloadSize = 0;
    private WhatsAppItemsInfo _whatsAppItemsInfo = null;
    private long _largeFileSpace = 0;
    private long _appSize = 0;
    /**
     * Last shown circle values, used as the start point of the next animation. A value of 100
     * means no animation has run yet.
     */
    private int _internalStorageProgressValue = 100;
    private int _internalAvailableProgressValue = 100;
    private PopUpLayer _popUpLayer = null;
    private PopUpLayer _downloadPopUpLayer = null;
    private PopUpLayer _ratingPopUpLayer = null;
    /**
     * Both flags are set when a clean finishes, consumed once by the animation callbacks in
     * RedirectGlobalCallback, and then cleared.
     */
    private boolean _showRatingDialog = false;
    private boolean _showCacheDialog = false;
    /**
     * They prevent a second animation on the same circle from starting while one is running.
     */
    private boolean _isCircle1Animating = false;
    private boolean _isCircle3Animating = false;
    /**
     * One listener serves every row's clean button. The view tag holds the adapter index as a
     * string.
     */
    private View.OnClickListener ItemCleanClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // get the current item position from the tag
        String positionTag = (String)v.getTag();
        // A null or empty tag is ignored. A non-numeric tag would throw NumberFormatException in
        // parseInt.
        if (positionTag != null && !positionTag.isEmpty()) {
            int position = Integer.parseInt(positionTag);
            // clean clicked
            ListViewItemCleanClicked(v, position);
        }
    }
};

    public StorageCleanerListFragment() {
        //super
        super();
        //this fragment id
        _fragmentId = MainFragmentManager.FragmentId.STORAGECLEANERLIST;
        //set xml layout
        _xmlLayoutId = R.layout.fragment_segmentlist;
        // The name of the fragment
        _fragmentName = "StorageCleaner";
        // Google analytics tracker category
        _trackerCategory = "StorageCleaner";
    }

    /**
     * With a storage segment present, every use case that is still loading, cleaning or refreshing
     * has its row reset to "0" and its cached size cleared. Without one, the five initial rows are
     * built, but only while the list is still empty. The rest rebuilds the adapter, header, circle
     * and popups on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value of super is not used; _fragmentView is returned at the end instead.
        super.onCreateView(inflater, container, savedInstanceState);
        //get activity
        Activity activity = this.getActivity();
        //check if usecase is finished
        if (activity != null && _storageSegment != null) {
            // cache usecase
            if (_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.CACHELIST) ||
                    _storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.CACHELIST) ||
                    _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.CACHELIST)) {
                // reset value
                _cacheSize = 0;
                // refresh the listview for this item
                if (_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, "", "0", "", "",
                            true, true);
            }
            // download usecase
            if (_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.DOWNLOADLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.DOWNLOADLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.DOWNLOADLIST)) {
                // reset value
                _downloadSize = 0;
                // refresh the listview for this item
                if (_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(1, "","0", "", "",
                            true, true);
            }
            // whatsapp usecase
            if (_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.WHATSAPPLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.WHATSAPPLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
                // refresh the listview for this item
                if (_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(2, "","0", "", "",
                            true, true);
            }
            // largefile usecase
            if (_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.LARGEFILELIST) ||
                    _storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.LARGEFILELIST) ||
                    _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.LARGEFILELIST)) {
                // reset value
                _largeFileSpace = 0;
                // refresh the listview for this item
                if (_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(3, "","0", "", "",
                            true, true);
            }
            // uninstall usecase
            if (_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.UNINSTALLLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.UNINSTALLLIST) ||
                    _storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.UNINSTALLLIST)) {
                // refresh the listview for this item
                if (_listViewAdapter != null)
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(4, "","0", "", "",
                            true, true);
            }
        }
        else {
            // check for initial values
            if (_parcelableObjects.size() == 0) {
                // icon whatsapp
                Drawable iconWhatsApp = null;
                // get package manager
                PackageManager packageManager = activity.getPackageManager();
                // If WhatsApp is not installed, NameNotFoundException is caught and the default
                // activity icon is used. If there is no package manager, the icon stays null.
                if (packageManager != null) {
                    //--> Create application info of whatsapp
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo("com.whatsapp", 0);
                        if (info != null)
                            iconWhatsApp = packageManager.getApplicationIcon(info);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // check whatsapp icon, set to default
                    if (iconWhatsApp == null) {
                        iconWhatsApp = packageManager.getDefaultActivityIcon();
                    }
                }
                // add initial value
                _parcelableObjects.add(new ParcelableSegmentObject(getResources().getDrawable(R.drawable.icon_appcache), "cache",
                        getResources().getString(R.string.textView_android_storage_cleanerlist_header1),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_item_description1),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_unit1),
                        "0", "", "", true, true));
                // Rows must be added in this order: cache above is index 0, then download 1,
                // whatsapp 2, largefile 3, uninstall 4. The last flag is true only for the two
                // rows that ListViewItemCleanClicked can clean, and the SetXSize methods pass the
                // same flag.
                _parcelableObjects.add(new ParcelableSegmentObject(getResources().getDrawable(R.drawable.icon_download), "download",
                        getResources().getString(R.string.textView_android_storage_cleanerlist_header2),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_item_description2),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_unit1),
                        "0", "", "", true, true));
                _parcelableObjects.add(new ParcelableSegmentObject(iconWhatsApp, "whatsapp",
                        getResources().getString(R.string.textView_android_storage_cleanerlist_header6),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_item_description5),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_unit1),
                        "0", "", "", true, false));
                _parcelableObjects.add(new ParcelableSegmentObject(getResources().getDrawable(R.drawable.icon_hugefile), "largefile",
                        getResources().getString(R.string.textView_android_storage_cleanerlist_header5),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_item_description4),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_unit1),
                        "0", "", "", true, false));
                // The uninstall row is the only one with an extra header text. SetAppSize later
                // fills in the app count next to it.
                _parcelableObjects.add(new ParcelableSegmentObject(getResources().getDrawable(R.drawable.icon_uninstaller), "uninstall",
                        getResources().getString(R.string.textView_android_storage_cleanerlist_header3),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_item_description3),
                        getResources().getString(R.string.textView_android_storage_cleanerlist_unit1),
                        "0", getResources().getString(R.string.textView_android_storage_cleanerlist_header4), "", true, false));
            }
        }
        // view ids
        ListViewAdapterSegmentList.ViewIds viewIds = new ListViewAdapterSegmentList.ViewIds(
                R.layout.listitem_storage_cleanerlist, R.id.imageView_android_storage_cleanerlist_image,
                R.id.textView_android_storage_cleanerlist_header1, R.id.textView_android_storage_cleanerlist_description1,
                R.id.textView_android_storage_cleanerlist_header2, R.id.textView_android_storage_cleanerlist_description2,
                R.id.textView_android_storage_cleanerlist_header3, R.id.textView_android_storage_cleanerlist_description3,
                R.id.imageButton_android_storage_cleanerlist_action, R.id.relLayout_android_storage_cleanerlist_action,
                R.id.progressBar_android_storage_cleanerlist_progress);
        // set adapter
        _listViewAdapter = new ListViewAdapterSegmentList(activity, viewIds, _parcelableObjects, ItemCleanClickListener);
        // init and show segment header
        InitSortHeader(R.layout.listview_segmentheader);
        //initialize listview
        InitListView(_listViewAdapter);
        // init progress values
        _internalStorageProgressValue = 100;
        // Both circles animate from 100 down to their targets, so the start value is 100 on every
        // new view.
        _internalAvailableProgressValue = 100;
        // init circular progressbar
        InitCircularProgressBar();
        // Popup layers are created anew with each view, and the buttons below are bound to these
        // instances.
        _popUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_cachecleaner_dialog, _callbackHelper);
        _popUpLayer.SetHeaderText(R.string.textView_cache_cleaner_popup_header);
        _popUpLayer.SetContentText(R.string.textView_cache_cleaner_popup_content);
        View view = _popUpLayer.GetPopUpView();
        if (view != null) {
            // get manual data button
            RelativeLayout manualButton = (RelativeLayout)view.findViewById(R.id.relLayout_manual_btn);
            if (manualButton != null) {
                // on click listener, open cache list
                manualButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // send tracking event
                        UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_Details_From_" + _fragmentName,"Open_CacheList_PopUpButton");
                        // Hide popup
                        ShowPopUp(false);
                        if (_fragmentListener != null) {
                        }
                        // callback with new fragment id
                        if (_fragmentManagerListener != null) {
                            // The flag is set before the cache list opens so that the manual popup
                            // shows there.
                            if (_storageSegment != null)
                                _storageSegment.SetShowCacheManualPopUp(true);
                            _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.CACHELIST);
                        }
                    }
                });
                // set yellow color
                manualButton.setBackgroundColor(_yellowBackgroundColor);
            }
        }
        // rating dialog
        _ratingPopUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_rating_dialog, _callbackHelper);
        _ratingPopUpLayer.SetHeaderText(R.string.textView_processlist_popup_header);
        _ratingPopUpLayer.SetContentText(R.string.textView_processlist_popup_content2);
        // delete download dialog
        _downloadPopUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_deletedownloads_dialog, _callbackHelper);
        _downloadPopUpLayer.SetHeaderText(R.string.textView_privacy_cleaner_popup_header);
        _downloadPopUpLayer.SetContentText(R.string.textView_delete_downloadspopup_content);

        // get download dialog view
        view = _downloadPopUpLayer.GetPopUpView();
        if (view != null) {
            //get delete batch button
            RelativeLayout batchButton = (RelativeLayout)view.findViewById(R.id.relLayout_popup_deldownloadsbutton);
            if (batchButton != null) {
                // on click listener, delete downloads
                batchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hide popup
                        ShowDownloadPopUp(false);
                        //get data from segment
                        if (_storageSegment != null) {
                            // The user confirmed deleting all downloads, so every entry is checked
                            // before the clean starts. This is the only place the download clean
                            // is started.
                            ArrayList<ParcelableObject> dataList = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.DOWNLOADLIST);
                            // Check all values to true
                            for (ParcelableObject downloadObject : dataList) {
                                downloadObject.SetChecked(true);
                            }
                            // reset screen state
                            _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
                            //set cleaning state
                            SetMainState(2);
                            // start cleaning the downloads
                            _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.DOWNLOADLIST, true, "");
                        }
                     }
                });
                // set yellow color
                batchButton.setBackgroundColor(_yellowBackgroundColor);
            }
            //get close button
            RelativeLayout closeButton = (RelativeLayout)view.findViewById(R.id.relLayout_closebtndownloads);
            // Closing and cancelling both release the clean lock and reset the segment's download
            // click. Otherwise later clean taps and refreshes would stay blocked.
            if (closeButton != null) {
                // on click listener, close popup
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reset clicked
                        _isCleanClicked = false;
                        //reset download dialog clicked that cleaning process is canceled
                        if (_storageSegment != null)
                            _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST);
                        // Hide popup
                        ShowDownloadPopUp(false);
                    }
                });
            }
            //get cancel button
            closeButton = (RelativeLayout)view.findViewById(R.id.relLayout_canceldownloads_btn);
            if (closeButton != null) {
                // on click listener, close popup
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //reset clicked
                        _isCleanClicked = false;
                        //reset download dialog clicked that cleaning process is canceled
                        if (_storageSegment != null)
                            _storageSegment.ResetCleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST);
                        // Hide popup
                        ShowDownloadPopUp(false);
                    }
                });
                // set yellow color
                closeButton.setBackgroundColor(_yellowBackgroundColor);
            }
        }
        return _fragmentView;
    }

    /**
     * Stops the circle animation and clears both animation flags. Late progress callbacks are then
     * ignored, and the next SetStorageCircle restarts from 100.
     */
    @Override
    public void onPause() {
        super.onPause();
        //cancel the storage progressbar animation
        CircularProgressBar circularProgressBar = (CircularProgressBar)_fragmentView.findViewById(R.id.internal_circularprogressbar);
        if (circularProgressBar != null) {
            circularProgressBar.stopProgress();
        }
        _isCircle1Animating = false;
        _isCircle3Animating = false;
        _internalStorageProgressValue = 100;
        _internalAvailableProgressValue = 100;
    }

    @Override
    public void onDestroy() {
        // Hides all three popups so none stays visible after the fragment is gone.
        super.onDestroy();
        // check for cache layer
        if (_popUpLayer != null)
            _popUpLayer.ShowPopUP(false);
        // check for rating layer
        if (_ratingPopUpLayer != null)
            _ratingPopUpLayer.ShowPopUP(false);
        // check for download layer
        if (_downloadPopUpLayer != null)
            _downloadPopUpLayer.ShowPopUP(false);
    }

    /**
     * Runs only after the entry animation has finished. Used percentage is 100 minus free
     * percentage: up to 70 is GOOD, up to 90 is NORMAL, above 90 is BAD. For example, 25 % free
     * gives 75 used, which is NORMAL. The same level is pushed to all five detail lists, this list
     * and the tile.
     */
    @Override
    public void UpdateData() {
        // check if the animation is finished
        if (_storageSegment != null && _isAnimationFinished) {
            // allocated storage percentage
            long totalPercentage = 100;
            //check total level
            totalPercentage = totalPercentage - _storageSegment.GetTotalFreePercentage();
            // check if level is good
            if (totalPercentage <= 70)
                // set fragmentlevel
                _fragmentLevel = MainFragment.FragmentLevel.GOOD;
            // check if level is normal
            else if (totalPercentage <= 90)
                // set fragmentlevel
                _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
            // level is bad
            else
                // set fragmentlevel
                _fragmentLevel = MainFragment.FragmentLevel.BAD;
            // set data levels
            if (_dataSegment != null) {
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);
                _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);
            }
            // check if cache data should be set
            if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.CACHELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.CACHELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.CACHELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.CACHELIST) &&
                _cacheSize == 0) {

                // A row total is recalculated only when its use case has finished loading and is
                // idle. The cached value must also still be 0 (or null for WhatsApp), which marks
                // it as needing recalculation. A use case whose real total is 0 is therefore
                // summed again on every call.
                SetCacheSize();
            }
            // check if download data should be set
            if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
                _downloadSize == 0) {

                SetDownloadFileSize();
            }
            // check if whatsapp data should be set
            if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                _whatsAppItemsInfo == null) {

                SetWhatsAppItemSize();
            }
            // check if large file data should be set
            if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.LARGEFILELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.LARGEFILELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.LARGEFILELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.LARGEFILELIST) &&
                _largeFileSpace == 0) {

                SetLargeFileSize();
            }
            // check if app size should be calculated
            if (_storageSegment.IsStorageCleanerUseCaseInitiated(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseInitiating(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseCleaning(StorageSegment.StorageUseCase.UNINSTALLLIST) &&
                _appSize == 0) {

                SetAppSize();
            }
            // check if animation is already finished
            if (_isAnimationFinished) {
                // set level tag
                SetFragmentLevel();
            }

            // The refresh lock is released only when none of the five use cases is still
            // refreshing. Until then RefreshClicked and clean taps stay blocked.
            if (!_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.CACHELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.DOWNLOADLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.WHATSAPPLIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.LARGEFILELIST) &&
                !_storageSegment.IsStorageCleanerUseCaseRefreshing(StorageSegment.StorageUseCase.UNINSTALLLIST)) {

                _isRefreshClicked = false;
            }

            // set storage progress values in segment
            SetStorageValues();

        }
    }
    /**
     * The argument is expected to be a StorageSegment.ProgressValues; any other type fails the
     * cast.
     */
    @Override
    public void UpdateProgress(Object progressValues) {
        //get progress values
        StorageSegment.ProgressValues values = (StorageSegment.ProgressValues)progressValues;
        //check progress values
        if (values != null) {
            // access overhead action view
            if (_overheadActionView != null)
                //set progress value
                _overheadActionView.SetProgressValue(values.GetProgress());
        }
    }
    /**
     * Handles the end of a cache or download clean. For cache, the rating popup is checked first,
     * and the cache result popup is prepared only when no rating popup will follow. At most one of
     * the two is shown later through RedirectGlobalCallback. While a clean tap is still pending,
     * only the storage texts are refreshed; otherwise the whole UpdateData runs.
     */
    @Override
    public void CleanFinished(Object cleanFinishedValues) {
        // Stays 0 for use cases other than cache and download, and the cleaned value passed on is
        // then also 0.
        int resStringId = 0;
        // get downloads values
        StorageSegment.CleanFinishedValues values = (StorageSegment.CleanFinishedValues)cleanFinishedValues;
        // check returned values
        if (values != null) {
            long cleanValue = 0;
            //Check received completed UseCase
            if (values.GetUseCase() == StorageSegment.StorageUseCase.CACHELIST) {
                // calculate rating
                _showRatingDialog = Helpers.ShouldShowRatingPopUp(TelrodorApp.GetApplicationContext(), MainDatabaseObject.CleanType.CACHE);
                //recalculate rest cache size
                SetCacheSize();
                //add clean values
                cleanValue = values.GetCleanFinishedValue();
                //change result string id
                resStringId = R.string.textView_overhead_result3;
                // check pop up layer
                if (_popUpLayer != null && !_showRatingDialog) {
                    //set show cache dialog
                    _showCacheDialog = true;
                    // get cleaned and rest size
                    ByteHelper byteHelper = new ByteHelper(cleanValue, 1, 1024);
                    String cleanedSize = byteHelper.GetFormattedBytes();
                    // SetCacheSize above must run first so that the remaining size shown here is
                    // the recalculated one, not the size from before cleaning.
                    String restSize = byteHelper.FormatBytes(_cacheSize);
                    // set new content text
                    String contentString = String.format(getResources().getString(R.string.textView_cache_cleaner_popup_content),
                            cleanedSize, restSize);
                    // Only the text is set here. The popup is shown later on
                    // "ProgressAnimationFinished" via _showCacheDialog.
                    _popUpLayer.SetContentText(contentString);
                }
            }
            // check if downloads values should be set
            else if (values.GetUseCase() == StorageSegment.StorageUseCase.DOWNLOADLIST) {
                // calculate rating
                _showRatingDialog = Helpers.ShouldShowRatingPopUp(TelrodorApp.GetApplicationContext(), MainDatabaseObject.CleanType.DOWNLOAD);
                // recalculate rest download size
                SetDownloadFileSize();
                //add clean values
                cleanValue = values.GetCleanFinishedValue();
                //change result string id
                resStringId = R.string.textView_overhead_result3;
            }
            // report cleaned state
            SetCleanFinished(cleanValue, resStringId);
            // check if this fragment should be updated
            if (_isCleanClicked == false)
                UpdateData();
            else
                // set storage progress values in segment
                SetStorageValues();
        }
    }


    /**
     * globalSetId selects the event. "ProgressAnimationFinished" shows a pending cache popup once.
     * "AnimationFinished" shows a pending rating popup once and releases the clean lock.
     * "PopUpClosed" hides the cache popup. Any other id does nothing.
     */
    @Override
    public void RedirectGlobalCallback(String globalSetId, Object object) {
        if (globalSetId.equals("ProgressAnimationFinished")) {
            // recalculate rest cache size
            SetCacheSize();
            //check if show cache dialog
            if (_showCacheDialog) {
                //reset show cache dialog
                _showCacheDialog = false;
                // show pop up
                ShowPopUp(true);
            }
        }
        else if (globalSetId.equals("ColorAnimationFinished")) {
        }
        else if (globalSetId.equals("AnimationFinished")) {
            // check if show rating dialog
            if (_showRatingDialog) {
                //reset show rating dialog
                _showRatingDialog = false;
                // calculate rating dialog
                Activity activity = getActivity();
                // The rating popup reuses the cache popup layer. It appears only when there is an
                // activity and UpdateIsRatingShown returns true.
                if (activity != null && Helpers.UpdateIsRatingShown(TelrodorApp.GetApplicationContext()))
                    Helpers.ShowRatingPopUp(TelrodorApp.GetApplicationContext(), activity, _popUpLayer);
            }
            //reset clean clicked
            _isCleanClicked = false;
        }
        else if (globalSetId.equals("PopUpClosed")) {
            // send tracking event
            UncaughtExceptionActivity.SendTrackingEvent(true, null, "Close_StorageCleaner_PopUp_Clicked", null);
            //close pop up window
            ShowPopUp(false);
        }
    }

    /**
     * The overhead view is configured before super.InitOverheadActionView runs.
     */
    @Override
    public void InitOverheadActionView() {
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
        if (_overheadActionView != null) {
            _overheadActionView.SetOverheadActionName(_fragmentView.getResources().getString(R.string.textView_overhead_action_type2));
            _overheadActionView.SetMainStateTexts(_fragmentView.getResources().getString(R.string.textView_overhead_state4),
                    _fragmentView.getResources().getString(R.string.textView_overhead_state5),
                    _fragmentView.getResources().getString(R.string.textView_overhead_state6));
            //set callback helper
            _overheadActionView.SetCallbackHelper(_callbackHelper);
            _overheadActionView.SetActionState(1);
        }
        super.InitOverheadActionView();
    }

    /**
     * Starts a refresh of every use case that RefreshStorageCleanerUseCase accepts. Each accepted
     * use case has its row and cached value reset so that UpdateData recalculates it. Returns true
     * if at least one refresh started. _isRefreshClicked stays set even when none started, until
     * UpdateData finds no use case refreshing.
     */
    @Override
    public boolean RefreshClicked() {
        boolean isChanged = false;
        // check if clean process is already clicked
        if (!_isRefreshClicked && !_isCleanClicked) {
            // set refresh clicked
            _isRefreshClicked = true;
            // check pop up
            ShowPopUp(false);
            // check downloads popup
            ShowDownloadPopUp(false);
            // Access tracking class, send event
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Refresh_StorageListFragment","Refresh_StorageListData_Button");
            // check segment
            if (_storageSegment != null) {
                // refresh cache usecase
                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST)) {
                    // set isChanged to true
                    isChanged = true;
                    // reset value
                    _cacheSize = 0;
                    // refresh the listview for this item
                    if (_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, "", "0", "", "",
                                true, true);
                }
                // refresh download usecase
                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.DOWNLOADLIST)) {
                    // set isChanged to true
                    isChanged = true;
                    // reset value
                    _downloadSize = 0;
                    // refresh the listview for this item
                    if (_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(1, "", "0", "", "",
                                true, true);
                }
                // refresh whatsapp usecase
                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.WHATSAPPLIST)) {
                    // set isChanged to true
                    isChanged = true;
                    // reset value
                    _whatsAppItemsInfo = null;
                    // refresh the listview for this item
                    if (_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(2, "","0", "", "",
                                true, true);
                }
                // refresh large file usecase
                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.LARGEFILELIST)) {
                    // set isChanged to true
                    isChanged = true;
                    // reset value
                    _largeFileSpace = 0;
                    // refresh the listview for this item
                    if (_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(3, "","0", "", "",
                                true, true);
                }
                // refresh uninstall usecase
                if (_storageSegment.RefreshStorageCleanerUseCase(StorageSegment.StorageUseCase.UNINSTALLLIST)) {
                    // set isChanged to true
                    isChanged = true;
                    _appSize = 0;
                    // refresh the listview for this item
                    if (_listViewAdapter != null)
                        ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(4, "","0", "", "",
                                true, true);
                }
                // The level goes back to GOOD while data reloads. UpdateData sets the real level
                // again once the animation has finished.
                if (isChanged) {
                    //reset fragment level
                    _fragmentLevel = MainFragment.FragmentLevel.GOOD;
                    if (_dataSegment != null) {
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.CACHELIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.DOWNLOADLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.WHATSAPPLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.LARGEFILELIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.UNINSTALLLIST, _fragmentLevel);
                        _dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERLIST, _fragmentLevel);
                        _dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.STORAGECLEANERTILE, _fragmentLevel);
                    }
                    // set level tag
                    SetFragmentLevel();
                }
            }
        }
        // return is refresh started
        return isChanged;

    }
    /**
     * Positions here count the list header as 0, so the rows are 1 to 5, one higher than the
     * adapter indices used elsewhere. Clicks are ignored while a clean is running. Each branch
     * resets the cached size before opening the detail list. This makes UpdateData recalculate
     * that row when the list is shown again.
     */
    @Override
    public void ListViewItemClicked(View v, int position) {
        // check if clean click is already clicked
        if (!_isCleanClicked) {
            //check position
            if (position == 1) {
                //reset cache size
                _cacheSize = 0;
                // send tracking event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_CacheFragment","Open_CacheList_Button");
                // open new fragment
                if (_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.CACHELIST);
            }
            else if (position == 2) {
                //reset download size
                _downloadSize = 0;
                // send tracking event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_DownloadFragment","Open_DownloadList_Button");
                // open new fragment
                if (_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.DOWNLOADLIST);
            }
            else if (position == 3) {
                //reset whatsapp items info
                _whatsAppItemsInfo = null;
                // send tracking event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_WhatsAppFragment","Open_WhateAppList_Button");
                // open new fragment
                if (_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.WHATSAPPLIST);
            }
            else if (position == 4) {
                //reset large file size
                _largeFileSpace = 0;
                // send tracking event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_LargeFileFragment","Open_LargeFileList_Button");
                // open new fragment
                if (_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.LARGEFILELIST);
            }
            else if (position == 5) {
                //reset app size
                _appSize = 0;
                // send tracking event
                UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Open_UninstallFragment","Open_UninstallList_Button");
                // open new fragment
                if (_fragmentManagerListener != null)
                    _fragmentManagerListener.OnOpenFragmentClicked(_fragmentId, MainFragmentManager.FragmentId.UNINSTALLLIST);
            }
        }
    }
    /**
     * buttonPosition is the adapter index from the row tag, with no header offset. Only cache (0)
     * and download (1) can be cleaned from here. Nothing happens while a clean or a refresh is in
     * progress.
     */
    @Override
    public void ListViewItemCleanClicked(View v, int buttonPosition) {
        // check if clean click is already clicked
        if (!_isCleanClicked && !_isRefreshClicked) {
            // check pop up
            ShowPopUp(false);
            // check downloads popup
            ShowDownloadPopUp(false);
            // set clean clicked
            boolean isStarted = false;
            // The flag is set before any work so that a second tap, or a refresh, is blocked at
            // once. It is cleared again below if no clean starts. Otherwise it stays set until
            // "AnimationFinished" or a download popup cancel.
            _isCleanClicked = true;
            if (_storageSegment != null) {
                // cache clean
                if (buttonPosition == 0) {
                    // Access tracking class, send event
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_Cache_Data","Clean_CacheData_StorageCleaner_Button");
                    // check cache size
                    if (_cacheSize > 0 && _storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.CACHELIST)) {
                        // A clean starts only when a size above zero is known. If the size is
                        // still 0, for example before the list data is ready, the tap does
                        // nothing.
                        isStarted = true;
                        // start clean cache
                        CleanCacheClicked();
                    }
                }
                // download clean
                else if (buttonPosition == 1) {
                    // Access tracking class, send event
                    UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_Download_Data","Clean_DownloadData_StorageCleaner_Button");
                    // Downloads are not deleted here. The segment only records the click, and the
                    // confirmation popup decides. Its cancel and close buttons undo this with
                    // ResetCleanStorageCleanerUseCaseClicked.
                    if (_downloadSize > 0 && _storageSegment.CleanStorageCleanerUseCaseClicked(StorageSegment.StorageUseCase.DOWNLOADLIST)) {
                        isStarted = true;
                        // start clean downloads
                        CleanDownloadsClicked();
                    }
                }
            }
            // Clearing the flag when nothing started lets the next tap or a refresh go through.
            if (!isStarted)
                // reset clicked
                _isCleanClicked = false;
            //reset current result text
            if (_overheadActionView != null)
                _overheadActionView.ResetCurrentResultText();
        }
    }
    /**
     * Until this is set, onCreateView builds the initial rows. UpdateData, refresh and clean taps
     * then skip all use-case work.
     */
    public void SetStorageSegment(StorageSegment storageSegment) {
        _storageSegment = storageSegment;
    }
    /**
     * Sums the total size of all cache entries into _cacheSize and updates row 0. Every entry must
     * be a ParcelableCacheObject. An empty list gives 0, which leaves the row marked for
     * recalculation in UpdateData. If the data is null, nothing is changed.
     */
    private void SetCacheSize() {
        // check if storage segment is set
        if (_storageSegment != null) {
            ArrayList<ParcelableObject> data = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.CACHELIST);
            if (data != null) {
                //recalculate rest cache size
                long restCacheSize = 0;
                //access cache list
                for (ParcelableObject parcelableObject : data) {
                    //Add all cache data sizes
                    restCacheSize += ((ParcelableCacheObject)parcelableObject).GetTotalSize();
                }
                //set cache size
                _cacheSize = restCacheSize;
                // set value for listview item
                if (_listViewAdapter != null) {
                    //get value in specific unit
                    ByteHelper byteHelper = new ByteHelper(_cacheSize, 1, 1024);
                    String unit = byteHelper.GetUnit();
                    // change unit string
                    unit = GetUnit(unit);
                    // refresh the listview for this item
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(0, unit, Float.toString(byteHelper.GetBytes()), "", "",
                            false, true);
                }
            }
        }
    }
    /**
     * Sums the file sizes of the download entries into _downloadSize and updates row 1. Entries
     * must be ParcelableFileObject. An empty list gives 0.
     */
    private void SetDownloadFileSize() {
        // check if storage segment is set
        if (_storageSegment != null) {
            ArrayList<ParcelableObject> data = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.DOWNLOADLIST);
            if (data != null) {
                //recalculate rest download size
                long restDownloadSize = 0;
                //access download list
                for (ParcelableObject parcelableObject : data) {
                    //Add all download data sizes
                    restDownloadSize += ((ParcelableFileObject)parcelableObject).GetFileSize();
                }
                //set download datasize
                _downloadSize = restDownloadSize;
                // set value for listview item
                if (_listViewAdapter != null) {
                    //get value in specific unit
                    ByteHelper byteHelper = new ByteHelper(_downloadSize, 1, 1024);
                    String unit = byteHelper.GetUnit();
                    // change unit string
                    unit = GetUnit(unit);
                    // refresh the listview for this item
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(1, unit, Float.toString(byteHelper.GetBytes()), "", "",
                            false, true);
                }
            }
        }
    }
    /**
     * Sums the WhatsApp file sizes and counts the entries. The info object is created on first
     * use, and its being non-null stops recalculation in UpdateData. Row 2 shows only the size.
     */
    private void SetWhatsAppItemSize() {
        // check if storage segment is set
        if (_storageSegment != null) {
            ArrayList<ParcelableObject> data = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.WHATSAPPLIST);
            if (data != null) {
                //recalculate whatsapp items size
                long restWhatsAppSize = 0;
                //access whatsapp list
                for (ParcelableObject parcelableObject : data) {
                    //Add all whatsapp data sizes
                    restWhatsAppSize += ((ParcelableFileObject)parcelableObject).GetFileSize();
                }
                //set whatsapp items info
                if (_whatsAppItemsInfo == null)
                    _whatsAppItemsInfo = new WhatsAppItemsInfo();
                _whatsAppItemsInfo.ItemsSize = restWhatsAppSize;
                _whatsAppItemsInfo.ItemsCount = data.size();
                // set value for listview item
                if (_listViewAdapter != null) {
                    //get value in specific unit
                    ByteHelper byteHelper = new ByteHelper(_whatsAppItemsInfo.ItemsSize, 1, 1024);
                    String unit = byteHelper.GetUnit();
                    // change unit string
                    unit = GetUnit(unit);
                    // refresh the listview for this item
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(2, unit, Float.toString(byteHelper.GetBytes()), "", "",
                            false, false);
                }
            }
        }
    }
    /**
     * Sums the large file sizes into _largeFileSpace and updates row 3. Entries must be
     * ParcelableFileObject.
     */
    private void SetLargeFileSize() {
        // check if storage segment is set
        if (_storageSegment != null) {
            ArrayList<ParcelableObject> data = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.LARGEFILELIST);
            if (data != null) {
                //recalculate large file size
                long restFileSize = 0;
                //access large file list
                for (ParcelableObject parcelableObject : data) {
                    //Add all large file sizes
                    restFileSize += ((ParcelableFileObject)parcelableObject).GetFileSize();
                }
                //set large file size
                _largeFileSpace = restFileSize;
                // set value for listview item
                if (_listViewAdapter != null) {
                    //get value in specific unit
                    ByteHelper byteHelper = new ByteHelper(_largeFileSpace, 1, 1024);
                    String unit = byteHelper.GetUnit();
                    // change unit string
                    unit = GetUnit(unit);
                    // refresh the listview for this item
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(3, unit, Float.toString(byteHelper.GetBytes()), "", "",
                            false, false);
                }
            }
        }
    }
    /**
     * Sums app memory usage into _appSize and shows the app count in row 4. Entries with zero or
     * negative usage are skipped so they cannot lower the total. They still count in the number of
     * apps.
     */
    private void SetAppSize(){
        // check if storage segment is set
        if (_storageSegment != null) {
            ArrayList<ParcelableObject> data = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.UNINSTALLLIST);
            if (data != null) {
                //recalculate app size
                long restAppSize = 0;
                //access app list
                for (ParcelableObject parcelableObject : data) {
                    //Add all app memory usages
                    if ((((ParcelableUninstallObject)parcelableObject).GetMemoryUsage()) > 0)
                        restAppSize += ((ParcelableUninstallObject)parcelableObject).GetMemoryUsage();
                }
                //set app size
                _appSize = restAppSize;
                // set value for listview item
                if (_listViewAdapter != null) {
                    //get value in specific unit
                    ByteHelper byteHelper = new ByteHelper(_appSize, 1, 1024);
                    String unit = byteHelper.GetUnit();
                    // change unit string
                    unit = GetUnit(unit);
                    // refresh the listview for this item
                    ((ListViewAdapterSegmentList)_listViewAdapter).SetListViewItemValue(4, unit, Float.toString(byteHelper.GetBytes()),
                    getResources().getString(R.string.textView_android_storage_cleanerlist_header4),
                            Integer.toString(data.size()), false, false);
                }
            }
        }
    }
    /**
     * A negative cleaned value is shown as 0. The overhead view is then set to its result state
     * and filled to 100.
     */
    private void SetCleanFinished(long cleanValue, int resultNameId) {
        //create ByteData object
        if (cleanValue < 0)
            cleanValue = 0;
        ByteHelper byteHelper = new ByteHelper(cleanValue, 1, 1024);
        String resultString = String.format(getResources().getString(resultNameId), byteHelper.GetFormattedBytes());
        // access overhead action view
        if (_overheadActionView != null) {
            //set result state
            _overheadActionView.SetResultState(resultString);
            //set progress value to 100%
            _overheadActionView.SetProgressValue(100.0);
        }
    }
    /**
     * Precondition: _storageSegment is not null, which the only caller checks. Every cache entry
     * is checked so that the whole list is cleaned without a selection screen.
     */
    private void CleanCacheClicked() {
        // execute cache clean
        // reset screen state
        _fragmentLevel = MainFragment.FragmentLevel.NORMAL;
        //set cleaning state
        SetMainState(2);
        //get data from segment
        ArrayList<ParcelableObject> dataList = _storageSegment.GetUseCaseData(StorageSegment.StorageUseCase.CACHELIST);
        // Check all values to true
        for (ParcelableObject cacheObject : dataList) {
            cacheObject.SetChecked(true);
        }
        // start cleaning the cache
        _storageSegment.CleanStorageCleanerUseCase(StorageSegment.StorageUseCase.CACHELIST, true, "");
    }
    private void CleanDownloadsClicked() {
        // show deletion window
        ShowDownloadPopUp(true);
    }
    /**
     * Maps the unit string from ByteHelper to this list's unit text. Any unit other than the two
     * compared falls back to unit1.
     */
    private String GetUnit(String unit) {
        // change unit string
        String mainUnit = getResources().getString(R.string.textView_android_storage_cleanerlist_unit1);
        if (unit.equals(getResources().getString(R.string.textView_android_cleaner_unit2)))
            mainUnit = getResources().getString(R.string.textView_android_storage_cleanerlist_unit2);
        else if (unit.equals(getResources().getString(R.string.textView_android_cleaner_unit3)))
            mainUnit = getResources().getString(R.string.textView_android_storage_cleanerlist_unit3);
        return mainUnit;
    }
    /**
     * Shows the circle and the free storage texts with "-" placeholders and a title of "0" until
     * SetStorageValues has real sizes. The action button is set INVISIBLE, so it keeps its layout
     * space.
     */
    private void InitCircularProgressBar() {
        //get circular progress bar
        CircularProgressBar circularProgressBar = (CircularProgressBar)_fragmentView.findViewById(R.id.internal_circularprogressbar);
        // access circular progress bar
        if (circularProgressBar != null) {
            float titleSize = getResources().getDimension(R.dimen.font_storage_title);
            float subtitleSize = getResources().getDimension(R.dimen.font_storage_subtitle);
            //show circular progress bar
            circularProgressBar.setVisibility(View.VISIBLE);
            //set subtitle text size
            circularProgressBar.setSubtitleTextSize((int) subtitleSize);
            //set title text size
            circularProgressBar.setTitleTextSize( (int) titleSize);
            //text fonts
            circularProgressBar.setTitleTypeFace(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            circularProgressBar.setSubtitleTypeFace(Typeface.create("sans-serif-light", Typeface.NORMAL));
            //set cap style
            circularProgressBar.setCapStyle(Paint.Cap.ROUND);
            // set progress text visibility visible
            circularProgressBar.setShowDisplayPercentage(true);
            //set stroke width
            circularProgressBar.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.storage_stroke_width));
            //set title
            circularProgressBar.setTitle("0");

        }
        // get linlayout progressbar containers
        LinearLayout linearLayout = (LinearLayout) _fragmentView.findViewById(R.id.linLayout_free_storage_container);
        if (linearLayout != null) {
            //set visibility to visible
            linearLayout.setVisibility(View.VISIBLE);
        }
        //get not needed action button
        RelativeLayout relativeLayout = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_action_button);
        if (relativeLayout != null) {
            //set visibility to invisible
            relativeLayout.setVisibility(View.INVISIBLE);
        }
        // get internal storage textview
        TextView textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage1);
        if (textView != null) {
            String restString = "-";
            String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage), restString);
            // set text view
            textView.setText(resultString);
        }
        // get cleaned storage textview
        textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage2);
        if (textView != null) {
            String restString = "-";
            String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage3), restString);
            // set text view
            textView.setText(resultString);
        }
        // get external storage textview
        textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage3);
        if (textView != null) {
            String restString = "-";
            String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage2), restString);
            // set text view
            textView.setText(resultString);
        }


    }
    /**
     * Fills the circle and the three storage texts from the segment. Without a segment, or without
     * a storage size, nothing is changed and the placeholders remain.
     */
    private void SetStorageValues() {
        StorageStruct storageSize = null;
        long resolvedSize = 0;
        long startSize = 0;
        // check if storage segment is set
        if (_storageSegment != null) {
            // check storage size
            storageSize = _storageSegment.GetStorageSize();
            // check resolved size
            resolvedSize = _storageSegment.GetResolvedSize();
            // get start size
            startSize = _storageSegment.GetStartSize();
        }
        // check storage size
        if (storageSize != null) {
            // set storage circle values
            SetStorageCircle(storageSize.TotalIntern, storageSize.AvailIntern, startSize, R.id.internal_circularprogressbar);
            // get byte helper from available intern
            ByteHelper byteHelper = new ByteHelper(storageSize.AvailIntern, 1, 1024);
            // get internal storage textview
            TextView textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage1);
            if (textView != null) {
                 String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage), byteHelper.GetFormattedBytes());
                // set text view
                textView.setText(resultString);
            }
            // get cleaned storage textview
            textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage2);
            if (textView != null) {
                //get rest string
                if (resolvedSize < 0)
                    resolvedSize = 0;
                // A negative resolved size is shown as 0. The helper built from the internal free
                // size is only used to format this other value.
                String restString = byteHelper.FormatBytes(resolvedSize);
                String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage3), restString);
                // set text view
                textView.setText(resultString);
            }
            // get external storage textview
            textView = (TextView)_fragmentView.findViewById(R.id.textView_free_storage3);
            if (textView != null) {
                //get rest string
                String restString = byteHelper.FormatBytes(storageSize.AvailExtern);
                String resultString = String.format(getResources().getString(R.string.textView_android_storage_cleaner_free_storage2), restString);
                // set text view
                textView.setText(resultString);
            }
        }
    }
    /**
     * Animates the storage circle with id progressId. Returns at once if either of the bar's two
     * animations is still running, so a new call never interrupts one. Circle 3 shows the current
     * free percentage; circle 1 marks the free percentage at the start size. The percentage uses
     * integer division before rounding, e.g. 12 GB free of 32 GB gives 1200 / 32 = 37. If either
     * size is zero or negative the target stays 0.
     */
    private void SetStorageCircle(long totalSize, long availSize, long startSize, int progressId) {
        //get circular progress bar
        CircularProgressBar circularProgressBar = (CircularProgressBar)_fragmentView.findViewById(progressId);
        // access circular progress bar
        if (circularProgressBar != null && !circularProgressBar.getIsProgress1Running() &&
                !circularProgressBar.getIsProgress3Running()) {
            // reset indicator progress value
            int targetValue = 0;
             // calculate indicator progress
            if (availSize > 0 && totalSize > 0)
                targetValue = Math.round((availSize * 100) / totalSize);
            // check if progress animation of circle 3 is already running
            if (!_isCircle3Animating) {
                // set to true
                _isCircle3Animating = true;
                // Set processbar animation duration
                circularProgressBar.setProgress3AnimationDuration(2000);
                // set internal circularprogressbar progress value
                circularProgressBar.animateProgress3To(_internalStorageProgressValue, targetValue, new CircularProgressBar.ProgressAnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }
                    @Override
                    public void onAnimationProgress(int progress) {
                        // check animation
                        if (_isCircle3Animating) {
                            // Progress is applied only while the flag is set. onPause clears the
                            // flag, so callbacks that arrive later cannot overwrite the reset
                            // value of 100.
                            _internalStorageProgressValue = progress;
                            circularProgressBar.setTitle(Integer.toString(_internalStorageProgressValue));
                        }
                    }
                    @Override
                    public void onAnimationFinish() {
                        // set to false
                        _isCircle3Animating = false;
                    }
                });
            }
            // check if progress animation of indicator bar is already running
            if (!_isCircle1Animating &&
                   (availSize < startSize || _internalAvailableProgressValue == 100)) {
                // set to true
                _isCircle1Animating = true;
                 // save avail size if this is new start
                if (_storageSegment != null && (availSize < startSize || startSize == 0))
                    // set new start size
                    _storageSegment.SetStartSize(availSize);
                // calculate indicator progress
                else if (startSize != 0 && totalSize > 0)
                    targetValue = Math.round((startSize * 100) / totalSize);
                // Set processbar animation duration
                circularProgressBar.setProgress1AnimationDuration(2000);
                // Animate indicator progress
                circularProgressBar.animateProgress1To(_internalAvailableProgressValue, targetValue, new CircularProgressBar.ProgressAnimationListener() {
                    // Circle 1 only starts on its first run (value still 100) or when free space
                    // has dropped below the stored start size. A start size of 0, or a smaller
                    // free size, is saved as the new start and the current percentage is used.
                    // Otherwise the circle goes to the saved start, e.g. 10 GB of 32 GB gives 1000
                    // / 32 = 31.
                    @Override
                    public void onAnimationFinish() {
                        // set to false
                        _isCircle1Animating = false;
                    }
                    @Override
                    public void onAnimationProgress(int progress) {
                        if (_isCircle1Animating) {
                            // Same flag check as circle 3. After onPause, late callbacks leave
                            // _internalAvailableProgressValue at 100, so the next SetStorageCircle
                            // starts this circle again.
                            _internalAvailableProgressValue = progress;
                            //update indicator progress
                            circularProgressBar.update();
                        }
                    }
                    @Override
                    public void onAnimationStart() {

                    }
                });
            }
        }
    }
    /**
     * Both popup helpers do nothing while the layer has not been created.
     */
    private void ShowPopUp(boolean show) {
        if (_popUpLayer != null)
            _popUpLayer.ShowPopUP(show);
    }
    private void ShowDownloadPopUp(boolean show) {
        if (_downloadPopUpLayer != null)
            _downloadPopUpLayer.ShowPopUP(show);
    }
    /**
     * Adds the segment header only for listview_segmentheader; -1 means no header. The header
     * takes list position 0, which is why ListViewItemClicked counts rows from 1.
     */
    private void InitSortHeader(int headerId) {
        //Get inflater and activity
        Activity activity = this.getActivity();
        ListView listView = (ListView)_fragmentView.findViewById(R.id.listView_content);
        if (activity != null && listView != null && headerId != -1) {
            // access inflater
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header = null;
            // check if stats header should be shown
            if (headerId == R.layout.listview_segmentheader)
                // Inflate the header
                header = inflater.inflate(R.layout.listview_segmentheader, null);
            // add header to listview
            listView.addHeaderView(header);
        }
    }
}
