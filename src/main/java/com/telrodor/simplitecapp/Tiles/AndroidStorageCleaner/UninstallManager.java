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

import com.telrodor.simplitecapp.GUI.TelrodorApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telrodor.com.common.HttpHelper;
import telrodor.com.common.Item;
import telrodor.com.common.tracking.EventTracker;
import telrodor.com.simplibooster.AppEnergyUsage;
import telrodor.com.simplibooster.CPU.CPUUsageService;

public class UninstallManager {

    private Activity activity = null;
    List<ApplicationInfo> packages = null;
    private ArrayList<Item> items = null;
    private IconLoader iconLoader = null;
    private CPUUsageService cpuUsageService = null;
    private List<String> appNames = null;
    private List<String> antivirusNames = null;
    private boolean waiting = false;
    private boolean uninstalled = false;
    private String pendingPackage = "";
    private int count = 0;

    private boolean cancelled = false;

    public UninstallManager(Activity activity, IconLoader iconLoader)
    {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.iconLoader = iconLoader;
        this.cpuUsageService = new CPUUsageService(this.activity);
    }

    public void reset()
    {
        // Stops running loops first, so that items and name lists are not filled again while they
        // are cleared.
        this.cancel();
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

    public ArrayList<Item> getItems()
    {
        return this.items;
    }

    public int getCount()
    {
        return this.count;
    }
    public void setCount(int value)
    {
        this.count = value;
    }

    public void setPackages(List<ApplicationInfo> packages)
    {
        this.packages = packages;
    }

    public boolean uninstall(EventTracker tracker, Item item)
    {
        waiting = true;
        if(tracker != null) tracker.b("UninstallApp", ((AppItem)item).getPackageName());
        int maxWaitingValue = 100;
        int waitingTimeEach = 25;
        // wait until checkUninstalled() reports the result of the uninstall dialog
        while(waiting){
            if (cancelled) break;
            if(!HttpHelper.sleep(maxWaitingValue, waitingTimeEach)){
                waiting = false;
                uninstalled = false;
                return uninstalled;
            }
        }
        // The list entry is dropped only if the package is really gone, whatever the dialog
        // reported.
        if (!isInstalled(((AppItem)item).getPackageName())) {
            removeItem(((AppItem)item).getPackageName());
        }
        return uninstalled;
    }

    public void startUninstall(Activity activity, String packageName){
        // Stored even if the activity is finishing and no dialog is started, so a later
        // checkUninstalled() reports on this package.
        pendingPackage = packageName;
        if(!activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, 1);
        }
    }

    public void checkUninstalled(){
        // Reads the package stored by startUninstall(). Both branches clear waiting so that
        // uninstall() can return; uninstalled tells the outcome.
        if(!isInstalled(pendingPackage)){
            uninstalled = true;
            waiting = false;
        }else{
            uninstalled = false;
            waiting = false;
        }
    }

