/*
 * Holds the views of one list row and loads its icon away from the calling thread. CreateImage
 * starts a low-priority ICON WorkerThread that fetches a Drawable through the adapter listener and
 * reports it back through CallbackHelper. If an earlier icon load is still running or not yet
 * handled, it instead starts a WaitThread that polls _iconIsSet and then asks CallbackHelper to
 * start a fresh load. _parcelableObject is shared state: a load reads its image URI when it
 * starts, and the callback drops any drawable whose URI no longer matches it, so a recycled row
 * does not show an icon loaded for an earlier object.
 */
package com.telrodor.simplitecapp.GUI;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

public class ViewHolder
{
	public TextView					Name;
	public RelativeLayout			Background;
	public ImageView                Image;
	public ImageView                SubDetailsImage;
	public List<TextView>			TableEntryHeaders;
	public List<TextView>			TableEntryViews;
	
	private IAdapterListener			_adapterListener			= null;
	private ParcelableObject			_parcelableObject			= null;
	
	private WorkerThread				_waitThread					= null;
	private WorkerThread				_iconThread					= null;
	private CallbackHelper				_callbackHelper				= null;
	
	/**
	 * True when no icon result is waiting to be handled. It is false from the start of an ICON
	 * thread until its callback is handled, even when that callback carries no drawable. It is
	 * volatile because the WaitThread polls it from another thread.
	 */
	private volatile boolean			_iconIsSet					= true;
	
	public final static String			IconCallbackId				= "IconCallback";
	public final static String			WaitCallbackId				= "WaitCallback";
	
	public ViewHolder(IAdapterListener AdapterListener)
	{
		_adapterListener = AdapterListener;
		TableEntryHeaders = new ArrayList<TextView>();
		TableEntryViews = new ArrayList<TextView>();
	}
	
	/**
	 * Lazily creates one CallbackHelper per holder, so every worker thread of this holder reports
	 * to the same receiver.
	 */
	public GlobalCallbackHelper GetCallbackHelper()
	{
		if (_callbackHelper == null)
		{
			_callbackHelper = new CallbackHelper();
		}
		return _callbackHelper;
	}
	
	/**
	 * IsSecondView marks a result that arrives asynchronously: it is applied only while Image is
	 * on screen, whereas a direct call with false always sets the drawable. With no Image view,
	 * nothing happens.
	 */
	public void SetImage(Drawable CurrentImage, boolean IsSecondView)
	{
		if (Image != null)
		{
			if (IsSecondView && Image.isShown())
			{
				Image.setImageDrawable(CurrentImage);
			}
			else
			{
				if (!IsSecondView)
				{
					Image.setImageDrawable(CurrentImage);
				}
			}
		}
	}
	/**
	 * CurrentObject is always recorded first, so whichever load runs next, started directly or
	 * after waiting, uses its URI.
	 */
	public void CreateImage(ParcelableObject CurrentObject)
	{
		_parcelableObject = CurrentObject;
		
		// A load counts as busy if its thread has not finished or its result has not been handled.
		// At most one WaitThread runs at a time, so repeated calls during a busy load only update
		// _parcelableObject.
		if (_iconThread != null && (_iconThread.GetIsStopped() == false || _iconIsSet == false))
		{
			if (_waitThread == null || _waitThread.GetIsStopped())
			{
				
				Log.w("wait", "wenns mal laenger dauert nimm dir doch ein snickers");
				_waitThread = new WorkerThread(ThreadType.WaitThread, GetCallbackHelper());
				_waitThread.setPriority(Thread.MIN_PRIORITY);
				_waitThread.SetIsStopped(false);
				_waitThread.start();
				
			}
		}
		else
		{
			StartIconThread();
		}
	}
	
	public void SetParcelableObject(ParcelableObject CurrentObject)
	{
		_parcelableObject = CurrentObject;
	}
	
