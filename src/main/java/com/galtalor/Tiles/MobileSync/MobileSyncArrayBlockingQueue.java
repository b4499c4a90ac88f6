/*
 * Bounded blocking queue of transfer items that keeps running byte totals for pictures, videos and
 * music and publishes its item count. put and add raise the matching total by the item's Size
 * before inserting. The timed poll lowers it after removal, and clear zeroes all three. Every
 * constructor calls InitData, which starts a Handler timer that writes size() to shared
 * preferences every 500 ms.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Context;
import android.os.Handler;

import com.telrodor.simplitecapp.Helpers.SharedPreferencesHelper;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The overrides cast elements to FileTransferStructor, so inserting another type throws
 * ClassCastException.
 */
public class MobileSyncArrayBlockingQueue<FileTransferStruct> extends ArrayBlockingQueue {
	
	public MobileSyncArrayBlockingQueue(Context context, int capacity) {
		super(capacity);
		
		InitData(context);
	}

	public MobileSyncArrayBlockingQueue(Context context, int capacity, boolean fair) {
		super(capacity, fair);
		
		InitData(context);
	}

	public MobileSyncArrayBlockingQueue(Context context, int capacity, boolean fair,
			Collection<? extends FileTransferStruct> c) {
		super(capacity, fair, c);
		
		InitData(context);
	}

	public long GetPictureSize() {
		return _pictureSize; 
	}

	public long GetVideoSize() {
		return _videoSize; 
	}

	public long GetMusicSize() {
		return _musicSize; 
	}
	
	@Override
	public void put(Object object) throws InterruptedException {
		// A None MediaType matches no case and adds nothing. A null one makes the switch throw
		// NullPointerException before anything is inserted.
		switch(((FileTransferStructor) object).MediaType) {
			case Music:
				_musicSize += ((FileTransferStructor) object).Size;
				break;
			case Picture:
				_pictureSize += ((FileTransferStructor) object).Size;
				break;
			case Video:
				_videoSize += ((FileTransferStructor) object).Size;
				break;
		}
		
		super.put(object);
	}
	
	@Override
	public boolean add(Object object) {
		switch(((FileTransferStructor) object).MediaType) {
			case Music:
				_musicSize += ((FileTransferStructor) object).Size;
				break;
			case Picture:
				_pictureSize += ((FileTransferStructor) object).Size;
				break;
			case Video:
				_videoSize += ((FileTransferStructor) object).Size;
				break;
		}
		
		return super.add(object);
	}
	
	@Override
	public void clear() {
		_pictureSize = 0;
		_musicSize = 0;
		_videoSize = 0;
		
		super.clear();
	}
	
	@Override
	public FileTransferStructor poll(long timeout, TimeUnit unit)
			throws InterruptedException {
		
		FileTransferStructor returnStruct = (FileTransferStructor) super.poll(timeout, unit);
		
		// A timeout returns null and leaves the totals unchanged. Example: polling a 3000-byte
		// Video item lowers the video total by 3000.
		if(returnStruct != null) {
			switch(returnStruct.MediaType) {
				case Music:
					_musicSize -= returnStruct.Size;
					break;
				case Picture:
					_pictureSize -= returnStruct.Size;
					break;
				case Video:
					_videoSize -= returnStruct.Size;
					break;
				default:
					break;
			}
		}
		
		return returnStruct;
	}
	
	// ----------------------
	// ----- Private Data -----
	// ----------------------
	
	private Context _context = null;
	private SharedPreferencesHelper _sharedPreferencesHelper = null;
	private long _pictureSize = 0;
	private long _videoSize = 0;
	private long _musicSize = 0;
	private int _eventTimerDelay = 500;
	/**
	 * Field initializers run after super() and before the constructor body calls InitData. new
	 * Handler() binds to the constructing thread's Looper.
	 */
	private Handler _eventTimer = new Handler();
	private TimerRunnable _eventTimerRunnable = null;
	
	public void InitData(Context context) {
		_context = context;
		
		_sharedPreferencesHelper = new SharedPreferencesHelper(_context);
		
		if(_eventTimerRunnable == null)
			_eventTimerRunnable = new TimerRunnable(_context);
		
		_eventTimer.postDelayed(_eventTimerRunnable, _eventTimerDelay);
	}
	
	public class TimerRunnable implements Runnable {
		
		private Context _context = null;
		private SharedPreferencesHelper _sharedPreferencesHelper = null;
		
		public TimerRunnable(Context context) {
			_context = context;
		}
		
	    /**
	     * Writes the count, then reposts itself, so the count is rewritten every 500 ms.
	     */
	    @Override
	    public void run() {
	        SendEvents();
	        
	        _eventTimer.postDelayed(this, _eventTimerDelay);
	    }
	    
	    /**
	     * Writes the count now without changing the timer's schedule.
	     */
	    public void SendEventImmediately(){
	    	SendEvents();
	    }
	    
	    /**
	     * size() is the enclosing queue's item count. This runnable keeps its own helper, created
	     * on first use.
	     */
	    private void SendEvents() {
	    	if(_sharedPreferencesHelper == null)
	    		_sharedPreferencesHelper = new SharedPreferencesHelper(_context);
	    	
	    	_sharedPreferencesHelper.WriteMobileSyncTransferFileCount(size());
	    }
	}
}
