package com.telrodor.simplitecapp;

import android.content.Intent;
import android.os.Bundle;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.galtalor.Tiles.MobileSync.MobileSyncDetailFragment;
import com.galtalor.Tiles.MobileSync.MobileSyncTileFragment;
import com.galtalor.Tiles.MobileSyncSegment;
import com.telrodor.simplitecapp.CPU.CPUUsageService;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.IFragmentListener;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.BrowserListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.CallListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerTileFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.CacheListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.DownloadListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.LargeFileListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.MediaViewerFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerTileFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.UninstallListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.WhatsAppListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.ProcessListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.SystemBoosterTileFragment;
import com.telrodor.simplitecapp.Tiles.BoosterSegment;
import com.telrodor.simplitecapp.Tiles.PrivacySegment;
import com.telrodor.simplitecapp.Tiles.StorageSegment;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Launcher activity: creates the segments and the fragment manager, shows the dashboard and routes
 * the segments' callbacks to the fragments.
 */
public class MainActivity extends UncaughtExceptionActivity implements IFragmentListener
{
	// Request code of the uninstall dialog (UninstallManager)
	private static final int UNINSTALL_REQUEST_CODE = 1;

	private static final EnumSet<FragmentId> BOOSTER_SCREENS = EnumSet.of(FragmentId.SYSTEMBOOSTERLIST);
	private static final EnumSet<FragmentId> STORAGE_SCREENS = EnumSet.of(FragmentId.STORAGECLEANERLIST, FragmentId.CACHELIST,
			FragmentId.DOWNLOADLIST, FragmentId.WHATSAPPLIST, FragmentId.LARGEFILELIST, FragmentId.UNINSTALLLIST);
	private static final EnumSet<FragmentId> PRIVACY_SCREENS = EnumSet.of(FragmentId.PRIVACYCLEANERLIST, FragmentId.CALLLIST,
			FragmentId.ACTIVEBROWSERLIST);
	private static final List<String> MOBILESYNC_IDS = Arrays.asList("TransferItemCallback", "IsRunning", "StopService",
			"FindServers", "SendMailFinished", "ShowPopUpDirect");
	private static final FragmentId[] TILES = { FragmentId.SYSTEMBOOSTERTILE, FragmentId.STORAGECLEANERTILE,
			FragmentId.PRIVACYCLEANERTILE, FragmentId.MOBILESYNCTILE };

	private DataSegment _dataSegment = null;
	private MainFragmentManager _fragmentManager = null;
	private BoosterSegment _boosterSegment = null;
	private StorageSegment _storageSegment = null;
	private PrivacySegment _privacySegment = null;
	private MobileSyncSegment _mobileSyncSegment = null;
	private GlobalCallbackHelper _callbackHelper = null;

	// Close-tracking texts of the last created fragment
	private String[] _actionBarTexts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		_callbackHelper = new MainCallbackHelper();

		_dataSegment = new DataSegment();
		_fragmentManager = new MainFragmentManager(this, _dataSegment);
		_dataSegment.SetMainFragmentManager(_fragmentManager);

		_boosterSegment = new BoosterSegment();
		_boosterSegment.InitBooster(this, _callbackHelper, null);
		_storageSegment = new StorageSegment();
		_storageSegment.InitStorageCleaner(this, _callbackHelper, null, null);
		_privacySegment = new PrivacySegment();
		_privacySegment.InitPrivacyCleaner(this, _callbackHelper, null);
		_mobileSyncSegment = new MobileSyncSegment();
		_mobileSyncSegment.InitMobileSync(this, _callbackHelper, null);

		CPUUsageService.StartService(this);