	/**
	 * Requires _parcelableObject to be non-null, because its image URI is read here. The guard
	 * makes the call do nothing while a load is in flight, e.g. when a WaitCallback arrives after
	 * CreateImage has already started a new load.
	 */
	private void StartIconThread()
	{
		if (_iconThread == null || (_iconThread.GetIsStopped() && _iconIsSet))
		{
			
			// Cleared before the thread starts, so a CreateImage call racing with this load sees
			// it as busy.
			_iconIsSet = false;
			_iconThread = new WorkerThread(ThreadType.ICON, GetCallbackHelper());
			_iconThread.setPriority(Thread.MIN_PRIORITY);
			_iconThread.SetImageUri(_parcelableObject.GetImageUri());
			_iconThread.SetIsStopped(false);
			_iconThread.start();
		}
	}
	
	private enum ThreadType
	{
		ICON,
		WaitThread
	}
	
	private class WorkerThread extends Thread
	{
		private ThreadType				_threadType		= null;
		private GlobalCallbackHelper	_callbackHelper	= null;
		private volatile boolean		_isStopped		= true;
		private String					_imageUri		= null;
		
		public WorkerThread(ThreadType threadType, GlobalCallbackHelper callbackHelper)
		{
			_isStopped = false;
			_threadType = threadType;
			_callbackHelper = callbackHelper;
		}
		
		@Override
		public void run()
		{
			String callbackId = "";
			Object callbackObject = null;
			
			if (_isStopped == false)
			{
				
				// An ICON thread with a null or empty URI, or with no adapter listener, still
				// sends IconCallback, but with a null value, which only marks the icon as set.
				switch (_threadType)
				{
					case ICON:
						if (_imageUri != null && !_imageUri.isEmpty() && _adapterListener != null) {
							callbackObject = new ViewHolderCallbackValue(_imageUri, _adapterListener.GetDrawable(_imageUri));
						}
						callbackId = IconCallbackId;
						break;
					
					case WaitThread:
						// Keeps checking until the pending icon callback has been handled, calling
						// Helpers.WaitForTime between checks.
						while (_iconIsSet == false)
						{
							Helpers.WaitForTime(50, 25);
						}
						callbackId = WaitCallbackId;
						break;
				}
			}
			// A thread marked stopped before it runs sends no callback. The thread is marked
			// stopped before sending, so inside the callback StartIconThread and CreateImage
			// already see it as finished and can start a new one.
			boolean sendCallback = _isStopped == false;
			SetIsStopped(true);
			if (sendCallback)
			{
				SendCallback(callbackId, callbackObject);
			}
		}
		
		public void SetImageUri(String value)
		{
			_imageUri = value;
		}
		
		public void SetIsStopped(boolean isRunning)
		{
			_isStopped = isRunning;
		}
		
		public boolean GetIsStopped()
		{
			return _isStopped;
		}
		
		private void SendCallback(String callbackIdentifier, Object callbackValue)
		{
			if (_callbackHelper != null)
			{
				_callbackHelper.SendCallback(callbackIdentifier, callbackValue);
			}
		}
	}
	
	public class CallbackHelper extends GlobalCallbackHelper
	{
		@Override
		public void ReceiveGlobalCallback(String callbackIdentifier, Object callbackValue)
		{
			// Identifiers are compared with equals, so callbackIdentifier must not be null.
			if (callbackIdentifier.equals(ViewHolder.IconCallbackId))
			{
				if (callbackValue != null && callbackValue.getClass().equals(ViewHolderCallbackValue.class))
				{
					ViewHolderCallbackValue newValue = (ViewHolderCallbackValue) callbackValue;
					// The URI check discards a drawable that was loaded for an object this holder
					// no longer shows.
					if (_parcelableObject != null && newValue.GetViewHolderItemId().equals(_parcelableObject.GetImageUri()))
					{
						SetImage(newValue.GetViewHolderDrawable(), true);
					}
				}
				// Set even when the value is missing or stale, which releases any WaitThread that
				// is polling for it.
				_iconIsSet = true;
			}
			else if (callbackIdentifier.equals(ViewHolder.WaitCallbackId))
			{
				StartIconThread();
			}
		}
	}
	
}
