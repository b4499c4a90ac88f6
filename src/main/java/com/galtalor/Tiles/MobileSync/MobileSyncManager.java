/*
 * Builds and holds the mobile sync pipeline and a multicaster used to discover servers. Most state
 * is static, so every manager instance shares one queue holder, one checkbox state and one set of
 * workers. InitManager creates the bounded queue and adds SD card DCIM folders when enabled. It
 * then builds the folder enumerator, media observer and automatic transmitter around that queue
 * and registers them by name in the runnable map that GetSwitchRunnable hands on. InitManager must
 * run before InitStates and GetMediaSizes return meaningful data.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Context;
import android.os.Environment;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.CustomWorkerThread;
import com.telrodor.simplitecapp.SDCard.FetchedSDCardMountpoint;
import com.telrodor.simplitecapp.SDCard.SDCardFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MobileSyncManager {
	private Context _context = null;
	private ServerMulticaster _multicaster = null;
	private static CheckBoxStates _checkBoxStates = null;
	private static volatile MediaObserver _observer = null;
	private static volatile FileTransmitter _autoTransmitter = null;
	private static volatile FileTransmitter _manualTransmitter = null;
	private static volatile FolderEnumerator _enumerator = null;
	private static volatile HashMap<String, Runnable> _runnableMap = new HashMap<String, Runnable>();
	private SwitchRunnable _switchRunnable = null;
	private static volatile CustomWorkerThread _manualTransferThread = null;
	/**
	 * The public Pictures, Movies, Music and DCIM directories, resolved when the class loads;
	 * InitManager may replace this with a longer array.
	 */
	private static String[] _observationFolders = {
		String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)),
		String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)),
		String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)),
		String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
	};
	
	private GlobalCallbackHelper _callbackHelper = null;
	
	/**
	 * Shared by all manager instances; its TransferItems stays null until InitManager runs.
	 */
	private static TransferItemPathQueue _automaticMediaPaths = new TransferItemPathQueue();
	
	public MobileSyncManager(Context context) {
		_multicaster = new ServerMulticaster();
		_context = context;
	}
	
	public void ClearMobileSyncManager() {
		ClearMulticaster();
	}
	
	public void ClearMulticaster() {	
		if(_multicaster != null) {
			_multicaster.ClearMulticaster();
		}	
	}
	
	/**
	 * Returns null, not an empty set, when there is no multicaster or it knows no servers.
	 */
	public Set<String> GetServerNames() {
		
		if(_multicaster != null) {
			HashMap<String, String> serverMap = _multicaster.GetServerNames();
			
			if(serverMap != null && serverMap.size() > 0 ) {
				return serverMap.keySet();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns an empty string for an unknown name.
	 */
	public String GetServerAddress(String serverName) {
		HashMap<String, String> serverMap = _multicaster.GetServerNames();
		
		return (serverMap != null && serverMap.containsKey(serverName)) ? serverMap.get(serverName) : "";
	}
	
	/**
	 * The helper is handed over on every search, so the one set before this call is used, even if
	 * it is null.
	 */
	public void FindServers() {
		_multicaster.SetCallbackHelper(_callbackHelper);
		_multicaster.FindServers();
	}
	
	/**
	 * Reuses one SwitchRunnable but refreshes its data on each call.
	 */
	public SwitchRunnable GetSwitchRunnable() {
		if(_switchRunnable == null)
			_switchRunnable = new SwitchRunnable();
		
		_switchRunnable.SetWorkingData(_runnableMap, _automaticMediaPaths);
		
		return _switchRunnable;
	}
	
	public void InitManager() {
		// Created once with room for 5000 items; later calls keep the existing queue and its
		// contents.
		if(_automaticMediaPaths.TransferItems == null)
			_automaticMediaPaths.TransferItems = new MobileSyncArrayBlockingQueue<>(_context, 5000);
		
		if(_checkBoxStates == null)
			_checkBoxStates = new CheckBoxStates();
		
		// Each mount point grows the array by one DCIM path. With the four base folders and two
		// cards, the result has six entries, the card paths last.
		if(_checkBoxStates.SourceSDCardChecked) {
			SDCardFinder finder = new SDCardFinder();
			
			ArrayList<FetchedSDCardMountpoint> sdCardPaths = finder.GetSDCardPaths();
			
			if(sdCardPaths != null && sdCardPaths.size() > 0) {
				for(FetchedSDCardMountpoint actualMountPoint : sdCardPaths) {
					String[] newFolders = new String[_observationFolders.length + 1];
					String externalPicturePath = actualMountPoint.DeviceMountpointPair.first.Mountpoint + "/" + Environment.DIRECTORY_DCIM;
					
					System.arraycopy(_observationFolders, 0, newFolders, 0, _observationFolders.length);
					
					newFolders[_observationFolders.length] = externalPicturePath;
					
					_observationFolders = newFolders;
				}
			}
		}
		
		// Each worker is built once with the folder array and states current at that moment and is
		// stored under a fixed key; later calls keep it.
		if(_enumerator == null) {
			_enumerator = new FolderEnumerator(_automaticMediaPaths, _observationFolders, _checkBoxStates, _context);
			_runnableMap.put("EnumObject", _enumerator);
		}
		
		if(_observer == null) {
			_observer = new MediaObserver(_automaticMediaPaths, _observationFolders, _checkBoxStates, _context);
			_runnableMap.put("ObserveObject", _observer);
		}
		
		if(_autoTransmitter == null) {
			_autoTransmitter = new FileTransmitter(_automaticMediaPaths, _observationFolders, _context);
			_runnableMap.put("TransferObject", _autoTransmitter);
		}
	}
	
	/**
	 * Dereferences the static states, so InitManager must have run first. The object is shared
	 * with the observer, which reads these flags on every event.
	 */
	public CheckBoxStates InitStates(boolean pictureState, boolean videoState, boolean musicState, boolean sourceSDCardState) {
		_checkBoxStates.PicturesChecked = pictureState;
		_checkBoxStates.VideosChecked = videoState;
		_checkBoxStates.MusicChecked = musicState;
		_checkBoxStates.SourceSDCardChecked = sourceSDCardState;
		
		return _checkBoxStates;
	}
	
	public int GetTransferItemCount() {
		return (_automaticMediaPaths != null) ? _automaticMediaPaths.GetTransferItemCount() : 0;
	}
	
	/**
	 * Copies the three running totals into a new object; all stay zero before InitManager creates
	 * the queue.
	 */
	public MediaSizes GetMediaSizes() {
		MediaSizes mediaSizes = new MediaSizes();
		
		if(_automaticMediaPaths != null && _automaticMediaPaths.TransferItems != null) {
			
			mediaSizes.SetMusicSize(_automaticMediaPaths.TransferItems.GetMusicSize());
			mediaSizes.SetPictureSize(_automaticMediaPaths.TransferItems.GetPictureSize());
			mediaSizes.SetVideoSize(_automaticMediaPaths.TransferItems.GetVideoSize());
		}
		
		return mediaSizes;
	}
	
	/**
	 * InitManager does not pass the helper on, so a transmitter receives it only through a call
	 * here made after the transmitter exists.
	 */
	public void SetCallbackHelper(GlobalCallbackHelper callbackHelper) {
		_callbackHelper = callbackHelper;
		
		if(_autoTransmitter != null)
			_autoTransmitter.SetCallbackHelper(callbackHelper);
	}
}
