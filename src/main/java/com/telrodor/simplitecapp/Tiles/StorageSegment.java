/*
 * Tracks and drives a storage cleaner with six use cases: storage totals and five lists
 * (CACHELIST, DOWNLOADLIST, WHATSAPPLIST, LARGEFILELIST, UNINSTALLLIST). Init wires in a context,
 * a callback helper and the two managers. Starting a use case sets its initiating flag and asks a
 * manager to build the data. RedirectGlobalCallback turns that flag into initiated when the
 * matching command comes back. Per-list flags form a small state machine: refresh, clean-click and
 * sort are accepted only on a built, idle list, and a clean needs a prior clean-click. A clean
 * runs CleanData on a WorkerThread, which deletes the checked entries, posts progress and a finish
 * callback, adds freed bytes to a locked running total and then clears the list's cleaning and
 * clean-click flags.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.SDCard.StorageStruct;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.ParcelableCacheObject;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.ParcelableFileObject;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.ParcelableUninstallObject;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerManager;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.UninstallManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every public entry point checks the per-list flags first, so a request that arrives in the wrong
 * state is answered with false, null or 0 instead of starting work.
 */
public class StorageSegment implements IStorageSegment
{
    /**
     * Storage totals only have this initiating and initiated pair; the refreshing, clean-clicked,
     * cleaning and sorting getters have no STORAGEINFO case and read false for it.
     */
    private boolean _isStorageInfoInitiating = false;
    private boolean _isStorageInfoInitiated = false;

    /**
     * Each list's flags follow the same life: initiating until its first build reports back, then
     * initiated from then on. Refreshing is set during a rebuild, and clean-clicked from the clean
     * request until the worker ends. Cleaning is set while the worker runs, and sorting only
     * inside SortStorageCleanerUseCase.
     */
    private boolean _isCacheListInitiating = false;
    private boolean _isCacheListInitiated = false;
    private boolean _isCacheListRefreshing = false;
    private boolean _isCacheListCleanClicked = false;
    private boolean _isCacheListCleaning = false;
    private boolean _isCacheListSorting = false;

    private boolean _isDownloadListInitiating = false;
    private boolean _isDownloadListInitiated = false;
    private boolean _isDownloadListRefreshing = false;
    private boolean _isDownloadListCleanClicked = false;
    private boolean _isDownloadListCleaning = false;
    private boolean _isDownloadListSorting = false;

    private boolean _isWhatsAppListInitiating = false;
    private boolean _isWhatsAppListInitiated = false;
    private boolean _isWhatsAppListRefreshing = false;
    private boolean _isWhatsAppListCleanClicked = false;
    private boolean _isWhatsAppListCleaning = false;
    private boolean _isWhatsAppListSorting = false;

    private boolean _isLargeFileListInitiating = false;
    private boolean _isLargeFileListInitiated = false;
    private boolean _isLargeFileListRefreshing = false;
    private boolean _isLargeFileListCleanClicked = false;
    private boolean _isLargeFileListCleaning = false;
    private boolean _isLargeFileListSorting = false;

    private boolean _isUninstallListInitiating = false;
    private boolean _isUninstallListInitiated = false;
    private boolean _isUninstallListRefreshing = false;
    private boolean _isUninstallListCleanClicked = false;
    private boolean _isUninstallListCleaning = false;
    private boolean _isUninstallListSorting = false;

    /**
     * Kept from the first non-null Activity given to Init; refresh dereferences it to reach the
     * PackageManager.
     */
    private Activity _context = null;
    private GlobalCallbackHelper _callbackHelper = null;

    /**
     * Installed applications, read once in Init and read again before a cache or uninstall
     * refresh; the same list goes to both managers' builds.
     */
    List<ApplicationInfo> _appInfos = null;

    /**
     * Set in Init, either created here or taken from the caller, and read from the worker thread
     * by CleanData.
     */
    private StorageCleanerManager _storageCleanerManager = null;
    private UninstallManager _uninstallManager = null;

    /**
     * Plain values held for callers between calls; this class only stores and returns them.
     */
    private ParcelableFileObject _mediaViewFile = null;
    private boolean _isDeleteItem = false;
    private boolean _showCacheManualPopUp = false;

    /**
     * Bytes freed by every clean since creation; all writes, in AddResolvedSize, CleanData and the
     * worker, lock this StorageSegment.
     */
    private long _resolvedSize = 0;
    /**
     * Held for callers through their getters and setters; nothing here computes with them.
     */
    private long _startSize = 0;
    private int _startPercentage = 2;


    /**
     * Finish event of a clean, carrying a CleanFinishedValues; it must come back through
     * RedirectGlobalCallback for the deleted file entries to leave the list.
     */
    public static final String CleanFinishedCallbackId = "StorageCleanFinished";

    /**
     * Sent from CleanData with a ProgressValues payload while checked entries are being deleted.
     */
    public static final String ProgressCallbackId = "StorageProgressUpdate";

