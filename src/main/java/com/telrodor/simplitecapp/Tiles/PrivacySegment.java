/*
 * Tracks and drives the state of three privacy-cleaning use cases (the call list, the permission
 * list and the per-browser lists) on top of a PrivacyCleanerManager that loads and deletes the
 * entries. Call-list and permission flags live in this object, while the browser-list flags live
 * in each SupportedBrowser, and the BROWSERLIST queries report true when any browser has the flag
 * set. A use case must be initiated first, and loading ends when RedirectGlobalCallback receives
 * the matching callback type. Cleaning takes two calls, CleanPrivacyCleanerUseCaseClicked and then
 * CleanPrivacyCleanerUseCase, which starts a WorkerThread that deletes the checked entries,
 * reports progress and results through the GlobalCallbackHelper under the two callback ids, and
 * then resets the cleaning flags.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.ParcelableBrowserObject;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.ParcelableCallObject;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerManager;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.SupportedBrowser;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.SystemBoosterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PrivacySegment implements IPrivacySegment {
    /**
     * Callback id the worker thread sends once per cleaned use case or browser, with a
     * CleanFinishedValues carrying the deleted and not-deleted counts.
     */
    public static final String CleanFinishedCallbackId = "PrivacyCleanFinished";

    /**
     * Callback id for intermediate progress from CleanData, sent with a ProgressValues whose
     * percentage lies strictly between 5 and 100.
     */
    public static final String ProgressCallbackId = "PrivacyProgressUpdate";

    /**
     * Call-list flags: initiating is set when loading starts and is cleared, together with
     * refreshing, when the InitCallObjects callback arrives; clean-clicked and cleaning are
     * cleared by the worker thread after a clean finishes.
     */
    private boolean _isCallListInitiating = false;

    private boolean _isCallListInitiated = false;

    private boolean _isCallListRefreshing = false;

    private boolean _isCallListCleanClicked = false;

    private boolean _isCallListCleaning = false;

    private boolean _isCallListSorting = false;

    private boolean _isPermissionListInitiating = false;

    private boolean _isPermissionListRefreshing = false;

    private boolean _isPermissionListCleaning = false;

    /**
     * Starts true, so the permission use case counts as initiated from the start and the guard in
     * InitPrivacyCleanerUseCase skips its branch.
     */
    private boolean _isPermissionListInitiated = true;

    /**
     * Package name stored by SetActiveBrowser and returned by GetActiveBrowser; empty until set.
     */
    private String _activeBrowserPackageName = "";

    /**
     * Browser package name to SupportedBrowser. It stays empty until Init replaces it with the
     * manager's map, so every browser loop before Init runs over nothing.
     */
    private HashMap<String, SupportedBrowser> _availableBrowsers = new HashMap<String, SupportedBrowser>();

    /**
     * Kept across calls because Init only overwrites it with a non-null value; a newly created
     * PrivacyCleanerManager receives it.
     */
    private Activity _context = null;

    /**
     * Helper passed to the manager's loading calls and to each worker thread; a null argument to
     * Init keeps the previous one.
     */
    private GlobalCallbackHelper _callbackHelper = null;

    private PrivacyCleanerManager _privacyCleanerManager = null;

    /**
     * Ends a load or a refresh. The InitCallObjects type marks the call list initiated and clears
     * its initiating and refreshing flags, InitBrowserObjects does the same on every browser, and
     * any other type is ignored. Because a refresh reuses the loading calls, this one callback
     * finishes both.
     */
    @Override
    public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue) {
        if (globalCallbackType.equals("InitCallObjects")) {
            this._isCallListInitiated = true;
            this._isCallListInitiating = false;
            this._isCallListRefreshing = false;
        } else if (globalCallbackType.equals("InitBrowserObjects")) {
            for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                supportedBrowser.SetIsBrowserListInitiated(true);
                supportedBrowser.SetIsBrowserListInitiating(false);
                supportedBrowser.SetIsBrowserListRefreshing(false);
            }
        }
    }

    /**
     * True while the call or permission list is loading or while any browser list is loading; with
     * an empty browser map only the two flags count.
     */
    @Override
    public boolean IsPrivacyCleanerInitiating() {
        boolean result = false;

        if (!_isCallListInitiating && !_isPermissionListInitiating) {
            for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                if (supportedBrowser.IsBrowserListInitiating()) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return result;
    }

    /**
     * True only when the call and permission lists are both initiated and every browser is too;
     * with an empty browser map the two flags alone decide.
     */
    @Override
    public boolean IsPrivacyCleanerInitiated() {
        boolean result = false;

        if (_isCallListInitiated && _isPermissionListInitiated) {
            for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                if (!supportedBrowser.IsBrowserListInitiated()) {
                    return result;
                }
            }
        } else {
            return result;
        }

        return true;
    }

    /**
     * Per-use-case loading flag. For BROWSERLIST it is true as soon as one browser is still
     * loading, and false for an empty map.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseInitiating(PrivacyUseCase useCase) {
        boolean result = true;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListInitiating;
                break;
            case PERMISSIONLIST:
                result = _isPermissionListInitiating;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListInitiating()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * For BROWSERLIST this is true once any single browser is initiated, whereas
     * IsPrivacyCleanerInitiated needs all of them; an empty map gives false.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseInitiated(PrivacyUseCase useCase) {
        boolean result = true;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListInitiated;
                break;
            case PERMISSIONLIST:
                result = _isPermissionListInitiated;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListInitiated()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Refreshing flag, with the same any-browser rule for BROWSERLIST.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseRefreshing(PrivacyUseCase useCase) {
        boolean result = true;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListRefreshing;
                break;
            case PERMISSIONLIST:
                result = _isPermissionListRefreshing;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListRefreshing()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * There is no permission-list case, so PERMISSIONLIST falls to the default branch and yields
     * false. CleanPrivacyCleanerUseCase requires this flag, so it always rejects that use case.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseCleanClicked(PrivacyUseCase useCase) {
        boolean result = false;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListCleanClicked;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListCleanClicked()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Set when CleanPrivacyCleanerUseCase starts a worker and cleared by that worker at the end of
     * its run.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseCleaning(PrivacyUseCase useCase) {
        boolean result = true;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListCleaning;
                break;
            case PERMISSIONLIST:
                result = _isPermissionListCleaning;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListCleaning()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * As with the clean-clicked query, PERMISSIONLIST gives false through the default branch.
     */
    @Override
    public boolean IsPrivacyCleanerUseCaseSorting(PrivacyUseCase useCase) {
        boolean result = false;

        switch (useCase) {
            case CALLLIST:
                result = _isCallListSorting;
                break;
            case BROWSERLIST:
                result = false;

                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    if (supportedBrowser.IsBrowserListSorting()) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Runs only when nothing is loading and not everything is initiated. Init takes the given
     * arguments first; the per-use-case calls then pass nulls, so Init keeps the stored context,
     * helper and manager. The guard is checked before Init installs the manager's browser map, so
     * at that moment the browser flags come from the previously stored map.
     */
    @Override
    public void InitPrivacyCleaner(Activity context, GlobalCallbackHelper callbackHelper, PrivacyCleanerManager privacyCleanerManager) {
        if (!IsPrivacyCleanerInitiating() && !IsPrivacyCleanerInitiated()) {
            Init(context, callbackHelper, privacyCleanerManager);

            // Each use case is skipped by its own guard if it is already initiated or loading; the
            // permission list, for example, is already initiated and does nothing here.
            InitPrivacyCleanerUseCase(null, null, null, PrivacyUseCase.CALLLIST);
            InitPrivacyCleanerUseCase(null, null, null, PrivacyUseCase.PERMISSIONLIST);
            InitPrivacyCleanerUseCase(null, null, null, PrivacyUseCase.BROWSERLIST);
        }
    }

    /**
     * Init runs only when the use case is neither loading nor initiated, so passing a new manager
     * while the use case is ready leaves the old manager in place.
     */
    @Override
    public void InitPrivacyCleanerUseCase(Activity context, GlobalCallbackHelper callbackHelper, PrivacyCleanerManager privacyCleanerManager, PrivacyUseCase useCase) {
        if (!IsPrivacyCleanerUseCaseInitiating(useCase) && !IsPrivacyCleanerUseCaseInitiated(useCase)) {
            Init(context, callbackHelper, privacyCleanerManager);

            switch (useCase) {
                case CALLLIST:
                    // The flag is set before the load call so that a repeated call during loading
                    // is turned away by the guard.
                    _isCallListInitiating = true;
                    _privacyCleanerManager.InitCallObjects(_callbackHelper);
                    break;
                case PERMISSIONLIST:
                    _isPermissionListInitiated = true;
                    break;
                case BROWSERLIST:
                    // Browsers are flagged from the map Init has just installed, before the
                    // manager's load is requested.
                    for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                        supportedBrowser.SetIsBrowserListInitiating(true);
                    }

                    _privacyCleanerManager.InitBrowserObjects(_callbackHelper);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the manager's call objects only for CALLLIST, and only once it is initiated and not
     * loading or refreshing. Every other case, and a missing manager, yields null; browser entries
     * come from GetBrowserData instead.
     */
    @Override
    public ArrayList<ParcelableObject> GetUseCaseData(PrivacyUseCase useCase) {
        ArrayList<ParcelableObject> result = null;

        if (IsPrivacyCleanerUseCaseInitiated(useCase) && !IsPrivacyCleanerUseCaseInitiating(useCase) && !IsPrivacyCleanerUseCaseRefreshing(useCase)) {
            switch (useCase) {
                case CALLLIST:
                    if (_privacyCleanerManager != null) {
                        result = _privacyCleanerManager.GetCallObjects();
                    }
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Null for a package name that is not in the current map.
     */
    public SupportedBrowser GetBrowser(String browserPackageName) {
        return _availableBrowsers.containsKey(browserPackageName) ? _availableBrowsers.get(browserPackageName) : null;
    }

    /**
     * Values view of the map stored at this moment; after Init swaps in a new map, the returned
     * collection still reflects the old one.
     */
    public Collection<SupportedBrowser> GetBrowsers() {
        return _availableBrowsers.values();
    }

    /**
     * Entries of one browser, or null when the package name is unknown.
     */
    public ArrayList<ParcelableObject> GetBrowserData(String browserPackageName) {
        return _availableBrowsers.containsKey(browserPackageName) ? _availableBrowsers.get(browserPackageName).GetBrowserObjects() : null;
    }

    /**
     * Refuses with false unless the use case is initiated and idle: not loading, refreshing,
     * clean-clicked or sorting. A refresh reuses the loading call, so the same InitCallObjects or
     * InitBrowserObjects callback later clears the refreshing flag. PERMISSIONLIST passes the
     * guard and returns true without doing anything.
     */
    @Override
    public boolean RefreshPrivacyCleanerUseCase(PrivacyUseCase useCase) {
        boolean result = true;

        if (!IsPrivacyCleanerUseCaseInitiated(useCase) || IsPrivacyCleanerUseCaseInitiating(useCase) || IsPrivacyCleanerUseCaseRefreshing(useCase) || IsPrivacyCleanerUseCaseCleanClicked(useCase) || IsPrivacyCleanerUseCaseSorting(useCase)) {
            return false;
        }

        switch (useCase) {
            case CALLLIST:
                _isCallListRefreshing = true;

                _privacyCleanerManager.InitCallObjects(_callbackHelper);
                break;
            case PERMISSIONLIST:
                break;
            case BROWSERLIST:
                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    supportedBrowser.SetIsBrowserListRefreshing(true);
                }

                _privacyCleanerManager.InitBrowserObjects(_callbackHelper);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * First of the two cleaning steps: marks the use case as clean-clicked under the same idle
     * guard as a refresh. While the flag stays set, refresh, sort and a second click are refused
     * until the worker thread clears it.
     */
    @Override
    public boolean CleanPrivacyCleanerUseCaseClicked(PrivacyUseCase useCase) {
        boolean result = true;

        if (!IsPrivacyCleanerUseCaseInitiated(useCase) || IsPrivacyCleanerUseCaseInitiating(useCase) || IsPrivacyCleanerUseCaseRefreshing(useCase) || IsPrivacyCleanerUseCaseCleanClicked(useCase) || IsPrivacyCleanerUseCaseSorting(useCase)) {
            return false;
        }

        switch (useCase) {
            case CALLLIST:
                _isCallListCleanClicked = true;
                break;
            case PERMISSIONLIST:
                break;
            case BROWSERLIST:
                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    supportedBrowser.SetIsBrowserListCleanClicked(true);
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Second cleaning step. Unlike the other guards, it requires clean-clicked to be set; it then
     * sets cleaning and starts a worker thread. For BROWSERLIST the prefix is a browser package
     * name or "all", and every browser is flagged as cleaning whichever one is cleaned.
     */
    @Override
    public boolean CleanPrivacyCleanerUseCase(PrivacyUseCase useCase, boolean deleteAll, String prefix) {
        boolean result = true;

        if (!IsPrivacyCleanerUseCaseInitiated(useCase) || IsPrivacyCleanerUseCaseInitiating(useCase) || IsPrivacyCleanerUseCaseRefreshing(useCase) || !IsPrivacyCleanerUseCaseCleanClicked(useCase) || IsPrivacyCleanerUseCaseSorting(useCase)) {
            return false;
        }

        switch (useCase) {
            case CALLLIST:
                _isCallListCleaning = true;

                StartCleanDataThread(useCase, deleteAll, prefix);
                break;
            case PERMISSIONLIST:
                break;
            case BROWSERLIST:
                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    supportedBrowser.SetIsBrowserListCleaning(true);
                }

                StartCleanDataThread(useCase, deleteAll, prefix);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Deletes one entry through the manager. The object must match the use case's type or the cast
     * throws ClassCastException. For the two handled use cases it returns true once the manager
     * call returns; other use cases return false.
     */
    @Override
    public boolean CleanPrivacyCleanerUseCaseItem(PrivacyUseCase useCase, ParcelableObject privacyCleanerObject, String browserPackageName) {
        boolean result = true;

        switch (useCase) {
            case CALLLIST:
                _privacyCleanerManager.DeleteCallLog((ParcelableCallObject) privacyCleanerObject);
                break;
            case BROWSERLIST:
                _privacyCleanerManager.DeleteBrowserLog((ParcelableBrowserObject) privacyCleanerObject, browserPackageName);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Runs the checked-item path of CleanData (deleteAll false) for the call and browser lists, so
     * a deleteAll request ends up deleting only the checked entries; returns false for other use
     * cases.
     */
    @Override
    public boolean CleanAllPrivacyCleanerUseCaseItems(CleanFinishedValues cleanFinishedValues) {
        boolean result = true;

        switch (cleanFinishedValues.GetUseCase()) {
            case CALLLIST:
                CleanData(cleanFinishedValues, false);
                break;
            case BROWSERLIST:
                CleanData(cleanFinishedValues, false);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Same idle guard as a refresh: returns false when refused and true otherwise.
     */
    @Override
    public boolean SortPrivacyCleanerUseCase(PrivacyUseCase useCase) {
        boolean result = true;

        if (!IsPrivacyCleanerUseCaseInitiated(useCase) || IsPrivacyCleanerUseCaseInitiating(useCase) || IsPrivacyCleanerUseCaseRefreshing(useCase) || IsPrivacyCleanerUseCaseCleanClicked(useCase) || IsPrivacyCleanerUseCaseSorting(useCase)) {
            return false;
        }

        switch (useCase) {
            case CALLLIST:
                _isCallListSorting = true;

                _isCallListSorting = false;
                break;
            case PERMISSIONLIST:
                break;
            case BROWSERLIST:
                for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                    supportedBrowser.SetIsBrowserListSorting(true);

                    supportedBrowser.SetIsBrowserListSorting(false);
                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void ClearPrivacyCleaner() {

    }

    @Override
    public void ClearPrivacyCleanerUseCase() {

    }

    /**
     * The three use cases; BROWSERLIST state is held per SupportedBrowser rather than in this
     * class.
     */
    public enum PrivacyUseCase {
        CALLLIST,
        PERMISSIONLIST,
        BROWSERLIST,
    }

    public String GetActiveBrowser() {
        return _activeBrowserPackageName;
    }

    public void SetActiveBrowser(String browserPackageName) {
        _activeBrowserPackageName = browserPackageName;
    }

    /**
     * Starts a new thread on each call, capturing the helper stored at this moment. The caller
     * returns at once and learns that the clean has ended through the CleanFinished callback.
     */
    @Override
    public void StartCleanDataThread(PrivacyUseCase useCase, boolean deleteAll, String processPrefix) {
        WorkerThread workerThread = new WorkerThread(_callbackHelper, useCase, deleteAll, processPrefix);
        workerThread.start();
    }

    /**
     * A null context or helper leaves the stored one. For the manager: if none is stored and none
     * is given, one is created from the stored context; if none is stored but one is given, it is
     * adopted; if both are present, the old one is cleared before switching. In those three cases
     * the browser map is replaced by the manager's supported browsers. A stored manager is kept
     * unchanged when the argument is null.
     */
    private void Init(Activity context, GlobalCallbackHelper callbackHelper, PrivacyCleanerManager privacyCleanerManager) {
        if (context != null) {
            _context = context;
        }

        if (callbackHelper != null) {
            _callbackHelper = callbackHelper;
        }

        if (_privacyCleanerManager == null && privacyCleanerManager == null) {
            _privacyCleanerManager = new PrivacyCleanerManager(_context);
            _availableBrowsers = _privacyCleanerManager.GetSupportedBrowsers();
        } else if (_privacyCleanerManager == null && privacyCleanerManager != null) {
            _privacyCleanerManager = privacyCleanerManager;
            _availableBrowsers = _privacyCleanerManager.GetSupportedBrowsers();
        } else if (_privacyCleanerManager != null && privacyCleanerManager != null) {
            _privacyCleanerManager.ClearCleanerManager();
            _privacyCleanerManager = privacyCleanerManager;
            _availableBrowsers = _privacyCleanerManager.GetSupportedBrowsers();
        }
    }

    /**
     * Deletes the checked entries of one use case and writes the counts into cleanFinishedValues.
     * The total to delete is summed first, with a call entry counting its call count and any other
     * entry counting one. Entries are then deleted from the end of the list toward the start, so
     * removing index i never shifts an index still to be visited.
     */
    private void CleanData(CleanFinishedValues cleanFinishedValues, boolean deleteAll) {
        int deletedCount = 0;
        int deleteMaxCount = 0;
        int notDeletedCount = 0;

        boolean useDeleteAllFunction = false;

        if (!deleteAll) {
            ArrayList<ParcelableObject> allObjects = new ArrayList<ParcelableObject>();

            if (_privacyCleanerManager != null) {
                switch (cleanFinishedValues.GetUseCase()) {
                    case CALLLIST:
                        allObjects = _privacyCleanerManager.GetCallObjects();
                        break;
                    case BROWSERLIST:
                        // For browsers the prefix is the package name. An unknown name leaves the
                        // list empty, so both counts end at zero.
                        if (_availableBrowsers.containsKey(cleanFinishedValues.GetPrefix())) {
                            SupportedBrowser supportedBrowser = _availableBrowsers.get(cleanFinishedValues.GetPrefix());
                            allObjects = supportedBrowser.GetBrowserObjects();
                        }
                        break;
                    default:
                        break;
                }
            }

            for (ParcelableObject parcelableObject : allObjects) {
                if (!parcelableObject.IsChecked()) {
                    continue;
                }

                switch (cleanFinishedValues.GetUseCase()) {
                    case CALLLIST:
                        ParcelableCallObject callObject = (ParcelableCallObject) parcelableObject;
                        deleteMaxCount += callObject.GetCallCount();
                        break;
                    default:
                        deleteMaxCount++;
                        break;
                }
            }

            // If nothing is checked, the deletion loop does not run and both counts stay zero.
            if (deleteMaxCount > 0) {
                for (int i = allObjects.size() - 1; i >= 0; i--) {
                    ParcelableObject parcelableObject = allObjects.get(i);

                    if (!parcelableObject.IsChecked()) {
                        continue;
                    }

                    int deleteCount = 1;

                    switch (cleanFinishedValues.GetUseCase()) {
                        case CALLLIST:
                            ParcelableCallObject callObject = (ParcelableCallObject) parcelableObject;
                            deleteCount = callObject.GetCallCount();
                            break;
                        default:
                            break;
                    }

                    if (CleanPrivacyCleanerUseCaseItem(cleanFinishedValues.GetUseCase(), parcelableObject, cleanFinishedValues.GetPrefix())) {
                        deletedCount += deleteCount;
                        // Example: checked call entries with counts 2, 3 and 5 give a total of 10.
                        // Walking from the end, deleting 5 gives 50 and deleting 3 gives 80, and
                        // both are sent; deleting 2 reaches 100, which is not sent. Values of 5 or
                        // below are not sent either.
                        int progress = Math.round((deletedCount * 100f) / deleteMaxCount);

                        if (progress > 5 && progress < 100 && _callbackHelper != null) {
                            _callbackHelper.SendCallback(ProgressCallbackId, new ProgressValues(cleanFinishedValues.GetUseCase(), cleanFinishedValues.GetPrefix(), progress));
                        }

                        // Deleted entries leave the list read above.
                        if (i >= 0 && i < allObjects.size()) {
                            allObjects.remove(i);
                        }
                    } else {
                        // Entries that failed stay in the list but are unchecked, so a later run
                        // over the same list skips them.
                        notDeletedCount += deleteCount;

                        parcelableObject.SetChecked(false);
                    }
                }
            }

            cleanFinishedValues.SetDeletedCount(deletedCount);
            cleanFinishedValues.SetNotDeletedCount(notDeletedCount);
        } else {
            // deleteAll goes through CleanAllPrivacyCleanerUseCaseItems, which calls back here
            // with deleteAll false; that inner call writes the counts into the same
            // cleanFinishedValues.
            useDeleteAllFunction = CleanAllPrivacyCleanerUseCaseItems(cleanFinishedValues);

            if (useDeleteAllFunction) {

            }
        }
    }

    /**
     * Runs one clean off the calling thread. It reads and writes the outer class's flags and
     * browser map directly and holds its own helper for the finished callback, while the progress
     * callbacks in CleanData use the outer helper.
     */
    private class WorkerThread extends Thread {

        private GlobalCallbackHelper _callbackHelper = null;

        private PrivacyUseCase _useCase = null;

        boolean _deleteAll = false;

        String _prefix = null;

        public WorkerThread(GlobalCallbackHelper callbackHelper, PrivacyUseCase useCase, boolean deleteAll, String prefix) {
            _callbackHelper = callbackHelper;
            _useCase = useCase;
            _deleteAll = deleteAll;
            _prefix = prefix;
        }

        /**
         * Skips sending when no helper was given.
         */
        private void SendCallback(String callbackId, Object callbackObject) {
            if (_callbackHelper != null) {
                _callbackHelper.SendCallback(callbackId, callbackObject);
            }
        }

        /**
         * Flags are cleared only after the finished callback is sent, so the listener still sees
         * the use case as cleaning when it is notified.
         */
        @Override
        public void run() {
            switch (_useCase) {
                case CALLLIST:
                    CleanFinishedValues callValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                    CleanData(callValue, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, callValue);

                    _isCallListCleaning = false;
                    _isCallListCleanClicked = false;
                    break;
                case BROWSERLIST:
                    // _prefix must be non-null here, or equals throws NullPointerException. A
                    // package name cleans that one browser; "all" cleans every browser with at
                    // least one entry, each with its own result and callback.
                    if (!_prefix.equals("all")) {
                        // Chrome is not killed before its data is cleaned
                        if (!_prefix.equals("com.android.chrome")) {
                            SystemBoosterManager.KillProcessIfRunning(_prefix);
                        }

                        CleanFinishedValues browserValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                        CleanData(browserValue, _deleteAll);
                        SendCallback(CleanFinishedCallbackId, browserValue);
                    } else {
                        for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                            if (supportedBrowser.GetBrowserObjectsSize() > 0) {
                                if (!supportedBrowser.GetPackageName().equals("com.android.chrome")) {
                                    SystemBoosterManager.KillProcessIfRunning(supportedBrowser.GetPackageName());
                                }

                                CleanFinishedValues browserValue = new CleanFinishedValues(_useCase, supportedBrowser.GetPackageName(), 0, 0);
                                CleanData(browserValue, _deleteAll);
                                SendCallback(CleanFinishedCallbackId, browserValue);
                            }
                        }
                    }

                    // Every browser's cleaning and clean-clicked flags are cleared, not just those
                    // of the cleaned ones, because CleanPrivacyCleanerUseCase set them on all
                    // browsers.
                    for (SupportedBrowser supportedBrowser : _availableBrowsers.values()) {
                        supportedBrowser.SetIsBrowserListCleaning(false);
                        supportedBrowser.SetIsBrowserListCleanClicked(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Payload of the progress callback: the use case, the prefix passed to the clean (a browser
     * package name for browser lists) and a percentage.
     */
    public class ProgressValues {
        private PrivacyUseCase _useCase = null;

        private String _prefix = "";

        private int _progress = 0;

        public ProgressValues(PrivacyUseCase useCase, String prefix, int progress) {
            _useCase = useCase;
            _prefix = prefix;
            _progress = progress;
        }

        public PrivacyUseCase GetUseCase() {
            return _useCase;
        }

        public String GetPrefix() {
            return _prefix;
        }

        public int GetProgress() {
            return _progress;
        }
    }

    /**
     * Result of one clean. The worker creates it with zero counts, and CleanData fills in the
     * counts before the finished callback is sent.
     */
    public class CleanFinishedValues {
        private PrivacyUseCase _useCase = null;

        private String _prefix = "";

        private int _deletedCount = 0;

        private int _notDeletedCount = 0;

        private String _cleanFinishedText = "";

        public CleanFinishedValues(PrivacyUseCase useCase, String prefix, int deletedCount, int notDeletedCount) {
            _useCase = useCase;
            _prefix = prefix;
            _deletedCount = deletedCount;
            _notDeletedCount = notDeletedCount;
        }

        public PrivacyUseCase GetUseCase() {
            return _useCase;
        }

        public String GetPrefix() {
            return _prefix;
        }

        public int GetDeletedCount() {
            return _deletedCount;
        }

        public void SetDeletedCount(int deletedCount) {
            _deletedCount = deletedCount;
        }

        public int GetNotDeletedCount() {
            return _notDeletedCount;
        }

        public void SetNotDeletedCount(int notDeletedCount) {
            _notDeletedCount = notDeletedCount;
        }

        public String GetCleanFinishedText() {
            return _cleanFinishedText;
        }

        public void SetCleanFinishedText(String cleanFinishedText) {
            _cleanFinishedText = cleanFinishedText;
        }
    }
}
