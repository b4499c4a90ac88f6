package com.telrodor.simplitecapp;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodor.simplitecapp.GUI.ButtonView;
import com.telrodor.simplitecapp.GUI.ClickHandler;
import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.GUI.OverlayWindow;
import com.telrodor.simplitecapp.GUI.PopupController;
import com.telrodor.simplitecapp.GUI.EventTracker;
import com.telrodor.simplitecapp.core.TimestampStore;
import com.telrodor.simplitecapp.core.ListStorage;
import com.telrodor.simplitecapp.core.LeftOverCleaner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import telrodor.com.common.SettingsEntry;
import telrodor.com.common.SizeFormatter;
import telrodor.com.common.callback.EventCallback;

/**
 * The class to listen for package removal events sent by the system.
 * When a package was fully removed, a popup asks for permission to clean the left-over entries of this package.
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * The enum type for the result of the cleanup of the left-over entries
     */
    public enum CleanResult {SUCCESS, FAILED};


    /**
     * The enum type for search or clean mode. On search, it starts with getting package name and size.
     * On clean mode, the cleaning of the left-over entries takes place.
     */
    public enum CleanMode {
        SEARCH,
        CLEAN
    }

    /**
     * The class to handle the pop up events
     */
    public class PopupEventListener extends EventCallback {
        /**
         * Dispatch method to handle the pop up events.
         *
         * @param key The name of the event.
         * @param value The value if the event has any data.
         */
        @Override
        public void onEvent(String key, Object value) {
            // Keys are matched exactly and case-sensitively, and an unknown key is ignored.
            // ShowPopUp, CleanSuccess and CleanFailed must match the strings posted by
            // SearchCleanTask.run. The key must not be null.
            if (key.equals("ShowPopUp")) { //Show up the pop up
                showOverlayPopup();
            } else if (key.equals("CleanSuccess")) { //Success on cleaning the left-over entries
                showResultToast(CleanResult.SUCCESS);
            } else if (key.equals("CleanFailed")) { // If the entry deleting failed.
                showResultToast(CleanResult.FAILED);
            } else if (key.equals("InitPopUp")) { //The initialization on creating the view for the pop up.
                // true shows the in-app popup after its values are refreshed.
                updatePopup(true);
            } else if (key.equals("ClickPopUpItem")) {
                // false refreshes the values but leaves the popup hidden.
                updatePopup(false);

                //Send the event also to google analytics
                EventTracker.trackEvent(true, "StorageCleaner", "Close_LeftOver_TopLevelPopUp", "XPopUpButton");
            }
        }

    }

    /**
     * The runnable class for searching and cleaning of the entries.
     */
    public class SearchCleanTask implements Runnable {
        /**
         * The pop up listener class, which gets all the necessary status messages from this runnable class.
         */
        PopupEventListener target = null;

        /**
         * The current mode of this operation. On Search, the left-over size will be calculated, on cleaning the cleaner tries to remove
         * the left-over entries.
         */
        CleanMode mode = null;

        /**
         * Constructor for new SearchClean task.
         *
         * @param listener The listener to receive the events.
         * @param mode The current mode of this operation.
         */
        public SearchCleanTask(PopupEventListener listener, CleanMode mode) {
            // A null listener is allowed; run then does its work but posts nothing.
            target = listener;
            this.mode = mode;
        }

        /**
         * Does the search or clean operation and sends the result to the listener.
         */
        @Override
        public void run() {

            //Evaluate the current mode.
            String result = "";
            // mode must not be null, because switching on a null enum throws NullPointerException.
            switch (mode) {
                case SEARCH:
                    // The result is set before the work, so ShowPopUp is posted even when no
                    // package name could be read. The popup then uses whatever packageName and
                    // leftOverSize already hold.
                    result = "ShowPopUp";

                    //Get the package name of the removed package.
                    readPackageName();
                    //Get the left-over size of the removed package.
                    loadLeftOverSize();
                    break;
                case CLEAN:
                    // Failure is the default, so every path that does not reach a true clean()
                    // reports CleanFailed: no cleaner, an empty name or an IOException.
                    result = "CleanFailed";

                    //Check all the conditions before the left-over entries will be cleared.
                    if (cleaner != null && !packageName.isEmpty()) {
                        try {
                            if (cleaner.clean(packageName)) {
                                //Success of the cleaning of the left-over entries
                                result = "CleanSuccess";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

            //Transfer the result to the listener, who initiated this task.
            if (target != null && !result.isEmpty()) {
                // result is empty only in the default branch, so nothing is posted then.
                target.post(result);
            }
        }

        /**
         * Function to set the current work mode.
         *
         * @param mode The current task mode, either search or clean.
         */
        public void setMode(CleanMode mode) {
            // The one task instance serves both search and clean. Changing the mode decides what
            // its next scheduled run does.
            this.mode = mode;
        }
    }

    /**
     * The executor service to handle thread operations.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * The runnable class to execute the search and clean feature.
     */
    private SearchCleanTask searchTask = null;

    /**
     * The listener class, which will handle all the user selection and messages from the pop up.
     */
    private PopupEventListener listener = null;

    /**
     * The reference to the current context.
     */
    private Context context = null;

    /**
     * The current intent of the received broadcast.
     */
    private Intent intent = null;

    /**
     * The table store to get the configuration of the application.
     */
    private ListStorage tableStore = null;

    /**
     * The removed package name from the system event broadcast.
     */
    private String packageName = "";

    /**
     * The left over size of the removed package.
     */
    private long leftOverSize = 0;

    /**
     * The left over size in text form of the removed package.
     */
    private String leftOverText = "";

    /**
     * The left Over cleaner instance. This will do the left over calculation or deleting entries.
     */
    LeftOverCleaner cleaner = null;

    /**
     * The in-app pop up instance.
     */
    private PopupController popup = null;

    /**
     * Unit strings used to format the left-over size.
     */
    private String unitByte = TelrodorApp.getAppContext().getResources().getString(R.string.android_cleaner_unit1);
    /**
     * All unit strings are read when the receiver is constructed, so the application context must
     * already exist at that point.
     */
    private String unitKilo = TelrodorApp.getAppContext().getResources().getString(R.string.android_cleaner_unit2);
    private String unitMega = TelrodorApp.getAppContext().getResources().getString(R.string.android_cleaner_unit3);

    /**
     * onReceive gets all the subscribed events from the system and filters them.
     *
     * @param context The context of the received broadcast.
     * @param intent  The received intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // The action may be null; every branch below checks for that first.
        String action = intent.getAction();

        //Plain package removals are ignored here.
        if (action != null && !action.isEmpty() && action.equals("android.intent.action.PACKAGE_REMOVED")) {

        } else if (action != null && !action.isEmpty() && action.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {

            //Only show the popup while the device is not locked.
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard is active the event is dropped, not deferred; no popup comes
            // later for this package.
            if (!myKM.inKeyguardRestrictedInputMode()) {

                // The store is opened once per receiver instance and reused by disableAndClose.
                if (tableStore == null) {
                    tableStore = new ListStorage(context);
                    tableStore.open(ListStorage.ListType.MAINTABLE, 5);
                }

                //Start the listening for table...
                final Context tempContext = context;
                // These are final copies so the callback can capture them. The fields are only
                // overwritten once the popup setting is confirmed enabled.
                final Intent tempIntent = intent;

                // The search is started only from inside this callback, so it always depends on
                // the stored setting.
                tableStore.load(new EventCallback() {
                                 @Override
                                 public void onEvent(String collectionname, Object value) {
                                     // Unchecked cast: a value of another type throws
                                     // ClassCastException here.
                                     ArrayList<SettingsEntry> entries = (ArrayList<SettingsEntry>) value;
                                     boolean showingLeftOverEnabled = false;

                                     // A missing table, an empty list or a null first entry leaves
                                     // the popup disabled.
                                     if (entries != null && !entries.isEmpty()) {
                                         //Load the pointer to the first entry
                                         SettingsEntry mainEntry = entries.get(0);

                                         //Get the current settings for showing the left over pop up.
                                         if (mainEntry != null) {
                                             showingLeftOverEnabled = mainEntry.isLeftOverPopupEnabled();
                                         }
                                     }

                                     //The left over pop up is enabled, so start the search.
                                     if (showingLeftOverEnabled) {

                                         // The search task reads the removed package through these
                                         // fields in readPackageName.
                                         ServiceBroadcastReceiver.this.context = tempContext;
                                         ServiceBroadcastReceiver.this.intent = tempIntent;

                                         //If the listener is not initialized... let's create it now!
                                         if (listener == null) {
                                             listener = new PopupEventListener();
                                         }

                                         // The task is created once and reused for later removals
                                         // and for the clean step.
                                         if (searchTask == null) {
                                             searchTask = new SearchCleanTask(listener, CleanMode.SEARCH);
                                         }

                                         searchTask.setMode(CleanMode.SEARCH);

                                         //Now, lets start to run...
                                         executor.schedule(searchTask, 50, TimeUnit.MILLISECONDS);
                                     }
                                 }

                             }

                        , ListStorage.ListType.MAINTABLE, 5);
            }
        } else {

            //For any other action, open the app if the stored timestamp is less than 5 seconds old.
            TimestampStore storage = new TimestampStore(context);

            if (storage != null) {
                // Example: a stored 10000 and a current 14999 give 4999, which is below 5000, so
                // the app opens. A timestamp in the future gives a negative difference and also
                // passes.
                long lastSleepTime = storage.getTimestamp();
                long currentTime = System.currentTimeMillis();

                //Check only times between less than 5 seconds.
                if (currentTime - lastSleepTime < 5000) {
                    Intent myWebLink = new Intent(context, MainActivity.class);
                    // Starting an activity from a receiver's non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK. Without it startActivity throws.
                    myWebLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(myWebLink);
                }
            }
        }
    }

    /**
     * The function, which launches the in-app pop up with the given data size.
     * @param context The context, in which we should show the pop up
     * @param dataSize The size of the data in String.
     */
    public void show2(Context context, String dataSize) {
        // Only leftOverText is set here; leftOverSize stays as it was. The in-app popup shows just
        // this text.
        this.context = context;
        this.leftOverText = dataSize;

        //The content is set. Now show up and update the pop up.
        showPopup();
    }

    /**
     * Show a toast to indicate the result of the cleaning operation.
     */
    private void showResultToast(CleanResult result) {

        String message = "";

        // With no context or no result the message stays empty, and no toast is shown.
        if (context != null && result != null) {

            switch (result) {
                case SUCCESS:
                    message = context.getResources().getString(R.string.toplevelpopup_cleansuccess);
                    break;
                case FAILED:
                    message = context.getResources().getString(R.string.toplevelpopup_cleanfailed);
                    break;
            }

            if (!message.isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the left-over size for the given packageName.
     * The cleaner is kept to be used for the next cleaning step, if the user decided to do it.
     */
    private void loadLeftOverSize() {

        // An empty package name leaves both leftOverSize and the cleaner unchanged.
        if (!packageName.isEmpty()) {
            // The cleaner is created once and kept, because the CLEAN run needs this same
            // instance.
            if (cleaner == null) {
                cleaner = new LeftOverCleaner();
                cleaner.init();
            }

            leftOverSize = cleaner.getLeftOverSize(packageName);

            // Only exactly 0 is raised to 1024, so the popup never shows zero. Negative sizes pass
            // through unchanged.
            if (leftOverSize == 0) {
                leftOverSize = 1024; //show at least 1024 bytes
            }
        }
    }

    /**
     * Reads the removed packageName from the intent given to this object.
     * The intent should come from the event broadcast.
     */
    private void readPackageName() {

        // Package broadcasts carry a "package:" URI, so "package:com.example.app" yields
        // "com.example.app". A null data URI throws inside the try, and packageName keeps its
        // previous value.
        if (context != null && intent != null && context.getPackageManager() != null) {
            try {
                packageName = intent.getData().getSchemeSpecificPart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the in-app popup on the first call, else updates it.
     */
    private void showPopup() {

        // The popup is built and its buttons wired only on the first call; later calls only
        // refresh the text.
        if (popup == null) {
            ArrayList<PopupController.PopupElement> popups = new ArrayList<>(Arrays.asList(PopupController.PopupElement.POPUP_HEADERLEFT,
                    PopupController.PopupElement.POPUP_HEADERMIDDLE,
                    PopupController.PopupElement.POPUP_HEADERRIGHT,
                    PopupController.PopupElement.POPUP_CONTENTTOP,
                    PopupController.PopupElement.POPUP_CONTENTTOPMIDDLE,
                    PopupController.PopupElement.POPUP_CONTENTBOTTOM1));
            // This popup gets its own new listener, separate from the listener field used by the
            // tasks.
            popup = new PopupController(context, R.id.relLayout_popup_container, R.layout.popup_toplevel_intern, new PopupEventListener(), popups);

            //Now lets capture the button.
            View pop = popup.getView();

            if (pop != null) {
                ButtonView cleanup = (ButtonView) pop.findViewById(R.id.buttonview_popup_deltoplevelbutton);
                if (cleanup != null) {
                    cleanup.setButtonText(context.getResources().getString(R.string.allow_text));
                    cleanup.setClickHandler(new ClickHandler() {
                        @Override
                        public void onClick() {

                            //Update the popup and hide it.
                            updatePopup(false);

                            //Now after the click of the button, start the cleaning.
                            cleanLeftOvers();
                        }
                    });
                }

                ButtonView disable = (ButtonView) pop.findViewById(R.id.buttonview_disabletoplevel_btn);
                if (disable != null) {
                    disable.setClickHandler(new ClickHandler() {
                        @Override
                        public void onClick() {

                            //Just like to clean the leftover, the popup needs to be updated as well.
                            updatePopup(false);

                            //Disable the left over pop up.
                            disableAndClose();
                        }
                    });
                }
            }

        } else {
            //update all the values of the pop up controller.
            updatePopup(true);
        }
    }

    /**
     * Shows the top level pop up with the current left-over size.
     * Without the permission to draw overlays, the size is stored and the app gets launched instead.
     */
    private void showOverlayPopup() {

        // A size of 0 still passes; it is the initial value when no package name was read.
        if (context != null && intent != null && leftOverSize >= 0) { // lets allow empty left-overs...

            // canDrawOverlays exists only from API 23. The SDK check runs first and
            // short-circuits, so older devices never call it and use the overlay directly.
            if (android.os.Build.VERSION.SDK_INT > 22 && !Settings.canDrawOverlays(TelrodorApp.getAppContext())) {

                //Format the left-over size.
                SizeFormatter formatter = new SizeFormatter(unitByte, unitKilo, unitMega);
                String dataSize = formatter.format(leftOverSize, 1, 1024);

                //Now lets store the string into the preference value.
                SharedPreferences settings = TelrodorApp.getAppContext().getSharedPreferences("SHOWPOPUP", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("leftOverSize", dataSize);
                // commit writes synchronously, so the value is stored before the app is launched
                // to read it.
                editor.commit();

                //Launch the app, which shows the stored size.
                Intent farewellInformer = TelrodorApp.getAppContext().getPackageManager().getLaunchIntentForPackage("com.telrodor.simplitecapp");
                TelrodorApp.getAppContext().startActivity(farewellInformer);

            } else {

                final OverlayWindow addedView = new OverlayWindow(context);

                // This constructor sizes the window MATCH_PARENT in both directions, so the
                // transparent layer around the popup covers the screen. FLAG_NOT_FOCUSABLE is not
                // set, so the window can take focus and receive the back key.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.CENTER;

                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated without a parent, so the layout's own root parameters are not applied;
                // the window params decide the size.
                View oView = layoutInflater.inflate(R.layout.popup_toplevel, null);

                //now lets capture the button from our layout.
                ButtonView cleanup = (ButtonView) oView.findViewById(R.id.buttonview_popup_deltoplevelbutton);
                if (cleanup != null) {
                    cleanup.setClickHandler(new ClickHandler() {
                        @Override
                        public void onClick() {
                            //Remove the view.
                            windowManager.removeViewImmediate(addedView);
                            cleanLeftOvers();
                        }
                    });
                }

                ButtonView disable = (ButtonView) oView.findViewById(R.id.buttonview_disabletoplevel_btn);
                if (disable != null) {
                    disable.setClickHandler(new ClickHandler() {
                        @Override
                        public void onClick() {
                            //Close the pop up and disable it.
                            windowManager.removeViewImmediate(addedView);
                            // The overlay is removed first; disabling only changes the stored
                            // setting for later removals.
                            disableAndClose();
                        }
                    });
                }

                //The left button will clean the left overs
                // and the right button will disable and close the pop up view.

                final RelativeLayout closeBtn = (RelativeLayout) oView.findViewById(R.id.relLayout_closebtn);

                if (closeBtn != null) {
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            windowManager.removeViewImmediate(addedView);

                            //Send the event also to google analytics
                            EventTracker.trackEvent(true, "StorageCleaner", "Close_LeftOver_TopLevelPopUp", "XPopUpButton");
                        }
                    });
                }

                //Update the header...
                TextView popupHeader = (TextView) oView.findViewById(R.id.textView_popup_headertext2);
                if (popupHeader != null) {
                    popupHeader.setText(context.getResources().getString(R.string.toplevelpopup_header));
                }

                //Now update the content of this popup
                TextView centerView = (TextView) oView.findViewById(R.id.POPUP_CONTENTTOPMIDDLE);
                if (centerView != null) {
                    SizeFormatter formatter = new SizeFormatter(unitByte, unitKilo, unitMega);

                    //Insert the formatted left-over size into the content text.
                    centerView.setText(String.format(context.getResources().getString(R.string.toplevelpopup_content), formatter.format(leftOverSize, 1, 1024)));
                }

                //Outside pressing feature.
                String buildId = "examplebrand";

                // With the values as set here the two strings always differ, so the outside-touch
                // close is always installed.
                final String PARTNER_FLAVOR = "partnerbrand";
                if (!buildId.equals(PARTNER_FLAVOR)) {

                    /*
                     * The popup gets closed when the transparent layer around it is touched.
                     */
                    RelativeLayout containerLayout = (RelativeLayout) oView.findViewById(R.id.relLayout_transparent);

                    if (containerLayout != null) {
                        containerLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                //Remove the view.
                                windowManager.removeViewImmediate(addedView);

                                //Send the event also to google analytics
                                EventTracker.trackEvent(true, "StorageCleaner", "Close_LeftOver_TopLevelPopUp", "OutSideTouch");
                                // false leaves the touch unconsumed.
                                return false;
                            }
                        });
                    }
                }

                addedView.addView(oView);
                // The view must be focusable in touch mode, or the key listener below never
                // receives the back key.
                addedView.setFocusableInTouchMode(true);

                addedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Only BACK is consumed; every other key returns false and is passed on.
                        boolean pressed = true;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK: {
                                //Remove the view.
                                windowManager.removeViewImmediate(addedView);

                                //Send the event also to google analytics
                                EventTracker.trackEvent(true, "StorageCleaner", "Close_LeftOver_TopLevelPopUp", "BackButton");
                                break;
                            }

                            default:
                                pressed = false;
                                break;
                        }
                        return pressed;
                    }
                });

                // The view is added last, after every listener and text is in place. From API 23
                // this needs the overlay permission checked above.
                windowManager.addView(addedView, params);
            }
        }
    }

    /**
     * The popup will update all the necessary values displayed inside of it.
     * This method does not set the image explicitly again.
     */
    private void updatePopup(boolean show) {

        // Before the in-app popup exists this is a no-op.
        if (popup != null) {

            // The popup is hidden while its texts change and is only shown again when show is
            // true.
            if (popup.isVisible()) {
                popup.setVisible(false);
            }

            //Update the header.
            String header_text = TelrodorApp.getAppContext().getResources().getString(R.string.toplevelpopup_header);
            popup.setText(PopupController.PopupElement.POPUP_HEADERMIDDLE, header_text);

            //Update the content with the size text.
            String content = String.format(TelrodorApp.getAppContext().getResources().getString(R.string.toplevelpopup_content), leftOverText);

            popup.setText(PopupController.PopupElement.POPUP_CONTENTTOPMIDDLE, content);

            //Update the pop up itself now.
            popup.setVisible(show);
        }
    }

    /**
     * Function to handle the cleaning of left-over entries.
     * The search task is switched to clean mode and scheduled.
     */
    private void cleanLeftOvers() {

        // This path can run without any earlier onReceive, so the listener and task are created on
        // demand. With no cleaner the run then reports CleanFailed.
        if (listener == null) {
            listener = new PopupEventListener();
        }

        if (searchTask == null) {
            searchTask = new SearchCleanTask(listener, CleanMode.SEARCH);
        }

        //Switch to cleaning and start right now.
        if (searchTask != null && executor != null) {
            // The shared task is switched to CLEAN and runs again after the same 50 ms delay as
            // the search.
            searchTask.setMode(CleanMode.CLEAN);
            executor.schedule(searchTask, 50, TimeUnit.MILLISECONDS);
        }

        //Send the event also to google analytics
        if (context != null) {
            EventTracker.trackEvent(true, "StorageCleaner", "Clean_LeftOver_Data", "PopUpButton");
        }
    }

    /**
     * Function to disable the left over pop up forever.
     */
    private void disableAndClose() {

        // Without a context neither the setting is saved nor the event tracked.
        if (context != null) {

            if (tableStore == null) {
                tableStore = new ListStorage(context);
                tableStore.open(ListStorage.ListType.MAINTABLE, 5);
            }

            // The entry is read first and then written back, so all other settings in it are kept.
            tableStore.load(new EventCallback() {
                             @Override
                             public void onEvent(String collectionname, Object value) {
                                 // Unchecked cast: a value of another type throws
                                 // ClassCastException here.
                                 ArrayList<SettingsEntry> entries = (ArrayList<SettingsEntry>) value;

                                 if (entries != null && !entries.isEmpty()) {
                                     //Load the pointer to the first entry
                                     SettingsEntry mainEntry = entries.get(0);

                                     if (mainEntry != null) {

                                         //The user decided to cancel showing this pop up from now on...
                                         mainEntry.setLeftOverPopupEnabled(false);

                                         //Store the entry in the table store.
                                         tableStore.save(mainEntry, ListStorage.ListType.MAINTABLE, 3);
                                     }
                                 }
                             }

                         }

                    , ListStorage.ListType.MAINTABLE, 5);

            //Send the event also to google analytics
            EventTracker.trackEvent(true, "StorageCleaner", "CloseAndDisable_LeftOvers_TopLevelPopUp", "PopUpButton");
        }
    }
}
