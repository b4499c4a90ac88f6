package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.ParcelableProcessObject;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.SystemBoosterManager;

import java.util.ArrayList;

/**
 * Tracks the state of each booster use case with flags and uses them to decide which actions may
 * start. Only PROCESSLIST exists, so each flag group belongs to it.
 */
public class BoosterSegment implements IBoosterSegment {

    /**
     * Every switch in this class has an empty default, so a new constant gets false or null from
     * each method until a case is added for it.
     */
    public enum BoosterUseCase {
        PROCESSLIST
    }

    /**
     * Callback type sent through GlobalCallbackHelper while a clean runs; its value is a
     * ProgressValues.
     */
    public static final String ProgressCallbackId = "ProgressUpdate";
    /**
     * Callback type sent once a clean thread ends; its value is the filled CleanFinishedValues.
     */
    public static final String CleanFinishedCallbackId = "CleanFinished";

    private boolean _isProcessListInitiating = false;
    private boolean _isProcessListInitiated = false;
    private boolean _isProcessListRefreshing = false;
    private boolean _isProcessListCleanClicked = false;
    private boolean _isProcessListCleaning = false;
    private boolean _isProcessListSorting = false;
    private boolean _isProcessListCleared = false;

    private Activity _context = null;
    private GlobalCallbackHelper _callbackHelper = null;
    private SystemBoosterManager _systemBoosterManager = null;