    /**
     * Null or empty names, a missing context and any lookup failure all count as not installed.
     */
    public static boolean isInstalled(String appName) {
        PackageManager pm;
        if(appName != null && !appName.isEmpty() && TelrodorApp.getContext() != null) {
            pm = TelrodorApp.getContext().getPackageManager();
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
        String installerPackageName = TelrodorApp.getAppContext().getPackageManager().getInstallerPackageName(appName);
        // Callers get "" instead of null when no installer is recorded.
        return installerPackageName == null ? "" : installerPackageName;
    }

    public void removeItem(String appName)
    {
        if(items != null && appName != null && !appName.isEmpty()) {
            for (Item item : items) {
                if (cancelled) break;
                if(((AppItem)item).getPackageName().equals(appName)){
                    // Removing inside the for-each is allowed only because the loop breaks right
                    // after; going on would throw ConcurrentModificationException.
                    items.remove(item);
                    break;
                }
            }
        }
    }

    public static void openAppSettings(Fragment targetFragment, String packageName) {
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
        final int apiLevel = Build.VERSION.SDK_INT;
        final Intent intent = new Intent();
        if (apiLevel >= 9) { // 2.3 and newer
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
        } else { // below 2.3
            // Before API 9 the detail screen is opened directly, and the extra key differs: "pkg"
            // on API 8, the long name below it.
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

    public void loadItems(boolean loadOnlyNonSystemApps, List<ApplicationInfo> packages) {

        AppItem appItem = null;
        List<Item> nameItemList = new ArrayList();
        List<Item> antiVirusItemList = new ArrayList();

        if (this.activity != null) {

            ArrayList<Item> appItemList = new ArrayList<>();

            PackageManager packageManager = this.activity.getPackageManager();

            if ( packageManager != null )
            {
                try {
                    AppSizeInfo sizeInfo = null;
                    String packageName = activity.getPackageName();

                    Map<String, AppEnergyUsage> dailyEnergyMap = new HashMap<>();

                    // From API 24 on, energy usage comes from one daily list, keyed here by
                    // package name so each app is a map lookup. Older versions ask per package for
                    // CPU usage.
                    if (Build.VERSION.SDK_INT >= 24) {
                        ArrayList<Item> dailyEnergyArray = this.cpuUsageService.getDailyEnergyList();
                        if(dailyEnergyArray != null && dailyEnergyArray.size() > 0){
                            for(Item dailyEnergyItem : dailyEnergyArray){
                                AppEnergyUsage dailyEnergy = (AppEnergyUsage)dailyEnergyItem;
                                dailyEnergyMap.put(dailyEnergy.getPackageName(), dailyEnergy);
                            }
                        }
                    }

                    // Iterates the parameter, not the packages field set by setPackages().
                    for (ApplicationInfo packageInfo : packages) {

                        if (cancelled) break;

                        PackageInfo info = null;
                        try {
                            info = packageManager.getPackageInfo(packageInfo.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Packages whose info could not be read, and this app itself, never become
                        // items.
                        if (loadOnlyNonSystemApps && info != null && !packageName.equals(info.packageName)) {

                            if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && (!"mainbrand".equals("partnerbrand") || !info.packageName.contains("com.fsecure"))) {

                                try {
                                    appItem = new AppItem("", "", false, info);
                                    appItem.setPackageName(info.packageName);
                                    appItem.setName(packageInfo.loadLabel(packageManager).toString());

                                    sizeInfo = this.getSizeInfo(info.packageName);
                                    if(sizeInfo != null) appItem.setSize(sizeInfo.getTotalSize().longValue());

                                    if(cpuUsageService != null){
                                        if(Build.VERSION.SDK_INT < 24){
                                            appItem.setCpuUsage(cpuUsageService.getCpuUsage(info.packageName));
                                        }else{
                                            // Apps missing from the daily energy map get no energy
                                            // value set.
                                            if(dailyEnergyMap.containsKey(info.packageName)) {
                                                appItem.setEnergyUsage(dailyEnergyMap.get(info.packageName).getEnergyUsage());
                                            }
                                        }
                                    }
                                    appItemList.add(appItem);

                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if(dailyEnergyMap != null && dailyEnergyMap.size() > 0) dailyEnergyMap.clear();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            SoftwareListManager softwareListManager = new SoftwareListManager(activity);
            softwareListManager.loadAntivirusList(appItemList);
            antivirusNames = softwareListManager.getAntivirusNames();
            appNames = softwareListManager.getAppNames();

            // Antivirus matches take priority. Duplicate app names are checked only when the
            // antivirus name list is empty. Matching is by display label, not package name.
            if(antivirusNames != null && antivirusNames.size() > 0){

                for(String antiVirusName : antivirusNames){

                    if (cancelled) break;

                    for(Item item : appItemList) {
                        if (cancelled) break;
                        appItem = (AppItem) item;
                        if (appItem.getName().equals(antiVirusName)) {
                            antiVirusItemList.add(appItem);
                        }
                    }
                }
                // mark the apps only when more than one of them is installed
                if(antiVirusItemList.size() > 1){
                    for(Item item : antiVirusItemList){
                        if (cancelled) break;
                        appItem = (AppItem)item;
                        appItem.setMarks(new boolean[]{true});
                    }
                    this.setCount(antiVirusItemList.size());
                }
            }else if(appNames != null && appNames.size() > 0) {
                for (String softwareName : appNames) {
                    if(cancelled) break;
                    for(Item item : appItemList) {
                        if(cancelled) break;
                        appItem = (AppItem) item;
                        if(appItem.getName().equals(softwareName)){
                            // A name that occurs twice in appNames must not add the same item
                            // twice, or the marked count would be too high.
                            if(!nameItemList.contains(appItem)){
                                nameItemList.add(appItem);
                            }
                        }
                    }
                }

                if(nameItemList.size() > 1){
                    for(Item item : nameItemList){
                        if (cancelled) break;
                        appItem = (AppItem)item;
                        appItem.setMarks(new boolean[]{true});
                    }
                    this.count = nameItemList.size();
                    this.setCount(nameItemList.size());
                }
            }
            // The result replaces the previous items rather than merging. A cancel during the copy
            // leaves a partial list.
            this.clearItemList();

            for(Item item : appItemList){
                if (cancelled) break;
                this.items.add(item);
            }
            appItemList.clear();
        }
        nameItemList.clear();
        antiVirusItemList.clear();
    }

    private AppSizeInfo getSizeInfo(String packageName) {
        AppSizeInfo sizeInfo = null;
        // Returns null for an empty name; callers check for null before reading the size.
        if (!packageName.isEmpty()) {
            sizeInfo = new AppSizeInfo(packageName, null, false);
            sizeInfo.setPackageName(packageName);
            this.iconLoader.loadSizeInfo(sizeInfo);
        }
        return sizeInfo;
    }
}
