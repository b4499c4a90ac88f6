package com.galtalor.Tiles.MobileSync;

/**
 * class to reflect the worker thread switch modes
 */
public class WorkerThreadSwitchModes {
	public volatile boolean EnumeratorThreadMode = false;
	public volatile boolean ObserverThreadMode = false;
	public volatile boolean TransferThreadMode = false;
}
