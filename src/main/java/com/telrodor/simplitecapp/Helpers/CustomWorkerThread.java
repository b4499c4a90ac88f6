/*
 * Adds a one-shot interrupt flag to Thread. InterruptThread sets the flag and interrupts the
 * thread. IsThreadInterrupted reports the flag once and clears it, while also checking the
 * thread's standard interrupt status.
 */
package com.telrodor.simplitecapp.Helpers;

public class CustomWorkerThread extends Thread
{
	private volatile boolean _interruptedFlag = false;
	//Constructor
	public CustomWorkerThread(Runnable threadAction)
	{
		super(threadAction);
	}
	public void InterruptThread()
	{
		_interruptedFlag = true;
		interrupt();
	}
	public boolean IsThreadInterrupted()
	{
		boolean isFlaggedInterrupted = false;
		isFlaggedInterrupted = _interruptedFlag;
		if (_interruptedFlag == true)
		{
			_interruptedFlag = false;
		}
		return isInterrupted() || isFlaggedInterrupted;
	}
}
