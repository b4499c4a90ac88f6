/*
 * Collects the device's call log and browser history and searches so they can be listed and
 * deleted. The constructor finds the apps that can open an http link and keeps a SupportedBrowser
 * for each package name. InitCallObjects and InitBrowserObjects each start a low-priority
 * WorkerThread that rebuilds either the grouped call list or each browser's entry lists, then
 * reports a fixed callback id through the supplied GlobalCallbackHelper. The workers, the getters
 * and the delete methods all share _callObjects and _supportedBrowsers. Each worker polls its own
 * volatile stop flag, so StopThreads or a restart can end a scan early.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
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
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class PrivacyCleanerManager
{
    /**
     * Result holder for GetContactData. The fields start as empty strings, which is what a failed
     * lookup returns, but a provider may still store null in them.
     */
    public class ContactObject
    {
        public String ContactNumber = "";
        public String ContactName = "";
        public String ContactPhotoUri = "";
    }

    /**
     * Chooses which scan a WorkerThread runs in run() and which callback id it reports when it
     * finishes.
     */
    private enum ThreadType
    {
        CALL, BROWSER
    }

    /**
     * Runs one scan off the calling thread and then notifies through its helper. The scans reach
     * back to this worker through _callThread or _browserThread to check the stop flag.
     */
    private class WorkerThread extends Thread
    {
        private ThreadType _threadType = null;
        private GlobalCallbackHelper _callbackHelper = null;
        /**
         * Starts true, so a worker does nothing until StartThread clears the flag. WaitForThread
         * sets it to ask for an early exit, and the volatile keyword lets the worker's scan loops
         * see that write from another thread.
         */
        private volatile boolean _isStopped = true;

        public WorkerThread(ThreadType threadType, GlobalCallbackHelper helper)
        {
            _threadType = threadType;
            _callbackHelper = helper;
        }

        @Override
        public void run()
        {
            String callbackId = "";

            // A worker stopped before it began skips the scan and, through the check below, sends
            // no callback.
            if (!_isStopped)
            {
                switch (_threadType)
                {
                    case CALL:
                        InitCallLogs();
                        callbackId = CallCallbackId;
                        break;
                    case BROWSER:
                        InitBrowserObjects();
                        callbackId = BrowserCallbackId;
                        break;
                    default:
                        break;
                }
            }

            // Checked again after the scan, so a worker stopped partway through reports nothing
            // for data it may not have finished.
            if (!_isStopped)
            {
                SendCallback(callbackId);
            }

            // Marks the worker as finished, so GetIsStopped also reads true after a normal end.
            SetIsStopped(true);
        }

        public void SetIsStopped(boolean value)
        {
            _isStopped = value;
        }

        public boolean GetIsStopped()
        {
            return _isStopped;
        }

        private void SendCallback(String callbackId)
        {
            // The callback is sent only when both the outer handler and this worker's helper
            // exist.
            if (_callbackHandler != null && _callbackHelper != null)
            {
                _callbackHelper.SendCallback(callbackId);
            }
        }
    }

    /**
     * These four package names are checked in this order in InitBrowserObjects to pick the one
     * browser that may receive the platform Browser provider's history and searches.
     */
    private static final String SBrowserPackage = "com.sec.android.app.sbrowser";
    private static final String SilkPackage = "com.amazon.cloud9";
    private static final String StandardBrowserPackage = "com.android.browser";
    private static final String StandardBrowserPackage2 = "com.google.android.browser";
    public static final String ChromePackage = "com.android.chrome";
    /**
     * Callback ids sent by the call worker and the browser worker when a scan completes without
     * being stopped.
     */
    public static final String CallCallbackId = "InitCallObjects";
    public static final String BrowserCallbackId = "InitBrowserObjects";

    private Activity _context = null;
    /**
     * Created on the thread that constructs the manager. Here it is only tested for null before a
     * callback is sent.
     */
    private Handler _callbackHandler = new Handler();
    private ArrayList<ParcelableObject> _callObjects = null;
    /**
     * Keyed by package name and filled once by the constructor. The browser worker later resets
     * and refills each value's URIs and entries, so a reader on another thread may see a scan in
     * progress.
     */
    HashMap<String,SupportedBrowser> _supportedBrowsers = new HashMap<String,SupportedBrowser>();
    private WorkerThread _callThread = null;
    private WorkerThread _browserThread = null;

    /**
     * The legacy platform Browser provider keeps bookmarks and history in one table, told apart by
     * the bookmark column. It serves as the fallback source, and DeleteBrowserLog compares a
     * browser's history URI with it to decide whether to add that column to the delete.
     */
    public static final Uri StandardBrowserUri = Browser.BOOKMARKS_URI;
    public static final Uri StandardSearchUri = Browser.SEARCHES_URI;

    /**
     * Builds the browser map synchronously from PackageManager data. No provider is queried until
     * InitBrowserObjects runs.
     */
    public PrivacyCleanerManager(Activity mainActivity)
    {
        _context = mainActivity;
        _callObjects = new ArrayList<ParcelableObject>();

        List<ResolveInfo> listInfo = GetBrowsers();
        String packageName = "";
        String displayName = "";
        Drawable displayIcon = null;

        for (ResolveInfo info : listInfo)
        {
            displayName = "";
            displayIcon = null;
            // Several activities from one package give the same key, so the later put replaces the
            // earlier entry and each package appears once.
            packageName = info.activityInfo.packageName;

            if (packageName != null && !packageName.isEmpty())
            {
                PackageManager pm = _context.getPackageManager();

                if (pm != null)
                {
                    try
                    {
                        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);

                        if(ai != null)
                        {
                            displayName = (String) pm.getApplicationLabel(ai);
                            displayIcon = pm.getApplicationIcon(ai);
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        // Any runtime failure ends the constructor here, so browsers after this
                        // one in the list are never registered.
                        ex.printStackTrace();
                        return;
                    }

                    catch (PackageManager.NameNotFoundException e)
                    {
                        // No data was found
                    }
                }
            }

            // The browser is registered even when the label lookup found nothing; it then has an
            // empty name and a null icon.
            SupportedBrowser supportedBrowser = new SupportedBrowser();
            supportedBrowser.SetBrowserName(displayName);
            supportedBrowser.SetPackageName(packageName);
            supportedBrowser.SetBrowserIcon(displayIcon);
            _supportedBrowsers.put(packageName, supportedBrowser);
        }
    }

    /**
     * Waits for both workers to end and then empties the call list and every browser's entries,
     * whether or not a scan was running.
     */
    public void ClearCleanerManager()
    {
        StopThreads();
        ClearCallObjects();
        ClearBrowserObjects();
    }

    /**
     * WaitForThread returns true only when the thread was still alive. Data is therefore cleared
     * only for a scan that was cut short and may be partial, while finished results stay.
     */
    public void StopThreads()
    {
        if(WaitForThread(_callThread)) { ClearCallObjects(); }
        if(WaitForThread(_browserThread)) { ClearBrowserObjects(); }
    }

    public ArrayList<ParcelableObject> GetCallObjects() { return _callObjects; }

    /**
     * Returns null when id is outside 0 to size-1. For example, id 3 with three entries gives
     * null.
     */
    public ParcelableObject GetCallObject(int id)
    {
        if(_callObjects != null && (id >= 0 && id < _callObjects.size()))
        {
            return _callObjects.get(id);
        }

        return null;
    }

    public HashMap<String,SupportedBrowser> GetSupportedBrowsers() { return _supportedBrowsers; }

    /**
     * A null helper starts nothing. Otherwise StartThread first stops and waits for any running
     * call scan before a new one begins.
     */
    public void InitCallObjects(GlobalCallbackHelper callbackHelper)
    {
        if(callbackHelper != null)
        {
            _callThread = StartThread(_callThread, ThreadType.CALL, callbackHelper);
        }
    }

    public void InitBrowserObjects(GlobalCallbackHelper callbackHelper)
    {
        if(callbackHelper != null)
        {
            _browserThread = StartThread(_browserThread, ThreadType.BROWSER, callbackHelper);
        }
    }

    /**
     * Each grouped object carries the id of every call-log row merged into it, so each row is
     * deleted by its _ID one at a time. A failing delete is ignored and the rest still run.
     * _callObjects is not changed here.
     */
    public void DeleteCallLog(ParcelableCallObject callObject)
    {
        if(callObject != null)
        {
            ContentResolver cr = _context.getContentResolver();
            for(String callLogID : callObject.GetCallIds())
            {
                try {
                    String where = CallLog.Calls._ID + " = ? ";
                    String[] whereArgs = new String[] { callLogID };
                    cr.delete(CallLog.Calls.CONTENT_URI, where, whereArgs);
                }catch (Exception e){}
            }
        }
    }

    /**
     * A null selection deletes every call-log row. The cached list is then emptied even if the
     * delete threw.
     */
    public void DeleteAllCallLogs()
    {
        ContentResolver cr = _context.getContentResolver();

        try {
            cr.delete(CallLog.Calls.CONTENT_URI, null, null);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        if(_callObjects != null && !_callObjects.isEmpty())
        {
            _callObjects.clear();
        }
    }

    /**
     * Nothing happens unless packageName is a registered browser; the delete uses that browser's
     * current history or search URI.
     */
    public void DeleteBrowserLog(ParcelableBrowserObject message, String packageName)
    {
        if(message != null)
        {
            if(_supportedBrowsers != null && _supportedBrowsers.containsKey(packageName))
            {
                SupportedBrowser supportedBrowser = _supportedBrowsers.get(packageName);
                ContentResolver cr = _context.getContentResolver();

                // History entries are built with the BOOKMARK type by GetBrowserObjectsByMap, so
                // this branch removes history rows through the browser's history URI.
                if (message.GetBrowserObjectType() == ParcelableBrowserObject.BrowserObjectType.BOOKMARK)
                {
                    Uri browserUri = supportedBrowser.GetHistoryUri();
                    // Ids and URLs are added in pairs for each merged row, so index i gives the
                    // URL of the i-th merged row. Rows are matched by URL, so every row sharing
                    // that URL is removed with it.
                    for(int i = 0; i < message.GetIds().size(); i++)
                    {
                        try
                        {
                            String where = "url = ? ";
                            String[] whereArgs = new String[] { message.GetURLs().get(i)};
                            // On the platform Browser provider the same table also holds saved
                            // bookmarks, and bookmark = 0 keeps those bookmarks when they share
                            // the URL.
                            if (StandardBrowserUri.equals(browserUri))
                            {
                                where += "AND " + Browser.BookmarkColumns.BOOKMARK + " = ? ";
                                whereArgs = new String[] { message.GetURLs().get(i), "0" };
                            }
                            cr.delete(browserUri, where, whereArgs);
                        }catch (Exception e){}
                    }
                }
                else if (message.GetBrowserObjectType() == ParcelableBrowserObject.BrowserObjectType.SEARCH)
                {
                    // Search entries use the search text as their title, so one delete removes
                    // every row with that exact text.
                    Uri browserUri = supportedBrowser.GetSearchUri();

                    try
                    {
                        String where = "search = ? ";
                        String[] whereArgs = new String[] { message.GetTitle() };
                        cr.delete(browserUri, where, whereArgs);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the photo at the given contact photo URI as an unscaled BitmapDrawable. It returns
     * null for a null or empty URI or when no bitmap could be read.
     */
    public static Drawable GetCallObjectImage(Context context, String callObjectUri)
    {
        ContentResolver cr = context.getContentResolver();
        return GetContactPhotoIconByBitmap(context, cr, callObjectUri);
    }

    // private functions
    private WorkerThread StartThread(WorkerThread thread, ThreadType type, GlobalCallbackHelper callbackHelper)
    {
        // The previous worker of this type is stopped and waited for first, so only one scan of
        // each type is running when the new one starts.
        if(thread != null) { WaitForThread(thread); }

        thread = new WorkerThread(type, callbackHelper);
        // Cleared before start() so that run() passes its first check. Clearing it after start
        // could let run() see true and exit without scanning.
        thread.SetIsStopped(false);
        // Minimum priority keeps the provider scans from competing with the thread that started
        // them.
        thread.setPriority(Thread.MIN_PRIORITY);
        // The worker reads its own field while it scans, so the field is set before it starts.
        if (type == ThreadType.CALL) { _callThread = thread; } else { _browserThread = thread; }
        thread.start();
        return thread;
    }

    /**
     * Asks the worker to stop, then polls every 50 ms. From the fifth sleep (250 ms) on, it also
     * interrupts the thread on each pass. It blocks until the thread has ended and returns true
     * only if the thread was alive at least once, so a finished or never-started thread returns
     * false at once.
     */
    private boolean WaitForThread(WorkerThread thread)
    {
        boolean doneSomething = false;

        if(thread != null)
        {
            thread.SetIsStopped(true);

            int edge = 50;
            int current = 0;
            int maxMillis = 250;

            while(thread.isAlive())
            {
                try
                {
                    Thread.sleep(edge);
                    current += edge;

                    if(current >= maxMillis)
                    {
                        thread.interrupt();
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt of the waiting thread is printed and polling continues, so the
                    // wait still lasts until the worker ends.
                    e.printStackTrace();
                }

                doneSomething = true;
            }
        }

        return doneSomething;
    }

    private void ClearCallObjects()
    {
        if(_callObjects != null)
        {
            _callObjects.clear();
        }
    }

    /**
     * Empties the entry lists inside each SupportedBrowser. The browsers and their URIs stay
     * registered.
     */
    private void ClearBrowserObjects()
    {
        if(_supportedBrowsers != null)
        {
            for(SupportedBrowser browser : _supportedBrowsers.values())
            {
                browser.ClearBrowserObjects();
            }
        }
    }

    /**
     * Reads every call-log row and groups the rows by number and cached name into
     * ParcelableCallObjects. The groups are published to _callObjects only if the call worker was
     * not stopped.
     */
    private void InitCallLogs()
    {
        ContentResolver cr = _context.getContentResolver();

        if (cr == null)
            return;

        HashMap<String,ParcelableCallObject> helperObjects = new HashMap<String,ParcelableCallObject>();
        String[] reqCallCols = new String[]
        {
            android.provider.BaseColumns._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME
        };

        Cursor cursor = null;
        String contactName = "";
        String callNumber = "";

        try
        {
            cursor = cr.query(android.provider.CallLog.Calls.CONTENT_URI, reqCallCols, null, null, null);

            if (cursor == null)
                return;

            // An empty call log returns before the list is cleared, so any earlier results stay.
            if (cursor.getCount() <= 0)
                return;

            ParcelableCallObject callObject;
            String callId = "";

            // Stops early once the call worker's flag is set. This relies on _callThread pointing
            // at the running worker, which StartThread ensures.
            while (cursor.moveToNext() && !_callThread.GetIsStopped())
            {
                callId = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
                callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); //"number"
                contactName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

                callObject = null;
                // The key uses the raw cached name, before the placeholder is applied, and a null
                // name concatenates as "null". For example, three calls from one number with the
                // same cached name become one object with a count of 3 and three ids, while the
                // same number logged with and without a cached name gives two objects.
                String callKey = callNumber + "_" + contactName;
                if (helperObjects.containsKey(callKey))
                {
                    callObject = helperObjects.get(callKey);
                }
                else
                {
                    // A contact photo lookup is done only once per new group, not once per row.
                    callObject = new ParcelableCallObject("", "", false);

                    if (contactName != null)
                    {
                        // Whether the cached name is null or empty, it ends up as the
                        // no-contact-name string resource.
                        if (contactName == null || (contactName != null && contactName.isEmpty()))
                        {
                            contactName = _context.getResources().getString(R.string.textView_calllist_no_contactname);
                        }
                    }
                    else
                    {
                        contactName = _context.getResources().getString(R.string.textView_calllist_no_contactname);
                    }

                    // The object's id is that of the first row in the group. Every row's id, the
                    // first included, is also added below with AddCallId, so DeleteCallLog reaches
                    // all of them.
                    callObject.SetId(callId);
                    callObject.SetContactName(contactName);
                    callObject.SetContactNumber(callNumber);

                    ContactObject contactObj = GetContactData(cr, callNumber);
                    callObject.SetContactPhotoUri(contactObj.ContactPhotoUri);

                    helperObjects.put(callKey, callObject);
                }

                if (callObject != null)
                {
                    callObject.InCreaseCallCount();
                    callObject.AddCallId(callId);
                }
            }

        }
        catch (SQLiteException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        // The list is emptied even when the scan failed or was stopped, and refilled only for an
        // unstopped scan, so a cancelled scan leaves it empty. Entries follow HashMap order, not
        // call-log order.
        _callObjects.clear();
        if (_callThread != null && !_callThread.GetIsStopped())
        {
            for(HashMap.Entry<String, ParcelableCallObject> object : helperObjects.entrySet())
            {
                _callObjects.add(object.getValue());
            }
        }

        helperObjects.clear();
    }

    /**
     * Looks up the contact matching a phone number and returns its display name and photo URI.
     * Only the photo URI is used by InitCallLogs.
     */
    private ContactObject GetContactData(ContentResolver cr, String number)
    {
        ContactObject contactObject = new ContactObject();
        String contactName = "";
        String contactPhotoUri = "";

        String[] projection = new String[] {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI };

        // Uri.encode keeps characters such as '+' or '#' in the number from being read as URI
        // syntax in the PhoneLookup filter path.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        try
        {
            Cursor phones = cr.query(contactUri, projection, null, null, null);

            // Only the first matching contact is used.
            if (phones.getCount() > 0)
            {
                phones.moveToNext();
                contactName = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                contactPhotoUri = phones.getString(phones.getColumnIndex(ContactsContract.Data.PHOTO_URI));
            }

            // A missing or empty contact name is replaced by the no-contact-name resource.
            if (contactName == null || (contactName != null && contactName.isEmpty()))
            {
                contactName = _context.getResources().getString(R.string.textView_calllist_no_contactname);
            }

            contactObject.ContactName = contactName;
            contactObject.ContactNumber = number;
            contactObject.ContactPhotoUri = contactPhotoUri;

            phones.close();
        }
        catch (Exception e)
        {
            // A failure before the fields are assigned, such as a null cursor, is printed and
            // leaves all three fields as empty strings.
            e.printStackTrace();
        }

        return contactObject;
    }

    /**
     * Probes whether a content URI can be queried. It returns true when the query yields a cursor,
     * and false when the query throws (for example for a missing permission or unknown path) or
     * when the URI contains the literal in the check.
     */
    private boolean UriTestFunction(ContentResolver cr, Uri uri)
    {
        boolean returnValue = false;

        if (cr != null && !uri.toString().contains("boatbrowser"))
        {
            try
            {
                Cursor mCur = cr.query(uri, null, null, null, null);

                if (mCur != null)
                {
                    mCur.close();
                    return true;
                }
            }
            catch (Exception e)
            {
            }
        }

        return returnValue;
    }

    /**
     * Queries one browser URI and loads the grouped history or search entries into the browser.
     * isHistory selects both the parsing rules and whether existing entries are discarded first.
     */
    private void SetBrowserObjects(SupportedBrowser supportedBrowser, Uri uri, String[] projection, String selection, boolean isHistory)
    {
        boolean isUriOK = true;

        if (uri == null)
            return;

        ContentResolver cr = _context.getContentResolver();

        if (cr == null)
            return;

        Cursor cursor;
        HashMap<String,ParcelableBrowserObject> helperObjects = new HashMap<String,ParcelableBrowserObject>();

        try
        {
            cursor = cr.query(uri, projection, selection, null, null);

            if(cursor == null)
                return;

            isUriOK = GetBrowserObjectsByMap(cursor, helperObjects, isHistory);
            // The history pass clears the browser's entries before adding, so it must run before
            // the search pass, which only appends. Reversing the order in InitBrowserObjects would
            // drop the searches.
            if (isHistory)
            {
                supportedBrowser.ClearBrowserObjects();

                // When the columns don't match, the URI is set to null so that the
                // standard-provider fallback, which acts only on a null URI, can take over for
                // that browser.
                if (!isUriOK)
                {
                    supportedBrowser.SetHistoryUri(null);
                }
            }
            else
            {
                if (!isUriOK)
                {
                    supportedBrowser.SetSearchUri(null);
                }
            }

            for(ParcelableBrowserObject object : helperObjects.values())
            {
                supportedBrowser.AddBrowserObject(object);
            }

            // Reached whenever the query returned a cursor, so a browser whose columns did not
            // match is still marked supported and initiated.
            supportedBrowser.SetIsSupportedBrowser(true);
            supportedBrowser.SetIsBrowserListInitiated(true);
            supportedBrowser.SetIsBrowserListInitiating(false);

            if (!isHistory)
            {
                // The search count is the number of distinct search texts, not rows. For example,
                // rows "a", "a" and "b" give 2.
                supportedBrowser.SetSearchCount(helperObjects.size());
            }

            helperObjects.clear();
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds every browser's URIs and entries in a fixed order: reset the URIs, collect provider
     * authorities, probe paths, load history, apply the history fallback, load searches, apply the
     * search fallback, then mark each browser initiated.
     */
    private void InitBrowserObjects()
    {
        PackageManager pm = _context.getPackageManager();

        try
        {
            for(SupportedBrowser supportedBrowser : _supportedBrowsers.values())
            {
                // The reset keeps URIs from an earlier scan from surviving once a provider has
                // gone.
                supportedBrowser.SetBookmarkUri(null);
                supportedBrowser.SetHistoryUri(null);
                supportedBrowser.SetSearchUri(null);
            }

            // Lists every content provider on the device. Providers belonging to a registered
            // browser package contribute their authorities.
            List<ProviderInfo> listInfo = pm.queryContentProviders(null, 0, 0);
            String authorities = "";
            String packageName = "";

            for (ProviderInfo info : listInfo)
            {
                authorities = info.authority;
                packageName = info.packageName;

                if (_supportedBrowsers.containsKey(packageName))
                {
                    SupportedBrowser supportedBrowser = _supportedBrowsers.get(packageName);

                    // A provider's authority attribute can list several authorities separated by
                    // ';'. Each is added as a candidate.
                    Scanner scanner = Helpers.CutString(authorities,";");
                    while(scanner.hasNext())
                    {
                        String value = scanner.next();
                        supportedBrowser.AddUri(value);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ArrayList<String> uris;
        for(SupportedBrowser supportedBrowser : _supportedBrowsers.values())
        {
            uris = supportedBrowser.GetUris();

            // An authority counts only if its /bookmarks path answers, and only then are /history
            // and /searches probed. When several authorities answer, the last one probed sets the
            // URIs.
            for(String uri : uris)
            {
                ContentResolver cr = _context.getContentResolver();
                Uri helperUri = Uri.parse("content://" + uri + "/bookmarks");

                if (UriTestFunction(cr, helperUri))
                {
                    supportedBrowser.SetBookmarkUri(helperUri);
                    helperUri = Uri.parse("content://" + uri + "/history");

                    if (UriTestFunction(cr, helperUri))
                    {
                        supportedBrowser.SetHistoryUri(helperUri);
                    }

                    helperUri = Uri.parse("content://" + uri + "/searches");

                    if (UriTestFunction(cr, helperUri))
                    {
                        supportedBrowser.SetSearchUri(helperUri);
                    }
                }
            }
        }

        ContentResolver cr = _context.getContentResolver();
        if (cr != null)
        {
            Uri helperUri;

            for(Iterator<SupportedBrowser> i = _supportedBrowsers.values().iterator(); i.hasNext();)
            {
                SupportedBrowser supportedBrowser = i.next();
                helperUri = supportedBrowser.GetHistoryUri();
                SetBrowserObjects(supportedBrowser, helperUri, null, null, true);
            }

            // Only the first of these packages that is installed, or otherwise the resolved
            // default browser, can receive the platform provider's history, and only if its own
            // history URI is still null.
            if (_supportedBrowsers.containsKey(StandardBrowserPackage))
            {
                SetHistoryFromStandardUri(StandardBrowserPackage);
            }
            else if (_supportedBrowsers.containsKey(StandardBrowserPackage2))
            {
                SetHistoryFromStandardUri(StandardBrowserPackage2);
            }
            else if (_supportedBrowsers.containsKey(SilkPackage))
            {
                SetHistoryFromStandardUri(SilkPackage);
            }
            else if (_supportedBrowsers.containsKey(SBrowserPackage))
            {
                SetHistoryFromStandardUri(SBrowserPackage);
            }
            else
            {
                SetHistoryFromStandardUri(null);
            }

            for(Iterator<SupportedBrowser> i = _supportedBrowsers.values().iterator(); i.hasNext();)
            {
                SupportedBrowser supportedBrowser = i.next();
                helperUri = supportedBrowser.GetSearchUri();
                SetBrowserObjects(supportedBrowser, helperUri, null, null, false);
            }

            // The same priority order is applied to searches, after every browser's own searches
            // have been loaded.
            if (_supportedBrowsers.containsKey(StandardBrowserPackage))
            {
                SetSearchesFromStandardUri(StandardBrowserPackage);
            }
            else if (_supportedBrowsers.containsKey(StandardBrowserPackage2))
            {
                SetSearchesFromStandardUri(StandardBrowserPackage2);
            }
            else if (_supportedBrowsers.containsKey(SilkPackage))
            {
                SetSearchesFromStandardUri(SilkPackage);
            }
            else if (_supportedBrowsers.containsKey(SBrowserPackage))
            {
                SetSearchesFromStandardUri(SBrowserPackage);
            }
            else
            {
                SetSearchesFromStandardUri(null);
            }

            // Every browser is marked initiated even when nothing was found, so none is left in
            // the initiating state.
            for(Iterator<SupportedBrowser> i = _supportedBrowsers.values().iterator(); i.hasNext();)
            {
                SupportedBrowser supportedBrowser = i.next();
                supportedBrowser.SetIsBrowserListInitiated(true);
                supportedBrowser.SetIsBrowserListInitiating(false);
            }
        }
    }

    /**
     * Fills one browser's history from the platform Browser provider when it has no history URI of
     * its own. A null packageName means the default browser is used.
     */
    private void SetHistoryFromStandardUri(String packageName)
    {
        SupportedBrowser supportedBrowser = null;
        if (packageName != null)
        {
            supportedBrowser = _supportedBrowsers.get(packageName);
        }
        else
        {
            supportedBrowser = GetDefaultBrowser();
        }

        if (supportedBrowser != null)
        {
            if (supportedBrowser.GetHistoryUri() == null)
            {
                // In the legacy provider, bookmark = 0 selects visited pages that are not saved
                // bookmarks.
                String selection = Browser.BookmarkColumns.BOOKMARK + " = " + 0;
                SetBrowserObjects(supportedBrowser, StandardBrowserUri, Browser.HISTORY_PROJECTION, selection, true);
                // The URI is set after loading, so DeleteBrowserLog later recognises it and adds
                // the same bookmark condition.
                supportedBrowser.SetHistoryUri(StandardBrowserUri);
            }
        }
    }

    /**
     * Works like the history fallback but for searches, loading from the platform searches URI
     * only when the browser has no search URI of its own.
     */
    private void SetSearchesFromStandardUri(String packageName)
    {
        SupportedBrowser supportedBrowser = null;
        if (packageName != null)
        {
            supportedBrowser = _supportedBrowsers.get(packageName);
        }
        else
        {
            supportedBrowser = GetDefaultBrowser();
        }

        if (supportedBrowser != null)
        {
            if (supportedBrowser.GetSearchUri() == null)
            {
                SetBrowserObjects(supportedBrowser, StandardSearchUri, null, null, false);
                supportedBrowser.SetSearchUri(StandardSearchUri);
            }
        }
    }

    /**
     * Tries the separators in order and returns the first element the helper yields for the
     * earliest separator that yields one. It returns the title unchanged if none does or if the
     * browser worker has been stopped.
     */
    private String GetNameFromTitle(String title)
    {
        String[] splitters = { " - ", " | ", " \u2014 ", "-", "|", "\u2014", ":", ",", "/" };
        Scanner scanner = null;

        for (int i = 0; i < splitters.length && _browserThread != null && !_browserThread.GetIsStopped(); i++)
        {
            scanner = Helpers.GetElementsFromString(title, splitters[i]);

            if (scanner.hasNext())
            {
                title = scanner.next();
                break;
            }
        }

        return title;
    }

    /**
     * Derives a grouping name from a URL, trying the host, then the encoded authority, then the
     * decoded authority, and finally the no-contact-name resource. For example, a bare relative
     * path has neither host nor authority, so it gets the placeholder.
     */
    private String GetNameFromUrl(String url)
    {
        String result = "";

        Uri helperUri = Uri.parse(url);
        if (helperUri != null)
        {
            result = helperUri.getHost();

            if (result == null || (result != null && result.isEmpty()))
            {
                result = helperUri.getEncodedAuthority();
            }

            if (result == null || (result != null && result.isEmpty()))
            {
                result = helperUri.getAuthority();
            }

            if (result == null || (result != null && result.isEmpty()))
            {
                result = _context.getResources().getString(R.string.textView_messagelist_no_contactname);
            }
        }
        else
        {
            result = _context.getResources().getString(R.string.textView_messagelist_no_contactname);
        }

        return result;
    }

    /**
     * Loads the contact photo and scales it to 100 by 100 through the helper. It returns null for
     * an empty URI or when loading fails.
     */
    private static Drawable GetContactPhotoIcon(Context context, ContentResolver cr, String contactUri)
    {
        Drawable returnImg = null;

        if (contactUri != null && !contactUri.isEmpty())
        {
            returnImg = Helpers.GetDrawableFromUri(cr, contactUri);
        }

        if (returnImg != null)
        {
            returnImg = Helpers.ScaleDrawable(context, returnImg, 100, 100);
        }

        return returnImg;
    }

    /**
     * Wraps the loaded bitmap in a BitmapDrawable using the context's resources, so it is created
     * at the screen density and not scaled further.
     */
    private static Drawable GetContactPhotoIconByBitmap(Context context, ContentResolver cr, String contactUri)
    {
        Drawable returnImg = null;
        Bitmap bitmapDrawable = null;

        if (contactUri != null && !contactUri.isEmpty())
        {
            bitmapDrawable = Helpers.GetBitmapFromUri(cr, contactUri);
            if (bitmapDrawable != null)
            {
                returnImg = new BitmapDrawable(context.getResources(), bitmapDrawable);
            }
        }

        return returnImg;
    }

    /**
     * Maps cursor columns by name fragments, groups rows into helperObjects and closes the cursor.
     * It returns true only when every needed column was found, even if reading later stopped
     * early.
     */
    private boolean GetBrowserObjectsByMap(Cursor cursor, HashMap<String,ParcelableBrowserObject> helperObjects, boolean isHistory)
    {
        boolean isUriOK = false;

        if (cursor != null)
        {
            int idIndex = -1;
            if (isHistory)
            {
                int titleIndex = -1;
                int urlIndex = -1;
                int visitsIndex = -1;
                int dateIndex = -1;

                try
                {
                    String[] columnNames = cursor.getColumnNames();
                    for (int i = 0; i < columnNames.length; i++)
                    {
                        // A name of up to three characters containing "id" (such as "_id") is
                        // taken as the id and checked first. For the other roles a later match
                        // overwrites an earlier one, so if both a "date" and a "modify" column
                        // exist, the later one is used.
                        if (columnNames[i].length() <= 3 && columnNames[i].contains("id"))
                        {
                            idIndex = i;
                        }
                        else if (columnNames[i].contains("title"))
                        {
                            titleIndex = i;
                        }
                        else if (columnNames[i].contains("url"))
                        {
                            urlIndex = i;
                        }
                        else if (columnNames[i].contains("visits"))
                        {
                            visitsIndex = i;
                        }
                        else if (columnNames[i].contains("date"))
                        {
                            dateIndex = i;
                        }
                        else if (columnNames[i].contains("modify"))
                        {
                            dateIndex = i;
                        }
                    }

                    // All five roles are required. Otherwise no rows are read and false is
                    // returned.
                    if (idIndex != -1 && titleIndex != -1 && urlIndex != -1 && visitsIndex != -1 && dateIndex != -1)
                    {
                        isUriOK = true;
                        String id = "";
                        String title = "";
                        String url = "";
                        String visits = "";
                        String date = "";

                        while (cursor.moveToNext() && _browserThread != null && !_browserThread.GetIsStopped())
                        {
                            id = cursor.getString(idIndex);
                            title = cursor.getString(titleIndex);
                            url = cursor.getString(urlIndex);
                            visits = cursor.getString(visitsIndex);
                            date = cursor.getString(dateIndex);

                            // History is grouped by site: the host taken from the URL is
                            // preferred, and the page title is used only when the URL is empty.
                            // Two pages on the same host therefore merge into one object holding
                            // both ids and both URLs.
                            if (url != null && !url.isEmpty())
                            {
                                title = GetNameFromUrl(url);
                            }
                            else if (title != null && !title.isEmpty())
                            {
                                title = GetNameFromTitle(title);
                            }
                            else
                            {
                                title = _context.getResources().getString(R.string.textView_calllist_no_contactname);
                            }

                            if (helperObjects.containsKey(title))
                            {
                                ParcelableBrowserObject object = helperObjects.get(title);
                                object.AddId(id);
                                object.AddURL(url);
                                // A null or non-numeric visits or date value throws here. The
                                // catch below then ends the scan, keeping the entries built so
                                // far, and isUriOK stays true.
                                object.IncreaseVisits(Integer.parseInt(visits));
                                object.SetSearchDate(Long.parseLong(date));
                            }
                            else
                            {
                                ParcelableBrowserObject object = new ParcelableBrowserObject(id, null, false);
                                object.SetBrowserObjectType(ParcelableBrowserObject.BrowserObjectType.BOOKMARK);

                                // The row id is added even though it was also passed to the
                                // constructor, so ids and URLs stay in step for DeleteBrowserLog's
                                // index loop.
                                object.AddId(id);
                                object.SetTitle(title);
                                object.AddURL(url);
                                object.IncreaseVisits(Integer.parseInt(visits));
                                object.SetSearchDate(Long.parseLong(date));
                                helperObjects.put(object.GetTitle(), object);
                            }

                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                int searchIndex = -1;
                int dateIndex = -1;

                try
                {
                    String[] columnNames = cursor.getColumnNames();
                    for (int i = 0; i < columnNames.length; i++)
                    {
                        if (columnNames[i].length() <= 3 && columnNames[i].contains("id"))
                        {
                            idIndex = i;
                        }
                        else if (columnNames[i].contains("search"))
                        {
                            searchIndex = i;
                        }
                        else if (columnNames[i].contains("date"))
                        {
                            dateIndex = i;
                        }
                    }

                    // Searches need only id, search text and date columns; a URI missing any of
                    // them is reported as unusable.
                    if (idIndex != -1 && searchIndex != -1 && dateIndex != -1)
                    {
                        isUriOK = true;
                        String id = "";
                        String search = "";
                        String date = "";

                        while (cursor.moveToNext() && _browserThread != null && !_browserThread.GetIsStopped())
                        {
                            id = cursor.getString(idIndex);
                            search = cursor.getString(searchIndex);
                            date = cursor.getString(dateIndex);

                            // Grouping is by exact search text, so texts that differ only in case
                            // stay separate entries.
                            if (helperObjects.containsKey(search))
                            {
                                ParcelableBrowserObject object = helperObjects.get(search);
                                object.AddId(id);
                                object.SetSearchDate(Long.parseLong(date));
                            }
                            else
                            {
                                ParcelableBrowserObject object = new ParcelableBrowserObject(id, null, false);
                                object.SetBrowserObjectType(ParcelableBrowserObject.BrowserObjectType.SEARCH);

                                object.AddId(id);
                                object.SetTitle(search);
                                object.SetSearchDate(Long.parseLong(date));
                                helperObjects.put(object.GetTitle(), object);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            try
            {
                // The cursor is closed here in every case, and the caller closes it again
                // afterwards.
                cursor.close();
            }
            catch (Exception ex)
            {
            }
        }

        return isUriOK;
    }

    /**
     * Returns every activity that can handle an http VIEW intent, used as the list of candidate
     * browsers.
     */
    private List<ResolveInfo> GetBrowsers()
    {
        PackageManager pm = _context.getPackageManager();

        final Intent filter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.de"));

        return pm.queryIntentActivities(filter, 0);
    }

    private SupportedBrowser GetDefaultBrowser()
    {
        if(_supportedBrowsers != null)
        {
            String defaultBrowserPackage = GetDefaultBrowserPackageName();

            if(_supportedBrowsers.containsKey(defaultBrowserPackage))
            {
                return _supportedBrowsers.get(defaultBrowserPackage);
            }
        }

        return null;
    }

    /**
     * Returns the package that resolves an http VIEW intent, or an empty string when nothing
     * resolves. When no default has been chosen, the resolved activity can be the system chooser,
     * whose package is not a registered browser, so GetDefaultBrowser returns null.
     */
    private String GetDefaultBrowserPackageName()
    {
        PackageManager pm = _context.getPackageManager();

        final Intent filter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.de"));

        ResolveInfo resolveInfo = pm.resolveActivity(filter, PackageManager.MATCH_DEFAULT_ONLY);

        if ( resolveInfo != null )
        {
            return resolveInfo.activityInfo.packageName;
        }

        return "";
    }
}
