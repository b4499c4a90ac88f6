package com.telrodor.simplitecapp.EventHandling;

import android.os.Handler;
import android.os.Looper;

/**
 * Base for main-thread callbacks. Subclasses override ReceiveGlobalCallback. SendCallback delivers
 * to it directly or through _handler.
 */
public class GlobalCallbackHelper implements IGlobalCallbackHelper
{
// \\\\\\\\\\ Privat variables /////////////////////////////////////////////////////////
	private Handler _handler = new Handler();
	/**
	 * Once set, calls from background threads are dropped. Runnables already posted still run, and
	 * calls made on the main thread are still delivered.
	 */
	private volatile boolean _cancel = false;
	
// \\\\\\\\\\ Worker class for asynchronous callback ///////////////////////////////////
	public class CallBackRunnable extends GlobalCallbackHelperRunnable
	{
		public CallBackRunnable(GlobalCallbackValue globalCallbackValue)
		{
			super(globalCallbackValue);
		}
		
		@Override
		public void run()
		{
			// Runs on the looper thread _handler was bound to when this helper was created.
			ReceiveGlobalCallback(GetCallbackType(), GetCallbackValue());
		}
	}
	
// \\\\\\\\\\ Public methods ///////////////////////////////////////////////////////////
	public void Cancel()
	{
		_cancel = true;
	}
	
	/** Send callback directly or by worker thread handler **/
	public void SendCallback(String callbackType)
	{
		GlobalCallbackValue globalCallbackValue = new GlobalCallbackValue(callbackType);
		SendCallback(globalCallbackValue);
	}

	/** Send callback directly or by worker thread handler **/
	public void SendCallback(String callbackType, Object callbackValue)
	{
		GlobalCallbackValue globalCallbackValue = new GlobalCallbackValue(callbackType, callbackValue);
		SendCallback(globalCallbackValue);
	}

	/** Send callback directly or by worker thread handler **/
	private void SendCallback(GlobalCallbackValue globalCallbackValue)
	{
		// On the main thread the callback runs synchronously, before SendCallback returns. From
		// any other thread it is posted and runs later.
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			ReceiveGlobalCallback(globalCallbackValue.GetCallbackType(), globalCallbackValue.GetCallbackValue());
		}
		else if(_cancel == false)
		{
			CallBackRunnable callBackRunnable = new CallBackRunnable(globalCallbackValue);
			_handler.post(callBackRunnable);
		}
	}
	
	/** Callback to main thread **/
	@Override
	public void ReceiveGlobalCallback(String globalCallbackType, Object globalCallbackValue)
	{
		
	}
}
