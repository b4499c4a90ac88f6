/*
 * Runs two device checks on background workers and reports each Boolean result through a
 * GlobalCallbackHelper under a fixed callback id: a root check and whether one app package id is
 * installed. Each public entry point lazily creates its own LocalWorkerThread, one per ThreadType,
 * and reuses it. Calling an entry point again restarts that worker once its previous run has
 * ended. Results sit in this object's fields between runs and reach callers only through the
 * callbacks.
 */
package com.telrodor.simplitecapp.Helpers;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.UninstallManager;

public class SystemDataEnumerator
{
    public static final String SystemDataCallbackId = "AllSystemData";
    /**
     * The GETSYSTEMDATA run sends both of these ids rather than one of its own.
     */
    public static final String IsRootedCallbackId = "IsRooted";
    public static final String IsCleanMasterInstalledCallbackId = "IsCleanMasterInstalled";

    /**
     * Each constant's ordinal is handed to WorkerThread as an int and turned back into the
     * constant in RunWorkerThread, so both conversions depend on this declaration order.
     */
    private enum ThreadType
    {
        GETSYSTEMDATA,
        CHECKISROOTED,
        CHECKISCLEANMASTERINSTALLED
    }

    /**
     * Non-static inner class, so the worker can call this object's private checks and write its
     * result fields.
     */
    private class LocalWorkerThread extends WorkerThread
    {

        public LocalWorkerThread(ThreadType threadType)
        {
            super(threadType.ordinal());
        }

        @Override
        public void RunWorkerThread()
        {
            // The stop flag is checked once before the switch, so a stop requested during
            // GETSYSTEMDATA does not skip the second check.
            if (!GetIsStopped())
            {
                ThreadType localThreadType = ThreadType.values()[GetThreadType()];
                switch (localThreadType)
                {
                    case GETSYSTEMDATA:
                        // Resolves to the enclosing class's private no-argument overload, not the
                        // public one that starts a thread.
                        CheckIsRooted();
                        SendCallback(IsRootedCallbackId, _isRooted);
                        CheckIsCleanMasterInstalled();
                        SendCallback(IsCleanMasterInstalledCallbackId, _isCleanMasterInstalled);
                        break;
                    case CHECKISROOTED:
                        CheckIsRooted();
                        SendCallback(IsRootedCallbackId, _isRooted);
                        break;
                    case CHECKISCLEANMASTERINSTALLED:
                        CheckIsCleanMasterInstalled();
                        SendCallback(IsCleanMasterInstalledCallbackId, _isCleanMasterInstalled);
                        break;
                }
            }
        }
    }

    /**
     * One worker per check type, created on first use and kept for later restarts.
     */
    private LocalWorkerThread _allSystemDataThread = null;
    private LocalWorkerThread _isRootedThread = null;
    private LocalWorkerThread _isCleanMasterInstalledThread = null;

    private UninstallManager _uninstallManager = null;

    private boolean _isRooted = false;
    private boolean _isCleanMasterInstalled = false;

    public SystemDataEnumerator(Activity context)
    {
        _uninstallManager = new UninstallManager(context);
    }

    public void StopEnumeration()
    {
        if (_allSystemDataThread != null)
        {
            _allSystemDataThread.StopThread();
        }
        if (_isRootedThread != null)
        {
            _isRootedThread.StopThread();
        }
        if (_isCleanMasterInstalledThread != null)
        {
            _isCleanMasterInstalledThread.StopThread();
        }
    }

    public void InitAllSystemData(GlobalCallbackHelper callbackHelper)
    {
        if (_allSystemDataThread == null)
        {
            _allSystemDataThread = new LocalWorkerThread(ThreadType.GETSYSTEMDATA);
        }
        // A null callbackHelper leaves the worker created but not started, so nothing is reported.
        if (callbackHelper != null && _allSystemDataThread != null)
        {
            // StartThread first waits for any earlier run of this same worker to end, so this call
            // can block the caller.
            _allSystemDataThread.StartThread(callbackHelper);
        }
    }

    public void CheckIsRooted(GlobalCallbackHelper callbackHelper)
    {
        if (_isRootedThread == null)
        {
            _isRootedThread = new LocalWorkerThread(ThreadType.CHECKISROOTED);
        }
        if (callbackHelper != null && _isRootedThread != null)
        {
            _isRootedThread.StartThread(callbackHelper);
        }
    }

    public void CheckIsCleanMasterInstalled(GlobalCallbackHelper callbackHelper)
    {
        if (_isCleanMasterInstalledThread == null)
        {
            _isCleanMasterInstalledThread = new LocalWorkerThread(ThreadType.CHECKISCLEANMASTERINSTALLED);
        }
        if (callbackHelper != null && _isCleanMasterInstalledThread != null)
        {
            _isCleanMasterInstalledThread.StartThread(callbackHelper);
        }
    }

    private void CheckIsRooted()
    {
        _isRooted = Helpers.CheckIfRooted();
    }

    private void CheckIsCleanMasterInstalled()
    {
        if (_uninstallManager != null)
        {
            _isCleanMasterInstalled = _uninstallManager.CheckIfAppInstalled("com.cleanmaster.mguard");
        }
    }

}
