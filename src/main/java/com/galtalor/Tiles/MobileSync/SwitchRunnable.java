package com.galtalor.Tiles.MobileSync;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.CustomWorkerThread;

import java.util.HashMap;

public class SwitchRunnable implements Runnable {

	private HashMap<String, CustomWorkerThread> _threadMap;
	
	private String _serverIp = "";
	private GlobalCallbackHelper _callbackHelper = null;
	
	private WorkerThreadSwitchModes _workerThreadSwitchModes = null;
	private TransferItemPathQueue _pathQueue = null;
	
	private HashMap<String, Runnable> _runnableMap = null;

	public SwitchRunnable() {
		_workerThreadSwitchModes = new WorkerThreadSwitchModes();
	}
	
	/**
	 * (re)set worker thread switch modes
	 * @param SwitchModes
	 */
	public void SetSwitchModes(WorkerThreadSwitchModes SwitchModes) {
		_workerThreadSwitchModes = SwitchModes;
	}
	
	public WorkerThreadSwitchModes GetSwitchModes() {
		return _workerThreadSwitchModes;
	}
	
	/**
	 * set ip of linked server
	 * @param serverIp
	 */
	public void SetServerIp(String serverIp) {
		_serverIp = serverIp;
	}
	
	/**
	 * set references to objects that run in worker threads
	 * @param Runnables
	 * @param PathQueue
	 */
	public void SetWorkingData(HashMap<String, Runnable> Runnables, TransferItemPathQueue PathQueue) {
		_runnableMap = Runnables;
		_pathQueue = PathQueue;		
	}
	
	/**
	 * set callback helper
	 * @param callbackHelper
	 */
	public void SetCallbackHelper(GlobalCallbackHelper callbackHelper) {
		_callbackHelper = callbackHelper;	
		Runnable transferRunnable = _runnableMap.get("TransferObject");
		if(transferRunnable != null) {
			((FileTransmitter)transferRunnable).SetCallbackHelper(_callbackHelper);
		}
	}
	
	/**
	 * runnable thread method
	 */
	@Override
	public void run() {
		if(_threadMap == null) {
			_threadMap = new HashMap<String, CustomWorkerThread>();
		}
		
		if(_runnableMap != null) {
			try {
				// start/stop outgoing enumerator thread
				if(_workerThreadSwitchModes.EnumeratorThreadMode) {			
					Runnable enumRunnable = _runnableMap.get("EnumObject");
					if(enumRunnable != null) {
						Thread actualThread = _threadMap.get("EnumObject");
						if(actualThread == null) {
							_threadMap.put("EnumObject", new CustomWorkerThread(enumRunnable));
							_threadMap.get("EnumObject").setPriority(Thread.MIN_PRIORITY);
						}
						// start the thread only when it hasn't been started yet 
						try {
							_threadMap.get("EnumObject").start();
						} catch	(Exception e) {
						}			
					}
				}
				else {
					// Stop and delete the thread when it shouldn't run
					CustomWorkerThread threadObject = _threadMap.get("EnumObject");
					if(threadObject != null) {
						threadObject.InterruptThread();
						threadObject.join(3000);
						_threadMap.remove("EnumObject");
					}
					_pathQueue.TransferItems.clear();
				}
				
				// start/stop observer thread
				if(_workerThreadSwitchModes.ObserverThreadMode) {			
					Runnable observeRunnable = _runnableMap.get("ObserveObject");
					if(observeRunnable != null) {
						Thread actualThread = _threadMap.get("ObserveObject");
						if(actualThread == null) {
							_threadMap.put("ObserveObject", new CustomWorkerThread(observeRunnable));
							_threadMap.get("ObserveObject").setPriority(Thread.MIN_PRIORITY);
						}
						// start the thread only when it hasn't been started yet 
						try {
							_threadMap.get("ObserveObject").start();
						} catch	(Exception e) {
						}
					}
				}
				else {
					// Stop and delete the thread when it shouldn't run
					CustomWorkerThread threadObject = _threadMap.get("ObserveObject");
					if(threadObject != null) {
						threadObject.InterruptThread();
						threadObject.join(3000);
						_threadMap.remove("ObserveObject");
					}
					_pathQueue.TransferItems.clear();
				}
				
				// start/stop transfer thread
				if(_workerThreadSwitchModes.TransferThreadMode) {
					Runnable transferRunnable = _runnableMap.get("TransferObject");
					if(transferRunnable != null) {
						Thread actualThread = _threadMap.get("TransferObject");
						if(actualThread == null) {
							((FileTransmitter)transferRunnable).SetServerIp(_serverIp);
							((FileTransmitter)transferRunnable).SetCallbackHelper(_callbackHelper);
							_threadMap.put("TransferObject", new CustomWorkerThread(transferRunnable));
							_threadMap.get("TransferObject").setPriority(Thread.MIN_PRIORITY);
						}
						// start the thread only when it hasn't been started yet 
						try {
							_threadMap.get("TransferObject").start();
						} catch	(Exception e) {
						}			
					}
				} 
				else {
					// Stop and delete the thread when it shouldn't run
					CustomWorkerThread threadObject = _threadMap.get("TransferObject");
					if(threadObject != null) {
						threadObject.InterruptThread();
						threadObject.join(3000);
						_threadMap.remove("TransferObject");
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