    /**
     * Receives the command strings that the managers and the worker send through the callback
     * helper, and moves the matching flags. A build-finished command sets initiated and clears
     * both initiating and refreshing, so the same command ends a first build and a refresh.
     * Unknown commands are ignored; a null command throws on the first equals.
     */
    public void RedirectGlobalCallback(String command, Object param)
    {
        if (command.equals("StorageInfo"))
        {
            _isStorageInfoInitiated = true;
            _isStorageInfoInitiating = false;
        }
        else if (command.equals("InitCacheObjects"))
        {
            _isCacheListInitiated = true;
            _isCacheListInitiating = false;
            _isCacheListRefreshing = false;
        }
        else if (command.equals("InitDownloadObjects"))
        {

            _isDownloadListInitiated = true;
            _isDownloadListInitiating = false;
            _isDownloadListRefreshing = false;
        }
        else if (command.equals("WhatsAppFileObjects"))
        {
            _isWhatsAppListInitiated = true;
            _isWhatsAppListInitiating = false;
            _isWhatsAppListRefreshing = false;
        }
        else if (command.equals("InitLargeFileObjects"))
        {
            _isLargeFileListInitiated = true;
            _isLargeFileListInitiating = false;
            _isLargeFileListRefreshing = false;
        }
        else if (command.equals("InitUninstallObjects"))
        {
            _isUninstallListInitiated = true;
            _isUninstallListInitiating = false;
            _isUninstallListRefreshing = false;
        }
        else if(command.equals("UninstallApp"))
        {
            // The parameter must be a package name String, or the cast throws.
            String packageValue = (String) param;
            UninstallApp(packageValue);
        }
        else if (command.equals(CleanFinishedCallbackId))
        {
            // The deleted files leave the list here, on the main thread just before the open list
            // is told, because that list's adapter shows this very list.
            CleanFinishedValues values = (CleanFinishedValues) param;
            // Cache and uninstall cleans put nothing into _deletedObjects, so for them this
            // removes nothing and their entries stay listed.
            values._objectList.removeAll(values._deletedObjects);
        }
    }

    /**
     * True while any of the five lists is building; storage info is left out of this and of
     * IsStorageCleanerInitiated.
     */
    public boolean IsStorageCleanerInitiating()
    {
        return _isCacheListInitiating ||
               _isDownloadListInitiating ||
               _isWhatsAppListInitiating ||
               _isLargeFileListInitiating ||
               _isUninstallListInitiating;
    }

    /**
     * True only once all five lists have reported a finished build; a single missing list keeps it
     * false, which lets InitStorageCleaner run again for the rest.
     */
    public boolean IsStorageCleanerInitiated()
    {
        return _isCacheListInitiated &&
               _isDownloadListInitiated &&
               _isWhatsAppListInitiated &&
               _isLargeFileListInitiated &&
               _isUninstallListInitiated;
    }

    /**
     * Reads one flag by switch, like the getters below it; a null storageUseCase throws
     * NullPointerException at the switch.
     */
    public boolean IsStorageCleanerUseCaseInitiating(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case STORAGEINFO:
                value = _isStorageInfoInitiating;
                break;
            case CACHELIST:
                value = _isCacheListInitiating;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListInitiating;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListInitiating;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListInitiating;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListInitiating;
                break;
        }

