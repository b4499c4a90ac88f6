package com.galtalor.Tiles.MobileSync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.SharedPreferencesHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;

/**
 * Hosts the mobile sync: the workers of the sync manager (scan, watch and, while the settings
 * say active, transfer), the server for the PC's requests and the listener for its sync requests.
 */
public class TelrodorService extends Service {

	private static TelrodorService _instance = null;
	private static GlobalCallbackHelper _guiCallbackHelper = null;
	/**
	 * binds TCP 10200 and has no stop, so one per process
	 */
	private static CheckModuleEmulatorServer _checkModuleEmulatorServer = null;

	private MobileSyncManager _syncManager = null;
	private PreferenceListener _preferenceListener = null;
	private ManualSyncRequestListener _syncRequestListener = null;
	private Thread _syncRequestThread = null;
	private String _syncRequestAddress = null;

	public static TelrodorService GetInstance() {
		return _instance;
	}

	public static void SetGuiCallbackHelper(GlobalCallbackHelper callbackHelper) {
		_guiCallbackHelper = callbackHelper;

		if(_instance != null)
			_instance.ApplyGuiCallbackHelper();
	}

	private void ApplyGuiCallbackHelper() {
		if(_guiCallbackHelper == null)
			return;

		_syncManager.SetCallbackHelper(_guiCallbackHelper);
		_syncManager.GetSwitchRunnable().SetCallbackHelper(_guiCallbackHelper);
		if(_checkModuleEmulatorServer != null)
			_checkModuleEmulatorServer.SetGuiCallbackHelper(_guiCallbackHelper);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// the first InitManager of the process: the workers keep this service as their context
		_syncManager = new MobileSyncManager(this);
		_syncManager.InitManager();

		MobileSyncSettings settings = GetSettings();
		_syncManager.InitStates(settings.GetPictureState(), settings.GetVideoState(), settings.GetMusicState(), settings.GetSourceSDCardState());

		if(_checkModuleEmulatorServer == null) {
			_checkModuleEmulatorServer = new CheckModuleEmulatorServer(this);
			_checkModuleEmulatorServer.SetWorkingData(_syncManager);
			Thread serverThread = new Thread(_checkModuleEmulatorServer);
			serverThread.setDaemon(true);
			serverThread.start();
		}

		ApplyGuiCallbackHelper();

		_preferenceListener = new PreferenceListener(this);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(_preferenceListener);

		_instance = this;

		if(_guiCallbackHelper != null)
			_guiCallbackHelper.SendCallback(SharedPreferencesHelper.MobileSyncTransferItemCallback);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Start();

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(_preferenceListener);
		StopSyncRequestListener();

		SwitchRunnable switchRunnable = _syncManager.GetSwitchRunnable();
		switchRunnable.SetSwitchModes(new WorkerThreadSwitchModes());
		switchRunnable.run();

		_instance = null;

		super.onDestroy();
	}

	/**
	 * (Re)starts the sync request listener on the current host address and switches the workers
	 * as the settings say. It may be called again at any time.
	 */
	public void Start() {
		String hostAddress = ServerMulticaster.GetHostAddress();
		if(_syncRequestThread == null || !_syncRequestThread.isAlive() || !hostAddress.equals(_syncRequestAddress)) {
			StopSyncRequestListener();

			_syncRequestAddress = hostAddress;
			_syncRequestListener = new ManualSyncRequestListener(this);
			_syncRequestThread = new Thread(_syncRequestListener);
			_syncRequestThread.setDaemon(true);
			_syncRequestThread.start();
		}

		MobileSyncSettings settings = GetSettings();
		_syncManager.InitStates(settings.GetPictureState(), settings.GetVideoState(), settings.GetMusicState(), settings.GetSourceSDCardState());

		WorkerThreadSwitchModes switchModes = new WorkerThreadSwitchModes();
		switchModes.EnumeratorThreadMode = true;
		switchModes.ObserverThreadMode = true;
		switchModes.TransferThreadMode = settings.GetActionState();

		SwitchRunnable switchRunnable = _syncManager.GetSwitchRunnable();
		switchRunnable.SetServerIp(settings.GetServerIp());
		if(_guiCallbackHelper != null)
			switchRunnable.SetCallbackHelper(_guiCallbackHelper);
		switchRunnable.SetSwitchModes(switchModes);
		switchRunnable.run();
	}

	private void StopSyncRequestListener() {
		if(_syncRequestListener != null)
			_syncRequestListener.ClearMulticaster();
		if(_syncRequestThread != null)
			_syncRequestThread.interrupt();

		_syncRequestListener = null;
		_syncRequestThread = null;
	}

	/**
	 * @return the stored settings, or the defaults when none are stored; never null
	 */
	public MobileSyncSettings GetSettings() {
		MobileSyncSettings settings = new SimpliDatabaseHelper(this).GetMobileSyncSettings(3);

		return settings != null ? settings : new MobileSyncSettings();
	}

	public void SetSettings(MobileSyncSettings settings) {
		StoreSettings(this, settings);
	}

	/**
	 * Inserts the settings row, or updates the one row that exists.
	 */
	public static void StoreSettings(Context context, MobileSyncSettings settings) {
		SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(context);
		MobileSyncSettings storedSettings = databaseHelper.GetMobileSyncSettings(3);

		if(storedSettings == null) {
			databaseHelper.InsertObject(settings, SimpliDatabaseHelper.TableType.SETTINGS, 3);
			storedSettings = databaseHelper.GetMobileSyncSettings(3);
			if(storedSettings != null)
				settings.SetId(storedSettings.GetId());
		}
		else {
			settings.SetId(storedSettings.GetId());
			databaseHelper.UpdateObject(settings, SimpliDatabaseHelper.TableType.SETTINGS, 3);
		}
	}

	public byte[] GetMobileSyncBlob() {
		return new SimpliDatabaseHelper(this).GetMobileSyncBlob(3);
	}

	public void SetMobileSyncBlob(byte[] blob) {
		SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(this);
		databaseHelper.UpdateMobileSyncBlob(null, 3);
		if(blob != null)
			databaseHelper.InsertMobileSyncBlob(blob, 3);
	}
}
