package com.galtalor.GUI;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telrodor.simplitecapp.EventHandling.IUncaughtExceptionHandler;
import com.telrodor.simplitecapp.EventHandling.UncaughtExceptionHandler;

/**
 * Base activity of the app: installs the crash handler.
 *
 * STAND-IN: SendTrackingEvent and SendError stand in for an analytics service, which can't be had
 * here. They only write their values to the log (android.util.Log) and send nothing.
 */
public class UncaughtExceptionActivity extends FragmentActivity implements IUncaughtExceptionHandler
{
	private static final String TAG = "Tracking";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this, this));
	}

	/** Stand-in: logs the throwable, sends no report. */
	@Override
	public void SendError(Throwable exception)
	{
		Log.e(TAG, "Uncaught exception", exception);
	}

	/** Stand-in for the analytics event call: logs the values, sends nothing. */
	public static void SendTrackingEvent(boolean send, String category, String action, String label)
	{
		Log.i(TAG, "Event " + send + " " + category + " / " + action + " / " + label);
	}
}