        return value;
    }

    public boolean IsStorageCleanerUseCaseInitiated(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case STORAGEINFO:
                value = _isStorageInfoInitiated;
                break;
            case CACHELIST:
                value = _isCacheListInitiated;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListInitiated;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListInitiated;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListInitiated;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListInitiated;
                break;
        }

        return value;
    }

    /**
     * STORAGEINFO has no case here, so it always reads false; the same holds in the clean-clicked,
     * cleaning and sorting getters.
     */
    public boolean IsStorageCleanerUseCaseRefreshing(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case CACHELIST:
                value = _isCacheListRefreshing;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListRefreshing;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListRefreshing;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListRefreshing;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListRefreshing;
                break;
        }

        return value;
    }

    public boolean IsStorageCleanerUseCaseCleanClicked(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case CACHELIST:
                value = _isCacheListCleanClicked;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListCleanClicked;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListCleanClicked;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListCleanClicked;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListCleanClicked;
                break;
        }

        return value;
    }

    public boolean IsStorageCleanerUseCaseCleaning(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case CACHELIST:
                value = _isCacheListCleaning;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListCleaning;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListCleaning;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListCleaning;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListCleaning;
                break;
        }

        return value;
    }

    public boolean IsStorageCleanerUseCaseSorting(StorageUseCase storageUseCase)
    {
        boolean value = false;

        switch (storageUseCase)
        {
            case CACHELIST:
                value = _isCacheListSorting;
                break;
            case DOWNLOADLIST:
                value = _isDownloadListSorting;
                break;
            case WHATSAPPLIST:
                value = _isWhatsAppListSorting;
                break;
            case LARGEFILELIST:
                value = _isLargeFileListSorting;
                break;
            case UNINSTALLLIST:
                value = _isUninstallListSorting;
                break;
        }

        return value;
    }

    /**
     * Runs Init with the given objects, then starts all six use cases with null arguments, so Init
     * keeps what was just set. The guard lets a later call through while no list is building and
     * some list is still unbuilt. Each use case then skips itself if already built. Example: only
     * CACHELIST was started alone and has finished. IsStorageCleanerInitiated is false and nothing
     * is initiating, so the call goes ahead and starts every case but CACHELIST.
     */
    public void InitStorageCleaner(Activity context, GlobalCallbackHelper callbackHelper, StorageCleanerManager storageCleanerManager, UninstallManager uninstallManager)
    {
        if (!IsStorageCleanerInitiating() && !IsStorageCleanerInitiated())
        {
            Init(context, callbackHelper, storageCleanerManager, uninstallManager);

            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.STORAGEINFO);
            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.CACHELIST);
            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.DOWNLOADLIST);
            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.WHATSAPPLIST);
            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.LARGEFILELIST);
            InitStorageCleanerUseCase(null, null, null, null, StorageUseCase.UNINSTALLLIST);
        }
    }

    @Override
    public void InitStorageCleanerUseCase(Activity context, GlobalCallbackHelper callbackHelper, StorageCleanerManager storageCleanerManager, UninstallManager uninstallManager, StorageUseCase storageUseCase)
    {
        // Starts a build only for a use case that is neither building nor built; rebuilding goes
        // through RefreshStorageCleanerUseCase instead.
        if (!IsStorageCleanerUseCaseInitiating(storageUseCase) && !IsStorageCleanerUseCaseInitiated(storageUseCase))
        {
            // Null arguments keep the objects already held, so per-case calls made after
            // InitStorageCleaner reuse its managers.
            Init(context, callbackHelper, storageCleanerManager, uninstallManager);

            switch (storageUseCase)
            {
                case STORAGEINFO:
                    // The initiating flag is set before the manager call, so a second request
                    // during the build is ignored; it stays set until the matching command reaches
                    // RedirectGlobalCallback.
                    _isStorageInfoInitiating = true;
                    _storageCleanerManager.InitStorageInfo(_callbackHelper);
                    break;
                case CACHELIST:
                    _isCacheListInitiating = true;
                    // Takes _appInfos as read by Init; it stays null when no context has ever been
                    // given.
                    _storageCleanerManager.InitCacheObjects(_callbackHelper, _appInfos);
                    break;
                case DOWNLOADLIST:
                    _isDownloadListInitiating = true;
                    _storageCleanerManager.InitDownloadObjects(_callbackHelper);
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListInitiating = true;
                    _storageCleanerManager.InitWhatsAppObjects(_callbackHelper);
                    break;
                case LARGEFILELIST:
                    _isLargeFileListInitiating = true;
                    // The first large-file build uses Constants.TwoMBValue; UpdateLargeFileObjects
                    // can rebuild with another size.
                    int initialSize = Constants.TwoMBValue;
                    _storageCleanerManager.InitLargeFileObjects(_callbackHelper, initialSize, false);
                    break;
                case UNINSTALLLIST:
                    _isUninstallListInitiating = true;
                    _uninstallManager.InitUninstallObjects(_callbackHelper, _appInfos);
                    break;
            }
        }
    }

    /**
     * Rebuilds the large-file list with a caller-chosen size without touching any flag. When the
     * manager answers with InitLargeFileObjects, RedirectGlobalCallback marks the list built as
     * for any build. Does nothing before Init has set the manager.
     */
    public void UpdateLargeFileObjects(int fileSize)
    {
        if (_storageCleanerManager != null)
        {
            _storageCleanerManager.InitLargeFileObjects(_callbackHelper, fileSize, false);
        }
    }

    public int GetStartPercentage()
    {
        return _startPercentage;
    }
    public void SetStartPercentage(int startPercentage){ _startPercentage = startPercentage; }

    public long GetStartSize() {  return _startSize; }
    public void SetStartSize(long startSize){ _startSize = startSize; }

    public synchronized long GetResolvedSize()
    {
        return _resolvedSize;
    }
    /**
     * Ignores zero and negative amounts, so the total can only grow.
     */
    public synchronized void AddResolvedSize(long resolvedSize)
    {
        if (resolvedSize > 0)
        {
            _resolvedSize += resolvedSize;
        }
    }

    /**
     * Returns 0 until storage info has reported back, then the manager's value; the free space and
     * free percentage getters below follow the same rule.
     */
    public long GetStorageSpace()
    {
        long storageSpaceValue = 0;

        if (IsStorageCleanerUseCaseInitiated(StorageUseCase.STORAGEINFO) &&
                !IsStorageCleanerUseCaseInitiating(StorageUseCase.STORAGEINFO) &&
                _storageCleanerManager != null)
        {
            storageSpaceValue = _storageCleanerManager.GetStorageSpace();
        }

        return storageSpaceValue;
    }

    public long GetStorageFreeSpace()
    {
        long storageFreeSpace = 0;

        if (IsStorageCleanerUseCaseInitiated(StorageUseCase.STORAGEINFO) &&
                !IsStorageCleanerUseCaseInitiating(StorageUseCase.STORAGEINFO) &&
                _storageCleanerManager != null)
        {
            storageFreeSpace = _storageCleanerManager.GetStorageFreeSpace();
        }

        return storageFreeSpace;
    }

    public long GetTotalFreePercentage()
    {
        long totalFreePercentage = 0;

        if (IsStorageCleanerUseCaseInitiated(StorageUseCase.STORAGEINFO) &&
                !IsStorageCleanerUseCaseInitiating(StorageUseCase.STORAGEINFO) &&
                _storageCleanerManager != null)
        {
            totalFreePercentage = _storageCleanerManager.GetFreeStoragePercentage();
        }

        return totalFreePercentage;
    }

    /**
     * Asks the manager to update the sizes of one cache entry; does nothing before Init.
     */
    public void GetPackageSize(ParcelableCacheObject cacheObject)
    {
        if (_storageCleanerManager != null)
        {
            _storageCleanerManager.GetPackageSize(cacheObject);
        }
    }

    /**
     * Returns null when there is no manager yet or when the manager's read throws IOException,
     * which is only printed.
     */
    public StorageStruct GetStorageSize()
    {
        StorageStruct storageStruct = null;

        if (_storageCleanerManager != null)
        {
            try
            {
                storageStruct = _storageCleanerManager.GetStorageSize();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return storageStruct;
    }

    public void SetIsDeleteItem(boolean state)
    {
        _isDeleteItem = state;
    }

    public boolean GetIsDeleteItem()
    {
        return _isDeleteItem;
    }

    public void SetShowCacheManualPopUp(boolean state)
    {
        _showCacheManualPopUp = state;
    }

    public boolean GetShowCacheManualPopUp()
    {
        return _showCacheManualPopUp;
    }

    public void SetMediaViewFile(ParcelableFileObject fileObject)
    {
        _mediaViewFile = fileObject;
    }

    public ParcelableFileObject GetMediaViewerFile()
    {
        return _mediaViewFile;
    }

    /**
     * Reads 0 and drops writes until Init has set the uninstall manager.
     */
    public int GetAntivirAppCount()
    {
        int antivirAppCount = 0;

        if (_uninstallManager != null)
        {
            antivirAppCount = _uninstallManager.GetAntivirAppCount();
        }

        return antivirAppCount;
    }

    public void SetAntivirAppCount(int antivirAppCount)
    {
        if (_uninstallManager != null)
        {
            _uninstallManager.SetAntivirAppCount(antivirAppCount);
        }
    }

    /**
     * Returns null while the list is unbuilt, building or refreshing, so callers never get a list
     * that is being rebuilt; STORAGEINFO has no case and also yields null.
     */
    public ArrayList<ParcelableObject> GetUseCaseData(StorageUseCase storageUseCase)
    {
        ArrayList<ParcelableObject> returnUseCaseList = null;

        if (IsStorageCleanerUseCaseInitiated(storageUseCase) &&
                !IsStorageCleanerUseCaseInitiating(storageUseCase) &&
                !IsStorageCleanerUseCaseRefreshing(storageUseCase))
        {
            switch (storageUseCase)
            {
                case CACHELIST:
                    if (_storageCleanerManager != null)
                    {
                        returnUseCaseList = _storageCleanerManager.GetCacheObjects();
                    }
                    break;
                case DOWNLOADLIST:
                    if (_storageCleanerManager != null)
                    {
                        returnUseCaseList = _storageCleanerManager.GetDownloadObjects();
                    }
                    break;
                case WHATSAPPLIST:
                    if (_storageCleanerManager != null)
                    {
                        returnUseCaseList = _storageCleanerManager.GetWhatsAppObjects();
                    }
                    break;
                case LARGEFILELIST:
                    if (_storageCleanerManager != null)
                    {
                        returnUseCaseList = _storageCleanerManager.GetLargeFileObjects();
                    }
                    break;
                case UNINSTALLLIST:
                    if (_storageCleanerManager != null)
                    {
                        returnUseCaseList = _uninstallManager.GetUninstallObjects();
                    }
                    break;
            }
        }

        return returnUseCaseList;
    }

    /**
     * Rebuilds a built list. Refused while the list is building, refreshing, clean-clicked or
     * sorting. Since the worker clears clean-clicked only when a clean ends, a refresh cannot
     * start during a clean either. STORAGEINFO passes the guard once built, but reaches default
     * and returns false.
     */
    public boolean RefreshStorageCleanerUseCase(StorageUseCase storageUseCase)
    {
        boolean acknowledged = true;

        if (IsStorageCleanerUseCaseInitiated(storageUseCase) && !IsStorageCleanerUseCaseInitiating(storageUseCase) && !IsStorageCleanerUseCaseRefreshing(storageUseCase) && !IsStorageCleanerUseCaseCleanClicked(storageUseCase) && !IsStorageCleanerUseCaseSorting(storageUseCase))
        {
            // Needs a context from an earlier Init; _context is dereferenced here for every use
            // case, before the switch.
            PackageManager packageManager = _context.getPackageManager();

            switch (storageUseCase)
            {
                case CACHELIST:
                    _isCacheListRefreshing = true;
                    if (packageManager != null)
                    {
                        // The cache and uninstall builds depend on which apps are installed, so
                        // the app list is read again before those rebuilds; the file lists do not
                        // use it.
                        _appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
                    }
                    _storageCleanerManager.InitCacheObjects(_callbackHelper, _appInfos);
                    break;
                case DOWNLOADLIST:
                    _isDownloadListRefreshing = true;
                    _storageCleanerManager.InitDownloadObjects(_callbackHelper);
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListRefreshing = true;
                    _storageCleanerManager.InitWhatsAppObjects(_callbackHelper);
                    break;
                case LARGEFILELIST:
                    _isLargeFileListRefreshing = true;
                    int initialSize = Constants.TwoMBValue;
                    _storageCleanerManager.InitLargeFileObjects(_callbackHelper, initialSize, false);
                    break;
                case UNINSTALLLIST:
                    _isUninstallListRefreshing = true;
                    if (packageManager != null)
                    {
                        _appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
                    }
                    _uninstallManager.InitUninstallObjects(_callbackHelper, _appInfos);
                    break;
                default:
                    acknowledged = false;
                    break;
            }
        }
        else
        {
            acknowledged = false;
        }

        return acknowledged;
    }

    /**
     * Marks that a clean was requested, the state CleanStorageCleanerUseCase requires. While it is
     * set, refresh, sort and another clean-click are refused.
     * ResetCleanStorageCleanerUseCaseClicked or the end of the worker clears it.
     */
    public boolean CleanStorageCleanerUseCaseClicked(StorageUseCase storageUseCase)
    {
        boolean acknowledged = true;

        if (IsStorageCleanerUseCaseInitiated(storageUseCase) && !IsStorageCleanerUseCaseInitiating(storageUseCase) && !IsStorageCleanerUseCaseRefreshing(storageUseCase) && !IsStorageCleanerUseCaseCleanClicked(storageUseCase) && !IsStorageCleanerUseCaseSorting(storageUseCase))
        {
            switch (storageUseCase)
            {
                case CACHELIST:
                    _isCacheListCleanClicked = true;
                    break;
                case DOWNLOADLIST:
                    _isDownloadListCleanClicked = true;
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListCleanClicked = true;
                    break;
                case LARGEFILELIST:
                    _isLargeFileListCleanClicked = true;
                    break;
                case UNINSTALLLIST:
                    _isUninstallListCleanClicked = true;
                    break;
                default:
                    acknowledged = false;
                    break;
            }
        }
        else
        {
            acknowledged = false;
        }

        return acknowledged;
    }

    /**
     * Clears a clean-click that was not followed by a clean; accepted only while the flag is set
     * and the list is otherwise idle.
     */
    public boolean ResetCleanStorageCleanerUseCaseClicked(StorageUseCase storageUseCase)
    {
        boolean acknowledged = true;

        if (IsStorageCleanerUseCaseInitiated(storageUseCase) &&
                !IsStorageCleanerUseCaseInitiating(storageUseCase) && !IsStorageCleanerUseCaseRefreshing(storageUseCase) &&
                IsStorageCleanerUseCaseCleanClicked(storageUseCase) && !IsStorageCleanerUseCaseSorting(storageUseCase))
        {
            switch (storageUseCase)
            {
                case CACHELIST:
                    _isCacheListCleanClicked = false;
                    break;
                case DOWNLOADLIST:
                    _isDownloadListCleanClicked = false;
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListCleanClicked = false;
                    break;
                case LARGEFILELIST:
                    _isLargeFileListCleanClicked = false;
                    break;
                case UNINSTALLLIST:
                    _isUninstallListCleanClicked = false;
                    break;
                default:
                    acknowledged = false;
                    break;
            }
        }
        else
        {
            acknowledged = false;
        }

        return acknowledged;
    }

    /**
     * Starts the clean of a clean-clicked list by setting its cleaning flag and starting a
     * WorkerThread with deleteAll and prefix. Returns at once; the result arrives later as the
     * CleanFinishedCallbackId callback.
     */
    public boolean CleanStorageCleanerUseCase(StorageUseCase storageUseCase, boolean deleteAll, String prefix)
    {
        boolean acknowledged = true;

        if (IsStorageCleanerUseCaseInitiated(storageUseCase) &&
                !IsStorageCleanerUseCaseInitiating(storageUseCase) &&
                !IsStorageCleanerUseCaseRefreshing(storageUseCase) &&
                IsStorageCleanerUseCaseCleanClicked(storageUseCase) &&
                !IsStorageCleanerUseCaseSorting(storageUseCase))
        {
            switch (storageUseCase)
            {
                case CACHELIST:
                    _isCacheListCleaning = true;
                    StartCleanDataThread(StorageUseCase.CACHELIST, deleteAll, prefix);
                    break;
                case DOWNLOADLIST:
                    _isDownloadListCleaning = true;
                    StartCleanDataThread(StorageUseCase.DOWNLOADLIST, deleteAll, prefix);
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListCleaning = true;
                    StartCleanDataThread(StorageUseCase.WHATSAPPLIST, deleteAll, prefix);
                    break;
                case LARGEFILELIST:
                    _isLargeFileListCleaning = true;
                    StartCleanDataThread(StorageUseCase.LARGEFILELIST, deleteAll, prefix);
                    break;
                case UNINSTALLLIST:
                    _isUninstallListCleaning = true;
                    StartCleanDataThread(StorageUseCase.UNINSTALLLIST, deleteAll, prefix);
                    break;
                default:
                    acknowledged = false;
                    break;
            }
        }
        else
        {
            acknowledged = false;
        }

        return acknowledged;
    }

    /**
     * Deletes one entry according to its use case and reports whether it went, which CleanData
     * counts. A cache entry clears the cache under the external storage root joined with its cache
     * path, and always counts as done. File entries report DeleteFile's result, and apps report
     * the uninstall manager's result. The object must be of its list's type, or the cast throws.
     */
    public boolean CleanStorageCleanerUseCaseItem(StorageUseCase storageUseCase, ParcelableObject parcelableObject)
    {
        boolean acknowledged = true;

        switch (storageUseCase)
        {
            case CACHELIST:
                ParcelableCacheObject parcelableCacheObject = (ParcelableCacheObject)parcelableObject;
                File fileToDelete = new File(Environment.getExternalStorageDirectory(), parcelableCacheObject.GetCachePath());
                _storageCleanerManager.ClearAppCache(fileToDelete);
                break;
            case DOWNLOADLIST:
                ParcelableFileObject downloadFileObject = (ParcelableFileObject)parcelableObject;
                acknowledged = _storageCleanerManager.DeleteFile(downloadFileObject.GetFilePath());
                break;
            case WHATSAPPLIST:
                ParcelableFileObject whatsAppFileObject = (ParcelableFileObject)parcelableObject;
                acknowledged = _storageCleanerManager.DeleteFile(whatsAppFileObject.GetFilePath());
                break;
            case LARGEFILELIST:
                ParcelableFileObject largeFileObject = (ParcelableFileObject)parcelableObject;
                acknowledged = _storageCleanerManager.DeleteFile(largeFileObject.GetFilePath());
                break;
            case UNINSTALLLIST:
                acknowledged = _uninstallManager.UninstallApp(_callbackHelper, parcelableObject);
                break;
            default:
                acknowledged = false;
                break;
        }

        return acknowledged;
    }

    /**
     * Sends every list to CleanData with deleteAll false, so a delete-all clean still ends with
     * the per-entry pass over checked entries; STORAGEINFO returns false.
     */
    private boolean CleanStorageCleanerUseCaseItemsIntern(CleanFinishedValues cleanFinishedValues)
    {
        boolean acknowledged = true;

        switch (cleanFinishedValues.GetUseCase())
        {
            case CACHELIST:
                CleanData(cleanFinishedValues, false);
                break;
            case DOWNLOADLIST:
                CleanData(cleanFinishedValues, false);
                break;
            case WHATSAPPLIST:
                CleanData(cleanFinishedValues, false);
                break;
            case LARGEFILELIST:
                CleanData(cleanFinishedValues, false);
                break;
            case UNINSTALLLIST:
                CleanData(cleanFinishedValues, false);
                break;
            default:
                acknowledged = false;
                break;
        }

        return acknowledged;
    }

    /**
     * Delegates to the uninstall manager; does nothing before Init.
     */
    public void CheckIfAppInstalled()
    {
        if (_uninstallManager != null)
        {
            _uninstallManager.CheckIfAppInstalled();
        }
    }

    /**
     * Returns true as soon as the uninstall manager exists and was asked, not whether the app was
     * removed; also reached through the UninstallApp command in RedirectGlobalCallback.
     */
    public boolean UninstallApp(String packageValue)
    {
        boolean acknowledged = false;

        if (_uninstallManager != null)
        {
            _uninstallManager.UninstallApp(_context, packageValue);
            acknowledged = true;
        }

        return acknowledged;
    }

    /**
     * The sorting flag is held only while the sort request is handled here. While it is set,
     * refresh, clean-click and another sort are refused for that list.
     */
    public boolean SortStorageCleanerUseCase(StorageUseCase storageUseCase)
    {
        boolean acknowledged = true;

        // Same guard as refresh; STORAGEINFO passes it once built, then falls to default and
        // returns false.
        if (IsStorageCleanerUseCaseInitiated(storageUseCase) && !IsStorageCleanerUseCaseInitiating(storageUseCase) && !IsStorageCleanerUseCaseRefreshing(storageUseCase) && !IsStorageCleanerUseCaseCleanClicked(storageUseCase) && !IsStorageCleanerUseCaseSorting(storageUseCase))
        {
            switch (storageUseCase)
            {
                case CACHELIST:
                    _isCacheListSorting = true;

                    _isCacheListSorting = false;
                    break;
                case DOWNLOADLIST:
                    _isDownloadListSorting = true;

                    _isDownloadListSorting = false;
                    break;
                case WHATSAPPLIST:
                    _isWhatsAppListSorting = true;

                    _isWhatsAppListSorting = false;
                    break;
                case LARGEFILELIST:
                    _isLargeFileListSorting = true;

                    _isLargeFileListSorting = false;
                    break;
                case UNINSTALLLIST:
                    _isUninstallListSorting = true;

                    _isUninstallListSorting = false;
                    break;
                default:
                    acknowledged = false;
                    break;
            }
        }
        else
        {
            acknowledged = false;
        }

        return acknowledged;
    }

    public void ClearStorageCleaner()
    {

    }

    public void ClearStorageCleanerUseCase()
    {

    }

    /**
     * Starts a new thread on each call and checks no flags itself; CleanStorageCleanerUseCase sets
     * the cleaning flag before calling it. The thread keeps the callback helper held at this
     * moment.
     */
    public void StartCleanDataThread(StorageUseCase storageUseCase, boolean deleteAll, String prefix)
    {
        WorkerThread workerThread = new WorkerThread(_callbackHelper, storageUseCase, deleteAll, prefix);
        workerThread.start();
    }

    /**
     * Result of one clean, handed to the finish callback. Holds the use case and prefix of the
     * request, counts of deleted and failed entries, and freed bytes. As an inner class, each
     * instance holds a reference to its StorageSegment.
     */
    public class CleanFinishedValues
    {
        private StorageUseCase _useCase = null;
        /**
         * Passed through unchanged from the clean request into the progress and finish payloads.
         */
        private String _prefix = "";
        /**
         * Both counts cover checked entries only; unchecked entries are neither deleted nor
         * counted.
         */
        private int _deletedCount = 0;
        private int _notDeletedCount = 0;

        /**
         * Freed bytes: the summed file sizes for the three file lists, the drop in cache size for
         * CACHELIST, and 0 for UNINSTALLLIST.
         */
        private long _cleanFinishedValue = 0;
        private String _cleanFinishedText = "";

        /** The cleaned list and the entries that CleanData deleted from the storage. */
        private ArrayList<ParcelableObject> _objectList = new ArrayList<ParcelableObject>();
        /**
         * Filled on the worker thread for DOWNLOADLIST, WHATSAPPLIST and LARGEFILELIST only, then
         * read in RedirectGlobalCallback.
         */
        private final ArrayList<ParcelableObject> _deletedObjects = new ArrayList<ParcelableObject>();

        public CleanFinishedValues(StorageUseCase useCase, String prefix, int deletedCount, int notDeletedCount)
        {
            _useCase = useCase;
            _prefix = prefix;
            _deletedCount = deletedCount;
            _notDeletedCount = notDeletedCount;
        }

        public StorageUseCase GetUseCase()
        {
            return _useCase;
        }

        public String GetPrefix()
        {
            return _prefix;
        }

        public int GetDeletedCount()
        {
            return _deletedCount;
        }

        public void SetDeletedCount(int deletedCount)
        {
            _deletedCount = deletedCount;
        }

        public int GetNotDeletedCount()
        {
            return _notDeletedCount;
        }

        public void SetNotDeletedCount(int notDeletedCount)
        {
            _notDeletedCount = notDeletedCount;
        }

        public String GetCleanFinishedText()
        {
            return _cleanFinishedText;
        }

        public void SetCleanFinishedText(String cleanFinishedText)
        {
            _cleanFinishedText = cleanFinishedText;
        }

        public long GetCleanFinishedValue()
        {
            return _cleanFinishedValue;
        }

        public void SetCleanFinishedValue(long cleanFinishedValue)
        {
            _cleanFinishedValue = cleanFinishedValue;
        }

        public void AddCleanFinishedValue(long cleanFinishedValue)
        {
            _cleanFinishedValue += cleanFinishedValue;
        }
    }

    /**
     * Payload of ProgressCallbackId: the list, the request's prefix and a percentage from 6 to 99,
     * the only values CleanData sends.
     */
    public class ProgressValues
    {
        private StorageUseCase _useCase = null;
        private String _prefix = "";
        private int _progress = 0;

        public ProgressValues(StorageUseCase useCase, String prefix, int progress)
        {
            _useCase = useCase;
            _prefix = prefix;
            _progress = progress;
        }

        public StorageUseCase GetUseCase()
        {
            return _useCase;
        }

        public String GetPrefix()
        {
            return _prefix;
        }

        public int GetProgress()
        {
            return _progress;
        }
    }

    /**
     * Runs one clean off the calling thread. It builds a CleanFinishedValues, lets CleanData fill
     * it, and sends it with CleanFinishedCallbackId. Only then does it clear the list's cleaning
     * and clean-clicked flags. Until the callback has been handed over, the list stays locked
     * against refresh, sort and a new clean-click.
     */
    private class WorkerThread extends Thread
    {
        /**
         * Shadows the outer field, so SendCallback uses this copy while CleanData's progress
         * callbacks use the outer one.
         */
        private GlobalCallbackHelper _callbackHelper = null;

        private StorageUseCase _useCase = null;
        boolean _deleteAll = false;
        String _prefix = null;

        public WorkerThread(GlobalCallbackHelper callbackHelper, StorageUseCase useCase, boolean deleteAll, String prefix)
        {
            _callbackHelper = callbackHelper;
            _useCase = useCase;
            _deleteAll = deleteAll;
            _prefix = prefix;
        }

        public void run()
        {
            // Each branch clears only its own list's flags; STORAGEINFO has no branch, so a worker
            // started for it ends without a callback.
            switch (_useCase)
            {
                case CACHELIST:
                    // The cache list's freed amount is the drop in summed total size over all
                    // cache entries, before and after CleanData. CleanData adds nothing to the
                    // value for cache entries; it only rereads each cleared entry's size through
                    // GetPackageSize.
                    long startCacheSize = 0;
                    CleanFinishedValues cacheValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);

                    if (_storageCleanerManager != null)
                    {
                        ArrayList<ParcelableObject> cachePackages = _storageCleanerManager.GetCacheObjects();

                        Iterator iterator = cachePackages.iterator();

                        while (iterator.hasNext())
                        {
                            ParcelableCacheObject item = (ParcelableCacheObject) iterator.next();
                            startCacheSize += item.GetTotalSize();
                        }

                        CleanData(cacheValue, _deleteAll);

                        long endCacheSize = 0;

                        iterator = cachePackages.iterator();

                        while (iterator.hasNext())
                        {
                            ParcelableCacheObject item = (ParcelableCacheObject) iterator.next();
                            endCacheSize += item.GetTotalSize();
                        }

                        // Example: 500 MB summed before and 120 MB after gives 380 MB, which is
                        // recorded and added to _resolvedSize; a drop of zero or less leaves the
                        // value at 0.
                        long resultCacheSize = startCacheSize - endCacheSize;

                        if (resultCacheSize > 0)
                        {
                            cacheValue.SetCleanFinishedValue(resultCacheSize);
                            // Locks the outer instance, the same lock as the synchronized getters
                            // and CleanData's blocks.
                            synchronized (StorageSegment.this)
                            {
                                _resolvedSize += resultCacheSize;
                            }
                        }
                    }

                    // Sent even when there is no manager, so the list always gets an answer and
                    // its flags are cleared.
                    SendCallback(CleanFinishedCallbackId, cacheValue);
                    _isCacheListCleaning = false;
                    _isCacheListCleanClicked = false;

                    break;
                case DOWNLOADLIST:
                    // The file and uninstall lists leave the counting and sizing entirely to
                    // CleanData.
                    CleanFinishedValues downloadValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                    CleanData(downloadValue, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, downloadValue);
                    _isDownloadListCleaning = false;
                    _isDownloadListCleanClicked = false;
                    break;
                case WHATSAPPLIST:
                    CleanFinishedValues whatsAppValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                    CleanData(whatsAppValue, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, whatsAppValue);
                    _isWhatsAppListCleaning = false;
                    _isWhatsAppListCleanClicked = false;
                    break;
                case LARGEFILELIST:
                    CleanFinishedValues largeFileValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                    CleanData(largeFileValue, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, largeFileValue);
                    _isLargeFileListCleaning = false;
                    _isLargeFileListCleanClicked = false;
                    break;
                case UNINSTALLLIST:
                    CleanFinishedValues uninstallValue = new CleanFinishedValues(_useCase, _prefix, 0, 0);
                    CleanData(uninstallValue, _deleteAll);
                    SendCallback(CleanFinishedCallbackId, uninstallValue);
                    _isUninstallListCleaning = false;
                    _isUninstallListCleanClicked = false;
                    break;
            }
        }

        private void SendCallback(String callbackId, Object callbackObj)
        {
            // Without a helper nothing is sent, but run still clears the flags afterwards.
            if (_callbackHelper != null)
            {
                _callbackHelper.SendCallback(callbackId, callbackObj);
            }
        }
    }

    /**
     * Merges the given objects into the held ones: a null context or helper keeps the current one,
     * and the app list is read only once, when a context is first known. For each manager, if none
     * is held and none given, a new one is built on _context. If none is held, the given one is
     * taken; if both exist, the old one is cleared before the given one replaces it. A held
     * manager stays when none is given, so repeated calls with nulls never rebuild it.
     */
    private void Init(Activity context, GlobalCallbackHelper callbackHelper, StorageCleanerManager storageCleanerManager, UninstallManager uninstallManager)
    {
        if (context != null)
        {
            _context = context;
        }

        if (callbackHelper != null)
        {
            _callbackHelper = callbackHelper;
        }

        if (_context != null && _appInfos == null)
        {
            PackageManager packageManager = _context.getPackageManager();
            if (packageManager != null)
            {
                _appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
            }
        }

        if (_storageCleanerManager == null && storageCleanerManager == null)
        {
            _storageCleanerManager = new StorageCleanerManager(_context);
        }
        else if (_storageCleanerManager == null && storageCleanerManager != null)
        {
            _storageCleanerManager = storageCleanerManager;
        }
        else if (_storageCleanerManager != null && storageCleanerManager != null)
        {
            _storageCleanerManager.ClearCleanerManager();
            _storageCleanerManager = storageCleanerManager;
        }

        if (_uninstallManager == null && uninstallManager == null)
        {
            _uninstallManager = new UninstallManager(_context);
        }
        else if (_uninstallManager == null && uninstallManager != null)
        {
            _uninstallManager = uninstallManager;
        }
        else if (_uninstallManager != null && uninstallManager != null)
        {
            _uninstallManager.ClearUninstallerManager();
            _uninstallManager = uninstallManager;
        }
    }

    /**
     * Deletes the checked entries of one list and writes the outcome into cleanFinishedValues, on
     * the worker thread. With deleteAll false, it fetches the list, counts the checked entries,
     * and then deletes each one. Each deletion sends progress, adds freed bytes to _resolvedSize
     * and collects deleted file entries. With deleteAll true, the cache list first has all app
     * caches cleared. Every list then returns here with false through
     * CleanStorageCleanerUseCaseItemsIntern.
     */
    private void CleanData(CleanFinishedValues cleanFinishedValues, boolean deleteAll)
    {
        int deletedCount = 0;
        int notDeletedCount = 0;
        int maxCount = 0;
        long deletedValue = 0;

        if (!deleteAll)
        {
            // Starts empty, so a missing manager leads to no checked entries and zero counts.
            ArrayList<ParcelableObject> objectList = new ArrayList<ParcelableObject>();

            if (_storageCleanerManager != null)
            {
                switch (cleanFinishedValues.GetUseCase())
                {
                    case CACHELIST:
                        objectList = _storageCleanerManager.GetCacheObjects();
                        break;
                    case DOWNLOADLIST:
                        objectList = _storageCleanerManager.GetDownloadObjects();
                        break;
                    case WHATSAPPLIST:
                        objectList = _storageCleanerManager.GetWhatsAppObjects();
                        break;
                    case LARGEFILELIST:
                        objectList = _storageCleanerManager.GetLargeFileObjects();
                        break;
                    case UNINSTALLLIST:
                        objectList = _uninstallManager.GetUninstallObjects();
                        break;
                }
            }

            for (ParcelableObject currentObject : objectList)
            {
                if (currentObject.IsChecked())
                {
                    // Fixes the progress base before any deletion, so the percentage runs over
                    // checked entries only.
                    maxCount++;
                }
            }

            // With nothing checked the pass is skipped and every count stays 0.
            if (maxCount > 0)
            {
                // Walk the list backwards; the deleted files are only collected here and leave
                // the list in RedirectGlobalCallback.
                for (int i = objectList.size() - 1; i >= 0; i--)
                {
                    ParcelableObject currentObject = objectList.get(i);

                    if (currentObject.IsChecked())
                    {
                        if (CleanStorageCleanerUseCaseItem(cleanFinishedValues.GetUseCase(), currentObject))
                        {
                            deletedCount++;

                            // Example: 4 checked entries give 25, 50, 75 and 100 after each
                            // success, and 100 is not sent. With 40 entries, 3 and 5 are not sent
                            // either, so the first update is 8 after the third success. Failures
                            // do not advance progress.
                            int progress = Math.round(((deletedCount * 100.0f) / maxCount));

                            if (progress > 5 && progress < 100 && _callbackHelper != null)
                            {
                                _callbackHelper.SendCallback(ProgressCallbackId, new ProgressValues(cleanFinishedValues.GetUseCase(), cleanFinishedValues.GetPrefix(), progress));
                            }

                            // Cache and uninstall entries stay in the list. An uninstalled app
                            // adds its memory usage to _resolvedSize but not to deletedValue. A
                            // cleared cache entry is unchecked and its size reread. Only file
                            // entries count in deletedValue and get collected for removal.
                            if (cleanFinishedValues.GetUseCase() == StorageUseCase.CACHELIST || cleanFinishedValues.GetUseCase() == StorageUseCase.UNINSTALLLIST)
                            {
                                if (cleanFinishedValues.GetUseCase() == StorageUseCase.UNINSTALLLIST)
                                {
                                    ParcelableUninstallObject parcelableUninstallObject = (ParcelableUninstallObject)currentObject;

                                    // Inside CleanData this is the StorageSegment, so this lock
                                    // matches the worker's and the synchronized getters'.
                                    synchronized (this)
                                    {
                                        _resolvedSize += parcelableUninstallObject.GetMemoryUsage();
                                    }
                                }
                                else if (cleanFinishedValues.GetUseCase() == StorageUseCase.CACHELIST)
                                {
                                    currentObject.SetChecked(false);

                                    if (_storageCleanerManager != null)
                                    {
                                        _storageCleanerManager.GetPackageSize((ParcelableCacheObject)currentObject);
                                    }
                                }
                            }
                            else
                            {
                                long deleteValue = ((ParcelableFileObject)currentObject).GetFileSize();
                                // A file with no positive size is left out of both totals but
                                // still counts as deleted.
                                if (deleteValue > 0)
                                {
                                    deletedValue += deleteValue;
                                    synchronized (this)
                                    {
                                        _resolvedSize += deleteValue;
                                    }
                                }

                                cleanFinishedValues._deletedObjects.add(currentObject);

                                if (cleanFinishedValues.GetUseCase() == StorageUseCase.LARGEFILELIST && _storageCleanerManager != null)
                                {
                                    // Large files are also passed to the manager's
                                    // RemoveObjectFromAllList.
                                    _storageCleanerManager.RemoveObjectFromAllList(currentObject);
                                }
                            }
                        }
                        else
                        {
                            // A failed entry is unchecked, so a later clean skips it unless it is
                            // checked again.
                            currentObject.SetChecked(false);
                            notDeletedCount++;
                        }
                    }
                }
            }


            // Hands over the list itself, so RedirectGlobalCallback removes the collected entries
            // from the very list the manager returned.
            cleanFinishedValues._objectList = objectList;
            cleanFinishedValues.SetCleanFinishedValue(deletedValue);
            cleanFinishedValues.SetDeletedCount(deletedCount);
            cleanFinishedValues.SetNotDeletedCount(notDeletedCount);
        }
        else
        {
            // The cache list first gets a clear of all app caches through the static call with
            // _context; the per-entry pass over checked entries follows for every list.
            if (cleanFinishedValues.GetUseCase() == StorageUseCase.CACHELIST)
            {
                if (_storageCleanerManager != null)
                {
                    StorageCleanerManager.ClearAppCaches(_context);
                }
            }

            if (CleanStorageCleanerUseCaseItemsIntern(cleanFinishedValues) == true)
            {

            }
        }
    }

    /**
     * STORAGEINFO stands for the storage totals and has no list; each of the other five has a full
     * flag set and a list from one of the two managers.
     */
    public enum StorageUseCase
    {
        STORAGEINFO,
        CACHELIST,
        DOWNLOADLIST,
        WHATSAPPLIST,
        LARGEFILELIST,
        UNINSTALLLIST
    }
}