		_fragmentManager.InitFragmentManager(R.id.relLayout_fullscreen_root, R.id.linLayout_tile_container, 2, 2, 0.42f);
	}

	@Override
	public void onBackPressed()
	{
		if (_fragmentManager.IsPopBackStack())
		{
			// Back on the dashboard: the booster scan runs again
			if (!_fragmentManager.IsFullScreenActive())
				_boosterSegment.PauseCleanDataThread(false);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UNINSTALL_REQUEST_CODE)
			_storageSegment.CheckIfAppInstalled();
	}

	@Override
	protected void onDestroy()
	{
		_boosterSegment.ClearBooster();
		_storageSegment.ClearStorageCleaner();
		_privacySegment.ClearPrivacyCleaner();
		_callbackHelper.Cancel();
		super.onDestroy();
	}

	// \\\\\\\\\\ IFragmentListener /////////////////////////////////////////////////
	@Override
	public void SetActionBar()
	{
	}

	@Override
	public void SetActionBarTexts(boolean mainHeaderActive, String mainHeader, String mainHeaderBatteryState, String mainHeaderCpuState)
	{
		_actionBarTexts = new String[] { mainHeader, mainHeaderBatteryState, mainHeaderCpuState };
	}

	@Override
	public void OnFragmentCreated(FragmentId fragmentId)
	{
		MainFragment fragment = _fragmentManager.GetFragmentByTag(fragmentId);
		if (fragment == null)
			return;

		switch (fragmentId)
		{
			case SYSTEMBOOSTERTILE: ((SystemBoosterTileFragment) fragment).SetBoosterSegment(_boosterSegment); break;
			case SYSTEMBOOSTERLIST: ((ProcessListFragment) fragment).SetBoosterSegment(_boosterSegment); break;
			case STORAGECLEANERTILE: ((StorageCleanerTileFragment) fragment).SetStorageSegment(_storageSegment); break;
			case STORAGECLEANERLIST: ((StorageCleanerListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case CACHELIST: ((CacheListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case DOWNLOADLIST: ((DownloadListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case WHATSAPPLIST: ((WhatsAppListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case LARGEFILELIST: ((LargeFileListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case UNINSTALLLIST: ((UninstallListFragment) fragment).SetStorageSegment(_storageSegment); break;
			case MEDIAVIEWER: ((MediaViewerFragment) fragment).SetStorageSegment(_storageSegment); break;
			case PRIVACYCLEANERTILE: ((PrivacyCleanerTileFragment) fragment).SetPrivacySegment(_privacySegment); break;
			case PRIVACYCLEANERLIST: ((PrivacyCleanerListFragment) fragment).SetPrivacySegment(_privacySegment); break;
			case CALLLIST: ((CallListFragment) fragment).SetPrivacySegment(_privacySegment); break;
			case ACTIVEBROWSERLIST: ((BrowserListFragment) fragment).SetPrivacySegment(_privacySegment); break;
			case MOBILESYNCTILE: ((MobileSyncTileFragment) fragment).SetMobileSyncSegment(_mobileSyncSegment); break;
			case MOBILESYNCDETAILS: ((MobileSyncDetailFragment) fragment).SetMobileSyncSegment(_mobileSyncSegment); break;
			default: break;
		}
		fragment.UpdateData();
	}

	@Override
	public void OnTileLevelChanged()
	{
		MainFragment tileContainer = _fragmentManager.GetFragment(FragmentId.TILECONTAINER);
		if (tileContainer != null)
			tileContainer.UpdateOverheadState();
	}

	@Override
	public void PauseSystemBoosterThread(boolean pause)
	{
		_boosterSegment.PauseCleanDataThread(pause);
	}

	// \\\\\\\\\\ Callbacks of the segments ////////////////////////////////////////
	private class MainCallbackHelper extends GlobalCallbackHelper
	{
		@Override
		public void ReceiveGlobalCallback(String type, Object value)
		{
			_boosterSegment.RedirectGlobalCallback(type, value);
			_storageSegment.RedirectGlobalCallback(type, value);
			_privacySegment.RedirectGlobalCallback(type, value);
			_mobileSyncSegment.RedirectGlobalCallback(type, value);

			MainFragment active = _fragmentManager.GetActiveFragment();
			EnumSet<FragmentId> senderScreens = null;
			if (type.equals(BoosterSegment.ProgressCallbackId) || type.equals(BoosterSegment.CleanFinishedCallbackId))
				senderScreens = BOOSTER_SCREENS;
			else if (type.equals(StorageSegment.ProgressCallbackId) || type.equals(StorageSegment.CleanFinishedCallbackId))
				senderScreens = STORAGE_SCREENS;
			else if (type.equals(PrivacySegment.ProgressCallbackId) || type.equals(PrivacySegment.CleanFinishedCallbackId))
				senderScreens = PRIVACY_SCREENS;

			boolean isProgress = type.equals(BoosterSegment.ProgressCallbackId) || type.equals(StorageSegment.ProgressCallbackId)
					|| type.equals(PrivacySegment.ProgressCallbackId);

			// the tiles first: the booster tile's scan settings must not undo those of the open process list
			if (!isProgress)
			{
				for (FragmentId tileId : TILES)
				{
					MainFragment tile = _fragmentManager.GetFragment(tileId);
					if (tile != null)
						tile.UpdateData();
				}
			}

			if (senderScreens != null)
			{
				// Each screen casts the value to its own segment's type
				if (active != null && senderScreens.contains(active.GetFragmentId()))
				{
					if (isProgress)
						active.UpdateProgress(value);
					else
						active.CleanFinished(value);
				}
			}
			else if (active != null && !MOBILESYNC_IDS.contains(type))
			{
				// the mobile-sync screens get their ids below; an UpdateData of the detail screen
				// would turn its switch off and close the PC search pop-up
				active.UpdateData();
			}

			if (MOBILESYNC_IDS.contains(type))
			{
				MainFragment tile = _fragmentManager.GetFragment(FragmentId.MOBILESYNCTILE);
				if (tile != null)
					tile.RedirectGlobalCallback(type, value);
				MainFragment details = _fragmentManager.GetFragment(FragmentId.MOBILESYNCDETAILS);
				if (details != null && details.isAdded() && details.getView() != null)
					details.RedirectGlobalCallback(type, value);
			}
		}
	}
}