    /**
     * @param globalCallbackType  Type of the global callback.
     * @param globalCallbackValue Value of the global callback.
     */
    public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue) {
        // The load result ends both initiating and refreshing. It is ignored after
        // ClearBoosterUseCase, so a late result from a stopped load cannot mark the use case
        // initiated again.
        if (globalCallbackType.equals("SetShortProcessObjects")) {
            if (!_isProcessListCleared) {
                _isProcessListInitiated = true;
                _isProcessListInitiating = false;
                _isProcessListRefreshing = false;
            }
        }
    }

    /**
     * @return Determines if the booster is currently initiating any use cases.
     */
    public boolean IsBoosterInitiating() {
        return _isProcessListInitiating;
    }

    /**
     * @return Determines if the booster has initiated any use cases yet.
     */
    public boolean IsBoosterInitiated() {
        return _isProcessListInitiated;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the booster is currently initiating a specified use case.
     */
    public boolean IsBoosterUseCaseInitiating(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListInitiating;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the booster has initiated a specified use case yet.
     */
    public boolean IsBoosterUseCaseInitiated(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListInitiated;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the booster is currently refreshing a specified use case.
     */
    public boolean IsBoosterUseCaseRefreshing(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListRefreshing;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the clean button of a specified use case is currently clicked.
     */
    public boolean IsBoosterUseCaseCleanClicked(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListCleanClicked;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the clean method of a specified use case is currently running.
     */
    public boolean IsBoosterUseCaseCleaning(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListCleaning;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Determines if the sorting of a specified use case is in progress.
     */
    public boolean IsBoosterUseCaseSorting(BoosterUseCase useCase) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                returnValue = _isProcessListSorting;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param context           Context of the calling class. E.g. current activity
     * @param callbackHelper    Callback handler which is used for global callbacks
     * @param systemBoosterManager The object which manages all data built for booster.
     */
    public void InitBooster(Activity context, GlobalCallbackHelper callbackHelper, SystemBoosterManager systemBoosterManager) {
        // Init takes the real arguments here. The use case is then started with nulls, so Init
        // keeps the values just stored.
        if (!IsBoosterInitiating() && !IsBoosterInitiated()) {
            Init(context, callbackHelper, systemBoosterManager);
            InitBoosterUseCase(null, null, null, BoosterUseCase.PROCESSLIST);
        }
    }

    /**
     * @param context           Context of the calling class. E.g. current activity. Can be null if already initiated.
     * @param callbackHelper    Callback handler which is used for global callbacks. Can be null if already initiated.
     * @param systemBoosterManager The object which manages all data built for booster. Can be null if already initiated.
     * @param useCase           Use case from the BoosterUseCase enum.
     */
    public void InitBoosterUseCase(Activity context, GlobalCallbackHelper callbackHelper, SystemBoosterManager systemBoosterManager, BoosterUseCase useCase) {
        // Does nothing while a load is pending or already done; use RefreshBoosterUseCase to
        // reload.
        if (!IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseInitiated(useCase)) {
            Init(context, callbackHelper, systemBoosterManager);

            switch (useCase) {
                case PROCESSLIST: {
                    // Clearing this first lets the SetShortProcessObjects callback complete the
                    // init again.
                    _isProcessListCleared = false;
                    _isProcessListInitiating = true;

                    // The init data must be set before the load starts, so the loader knows to
                    // gather name, package, icon and OOM score.
                    InitShortProcessThread(true, true, true);
                    _systemBoosterManager.InitShortProcessObjects(_callbackHelper, false);

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Does nothing before a manager exists.
     */
    public void InitShortProcessThread(boolean getProcessName, boolean getprocessPackageName, boolean getProcessIconAndOOMScore) {
        if (_systemBoosterManager != null) {
            _systemBoosterManager.SetInitData(getProcessName, getprocessPackageName, getProcessIconAndOOMScore);
        }
    }

    /**
     * @return Number of processes
     */
    public int GetProcessCount() {
        // This getter and the ones below return 0 before init and after ClearBooster.
        return _systemBoosterManager != null ? _systemBoosterManager.GetProcessCount() : 0;
    }

    /**
     * @return App RAM usage
     */
    public long GetAppRamUsage() {
        return _systemBoosterManager != null ? _systemBoosterManager.GetAppRamUsage() : 0;
    }

    /**
     * @return Last app RAM usage
     */
    public long GetLastAppRamUsage() {
        return _systemBoosterManager != null ? _systemBoosterManager.GetLastAppRamUsage() : 0;
    }

    /**
     * @return App RAM usage of restarted apps
     */
    public long GetAppRestartRamUsage() {
        return _systemBoosterManager != null ? _systemBoosterManager.GetAppRestartRamUsage() : 0;
    }

    /**
     * @return Max RAM usage
     */
    public long GetMaxRamUsage() {
        return _systemBoosterManager != null ? _systemBoosterManager.GetMaxRamUsage() : 0;
    }

    /**
     * @return Total RAM of the device
     */
    public long GetTotalRamOfDevice() {
        return _systemBoosterManager != null ? _systemBoosterManager.GetTotalRamOfDevice() : 0;
    }

    /**
     * @param ramUsage Value to calculate drama factor from.
     * @return drama factor
     */
    public float GetDramaFactor(long ramUsage) {
        return _systemBoosterManager != null ? _systemBoosterManager.GetDramaFactor(ramUsage) : 0f;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return List of objects representing the items inside the use case.
     */
    public ArrayList<ParcelableObject> GetUseCaseData(BoosterUseCase useCase) {
        ArrayList<ParcelableObject> returnValue = null;

        // Returns null, not an empty list, until the first load finishes and while a refresh is
        // running. Callers must handle null.
        if (IsBoosterUseCaseInitiated(useCase) && !IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseRefreshing(useCase)) {
            switch (useCase) {
                case PROCESSLIST: {
                    if (_systemBoosterManager != null) {
                        returnValue = _systemBoosterManager.GetProcessObjects();
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Gives information if a refresh process was initiated successfully.
     */
    public boolean RefreshBoosterUseCase(BoosterUseCase useCase) {
        boolean returnValue = false;

        // A refresh starts only when the use case is idle: loaded, with no clean pending and no
        // sort pending.
        if (IsBoosterUseCaseInitiated(useCase) && !IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseRefreshing(useCase) && !IsBoosterUseCaseCleanClicked(useCase) && !IsBoosterUseCaseSorting(useCase)) {
            switch (useCase) {
                case PROCESSLIST: {
                    _isProcessListRefreshing = true;

                    // If a short thread is already running, no new load is queued. That thread's
                    // SetShortProcessObjects callback still clears the refreshing flag, and true
                    // is returned either way.
                    if (!_systemBoosterManager.IsShortThreadRunning()) {
                        _systemBoosterManager.InitShortProcessObjects(_callbackHelper, false);
                    }

                    returnValue = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Sets the clean button to a clicked state.
     *
     * @param useCase Use case from the BoosterUseCase enum.
     */
    public boolean CleanBoosterUseCaseClicked(BoosterUseCase useCase) {
        // First step of a clean. The clicked flag blocks refresh and sort, and CleanBoosterUseCase
        // requires it. The worker thread resets it once cleaning ends.
        boolean returnValue = false;

        if (IsBoosterUseCaseInitiated(useCase) && !IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseRefreshing(useCase) && !IsBoosterUseCaseCleanClicked(useCase) && !IsBoosterUseCaseSorting(useCase)) {
            switch (useCase) {
                case PROCESSLIST: {
                    _isProcessListCleanClicked = true;

                    returnValue = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * @param useCase    Use case from the BoosterUseCase enum.
     * @param deleteAll  Selects the clean-all path of the cleaning thread.
     * @param deletePath Prefix which is passed along with the clean results.
     * @return Gives information if a clean process was initiated successfully.
     */
    public boolean CleanBoosterUseCase(BoosterUseCase useCase, boolean deleteAll, String deletePath) {
        boolean returnValue = false;

        // Unlike the other gates, this one requires the clean button to be clicked already.
        if (IsBoosterUseCaseInitiated(useCase) && !IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseRefreshing(useCase) && IsBoosterUseCaseCleanClicked(useCase) && !IsBoosterUseCaseSorting(useCase)) {
            switch (useCase) {
                case PROCESSLIST: {
                    // Set before the thread starts, so IsBoosterUseCaseCleaning is already true
                    // when this returns.
                    _isProcessListCleaning = true;
                    StartCleanDataThread(useCase, deleteAll, deletePath);

                    returnValue = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @param item    Process which should be deleted.
     * @return Gives information if a process was cleared successfully.
     */
    public boolean CleanBoosterUseCaseItem(BoosterUseCase useCase, ParcelableObject item) {
        boolean returnValue = false;

        switch (useCase) {
            case PROCESSLIST: {
                // There is no state check here. The cast throws ClassCastException for any item
                // that is not a ParcelableProcessObject. The result is true whatever DeleteProcess
                // does.
                _systemBoosterManager.DeleteProcess((ParcelableProcessObject) item);

                returnValue = true;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param cfv Cached values of the cleaning process.
     * @return Gives information if a clean process was finished successfully.
     */
    public boolean CleanAllBoosterUseCaseItems(CleanFinishedValues cfv) {
        boolean returnValue = false;

        switch (cfv.GetUseCase()) {
            case PROCESSLIST: {
                // Runs the checked-item path of CleanData, which stores the deleted and failed
                // counts in cfv.
                CleanData(cfv, false);

                returnValue = true;
                break;
            }
            default: {
                break;
            }
        }

        return returnValue;
    }

    /**
     * @param useCase Use case from the BoosterUseCase enum.
     * @return Gives information if a sort process was initiated successfully.
     */
    public boolean SortBoosterUseCase(BoosterUseCase useCase) {
        boolean returnValue = false;

        if (IsBoosterUseCaseInitiated(useCase) && !IsBoosterUseCaseInitiating(useCase) && !IsBoosterUseCaseRefreshing(useCase) && !IsBoosterUseCaseCleanClicked(useCase) && !IsBoosterUseCaseSorting(useCase)) {
            switch (useCase) {
                case PROCESSLIST: {
                    // This flag is held only while the sort request is handled here. While it is
                    // set, refresh, clean click and sort are refused.
                    _isProcessListSorting = true;

                    _isProcessListSorting = false;

                    returnValue = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Releases the manager and drops context and callback helper. The next InitBooster sets them
     * again from its arguments.
     */
    public void ClearBooster() {
        _isProcessListInitiated = false;

        _isProcessListInitiating = false;
        _isProcessListRefreshing = false;
        _isProcessListCleanClicked = false;
        _isProcessListCleaning = false;
        _isProcessListSorting = false;

        if (_systemBoosterManager != null) {
            _systemBoosterManager.ClearProcessManager();
            _systemBoosterManager = null;
        }

        if (_context != null) {
            _context = null;
        }

        if (_callbackHelper != null) {
            _callbackHelper = null;
        }
    }

    /**
     * Clears all resources which are used by the specified use case.
     * Use case has to be reinitialized after calling this method.
     * All threads running in background will be cleared.
     *
     * @param useCase Use case from the BoosterUseCase enum.
     */
    public void ClearBoosterUseCase(BoosterUseCase useCase) {

        switch (useCase) {
            case PROCESSLIST: {
                // The manager is stopped but kept, so a later InitBoosterUseCase reuses it.
                _isProcessListCleared = true;
                _isProcessListInitiated = false;

                _isProcessListInitiating = false;
                _isProcessListRefreshing = false;
                _isProcessListCleanClicked = false;
                _isProcessListCleaning = false;
                _isProcessListSorting = false;

                if (_systemBoosterManager != null) {
                    _systemBoosterManager.StopThreads();
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Starts a new thread to clean all data in background.
     *
     * @param useCase    Use case from the BoosterUseCase enum.
     * @param deleteAll  Selects the clean-all path of the cleaning thread.
     * @param deletePath Prefix which is passed along with the clean results.
     */
    public void StartCleanDataThread(BoosterUseCase useCase, boolean deleteAll, String deletePath) {
        // The worker copies the callback helper at start, so its finish callback still goes out if
        // ClearBooster nulls the field afterwards.
        WorkerThread workerThread = new WorkerThread(_callbackHelper, useCase, deleteAll, deletePath);
        workerThread.start();
    }

    public void PauseCleanDataThread(boolean activatePause) {
        if (_systemBoosterManager != null) {
            _systemBoosterManager.PauseThread(activatePause);
        }
    }

    private class WorkerThread extends Thread {
        private GlobalCallbackHelper _callbackHelper = null;

        private BoosterUseCase _useCase = null;
        String _deletePath = null;
        boolean _deleteAll = false;

        public WorkerThread(GlobalCallbackHelper callbackHelper, BoosterUseCase useCase, boolean deleteAll, String deletePath) {
            _callbackHelper = callbackHelper;

            _useCase = useCase;
            _deleteAll = deleteAll;
            _deletePath = deletePath;
        }

        /**
         * Order matters: CleanData fills cfv before it is sent, and the flags are reset only after
         * the callback, so listeners still see cleaning as true.
         */
        public void run() {
            switch (_useCase) {
                case PROCESSLIST: {
                    // Counts start at 0. Only the checked-item path writes them, but deleteAll
                    // reaches that path too through CleanAllBoosterUseCaseItems.
                    CleanFinishedValues cfv = new BoosterSegment.CleanFinishedValues(_useCase, _deletePath, 0, 0);

                    CleanData(cfv, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, cfv);

                    _isProcessListCleaning = false;
                    _isProcessListCleanClicked = false;

                    break;
                }
            }
        }

        private void SendCallback(String type, Object value) {
            if (_callbackHelper != null) {
                _callbackHelper.SendCallback(type, value);
            }
        }
    }

    /**
     * Null arguments keep the stored values. Manager rules: none stored and none passed builds one
     * from _context. A passed manager replaces the stored one after the old one is cleared. A
     * stored manager with none passed is kept.
     */
    private void Init(Activity context, GlobalCallbackHelper callbackHelper, SystemBoosterManager systemBoosterManager) {
        if (context != null) {
            _context = context;
        }

        if (callbackHelper != null) {
            _callbackHelper = callbackHelper;
        }

        if (_systemBoosterManager == null && systemBoosterManager == null) {
            _systemBoosterManager = new SystemBoosterManager(_context);
        } else if (_systemBoosterManager == null && systemBoosterManager != null) {
            _systemBoosterManager = systemBoosterManager;
        } else if (_systemBoosterManager != null && systemBoosterManager != null) {
            _systemBoosterManager.ClearProcessManager();

            _systemBoosterManager = systemBoosterManager;
        }
    }

    /**
     * cleanAll=false deletes the checked items one by one and records counts in cfv. cleanAll=true
     * runs that same path and then writes restarted processes to the database.
     */
    private void CleanData(CleanFinishedValues cfv, boolean cleanAll) {
        int deletedCount = 0;
        int notDeletedCount = 0;

        if (!cleanAll) {
            // The list stays empty without a manager, so nothing is deleted and both counts stay
            // 0.
            ArrayList<ParcelableObject> list = new ArrayList<ParcelableObject>();

            if (_systemBoosterManager != null) {
                switch (cfv.GetUseCase()) {
                    case PROCESSLIST: {
                        list = _systemBoosterManager.GetProcessObjects();

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            // The number of checked items is counted up front and used as the progress
            // denominator.
            int listLimit = 0;

            for (ParcelableObject listObj : list) {
                if (listObj.IsChecked()) {
                    listLimit++;
                }
            }

            if(listLimit > 0) {
                // Walking backwards means removing index i never shifts the unvisited lower
                // indices.
                for (int i = list.size() - 1; i >= 0; i--) {
                    ParcelableObject item = list.get(i);

                    if (item.IsChecked()) {
                        // Unchecked before deletion, so a failed item is not picked up again by a
                        // later clean.
                        item.SetChecked(false);

                        int savedListPos = i;

                        if (CleanBoosterUseCaseItem(cfv.GetUseCase(), item)) {
                            deletedCount++;

                            // Failed deletions do not advance progress. Example with 3 checked
                            // items: 33, 67 and 100. Only values above 5 and below 100 are sent,
                            // so 33 and 67 go out and the finish callback covers 100.
                            int progress = Math.round((deletedCount * 100f) / listLimit);

                            if (progress > 5 && progress < 100 && _callbackHelper != null) {
                                _callbackHelper.SendCallback(ProgressCallbackId, new ProgressValues(cfv.GetUseCase(), cfv.GetPrefix(), progress));
                            }

                            // The bounds check keeps remove from throwing if the list shrank below
                            // i during the delete.
                            if (savedListPos >= 0 && savedListPos < list.size()) {
                                list.remove(savedListPos);
                            }

                        } else {
                            // Failed items are also dropped from the list, and they are counted
                            // separately.
                            if (savedListPos >= 0 && savedListPos < list.size()) {
                                list.remove(savedListPos);
                            }

                            notDeletedCount++;
                        }
                    }
                }
            }

            cfv.SetDeletedCount(deletedCount);
            cfv.SetNotDeletedCount(notDeletedCount);
        } else {
            // This goes back into CleanData with cleanAll false, so the checked items are deleted
            // and counted first.
            if (CleanAllBoosterUseCaseItems(cfv)) {
            }

            Helpers.WaitForTime(250, 50);

            if (_systemBoosterManager != null) {
                // Runs only after the deletions and the wait above.
                _systemBoosterManager.WriteRestartedProcessesToDatabase();
            }
        }
    }

    /**
     * Inner class, so it needs a BoosterSegment instance. It carries the use case, the prefix
     * passed as deletePath, and the counts. The finish text is never set in this class.
     */
    public class CleanFinishedValues {
        private BoosterUseCase _useCase = null;
        private String _prefix = "";

        private int _deletedCount = 0;
        private int _notDeletedCount = 0;

        private String _cleanFinishedText = "";

        public CleanFinishedValues(BoosterUseCase useCase, String prefix, int deletedCount, int notDeletedCount) {
            _useCase = useCase;
            _prefix = prefix;

            _deletedCount = deletedCount;
            _notDeletedCount = notDeletedCount;
        }

        public BoosterUseCase GetUseCase() {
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
            this._cleanFinishedText = cleanFinishedText;
        }
    }

    /**
     * Value of the ProgressUpdate callback; progress is a whole percent above 5 and below 100.
     */
    public class ProgressValues {
        private BoosterUseCase _useCase = null;
        private String _prefix = "";

        private int _progress = 0;

        public ProgressValues(BoosterUseCase useCase, String prefix, int progress) {
            _useCase = useCase;
            _prefix = prefix;

            _progress = progress;
        }

        public BoosterUseCase GetUseCase() {
            return _useCase;
        }

        public String GetPrefix() {
            return _prefix;
        }

        public int GetProgress() {
            return _progress;
        }
    }

}
