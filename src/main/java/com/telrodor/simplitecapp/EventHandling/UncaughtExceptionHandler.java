package com.telrodor.simplitecapp.EventHandling;

import android.app.Activity;

import com.telrodor.simplitecapp.Helpers.ExceptionSharedPreferencesHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;

/**
 * Bug reporter: send an incident report to
 * a listener when an exception happen
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler, IUncaughtExceptionHandler
{
    //---------------------------------------------
    // VARIABLES
    private ExceptionSharedPreferencesHelper _sharedPreferencesHelper = null;
    /**
     * May be null, in which case no report is sent. Otherwise it is called before anything else
     * runs.
     */
    private IUncaughtExceptionHandler _uncaughtHandler = null;
    private Activity _context = null;

    //---------------------------------------------
    // INITIALIZATION
    public UncaughtExceptionHandler(IUncaughtExceptionHandler handler, Activity context)
    {
    	//store active context
        _context = context;        
        
        //global receiver function
        _uncaughtHandler = handler;        
        
        //initalize shared preferences helper
        _sharedPreferencesHelper = new ExceptionSharedPreferencesHelper(_context);
    }

    //---------------------------------------------
    // FUNCTIONS
    
    //react on uncaught exceptions
    @Override
    public void uncaughtException(Thread thread, Throwable exception)
    {
    	//inform event (for sending error report)
    	if(_uncaughtHandler != null)
    	{
    		// Reported first, because KillProcess ends with System.exit and nothing after it runs.
    		_uncaughtHandler.SendError(exception);
    	}
    	
    	// increment crash counter
        if(_context != null)
        {
    		Helpers.UpdateCrashCount(_context);
        }
        
        if(_sharedPreferencesHelper != null)
        {
			//read last crash timestamp
			long oldCrashTimeStamp = _sharedPreferencesHelper.NewReadCrashTimestamp();
			long newCrashTimeStamp = System.currentTimeMillis();
			// Stored before KillProcess, since that call exits the process.
			_sharedPreferencesHelper.WriteCrashTimestamp(newCrashTimeStamp);
			// The window is 30 * 60 * 1000 = 1,800,000 ms. Crashes at 10:00 and 10:10 differ by
			// 600,000 ms, so the second counts as recent. A stored 0 means no earlier crash.
			if(oldCrashTimeStamp == 0 || ((newCrashTimeStamp - oldCrashTimeStamp) > 30 * 60 * 1000))
			{
				//no recent previous crash: close without moving to background
				KillProcess(false);
			}
			else
			{
				//recently crashed (within 30 minutes): move to background and close telrodor
				KillProcess(true);
			}
			
			_sharedPreferencesHelper.WriteCrashTimestamp(newCrashTimeStamp);
        }
        else
        {
        	//no shared preferences helper: move to background and close telrodor
    		KillProcess(true);
        }
    }

	/**
	 * Does nothing here; subclasses override it.
	 */
	@Override
	public void SendError(Throwable exception)
	{
		// to override (global listener)
	}
	
	//close telrodor
	private void KillProcess(boolean finish)
	{
        if(_context != null)
        {
        	if(finish)
        	{
        		// true moves the whole task to the background even when this activity is not its
        		// root.
        		_context.moveTaskToBack(true);
        	}
        	_context.finish();
        }
		// Runs even without a context, so the process always ends here.
		System.exit(0);
	}
}
