/*
 * Builds the list of installed apps that the user can uninstall, and handles the uninstall itself.
 * InitUninstallObjects runs loadItems on a worker thread. For each app that is not a system app,
 * that thread collects the name, storage size and battery usage. It then marks the apps found on
 * the antivirus name lists when more than one of them is installed. An uninstall is split in two:
 * UninstallApp(GlobalCallbackHelper, ParcelableObject) sends a callback and busy-waits.
 * UninstallApp(Activity, String) opens the system delete dialog, and a later CheckIfAppInstalled()
 * ends the wait. The volatile cancelled and waiting flags are the state shared between these
 * threads.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.CPU.CPUUsageService;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

public class UninstallManager {

    private Activity activity = null;
    /**
     * Holds the same list object that was passed to setPackages. ClearUninstallerManager clears
     * that list in place.
     */
    List<ApplicationInfo> packages = null;
    private ArrayList<ParcelableObject> items = null;
    private CPUUsageService cpuUsageService = null;
    private List<String> appNames = null;
    private List<String> antivirusNames = null;
    /**
     * Set to true by the waiting UninstallApp and set to false by CheckIfAppInstalled(), which
     * usually runs on another thread, so it is volatile.
     */
    private volatile boolean waiting = false;
    private boolean uninstalled = false;
    /**
     * The package named in the last delete dialog request. CheckIfAppInstalled() reads it.
     */
    private String pendingPackage = "";
    private int count = 0;

    /**
     * Checked by every loop in loadItems, getSizeInfo, removeItem and the uninstall wait. Once
     * set, each of them stops early.
     */
    private volatile boolean cancelled = false;
    private Thread loadThread = null;

    public UninstallManager(Activity activity)
    {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.cpuUsageService = new CPUUsageService(this.activity);
    }

    /**
     * Stops and joins any running load before clearing, so the worker cannot refill the lists
     * after they are emptied.
     */
    public void ClearUninstallerManager()
    {
        this.cancel();
        if(loadThread != null) {
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.resetState();
        if(appNames != null) appNames.clear();
        if(antivirusNames != null) antivirusNames.clear();
        if(packages != null) packages.clear();
    }

    public void resetState()
    {
        this.clearItems();
        this.clearItemList();
    }

    public void clearItems()
    {
        this.clearItemList();
    }
    public void cancel(){ cancelled = true; }

    /**
     * Returns the live list, which loadItems clears and refills on its worker thread, not a copy.
     */
    public ArrayList<ParcelableObject> GetUninstallObjects()
    {
        return this.items;
    }

    public int GetAntivirAppCount()
    {
        return this.count;
    }
    public void SetAntivirAppCount(int value)
    {
        this.count = value;
    }

    /**
     * Loads the non-system apps on a worker thread and ends with the "InitUninstallObjects"
     * callback. A run still going is cancelled and awaited first.
     */
    public void InitUninstallObjects(final GlobalCallbackHelper callbackHelper, final List<ApplicationInfo> appInfos)
    {
        if(callbackHelper == null || appInfos == null) return;
        if(loadThread != null) {
            this.cancel();
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reset only after the previous worker has been joined, so the new run does not start out
        // cancelled while the old one still sees the flag.
        cancelled = false;
        this.setPackages(appInfos);
        loadThread = new Thread() {
            @Override
            public void run() {
                loadItems(true, appInfos);
                callbackHelper.SendCallback("InitUninstallObjects");
            }
        };
        loadThread.start();
    }

    public void setPackages(List<ApplicationInfo> packages)
    {
        this.packages = packages;
    }

    /**
     * Blocks until CheckIfAppInstalled() clears waiting, or until cancel() is called. Then it asks
     * the package manager directly and drops the row if the package is gone. The return value is
     * the uninstalled flag. If the wait ended by cancel, that flag still holds the result of an
     * earlier check.
     */
    public boolean UninstallApp(GlobalCallbackHelper callbackHelper, ParcelableObject item)
    {
        // Set before the callback goes out, so a quick CheckIfAppInstalled() cannot have its false
        // overwritten and leave the loop spinning.
        waiting = true;
        if(callbackHelper != null) callbackHelper.SendCallback("UninstallApp", ((ParcelableUninstallObject)item).GetPackageName());
        int maxWaitingValue = 100;
        int waitingTimeEach = 25;
        // wait until CheckIfAppInstalled() reports the result of the uninstall dialog
        while(waiting){
            if (cancelled) break;
            Helpers.WaitForTime(maxWaitingValue, waitingTimeEach);
        }
        if (!CheckIfAppInstalled(((ParcelableUninstallObject)item).GetPackageName())) {
            removeItem(((ParcelableUninstallObject)item).GetPackageName());
        }
        return uninstalled;
    }

    public void UninstallApp(Activity activity, String packageName){
        // Stored even if the activity is finishing and no dialog is started, so a later
        // CheckIfAppInstalled() reports on this package.
        pendingPackage = packageName;
        if(!activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            // Request code 1 is used for the delete dialog. The result comes back through the
            // activity's result handling, not through this class.
            activity.startActivityForResult(intent, 1);
        }
    }

    public void CheckIfAppInstalled(){
        // Reads the package stored by UninstallApp(Activity, String). Both branches clear waiting
        // so that UninstallApp() can return; uninstalled tells the outcome.
        if(!CheckIfAppInstalled(pendingPackage)){
            uninstalled = true;
            waiting = false;
        }else{
            uninstalled = false;
            waiting = false;
        }
    }

    /**
     * Null or empty names, a missing activity and any lookup failure all count as not installed.
     */
    public boolean CheckIfAppInstalled(String appName) {
        PackageManager pm;
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // returning true means the lookup succeeded.
        if(appName != null && !appName.isEmpty() && activity != null) {
            pm = activity.getPackageManager();
            try {
                pm.getPackageInfo(appName, 0);
                return true;
            } catch (RuntimeException | PackageManager.NameNotFoundException exception) {
                return false;
            }
        }else{
            return false;
        }
    }

    public static String getInstallerPackage(String appName){
        String installerPackageName = TelrodorApp.GetContext().getPackageManager().getInstallerPackageName(appName);
        // The package manager returns null when no installer is recorded. That case is mapped to
        // an empty string so callers never get null.
        return installerPackageName == null ? "" : installerPackageName;
    }

    public void removeItem(String appName)
    {
        if(items != null && appName != null && !appName.isEmpty()) {
            for (ParcelableObject item : items) {
                if (cancelled) break;
                if(appName.equals(((ParcelableUninstallObject)item).GetPackageName())){
                    // The loop breaks right after the removal, because going on iterating a list
                    // changed by remove would throw ConcurrentModificationException.
                    items.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Opens the system details screen for the package, and does nothing when the fragment's
     * activity is finishing. If no activity handles the intent, the exception is printed and
     * swallowed.
     */
    public static void ShowInstalledAppDetails(Fragment targetFragment, String packageName) {
        Activity activity = targetFragment.getActivity();
        try {
            if(!activity.isFinishing()) {
                targetFragment.startActivityForResult(createAppDetailsIntent(packageName), 0);
            }
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    private static Intent createAppDetailsIntent(String packageName) {
        // On API 9 and above the standard details action is used with a package URI. Below that,
        // an explicit settings component is called, and the name of the package extra depends on
        // the level: pkg on API 8, the longer key before it.
        final int apiLevel = Build.VERSION.SDK_INT;
        final Intent intent = new Intent();
        if (apiLevel >= 9) { // 2.3 and newer
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
        } else { // below 2.3
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);

        }
        return intent;
    }

    private void clearItemList() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * Gathers rows into a local list and copies them into items only at the end, so items keeps
     * its old content until the scan finishes. A package whose info cannot be read, this app
     * itself, and system apps are all skipped. An OutOfMemoryError drops only that one app. A
     * RuntimeException ends the scan, but the rows collected so far are kept. If
     * loadOnlyNonSystemApps is false, nothing is collected.
     */
    public void loadItems(boolean loadOnlyNonSystemApps, List<ApplicationInfo> packages) {

        ParcelableUninstallObject appItem = null;
        List<ParcelableObject> nameItemList = new ArrayList();
        List<ParcelableObject> antiVirusItemList = new ArrayList();

        if (this.activity != null) {

            ArrayList<ParcelableObject> appItemList = new ArrayList<>();

            PackageManager packageManager = this.activity.getPackageManager();

            if ( packageManager != null )
            {
                try {
                    ParcelableCacheObject sizeInfo = null;
                    String packageName = activity.getPackageName();

                    for (ApplicationInfo packageInfo : packages) {

                        if (cancelled) break;

                        PackageInfo info = null;
                        try {
                            info = packageManager.getPackageInfo(packageInfo.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (loadOnlyNonSystemApps && info != null && !packageName.equals(info.packageName)) {

                            if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && (!"mainbrand".equals("partnerbrand") || !info.packageName.contains("com.fsecure"))) {

                                try {
                                    // The row id is the package name, which the adapter hands to
                                    // StorageCleanerManager.GetAppImage.
                                    appItem = new ParcelableUninstallObject(info.packageName, info.packageName, false, info);
                                    appItem.SetAppName(packageInfo.loadLabel(packageManager).toString());

                                    sizeInfo = this.getSizeInfo(info.packageName);
                                    if(sizeInfo != null) appItem.SetMemoryUsage(sizeInfo.GetTotalSize().longValue());

                                    if(cpuUsageService != null){
                                        appItem.SetBatteryUsage(cpuUsageService.GetBatteryUsage(info.packageName));
                                    }
                                    appItemList.add(appItem);

                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // Two name lists come from AppListManager. The extern list is used first, and the
            // table list only when the extern list is null or empty.
            AppListManager appListManager = new AppListManager(activity);
            appListManager.Init(appItemList);
            antivirusNames = appListManager.GetAppNamesFromExternList();
            appNames = appListManager.GetAppNamesFromTableList();

            // The count is reset first, so it stays 0 unless at least two installed apps match.
            // For example, an extern list with three names of which two are installed flags both
            // apps and sets the count to 2. If only one is installed, nothing is flagged and the
            // count stays 0.
            this.SetAntivirAppCount(0);
            if(antivirusNames != null && antivirusNames.size() > 0){

                for(String antiVirusName : antivirusNames){

                    if (cancelled) break;

                    for(ParcelableObject item : appItemList) {
                        if (cancelled) break;
                        appItem = (ParcelableUninstallObject) item;
                        // Matching is on the exact app label, not the package name.
                        if (appItem.GetAppName().equals(antiVirusName)) {
                            antiVirusItemList.add(appItem);
                        }
                    }
                }
                // mark the apps only when more than one of them is installed
                if(antiVirusItemList.size() > 1){
                    for(ParcelableObject item : antiVirusItemList){
                        if (cancelled) break;
                        appItem = (ParcelableUninstallObject)item;
                        appItem.SetIsAntivir(new boolean[]{true});
                    }
                    this.SetAntivirAppCount(antiVirusItemList.size());
                }
            }else if(appNames != null && appNames.size() > 0) {
                for (String softwareName : appNames) {
                    if(cancelled) break;
                    for(ParcelableObject item : appItemList) {
                        if(cancelled) break;
                        appItem = (ParcelableUninstallObject) item;
                        if(appItem.GetAppName().equals(softwareName)){
                            // This check keeps an app from being counted twice when the table list
                            // repeats a name.
                            if(!nameItemList.contains(appItem)){
                                nameItemList.add(appItem);
                            }
                        }
                    }
                }

                if(nameItemList.size() > 1){
                    for(ParcelableObject item : nameItemList){
                        if (cancelled) break;
                        appItem = (ParcelableUninstallObject)item;
                        appItem.SetIsAntivir(new boolean[]{true});
                    }
                    this.count = nameItemList.size();
                    this.SetAntivirAppCount(nameItemList.size());
                }
            }
            // The old rows are cleared only now. A cancel during the copy below leaves items
            // partly filled.
            this.clearItemList();

            for(ParcelableObject item : appItemList){
                if (cancelled) break;
                this.items.add(item);
            }
            appItemList.clear();
        }
        nameItemList.clear();
        antiVirusItemList.clear();
    }

    /**
     * Returns null for an empty package name, and then no memory usage is set. Otherwise it
     * returns the object passed to StorageCleanerManager.GetPackageSize, after waiting until its
     * running count reaches 1. The count is set to 0 first so that the wait has a known starting
     * point.
     */
    private ParcelableCacheObject getSizeInfo(String packageName) {
        ParcelableCacheObject sizeInfo = null;
        if (!packageName.isEmpty()) {
            sizeInfo = new ParcelableCacheObject(packageName, null, false);
            sizeInfo.SetPackageName(packageName);
            sizeInfo.SetRunningCount(0);
            StorageCleanerManager.GetPackageSize(this.activity, null, null, sizeInfo);
            // The size arrives through an observer; the wait ends with it or with a cancel.
            while (sizeInfo.GetRunningCount() < 1 && !cancelled) {
                Helpers.WaitForTime(1, 1);
            }
        }
        return sizeInfo;
    }
}
