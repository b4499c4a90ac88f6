/*
 * Collects privacy-relevant data on the device and removes or edits it on request: call log rows
 * grouped by number and name, browser history and search rows grouped per browser app, and JPEG
 * photos that carry GPS coordinates. The constructor maps each package that can view an http URL
 * to a BrowserInfo. loadBrowserData then finds provider authorities for those packages, probes
 * their bookmarks, history and searches URIs, and reads rows through queryBrowserData and
 * parseBrowserCursor into grouped BrowserEntry objects. loadCallLog and loadPhotos refill the
 * lists that the getters hand out, and the delete and stripLocation methods act on items taken
 * from those lists. A shared cancelled flag is checked by nearly every loop; it is set by cancel
 * and never reset here, so a cancelled instance stops loading for good.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.c.c.c.n;
import com.c.c.d_2;
import com.galtalor.Tiles.MobileSync.NetworkChecker;
import com.google.android.gms.maps.model.LatLng;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Settings2;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.FileScanner;
import com.telrodor.simplitecapp.imaging.ThumbnailLoader;
import telrodor.com.common.Helper;
import telrodor.com.common.Item;
import telrodor.com.common.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class PrivacyDataCleaner {

    /**
     * URIs of the legacy browser provider, set in the static block below. scanBrowserBookmarks and
     * scanBrowserSearches use them for the one fallback browser whose own provider gave no
     * bookmarks or searches URI.
     */
    public static final Uri bookmarksUri;
    public static final Uri searchesUri;

    private Activity activity = null;

    private ArrayList<Item> callLogItems = null;
    /**
     * Keyed by package name and filled only in the constructor. loadBrowserData and
     * deleteBrowserEntries look browsers up by the same key, and getAppInfos returns this same map
     * rather than a copy.
     */
    HashMap<String, BrowserInfo> appInfos = new HashMap<String, BrowserInfo>();
    private ArrayList<Item> photoList = null;

    /**
     * Overwritten by scanPhotos once for each storage root that exists, and read by readPhotoInfo
     * to decide whether addresses are looked up; after loadPhotos it holds the result for the last
     * root scanned.
     */
    private boolean geocodingAvailable = false;

    /**
     * Starts as NEW; loadPhotos skips a rescan only when photos are already selected and this is
     * not NEW.
     */
    private ScanState state = ScanState.NEW;
    /**
     * Created on first use by syncSelectedPhotos, which refills it with every item of photoList
     * after each photo scan.
     */
    private ArrayList<Item> selectedPhotos = null;

    /**
     * Set only by cancel. Loops test it between steps, so work already done (deleted rows,
     * collected entries) stays as it is when a cancel arrives.
     */
    private boolean cancelled = false;

    static {
        bookmarksUri = Uri.parse("content://browser/bookmarks");
        searchesUri = Uri.parse("content://browser/searches");
    }

    /**
     * Builds one BrowserInfo per package returned by queryBrowsers. Because the map is keyed by
     * package name, an app with several matching activities ends up as a single entry. If the
     * label or icon lookup fails, the entry is still stored, with an empty name and a null icon.
     */
    public PrivacyDataCleaner(Activity activity) {
        this.activity = activity;
        this.callLogItems = new ArrayList<Item>();
        this.photoList = new ArrayList<Item>();

        List<ResolveInfo> browserInfos = queryBrowsers();
        for (ResolveInfo ri : browserInfos) {
            // A cancel during construction keeps the browsers already added and skips the rest.
            if (cancelled) break;
            String name = "";
            Drawable icon = null;
            String packageName = ri.activityInfo.packageName;

            if ("mainbrand".equals("partnerbrand") && packageName != null && !packageName.isEmpty()) {
                if (packageName.contains("com.partnerbrand"))
                    continue;
            }
            if (packageName != null && !packageName.isEmpty()) {
                PackageManager pManager = this.activity.getPackageManager();
                if (pManager != null) {
                    try {
                        ApplicationInfo app = pManager.getApplicationInfo(packageName, 0);
                        if (app != null) {
                            // getApplicationLabel returns a CharSequence. If the cast fails, the
                            // exception lands in the empty catch before the icon is read, so name
                            // stays empty and icon stays null.
                            name = (String) pManager.getApplicationLabel(app);
                            icon = pManager.getApplicationIcon(app);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            BrowserInfo info = new BrowserInfo();
            info.setName(name);
            info.setPackageName(packageName);
            info.setIcon(icon);

            // A later ResolveInfo for the same package replaces the earlier BrowserInfo.
            appInfos.put(packageName, info);
        }
        browserInfos.clear();
    }

    /**
     * Cancels first so that running loops stop, then empties every list and finally the browser
     * map itself. After this the instance knows no browsers, and a new instance is needed to scan
     * browsers again.
     */
    public void cancelAndClear() {
        cancel();
        clearAllLists();

        clearSelectedPhotos();

        if (appInfos != null)
            appInfos.clear();
    }

    /**
     * Empties the call log list, the entries held by each BrowserInfo and the photo list. It keeps
     * the BrowserInfo objects themselves, together with their URIs.
     */
    public void clearAllLists() {
        clearLists();
        clearCallLogItems();
        clearAppEntries();
        clearPhotoList();
    }

    public void clearLists() {
        clearCallLogItems();
        clearAppEntries();
        clearPhotoList();
    }

    /**
     * There is no matching reset, so every later load on this instance returns early or does
     * nothing.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Returns the live list. loadCallLog clears and refills this same object, so a caller holding
     * it sees later scans.
     */
    public ArrayList<Item> getCallLogItems() {
        return callLogItems;
    }

    /**
     * Returns the live list, which loadPhotos clears and refills in place.
     */
    public ArrayList<Item> getPhotoList() {
        return photoList;
    }

    public HashMap<String, BrowserInfo> getAppInfos() {
        return appInfos;
    }

    /**
     * Issues one delete per stored id against the call log. A SecurityException on one row is
     * swallowed and the loop moves on to the next id. Nothing reports how many rows went, and rows
     * deleted before a cancel stay deleted.
     */
    public void deleteCallLogEntries(CallLogItem call) {
        if (call == null) return;

        ContentResolver mContentResolver = this.activity.getContentResolver();
        for (String curId : call.getIds()) {
            if (cancelled) break;
            try{
                mContentResolver.delete(
                        CallLog.Calls.CONTENT_URI,
                        "_id=?",
                        new String[] { curId });}
            catch (SecurityException ex) { }
        }
    }

    /**
     * Returns silently for an unknown package. Bookmark groups are deleted by URL; on the
     * stock-provider fallback only rows that are not saved bookmarks go. Searches are deleted by title, which parseBrowserCursor sets to the
     * search text.
     */
    public void deleteBrowserEntries(BrowserEntry entry, String packageName) {
        // Returns silently for a null entry or when the package is not a key of appInfos.
        if (entry == null || appInfos == null || !appInfos.containsKey(packageName)) return;
        BrowserInfo appInfo = appInfos.get(packageName);

        ContentResolver mContentResolver = this.activity.getContentResolver();

        if (entry.getType() == BrowserEntry.EntryType.BOOKMARK) {
            Uri bookmarks = appInfo.getBookmarksUri();
            // A null bookmarks URI means scanBrowserBookmarks handled this browser and stored the
            // legacy provider URI as its history URI, so deletes go to that URI instead.
            boolean isStockFallback = bookmarks == null;
            if (isStockFallback)
                bookmarks = appInfo.getHistoryUri();
            // Pairs getIds and getUrls by index, which relies on parseBrowserCursor adding one id
            // and one URL for each row it reads. Any exception per row, such as an index past the
            // end of the URL list, is swallowed.
            for (int i = 0; i < entry.getIds().size() && !cancelled; ++i) {
                try {
                    // Deleting by URL removes every matching row in the provider, not only the
                    // rows that were read. On the legacy provider, the extra bookmark=0 condition
                    // matches the "bookmark = 0" filter used when scanning.
                    if (isStockFallback)
                        mContentResolver.delete(bookmarks, "url=? AND bookmark=?", new String[] { entry.getUrls().get(i), "0" });
                    else
                        mContentResolver.delete(bookmarks, "url=?", new String[] { entry.getUrls().get(i) });
                } catch (Exception ex) { }
            }
        } else if (entry.getType() == BrowserEntry.EntryType.SEARCH) {
            Uri searches = appInfo.getSearchesUri();
            try {
                // Searches are grouped by their exact text, so a single delete on that text
                // removes the whole group. A failure, including one caused by a null searches URI,
                // is caught and printed.
                mContentResolver.delete(searches, "search=?", new String[] { entry.getTitle() });
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Sets the GPS latitude and longitude EXIF attributes of a photo to a fixed value; other GPS
     * attributes are not touched. There are two paths: a copy, edit and copy-back through the
     * document file, or a direct in-place edit of the file.
     */
    public void stripLocation(PhotoInfo photo) {
        if (photo == null) return;

        String photoPath = photo.getPath();
        if (photoPath != null && !photoPath.isEmpty()) {
            // Becomes true on every branch once a document file has been found and passes its d()
            // check, even after an IOException. The in-place edit below therefore runs only when
            // the document path was never entered at all.
            boolean saved = false;

            // Operation for external SD cards
            if (this.activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StorageHelper.getInstance().hasSdCardAccess()) {
                android.support.v4.e.a_2 uri = StorageHelper.getInstance().getDocumentFile(this.activity, photoPath);
                if (uri != null && uri.d()) {
                    // The cache copy always uses the fixed name "temp" plus the photo's extension.
                    // It is deleted before and after use, so calls running at the same time would
                    // share one temp file.
                    String fileExtension = "." + StorageHelper.getInstance().getExtension(photoPath);
                    String tempPath = this.activity.getExternalCacheDir().toString() + "/temp" + fileExtension;
                    if (tempPath != null && !tempPath.isEmpty()) {
                        File tempFile = new File(tempPath);
                        if (tempFile != null) {
                            if (tempFile.exists())
                                tempFile.delete();

                            try {
                                // Copy resources to cache
                                StorageHelper.getInstance().copyFile(this.activity, null, tempPath, uri.a(), null);
                                // The EXIF edit is made on the cache copy; the copy then replaces
                                // the document's content.
                                ExifInterface exif = new ExifInterface(tempPath);
                                // delete location info from exif section
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "0/0,0/0000,00000000/00000");
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "0/0,0/0000,00000000/00000");
                                exif.saveAttributes();
                                // save cache file back to external storage
                                StorageHelper.getInstance().copyFile(this.activity, tempPath, null, null, uri.a());
                                if (tempFile != null && tempFile.exists())
                                    tempFile.delete();

                                saved = true;
                            } catch (IOException ex) {
                                if (tempFile.exists())
                                    tempFile.delete();
                                ex.printStackTrace();
                                // Even after a failed copy or edit, the in-place edit is skipped
                                // for this photo; the only sign of the failure is the printed
                                // stack trace.
                                saved = true;
                            }
                        }
                        else
                            saved = true;
                    }
                    else
                        saved = true;
                }
            }

            // Used below Lollipop, without SD card access, or when no usable document file is
            // found. An IOException is printed and leaves the file as it was.
            if (!saved) {
                try {
                    ExifInterface exif = new ExifInterface(photoPath);
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "0/0,0/0000,00000000/00000");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "0/0,0/0000,00000000/00000");
                    exif.saveAttributes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delegates to createThumbnail, which returns null for a null or empty path or when no bitmap
     * loads.
     */
    public static Drawable loadThumbnail(Context context, String thumbPath) {
        ContentResolver cr = context.getContentResolver();
        return createThumbnail(context, thumbPath);
    }

    /**
     * Searches the launcher activities for the single package name matched below. If this activity
     * is not finishing and settings is non-null and not paused, it starts that package's launcher
     * activity in a new task with an ACTION_VIEW intent carrying its history-page URI. The loop
     * stops at the first match whether or not anything was launched, and nothing happens when the
     * package is absent.
     */
    public static void openChromeHistory(Activity activity, Settings2 settings) {
        if (activity == null) return;

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            List<ResolveInfo> launchables = activity.getBaseContext().getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo ri : launchables) {
                if (!ri.activityInfo.packageName.equals("com.android.chrome"))
                    continue;

                // The package may be found while the start conditions fail; the break below still
                // ends the search without launching anything.
                if (!activity.isFinishing() && settings != null && !settings.isPaused()) {
                    Intent historyIntent = new Intent(Intent.ACTION_VIEW);
                    historyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    historyIntent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                    historyIntent.setData(Uri.parse("chrome://history"));
                    historyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(historyIntent);
                }
                break;
            }
            launchables.clear();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isGeocodingAvailable() {
        return geocodingAvailable;
    }

    /**
     * Empties the list object in place rather than replacing it, so references handed out by
     * getCallLogItems stay valid.
     */
    private void clearCallLogItems() {
        if (callLogItems != null)
            callLogItems.clear();
    }

    /**
     * Keeps each BrowserInfo, with its URIs and availability flags, and empties only its entries.
     */
    private void clearAppEntries() {
        if (appInfos == null) return;

        Collection<BrowserInfo> vals = appInfos.values();
        for (BrowserInfo val : vals) {
            val.clearEntries();
        }
    }

    private void clearPhotoList() {
        if (photoList != null) {
            photoList.clear();
        }
    }

    /**
     * All three fields default to empty strings, which is what lookupContact returns when its
     * query fails.
     */
    public class ContactInfo {
        public String number = "";
        public String name = "";
        public String photoUri = "";
    }

    /**
     * Looks up the number through the contacts phone-lookup filter URI and reads only the first
     * matching row. When there is no match or the name is empty, the name becomes the
     * calllist_no_contactname placeholder. The fields are assigned only after the query succeeds,
     * so any exception leaves all three as empty strings; photoUri can be null when a matching
     * contact has no photo.
     */
    private ContactInfo lookupContact(ContentResolver resolver, String phone) {
        ContactInfo contactInfo = new ContactInfo();

        Uri myUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] mPhoneLookupProjection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        String name = "", photoUri = "";
        try {
            Cursor cursor = resolver.query(myUri,
                    mPhoneLookupProjection,
                    null,
                    null,
                    null);
            // The break ends the loop after the first row, so when several contacts share a
            // number, the one the provider returns first wins.
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Data.DISPLAY_NAME));
                    photoUri = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Data.PHOTO_URI));
                    break;
                }
            }
            if (name == null || (name != null && name.isEmpty()))
                name = this.activity.getResources().getString(R.string.calllist_no_contactname);
            contactInfo.name = name;
            contactInfo.number = phone;
            contactInfo.photoUri = photoUri;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactInfo;
    }

    /**
     * Reads the id, number and cached name of each call and merges the calls into one CallLogItem
     * per number+"_"+name key; each item counts its calls and collects their ids. Example: number
     * 555 with cached name "Ann", then 555 with a null cached name. The first row misses, the
     * contact lookup returns Ann, and the item is stored as "555_Ann". The second row's key
     * "555_null" misses, but the lookup again gives Ann, so the re-keyed "555_Ann" finds the first
     * item, the new item is dropped, and the count becomes 2.
     */
    public void loadCallLog() {
        ContentResolver mContentResolver = this.activity.getContentResolver();
        if (mContentResolver == null) return;

        // Local grouping map. callLogItems is replaced from it only after the cursor loop, so a
        // partial scan still publishes what it found.
        HashMap<String, CallLogItem> listItems = new HashMap<String, CallLogItem>();
        String[] CALL_LOG_PROJECTION = new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME };
        Cursor cs = null;
        try {
           cs = mContentResolver.query(
                    CallLog.Calls.CONTENT_URI,  // Use the call log table as the target
                    CALL_LOG_PROJECTION,
                    null,
                    null,
                    null                        // Use the default sort order
            );

            // When there is no cursor or no rows, the method returns before callLogItems is
            // cleared, so the items of an earlier scan stay in place.
            if (cs == null) return;
            if (cs.getCount() <= 0) {
                cs.close();
                return;
            }

            String id = "";
            String number = "";
            String name = "";
            while (cs.moveToNext() && !cancelled) {
                id = cs.getString(cs.getColumnIndex(CallLog.Calls._ID));
                number = cs.getString(cs.getColumnIndex(CallLog.Calls.NUMBER));
                name = cs.getString(cs.getColumnIndex(CallLog.Calls.CACHED_NAME));
                CallLogItem callLogItem = null;

                if (listItems.containsKey(number+"_"+name)) {
                    callLogItem = listItems.get(number+"_"+name);
                } else {
                    // Only a row whose first key misses builds a new item and runs a contact
                    // lookup; rows that hit reuse the item and skip the lookup.
                    callLogItem = new CallLogItem("", "", false);
                    callLogItem.setId(id);
                    callLogItem.setNumber(number);
                    ContactInfo result = lookupContact(mContentResolver, number);
                    callLogItem.setPhotoUri(result.photoUri);
                    // lookupContact returns the placeholder when there is no contact, so a contact
                    // name wins only when it is real. Otherwise a non-empty cached name is kept,
                    // and anything else becomes the placeholder.
                    if (!result.name.isEmpty() && !result.name.equals(this.activity.getResources().getString(R.string.calllist_no_contactname))) {
                        name = result.name;
                    } else if (name != null) {
                        if (name == null || (name != null && name.isEmpty()))
                            name = this.activity.getResources().getString(R.string.calllist_no_contactname);
                    } else {
                        name = this.activity.getResources().getString(R.string.calllist_no_contactname);
                    }
                    callLogItem.setName(name);
                    // The name may have changed from the cached value, so the key is checked
                    // again; a hit merges this row into the existing group and drops the new item.
                    if (listItems.containsKey(number+"_"+name)) {
                        callLogItem = listItems.get(number+"_"+name);
                    } else {
                        listItems.put(number+"_"+name, callLogItem);
                    }
                }

                // Every row counts once and adds its id, including the row that created the item.
                if (callLogItem != null) {
                    callLogItem.increaseCount();
                    callLogItem.addId(id);
                }
            }
            cs.close();
        } catch(SQLiteException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        // Also reached after a caught SQLiteException or SecurityException, publishing the groups
        // collected before the failure. The list order follows the HashMap, not the order of the
        // calls.
        callLogItems.clear();
        Set<Map.Entry<String,CallLogItem>> itemSet = listItems.entrySet();
        for (Map.Entry<String, CallLogItem> item : itemSet) {
            if (cancelled) break;
            callLogItems.add(item.getValue());
        }
        listItems.clear();
    }

    /**
     * Probes a URI by querying all of its rows and columns; any non-null cursor counts as
     * available. Exceptions, a null resolver and any URI containing the excluded substring all
     * give false.
     */
    private boolean isProviderAvailable(ContentResolver cr, Uri uri) {
        boolean result = false;
        if (cr != null && !uri.toString().contains("boatbrowser")) {
            try {
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.close();
                    result = true;
                }
            } catch(Exception ex) {}
        }

        return result;
    }

    /**
     * Reads one browser's bookmark or search rows into BrowserEntry groups. The bookmark pass
     * clears the app's entries before adding, and the search pass only adds. loadBrowserData
     * therefore has to run all bookmark passes before any search pass, or the search results would
     * be wiped.
     */
    private void queryBrowserData(BrowserInfo appInfo, Uri bookmarks, String[] projections, String whereCause, boolean isBookmarks) {
        // With a null URI no rows are read; only the package matched by name is marked available.
        if (bookmarks == null) {
            // Special scan mechanism for Chrome browser
            if (appInfo.getPackageName().equals("com.android.chrome"))
                appInfo.setAvailable(true);
            return;
        }

        ContentResolver cr = activity.getContentResolver();
        if (cr == null) return;

        // Keyed by the group title that parseBrowserCursor computes: the host for bookmarks, the
        // exact text for searches.
        HashMap<String, BrowserEntry> listItems = new HashMap<String, BrowserEntry>();
        try {
            Cursor bookmarkCursor =
                    cr.query(bookmarks, projections, whereCause, null, null);
            if (bookmarkCursor != null) {
                boolean processed = parseBrowserCursor(bookmarkCursor, listItems, isBookmarks);

                if (isBookmarks) {
                    appInfo.clearEntries();
                    // When the required columns are missing, the matching URI is cleared. A null
                    // searches URI later sends this browser to the legacy fallback in
                    // scanBrowserSearches; a null history URI is overwritten by
                    // scanBrowserBookmarks when that method is the caller.
                    if (!processed)
                        appInfo.setHistoryUri((Uri)null);
                } else {
                    if (!processed)
                        appInfo.setSearchesUri((Uri)null);
                }

                Collection<BrowserEntry> vals = listItems.values();
                for (BrowserEntry val : vals) {
                    if (cancelled) break;
                    appInfo.addEntry(val);
                }
                // These flags are set whenever the query returned a cursor, even when parsing
                // found no usable columns.
                appInfo.setAvailable(true);
                appInfo.setScanned(true);
                appInfo.setScanning(false);

                // The count is the number of distinct search texts, not the number of rows.
                if (!isBookmarks) {
                    appInfo.setSearchCount(listItems.size());
                }

                // close cursor
                bookmarkCursor.close();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        listItems.clear();
    }

    /**
     * Runs in order: reset every browser's URIs, gather provider authorities for the known
     * packages, probe each authority for bookmarks, history and searches, read bookmarks, apply
     * the legacy bookmark fallback, read searches, apply the legacy search fallback, and mark
     * every browser scanned. infos is a snapshot of the map's values but holds the same
     * BrowserInfo objects.
     */
    public void loadBrowserData() {
        final ArrayList<BrowserInfo> infos = new ArrayList<BrowserInfo>();
        infos.addAll(appInfos.values());

        PackageManager pm = this.activity.getPackageManager();
        try {
            // Reset uris
            for (BrowserInfo app : infos) {
                if (cancelled) break;
                app.setBookmarksUri((Uri)null);
                app.setHistoryUri((Uri)null);
                app.setSearchesUri((Uri)null);
            }

            // With a null process name, the package manager lists content providers of all
            // processes; only those whose package is a known browser are kept.
            List<ProviderInfo> providers = pm.queryContentProviders(null, 0, 0);
            for (ProviderInfo pi : providers) {
                if (cancelled) break;
                String authority = pi.authority;
                String process = pi.processName;
                String packageName = pi.packageName;
                String name = pi.name;
                if (appInfos.containsKey(packageName)) {
                    BrowserInfo appInfo = appInfos.get(packageName);

                    // An authority string can name several authorities separated by ";", so each
                    // one is added on its own.
                    Scanner scan = Helper.createScanner(authority, ";");
                    while (scan.hasNext() && !cancelled)
                        appInfo.addAuthority(scan.next());
                }
            }
            providers.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ContentResolver cr = null;
        Uri uri = null;

        for (BrowserInfo app : infos) {
            if (cancelled) break;
            // This list is emptied once probing is done, so authorities do not pile up over
            // repeated calls.
            ArrayList<String> authorities = app.getAuthorities();
            for (String curAuth : authorities) {
                if (cancelled) break;
                cr = this.activity.getContentResolver();

                // Look for Bookmarks
                uri = Uri.parse("content://"+curAuth+"/bookmarks");
                // History and searches are probed only for an authority that also serves
                // bookmarks. When an app has several such authorities, the last one probed
                // overwrites the URIs of the earlier ones.
                if (isProviderAvailable(cr, uri)) {
                    app.setBookmarksUri(uri);
                    // Look for History
                    uri = Uri.parse("content://"+curAuth+"/history");
                    if (isProviderAvailable(cr, uri))
                        app.setHistoryUri(uri);

                    // Look for Searches
                    uri = Uri.parse("content://"+curAuth+"/searches");
                    if (isProviderAvailable(cr, uri))
                        app.setSearchesUri(uri);
                }
            }
            authorities.clear();
        }

        // Each fallback below goes to just one browser: the first of four fixed package names that
        // is installed, or otherwise the default handler for http links. The fallback runs only
        // when that browser still has no URI of its own.
        cr = this.activity.getContentResolver();
        if (cr != null) {
            for (BrowserInfo app : infos) {
                if (cancelled) break;

                // Scan active browsers
                queryBrowserData(app,
                        app.getBookmarksUri(),
                        null,
                        null,
                        true);
            }

            // Fall back to the stock browser provider
            if (appInfos.containsKey("com.android.browser"))
                this.scanBrowserBookmarks("com.android.browser");
            else if (appInfos.containsKey("com.google.android.browser"))
                this.scanBrowserBookmarks("com.google.android.browser");
            else if (appInfos.containsKey("com.amazon.cloud9"))
                this.scanBrowserBookmarks("com.amazon.cloud9");
            else if (appInfos.containsKey("com.sec.android.app.sbrowser"))
                this.scanBrowserBookmarks("com.sec.android.app.sbrowser");
            else
                this.scanBrowserBookmarks((String) null);

            for (BrowserInfo app : infos) {
                if (cancelled) break;

                // Scan active browsers
                queryBrowserData(app, app.getSearchesUri(), null, null, false);
            }

            // Fall back to the stock browser provider
            if (appInfos.containsKey("com.android.browser"))
                this.scanBrowserSearches("com.android.browser");
            else if (appInfos.containsKey("com.google.android.browser"))
                this.scanBrowserSearches("com.google.android.browser");
            else if (appInfos.containsKey("com.amazon.cloud9"))
                this.scanBrowserSearches("com.amazon.cloud9");
            else if (appInfos.containsKey("com.sec.android.app.sbrowser"))
                this.scanBrowserSearches("com.sec.android.app.sbrowser");
            else
                this.scanBrowserSearches((String) null);

            // Also marks browsers scanned that had no usable URI, so callers can tell a finished
            // scan from one still running.
            for (BrowserInfo app : infos) {
                if (cancelled) break;
                app.setScanned(true);
                app.setScanning(false);
            }
        }

        infos.clear();
    }

    /**
     * Reads the legacy provider with a fixed projection and the "bookmark = 0" filter, so saved
     * bookmarks are left out. The history URI is set afterwards, overriding the null that a failed
     * parse sets; it is the URI deleteBrowserEntries falls back to.
     */
    private void scanBrowserBookmarks(String packageName) {
        BrowserInfo appInfo = null;
        if (packageName != null)
            appInfo = appInfos.get(packageName);
        else
            appInfo = this.findDefaultBrowser();
        if (appInfo != null) {
            if (appInfo.getBookmarksUri() == null) {
                queryBrowserData(
                        appInfo,
                        PrivacyDataCleaner.bookmarksUri,
                        new String[]{"_id", "url", "visits", "date", "bookmark", "title", "favicon"},
                        "bookmark = 0",
                        true);
                appInfo.setHistoryUri(PrivacyDataCleaner.bookmarksUri);
            }
        }
    }

    /**
     * Same pattern for searches. The searches URI is set even when parsing fails, so
     * deleteBrowserEntries always has a target for this browser.
     */
    private void scanBrowserSearches(String packageName) {
        BrowserInfo appInfo = null;
        if (packageName != null)
            appInfo = appInfos.get(packageName);
        else
            appInfo = this.findDefaultBrowser();
        if (appInfo != null) {
            if (appInfo.getSearchesUri() == null) {
                queryBrowserData(appInfo, PrivacyDataCleaner.searchesUri, null, null, false);
                appInfo.setSearchesUri(PrivacyDataCleaner.searchesUri);
            }
        }
    }

    /**
     * Tries the separators in the listed order, spaced forms before bare ones, and returns the
     * first token from the first split scanner that has one. If none yields a token, or cancel is
     * set before the loop, the whole title comes back unchanged.
     */
    private String shortenTitle(String title) {
        String result = title;
        String[] splitList = new String[] {" - ", " | ", " — ", "-", "|", "—", ":", ",", "/"};
        for (int i = 0; i < splitList.length && !cancelled; i++) {
            Scanner scan = Helper.createSplitScanner(title, splitList[i]);
            if (scan.hasNext()) {
                result = scan.next();
                break;
            }
        }
        return result;
    }


    /**
     * Used as the grouping key for history rows. It tries the host, then the encoded authority,
     * then the decoded authority. A URL with none of these, such as a bare path, falls into a
     * single shared group named by the messagelist_no_contactname string.
     */
    private String extractHost(String url) {
        String host = "";
        Uri uri = Uri.parse(url);
        if (uri != null) {
            if (uri.getHost() != null && !uri.getHost().isEmpty())
                host = uri.getHost();
            else if (uri.getEncodedAuthority() != null && !uri.getEncodedAuthority().isEmpty())
                host = uri.getEncodedAuthority();
            else if (uri.getAuthority() != null && !uri.getAuthority().isEmpty())
                host = uri.getAuthority();
            else
                host = this.activity.getResources().getString(R.string.messagelist_no_contactname);
        } else {
            host = this.activity.getResources().getString(R.string.messagelist_no_contactname);
        }

        return host;
    }


    /**
     * Loads a bitmap of at most 96 by 96 pixels from the path parsed as a URI. A null or recycled
     * bitmap gives null instead of a drawable.
     */
    private static Drawable createThumbnail(Context context, String thumbPath) {
        Drawable imageItem = null;

        if (thumbPath != null && !thumbPath.isEmpty()) {
            Uri uri = Uri.parse(thumbPath);
            Bitmap image = ThumbnailLoader.loadBitmap(null, null, null, null,
                    uri,
                    96, 96,
                    true);

            if (image != null && !image.isRecycled())
                imageItem = new BitmapDrawable(context.getResources(), image);
        }

        return imageItem;
    }

    /**
     * Maps columns by name, groups the rows into listItems, and returns true once all required
     * columns are found. That stays true even when a later row fails to parse or a cancel cuts the
     * loop short, and the partial groups are kept.
     */
    private boolean parseBrowserCursor(Cursor cursor, HashMap<String, BrowserEntry> listItems, boolean isBookmarks) {
        boolean result = false;

        if (cursor == null) return result;

        // parse the entries
        try {
            // Every index starts at -1; the presence check below is made on these indexes before
            // any row is read.
            final int notFound = -1;
            int columnID = notFound, columnTitle = notFound, columnUrl = notFound, columnVisits = notFound, columnDate = notFound;

            if (isBookmarks)
            {
                String[] columnNames = cursor.getColumnNames();
                for (int i = 0; i < columnNames.length && !cancelled; ++i) {
                    // A name of up to three characters containing "id" is taken as the id column.
                    // The other tests are substring matches taken in branch order, so if several
                    // columns match one test, the last of them in column order is used.
                    if (columnNames[i].length() <= 3 && columnNames[i].contains("id"))
                        columnID = i;
                    else if (columnNames[i].contains("title"))
                        columnTitle = i;
                    else if (columnNames[i].contains("url"))
                        columnUrl = i;
                    else if (columnNames[i].contains("visits"))
                        columnVisits = i;
                    else if (columnNames[i].contains("date"))
                        columnDate = i;
                    else if (columnNames[i].contains("modify"))
                        columnDate = i;
                }
                // Without all five columns the cursor is closed and false is returned, which makes
                // queryBrowserData clear the history URI.
                if ((columnID != notFound) && (columnTitle != notFound) && (columnUrl != notFound) && (columnVisits != notFound) && (columnDate != notFound)) {
                    result = true;
                } else {
                    cursor.close();
                    return result;
                }

                // Read the needed informations
                String id = "";
                String curTitle = "";
                String title = "";
                String url = "";
                String visits = "";
                String date = "";
                BrowserEntry curEntry = null;
                while (cursor.moveToNext()) {
                    // A cancel still reports success, so the URI is kept and the groups read so
                    // far are added.
                    if (cancelled) {
                        result = true;
                        break;
                    }

                    curEntry = null;
                    id = cursor.getString(columnID);
                    title = cursor.getString(columnTitle);
                    url = cursor.getString(columnUrl);
                    visits = cursor.getString(columnVisits);
                    date = cursor.getString(columnDate);

                    // The host name is our group criteria
                    if (url != null && !url.isEmpty()) {
                        // Rows with a URL are grouped by host, rows with only a title by the
                        // shortened title, and rows with neither under the calllist_no_contactname
                        // string.
                        curTitle = this.extractHost(url);
                    }
                    else if (title != null && !title.isEmpty()) {
                        curTitle = shortenTitle(title);
                    }
                    else {
                        curTitle = this.activity.getResources().getString(R.string.calllist_no_contactname);
                    }

                    if (listItems.containsKey(curTitle)) {
                        curEntry = listItems.get(curTitle);
                        curEntry.addId(id);
                        curEntry.addUrl(url);
                        // A null or non-numeric visits or date value throws here. The outer catch
                        // ends the parse, keeps the groups already built and leaves result true.
                        curEntry.setVisits(Integer.parseInt(visits));
                        curEntry.setDate(Long.parseLong(date));
                    } else {
                        // Each new group starts with this row's id and URL; merged rows append
                        // theirs, keeping ids and URLs in step for deleteBrowserEntries.
                        curEntry = new BrowserEntry(id, false);
                        curEntry.setType(BrowserEntry.EntryType.BOOKMARK);
                        curEntry.addId(id);
                        curEntry.setTitle(curTitle);
                        curEntry.addUrl(url);
                        curEntry.setVisits(Integer.parseInt(visits));
                        curEntry.setDate(Long.parseLong(date));
                        listItems.put(curEntry.getTitle(), curEntry);
                    }
                }
            }
            else
            {
                String[] columnNames = cursor.getColumnNames();
                for (int i = 0; i < columnNames.length && !cancelled; ++i) {
                    // The search text is read from the column whose name contains "search" and is
                    // stored in the columnUrl slot; visits and title are not required here.
                    if (columnNames[i].length() <= 3 && columnNames[i].contains("id"))
                        columnID = i;
                    else if (columnNames[i].contains("search"))
                        columnUrl = i;
                    else if (columnNames[i].contains("date"))
                        columnDate = i;
                }
                if ((columnID != notFound) && (columnUrl != notFound) && (columnDate != notFound)) {
                    result = true;
                } else {
                    cursor.close();
                    return result;
                }

                // Read the needed informations
                String id = "";
                String search = "";
                String date = "";
                BrowserEntry curEntry = null;
                // Search rows are grouped by their exact text, so repeated searches for one phrase
                // become one entry with several ids.
                while (cursor.moveToNext() && !cancelled) {
                    curEntry = null;
                    id = cursor.getString(columnID);
                    search = cursor.getString(columnUrl);
                    date = cursor.getString(columnDate);

                    if (listItems.containsKey(search)) {
                        curEntry = listItems.get(search);
                        curEntry.addId(id);
                        curEntry.setDate(Long.parseLong(date));
                    } else {
                        curEntry = new BrowserEntry(id, false);
                        curEntry.setType(BrowserEntry.EntryType.SEARCH);
                        curEntry.addId(id);
                        curEntry.setTitle(search);
                        curEntry.setDate(Long.parseLong(date));
                        listItems.put(curEntry.getTitle(), curEntry);
                    }
                }
            }
        } catch (Exception ex) {
            // Parse failures are printed, not thrown; the cursor is still closed below.
            ex.printStackTrace();
        }

        // destroy cursor
        try { cursor.close(); } catch (Exception ex) { }

        return result;
    }

    /**
     * Lists every activity that can handle ACTION_VIEW for an http URL. MATCH_ALL asks the package
     * manager not to filter the results.
     */
    private List<ResolveInfo> queryBrowsers() {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://google.de"));
        return pm.queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
    }


    /**
     * Returns null when nothing resolves, or when the resolved package is not a key of appInfos.
     */
    private BrowserInfo findDefaultBrowser() {
        BrowserInfo info = null;
        String defaultBrowser = "";

        if (this.appInfos != null) {
            defaultBrowser = getDefaultBrowserPackage();
            if (appInfos.containsKey(defaultBrowser))
                info = this.appInfos.get(defaultBrowser);
        }

        return info;
    }

    private String getDefaultBrowserPackage() {
        final PackageManager packageManager = this.activity.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.de"));
        // MATCH_DEFAULT_ONLY limits the result to activities in the default category; with no
        // match, the empty string is returned.
        final ResolveInfo defaultResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (defaultResolveInfo != null) ? defaultResolveInfo.activityInfo.packageName : "";
    }

    private enum ScanState {
        NONE, NEW, CURRENT
    }

    /**
     * Clears photoList and rescans every storage root, then selects every photo found. The early
     * return needs both a non-empty selection and a state other than NEW.
     */
    public void loadPhotos() {
        if (selectedPhotos != null && selectedPhotos.size() != 0 && state != ScanState.NEW) return;

        // scan the photos
        final List<String> rootDirList = StorageHelper.getInstance().getStorageRoots(StorageHelper.StorageType.ALL);
        photoList.clear();
        for (String path : rootDirList) {
            if (cancelled) break;
            scanPhotos(new File(path));
        }

        syncSelectedPhotos();
        rootDirList.clear();
    }

    /**
     * Lists the files under rootDir with FileScanner and keeps JPEGs that have a non-zero GPS
     * position. The photos are appended to photoList only after the whole listing is processed;
     * once cancelled, none of this root's photos are appended.
     */
    private void scanPhotos(File rootDir) {
        if (!rootDir.exists()) return;

        NetworkChecker  checker = new NetworkChecker();
        // Network availability is checked again for each root, before any address lookup for that
        // root.
        geocodingAvailable = checker.isNetworkAvailable();

        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        FileScanner fScanner = new FileScanner(rootDir, null, -1);

        List<File> results = fScanner.getFiles();

        for (File file : results) {
            if (cancelled) break;
            String extension = StorageHelper.getInstance().getExtension(file.getPath());
            // The extension is compared case-sensitively with lowercase "jpg" and "jpeg".
            if (extension.equals("jpg") || extension.equals("jpeg")) {
                PhotoInfo photoInfo = readPhotoInfo(file);
                if (photoInfo != null) {
                    photoInfo.setExtension(extension);
                    photos.add(photoInfo);
                }
            }
        }

        // Released before the results are copied; results is the list taken from getFiles above
        // and is cleared at the end.
        fScanner.release();

        for (PhotoInfo photo : photos) {
            if (cancelled) break;
            this.photoList.add(photo);
        }
        photos.clear();
        results.clear();
    }

    private PhotoInfo readPhotoInfo(File file) {
        PhotoInfo photoInfo = null;
        try {
            d_2 metadata = com.c.a.c_2.a(file);
            n gpsDirectory = metadata.a(n.class);
            if (gpsDirectory != null) {
                com.c.b.g geoLocation = gpsDirectory.d();
                double latitude = 0.0, longitude = 0.0;
                if (geoLocation != null) {
                    latitude = geoLocation.a();
                    longitude = geoLocation.b();
                }
                // Passes when either coordinate is non-zero; for example 0.0 and 12.5 pass, while
                // 0.0 and 0.0 do not.
                if (latitude > 0 || longitude > 0 || latitude < 0 || longitude < 0) {
                    String fileName = file.getName();
                    // photoInfo is non-null from here on. An exception in any later step, such as
                    // a date that does not match the format, returns this partly filled object
                    // without its location or address.
                    photoInfo = new PhotoInfo(fileName, null, false);
                    photoInfo.setTitle(fileName);
                    photoInfo.setPath(file.getAbsolutePath());

                    // read additional infos
                    com.c.c.c.d exifDirectory = metadata.a(com.c.c.c.d.class);
                    if (exifDirectory != null) {
                        // EXIF tag 274: orientation
                        String orientation = exifDirectory.k(274);
                        photoInfo.setOrientation(orientation != null ? orientation : "0");
                        // load datetime taken from exif (tag 36867)
                        final String photoDateTakenString = exifDirectory.k(36867);
                        // A date-taken string sets the date-taken field, and only its absence
                        // falls back to the file's modification time through setDate. Neither is
                        // set when no EXIF directory is found.
                        if (photoDateTakenString != null && !photoDateTakenString.isEmpty()) {
                            // Parsed in the default locale and time zone. A string in another
                            // format throws ParseException, which the outer catch handles.
                            Date photoDateTaken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(photoDateTakenString);
                            if (photoDateTaken != null)
                                photoInfo.setDateTaken(photoDateTaken.getTime());
                        } else {
                            photoInfo.setDate(file.lastModified());
                        }
                    }
                    photoInfo.setLocation(new LatLng(latitude, longitude));

                    // Resolve the street address
                    if (geocodingAvailable) {
                        // Only runs when the network check passed for this root. A null address
                        // leaves street and city unset and the country empty.
                        Address address = Helper.getAddress(activity, latitude, longitude);

                        if (address != null) {
                            photoInfo.setHasAddress(true);
                            photoInfo.setStreet(address.getThoroughfare());
                            photoInfo.setCity(address.getLocality());
                            photoInfo.setCountry(address.getCountryName());
                        } else {
                            photoInfo.setCountry("");
                        }
                    } else {
                        photoInfo.setCountry("");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (NoClassDefFoundError e) {
            // Catching NoClassDefFoundError as well as Exception means a metadata class that fails
            // to load ends only this file's read, not the whole scan.
            e.printStackTrace();
        }

        return photoInfo;
    }

    /**
     * Makes selectedPhotos hold the same Item objects as photoList, in the same order, up to a
     * cancel.
     */
    private void syncSelectedPhotos() {
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<Item>();
        } else
            clearSelectedPhotos();

        // add all items as selected items
        for (Item curr : photoList) {
            if (cancelled) break;
            selectedPhotos.add(curr);
        }
    }

    /**
     * Empties the list in place; the list object is kept for syncSelectedPhotos to reuse.
     */
    private void clearSelectedPhotos() {
        if (selectedPhotos != null)
            selectedPhotos.clear();
    }
}
