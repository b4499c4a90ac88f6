/*
 * Handles package broadcasts. When an app is fully removed and the device is not locked, it reads
 * a flag from the first row of the main table. If the flag is set, it runs a background search for
 * the removed package's leftover data on a shared single-thread scheduler. The search result comes
 * back through CallbackHelper, which shows a system overlay offering to delete the data, turn off
 * future offers, or close. Choosing delete reuses the same runnable with its type switched to
 * CLEAN, and the outcome is shown as a toast. Any other action, including a null one, starts
 * TelrodorService.
 */
package com.galtalor.broadcastreceiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.galtalor.Tiles.MobileSync.TelrodorService;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.OverlayView;
import com.telrodor.simplitecapp.Helpers.AppDataEnumerationHelper;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reacts to package broadcasts. After a package is fully removed, it may offer an overlay popup to
 * delete the data left behind. Any other action starts TelrodorService.
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Ids passed from ExecutorRunnable to CallbackHelper, which compares them by string equality,
     * so each value must stay distinct.
     */
    public final static String ShowPopUpCallbackId = "ShowPopUp";
    public final static String CleanSuccessCallbackId = "CleanSuccess";
    public final static String CleanFailedCallbackId = "CleanFailed";

    /**
     * Static and single-threaded, so tasks from any receiver instance run one at a time in
     * scheduling order, and a CLEAN run never overlaps a SEARCH run.
     */
    private static final ScheduledExecutorService _scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept so the popup's delete button can reschedule the same runnable, which then reuses the
     * package name and data helper found during SEARCH.
     */
    private ExecutorRunnable _executorRunnable = null;
    private CallbackHelper _callbackHelper = null;
    /**
     * Context and intent are stored only when a search is started; ShowPopUp, ShowToast and
     * SetPackageAndAppName do nothing while they are null.
     */
    private Context _context = null;
    private Intent _intent = null;

    private SimpliDatabaseHelper _simpliDatabaseHelper = null;

    public static enum ExecuteType
    {
        SEARCH,
        CLEAN;
    }

    public static enum ToastType
    {
        SUCCESS,
        FAILED;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action != null && !action.isEmpty() && action.equals("android.intent.action.PACKAGE_REMOVED")) {
            // A plain removal is ignored; only the full removal is handled.
        }
        else if (action != null && !action.isEmpty() && action.equals("android.intent.action.PACKAGE_FULLY_REMOVED"))
        {
            // The leftover offer is only made when the keyguard is not restricting input; while
            // the device is locked, the broadcast is dropped and nothing is started.
            KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            if(!keyguardManager.inKeyguardRestrictedInputMode())
            {
                if(_simpliDatabaseHelper == null)
                    _simpliDatabaseHelper = new SimpliDatabaseHelper(context);

                boolean isUninstallCheckerActive = false;

                // Settings live in the first row of the main table; the literal 3 is passed
                // identically to every table call in this class.
                ArrayList<Object> resultObjectList = _simpliDatabaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                if(resultObjectList == null || resultObjectList.isEmpty())
                {
                    MainDatabaseObject mainDatabaseObject = new MainDatabaseObject();
                    mainDatabaseObject.SetInitial();

                    // An empty or unreadable table is treated as the first run: the table is
                    // created and an initial row inserted, and the popup is enabled for this
                    // broadcast only if creation succeeded.
                    boolean success = _simpliDatabaseHelper.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                    if(success)
                    {
                        //First time we got to show the uninstall pop up. Default is false (don't show popup)
                        isUninstallCheckerActive = true;
                        _simpliDatabaseHelper.InsertObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                    }
                }
                else
                {
                    // Only the first row is read; a null row leaves the flag false, so no search
                    // is scheduled.
                    MainDatabaseObject mainDatabaseObject = (MainDatabaseObject)resultObjectList.get(0);
                    if(mainDatabaseObject != null)
                        isUninstallCheckerActive = mainDatabaseObject.IsUninstallCheckerActive();
                }

                if(isUninstallCheckerActive) {
                    _context = context;
                    _intent = intent;
                    _callbackHelper = new CallbackHelper();
                    _executorRunnable = new ExecutorRunnable(_callbackHelper, ExecuteType.SEARCH);
                    // The 50 ms delayed task runs the search on the scheduler thread, so onReceive
                    // returns at once and results arrive later through the callback.
                    _scheduler.schedule(_executorRunnable, 50, TimeUnit.MILLISECONDS);
                }
            }
        }
        else
        {
            // Reached for every action other than the two removal actions, including a null or
            // empty action.
            Intent in = new Intent(context, TelrodorService.class);
            context.startService(in);
        }
    }

    /**
     * Maps the toast type to a string resource; an unmatched type leaves the text empty, and then
     * no toast is shown.
     */
    private void ShowToast(ToastType toastType)
    {
        if(_context != null && toastType != null)
        {
            String text = "";

            switch(toastType)
            {
                case SUCCESS:
                    text = _context.getResources().getString(R.string.textView_toplevelpopup_cleansuccess);
                    break;

                case FAILED:
                    text =_context.getResources().getString(R.string.textView_toplevelpopup_cleanfailed);
                    break;

                default:
                    break;
            }

            if(!text.isEmpty())
            {
                Toast.makeText(_context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class CallbackHelper extends GlobalCallbackHelper
    {
        @Override
        public void ReceiveGlobalCallback(String callbackId, Object callbackObj)
        {
            // Unknown ids are ignored; callbackId must not be null, since equals is called on it.
            if (callbackId.equals(ShowPopUpCallbackId))
                ShowPopUp();
            else if (callbackId.equals(CleanSuccessCallbackId))
                ShowToast(ToastType.SUCCESS);
            else if (callbackId.equals(CleanFailedCallbackId))
                ShowToast(ToastType.FAILED);
        }
    }

    private void ShowPopUp()
    {
        // After a search that found a package name, _leftOverSize is at least 1024 because
        // SetLeftOverSize replaces zero, so this check only rules out negative sizes.
        if(_context != null && _intent != null && _leftOverSize >= 0)
        {
            ByteHelper byteHelper = new ByteHelper(_leftOverSize, 1, 1024);

            final OverlayView popupOverlayView = new OverlayView(_context);

            // TYPE_PHONE lets the popup be drawn over other apps without an activity, and
            // FLAG_WATCH_OUTSIDE_TOUCH asks for notice of touches outside the window.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;

            final WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.popup_toplevel, null);

            RelativeLayout _okRelativeLayout = (RelativeLayout)v.findViewById(R.id.relLayout_popup_deltoplevelbutton);
            if(_okRelativeLayout != null)
            {
                _okRelativeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The overlay is removed before the delete is queued, so the popup is
                        // already gone when the result toast appears.
                        wm.removeViewImmediate(popupOverlayView);

                        if(_executorRunnable != null && _scheduler != null)
                        {
                            // Switching the type on the shared runnable makes its next run delete
                            // data for the package found by SEARCH instead of searching again.
                            _executorRunnable.SetExecuteType(ExecuteType.CLEAN);
                            _scheduler.schedule(_executorRunnable, 50, TimeUnit.MILLISECONDS);
                        }

                        if(_context != null)
                        {
                            UncaughtExceptionActivity.SendTrackingEvent(true, "StorageCleaner", "Clean_LeftOver_Data", "Clean_LeftOvers_TopLevelButton");
                        }
                    }
                });
            }

            RelativeLayout disableRelativeLayout = (RelativeLayout)v.findViewById(R.id.relLayout_disabletoplevel_btn);
            if(disableRelativeLayout != null)
            {
                disableRelativeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Clearing the stored flag stops later full-removal broadcasts from
                        // scheduling any search; the row is read again here rather than kept from
                        // onReceive.
                        wm.removeViewImmediate(popupOverlayView);
                        if(_context != null)
                        {
                            if(_simpliDatabaseHelper == null)
                                _simpliDatabaseHelper = new SimpliDatabaseHelper(_context);

                            ArrayList<Object> resultObjectList = _simpliDatabaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                            if (resultObjectList != null && !resultObjectList.isEmpty())
                            {
                                MainDatabaseObject mainDatabaseObject = (MainDatabaseObject) resultObjectList.get(0);
                                if (mainDatabaseObject != null)
                                {
                                    // Set uninstallcheker to false to disable the leftover popup for perspective installed applications.
                                    mainDatabaseObject.SetIsUninstallCheckerActive(false);
                                    _simpliDatabaseHelper.UpdateObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
                                }
                            }

                            UncaughtExceptionActivity.SendTrackingEvent(true, "StorageCleaner", "NeverEver_Show_LeftOvers", "NeverEverShow_LeftOvers_Button");
                        }
                    }
                });
            }

            RelativeLayout closRelativeLayout = (RelativeLayout)v.findViewById(R.id.relLayout_closebtntoplevel);
            if(closRelativeLayout != null)
            {
                closRelativeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        wm.removeViewImmediate(popupOverlayView);
                        UncaughtExceptionActivity.SendTrackingEvent(true, "StorageCleaner", "Close_LeftOver_TopLevel", "Close_LeftOver_TopLevel_Button");
                    }
                });
            }

            TextView headerTextView = (TextView)v.findViewById(R.id.textView_popup_headertext);
            if(headerTextView != null)
            {
                String text = _context.getResources().getString(R.string.textView_toplevelpopup_header);
                headerTextView.setText(text);
            }

            TextView contentTextView = (TextView)v.findViewById(R.id.textView_popup_contenttext);
            if(contentTextView != null)
            {
                String text = _context.getResources().getString(R.string.textView_toplevelpopup_content);
                // The content string resource is used as a format pattern, with the formatted
                // leftover size filled into its placeholder.
                text = String.format(text, byteHelper.GetFormattedBytes());

                contentTextView.setText(text);
            }

            RelativeLayout _relLayoutTransparent = (RelativeLayout)v.findViewById(R.id.relLayout_transparent);
            if(_relLayoutTransparent != null)
            {
                _relLayoutTransparent.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        wm.removeViewImmediate(popupOverlayView);
                        UncaughtExceptionActivity.SendTrackingEvent(true, "StorageCleaner", "Close_LeftOver_TopLevel", "Close_LeftOver_TopLevel_Outside");
                        // Returning false leaves the touch unconsumed after the popup is closed.
                        return false;
                    }
                });
            }

            popupOverlayView.addView(v);
            // Focusable in touch mode so the overlay can receive the back key handled below.
            popupOverlayView.setFocusableInTouchMode(true);
            popupOverlayView.setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event )
                {
                    switch( keyCode ) {
                        case KeyEvent.KEYCODE_BACK:
                            wm.removeViewImmediate(popupOverlayView);
                            UncaughtExceptionActivity.SendTrackingEvent(true, "StorageCleaner", "Close_LeftOver_TopLevel", "Close_LeftOver_TopLevel_BackButton");
                            // Only the back key is consumed; every other key returns false and is
                            // passed on.
                            return true;
                    }

                    return false;
                }
            });

            wm.addView(popupOverlayView, params);
        }
    }

    /**
     * Runs on the scheduler thread in the mode set by _executeType and reports its result by id
     * through the callback helper.
     */
    public class ExecutorRunnable implements Runnable
    {
        CallbackHelper _callbackHelper = null;
        ExecuteType _executeType = null;

        public ExecutorRunnable(CallbackHelper callbackHelper, ExecuteType executeType)
        {
            this._callbackHelper = callbackHelper;
            this._executeType = executeType;
        }

        @Override
        public void run()
        {
            String callbackId = "";

            // _executeType must be set, since switching on a null enum throws.
            switch (_executeType)
            {
                case SEARCH:
                    callbackId = ShowPopUpCallbackId;

                    // Order matters: the size lookup needs the package name that the previous call
                    // sets.
                    SetPackageAndAppName();
                    SetLeftOverSize();
                    break;

                case CLEAN:
                    // Failure is the default; only a true result from DeletePackageData turns it
                    // into success, so a missing helper, an empty name or an IOException all
                    // report failure.
                    callbackId = CleanFailedCallbackId;

                    if (_appDataEnumerationHelper != null && !_packageName.isEmpty())
                    {
                        try
                        {
                            if(_appDataEnumerationHelper.DeletePackageData(_packageName))
                            {
                                callbackId = CleanSuccessCallbackId;
                            }
                        }
                        catch(IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    break;
            }

            if (_callbackHelper != null && !callbackId.isEmpty())
                _callbackHelper.SendCallback(callbackId);
        }

        public void SetExecuteType(ExecuteType executeType)
        {
            this._executeType = executeType;
        }
    }

    /**
     * Bytes of leftover data found for the removed package; stays 0 until a search with a package
     * name runs.
     */
    private long _leftOverSize = 0;
    private void SetLeftOverSize()
    {
        if (!_packageName.isEmpty()) {
            // Enumeration runs once per receiver instance, on first use; later size lookups and
            // the CLEAN step reuse its result.
            if (_appDataEnumerationHelper == null) {
                _appDataEnumerationHelper = new AppDataEnumerationHelper();
                _appDataEnumerationHelper.EnumeratePackageData();
            }

            _leftOverSize = _appDataEnumerationHelper.GetPackageDataSize(_packageName);

            // A zero result is raised to 1024, so a found package always shows a nonzero size in
            // the popup.
            if(_leftOverSize == 0)
                _leftOverSize = 1024;
        }
    }

    /**
     * Empty until SetPackageAndAppName succeeds; both the size lookup and the delete skip an empty
     * name.
     */
    private String _packageName = "";
    AppDataEnumerationHelper _appDataEnumerationHelper = null;
    private void SetPackageAndAppName()
    {
        if(_context != null && _intent != null)
        {
            PackageManager pm = _context.getPackageManager();
            if(pm != null)
            {
                try
                {
                    // For package broadcasts the data URI has the form package:name, so its
                    // scheme-specific part is the package name; a missing URI throws, is caught,
                    // and leaves the name unchanged.
                    Uri uri = _intent.getData();
                    _packageName = uri.getSchemeSpecificPart();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
