package com.galtalor.Tiles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.galtalor.Tiles.MobileSync.MediaSizes;
import com.galtalor.Tiles.MobileSync.MobileSyncManager;
import com.galtalor.Tiles.MobileSync.MobileSyncSettings;
import com.galtalor.Tiles.MobileSync.TelrodorService;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Helpers.SharedPreferencesHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.R;

import java.util.Set;

/**
 * The mobile sync screens' access to the sync: the settings, the PC search, the mail with the
 * download link, and the TelrodorService, which runs the workers.
 */
public class MobileSyncSegment {

    /**
     * Value of the "SendMailFinished" callback.
     */
    public enum MailSendType {
        SEND,
        NOTSEND,
        WRONGEMAIL
    }

    public static final String SendMailFinishedCallbackId = "SendMailFinished";

    private Activity _context = null;
    private GlobalCallbackHelper _callbackHelper = null;
    /**
     * Used only for the PC search and to read the shared queue; the service inits the workers.
     */
    private MobileSyncManager _mobileSyncManager = null;
    private MobileSyncSettings _localSettings = null;
    /**
     * Kept here, because the shared preferences hold their listeners only weakly.
     */
    private SharedPreferencesHelper _sharedPreferencesHelper = null;
    private boolean _isTransferRequested = false;
    private Thread _findServersThread = null;
    private boolean _isServiceStartRequested = false;
    private TelrodorService _observedService = null;

    /**
     * @param context            Current activity
     * @param callbackHelper     Callback handler which is used for global callbacks
     * @param mobileSyncManager  Manager for the PC search, or null to create one
     */
    public void InitMobileSync(Activity context, GlobalCallbackHelper callbackHelper, MobileSyncManager mobileSyncManager) {
        _context = context;
        _callbackHelper = callbackHelper;

        _mobileSyncManager = mobileSyncManager != null ? mobileSyncManager : new MobileSyncManager(context);
        _mobileSyncManager.SetCallbackHelper(callbackHelper);

        _localSettings = new SimpliDatabaseHelper(context).GetMobileSyncSettings(3);
        if (_localSettings == null) {
            _localSettings = new MobileSyncSettings();
        }

        _sharedPreferencesHelper = new SharedPreferencesHelper(context);
        _sharedPreferencesHelper.RegisterMobileSyncReceiver(callbackHelper);

        TelrodorService.SetGuiCallbackHelper(callbackHelper);
        _context.startService(new Intent(_context, TelrodorService.class));
    }

    /**
     * @param globalCallbackType  Type of the global callback.
     * @param globalCallbackValue Value of the global callback.
     */
    public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue) {
        // The transmitter stopped itself: keep the stored state in line, even when no sync screen
        // is shown.
        if ("StopService".equals(globalCallbackType)) {
            StopMobileSyncService();
        } else if ("FindServers".equals(globalCallbackType)) {
            _findServersThread = null;
        }
    }

    public boolean IsMobileSyncInitiated() {
        return TelrodorService.GetInstance() != null;
    }

    public boolean GetActionState() {
        return _localSettings.GetActionState();
    }

    public int GetFilesToTransfer() {
        return _mobileSyncManager.GetTransferItemCount();
    }

    public MediaSizes GetMediaSizes() {
        return _mobileSyncManager.GetMediaSizes();
    }

    /**
     * @return The settings the screens change; SetSettings stores them.
     */
    public MobileSyncSettings GetLocalSettings() {
        return _localSettings;
    }

    /**
     * @return The stored settings of the running service, or null without one.
     */
    public MobileSyncSettings GetServiceSettings() {
        TelrodorService service = TelrodorService.GetInstance();

        return service != null ? service.GetSettings() : null;
    }

    /**
     * Stores the local settings and hands the media states to the workers.
     */
    public void SetSettings() {
        TelrodorService.StoreSettings(_context, _localSettings);

        if (IsMobileSyncInitiated()) {
            _mobileSyncManager.InitStates(_localSettings.GetPictureState(), _localSettings.GetVideoState(),
                    _localSettings.GetMusicState(), _localSettings.GetSourceSDCardState());
        }
    }

    /**
     * Switches the sync on. Repeated calls do nothing until the next stop.
     */
    public void StartMobileSyncService() {
        if (_localSettings.GetActionState() && _isTransferRequested) {
            return;
        }

        _localSettings.SetActionState(true);
        SetSettings();
        _isTransferRequested = true;

        TelrodorService service = TelrodorService.GetInstance();
        if (service != null) {
            service.Start();
        } else {
            _context.startService(new Intent(_context, TelrodorService.class));
        }
    }

    /**
     * Switches the sync off; scanning and watching go on. Repeated calls do nothing.
     */
    public void StopMobileSyncService() {
        if (!_localSettings.GetActionState() && !_isTransferRequested) {
            return;
        }

        _localSettings.SetActionState(false);
        SetSettings();
        _isTransferRequested = false;

        TelrodorService service = TelrodorService.GetInstance();
        if (service != null) {
            service.Start();
        }
    }

    /**
     * Starts the scan and the watch once per service instance.
     */
    public void StartObserverAndEnumerator() {
        TelrodorService service = TelrodorService.GetInstance();

        if (service == null) {
            if (!_isServiceStartRequested) {
                _isServiceStartRequested = true;
                _context.startService(new Intent(_context, TelrodorService.class));
            }
        } else if (service != _observedService) {
            _observedService = service;
            service.Start();
        }
    }

    /**
     * Searches the PCs in the background; "FindServers" is sent when the search ends. Ignored
     * while a search runs, since both would bind the same port.
     */
    public void StartFindServers() {
        if (_findServersThread != null && _findServersThread.isAlive()) {
            return;
        }

        _findServersThread = new Thread(new Runnable() {
            @Override
            public void run() {
                _mobileSyncManager.FindServers();
            }
        });
        _findServersThread.start();
    }

    public Set<String> GetServerNames() {
        return _mobileSyncManager.GetServerNames();
    }

    /**
     * @return The address of the named PC, or "" when no search found it.
     */
    public String GetServerAddress(String serverName) {
        return _mobileSyncManager.GetServerNames() != null ? _mobileSyncManager.GetServerAddress(serverName) : "";
    }

    /**
     * Hands the download link to the device's mail app and sends "SendMailFinished" afterwards.
     */
    public void StartSendMailWorker(String mailAddress) {
        MailSendType result = MailSendType.NOTSEND;

        if (mailAddress == null || !Patterns.EMAIL_ADDRESS.matcher(mailAddress).matches()) {
            result = MailSendType.WRONGEMAIL;
        } else {
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailAddress, null));
            mailIntent.putExtra(Intent.EXTRA_TEXT, Helpers.ParseStrings(_context, R.string.product_website));

            if (mailIntent.resolveActivity(_context.getPackageManager()) != null) {
                try {
                    _context.startActivity(mailIntent);
                    result = MailSendType.SEND;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        final MailSendType sendResult = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_callbackHelper != null) {
                    _callbackHelper.SendCallback(SendMailFinishedCallbackId, sendResult);
                }
            }
        });
    }
}
