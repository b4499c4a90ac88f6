package com.telrodor.simplitecapp.Helpers;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.time.StopWatch;

//This class normalizes the progress indicator to avoid non-linear behaviour to the user,
//and reacts automatically on such changes; so it will not get faster if the real progress
//was non-linear in the meantime.
//For the user, the progress bar will run continously and smooth.
public class SmoothProgress implements Runnable
{
	public static final String SmoothProgressCallbackId = "SmoothProgressCallback";
	
	private GlobalCallbackHelper _progressCallback = null;

	private int _estimatedProgressDuration  = 2000; //Milliseconds
	private double _estimatedRealProgressValue = 0; //percentage
	private volatile double _realProgressValue = 0; //percentage
	private volatile double _newOptimizedProgressValue = 0; //percentage
	private double _oldOptimizedProgressValue = 0; //percentage
	private double _progressIncreaseValue = 5.0; //percentage
	private int _lastRealProgressValue = 0;
	
	private double _maxIncreaseValue = 10;
	private double _minIncreaseValue = 1 / 15000.0;
	
	private StopWatch _progressEmitterTimer = new StopWatch();
	private StopWatch _backgroundTimer = new StopWatch();

	private int _progressRecalculationIntervall = 100; //Milliseconds
	private volatile boolean _cancel = false;
	private Lock _lock = new ReentrantLock(true);
	
	private long _lastRealTimestampValue = 0; //Milliseconds
	private long _futureTimestamp = 0; //Milliseconds
	
	private int _lastPassedAbsoluteProgressValue = 0;
	
	//Estimated remaining time in Milliseconds for a loop which is currently progressing.
	long _estimatedRemainingTime = 0;
	private StopWatch _progressEstimationTimer = new StopWatch();
	
	//Constructor
	public SmoothProgress(GlobalCallbackHelper ProgressCallback) 
	{
		_progressCallback = ProgressCallback;
	}

	//Thread run method. Be Sure to start a new Thread for this run method to avoid blocking the GUI.
	@Override
	public void run() 
	{
		// The emitter timer drives the 500 ms adjustment window, the estimation timer the 2 s
		// re-estimates, and the background timer the total elapsed time. run may execute only once
		// per instance, because StopWatch.start throws if the watch is already running and these
		// watches are never reset.
		_progressEmitterTimer.start();
		_progressEstimationTimer.start();		
		_backgroundTimer.start();
		
		boolean remainingTimeCalculated = false;
		
		_newOptimizedProgressValue = 0.0;
		
		while (_newOptimizedProgressValue < 100.0 && _cancel == false)
		{
			_lock.lock();
			
			long actualTimestamp = _progressEmitterTimer.getTime();
			
			// Re-estimate the remaining time every 2 seconds
			if (_progressEstimationTimer.getTime() > 2000 && _newOptimizedProgressValue > 0.0)
			{
				_progressEstimationTimer.reset();
				_progressEstimationTimer.start();
				
				long msSinceStart = _backgroundTimer.getTime();
				// Linear extrapolation: 40 % after 8000 ms gives 100*8000/40 - 8000 = 12000 ms
				// left.
				_estimatedRemainingTime = Math.round(((double)100 * (double)msSinceStart / _newOptimizedProgressValue)) - msSinceStart;
				
				remainingTimeCalculated = true;
			}
			
			if (_realProgressValue > 0)
			{	
				if (actualTimestamp > _futureTimestamp)
				{	
					// The display is ahead of real progress, so the step shrinks with the lead.
					// For example, a lead of 10 at a 2000 ms estimate divides the step by 1 +
					// 0.3*10 = 4.
					if (_realProgressValue < _newOptimizedProgressValue && _realProgressValue < 100)
					{								
						_progressIncreaseValue = _progressIncreaseValue / (1 + (600.0 / _estimatedProgressDuration) * (_newOptimizedProgressValue - _realProgressValue));
					}
					else if (_realProgressValue >= 100)
					{
						// The real work is done. Once the estimated duration has elapsed, the step
						// is doubled each window (to at least 2) so the bar finishes quickly.
						if (_estimatedProgressDuration < _backgroundTimer.getTime())
						{
							_progressIncreaseValue = Math.max(1, _progressIncreaseValue);
							_progressIncreaseValue = _progressIncreaseValue * 2;
						}
					}
					else
					{
						// The display is behind, so the step grows with the lag. For example, a
						// lag of 10 at 2000 ms multiplies the step by 1 + 0.15*10 = 2.5.
						_progressIncreaseValue = _progressIncreaseValue * (1 + (300.0 / _estimatedProgressDuration) * (_realProgressValue - _newOptimizedProgressValue));
					}
					
					_lastRealTimestampValue = actualTimestamp;
					// The step is adjusted at most once per 500 ms, not on every 100 ms tick.
					_futureTimestamp = _lastRealTimestampValue + 500;
					
					if (actualTimestamp > 10000)
					{
						// After 10 s the estimate is nudged by 1 % toward elapsed time divided by
						// the fraction done. The real value is above 0 here, so the division is
						// defined.
						if (_estimatedProgressDuration > (actualTimestamp / (_realProgressValue / 100)))
						{								
							if (_realProgressValue > _newOptimizedProgressValue)
							{
								_estimatedProgressDuration = (int)(_estimatedProgressDuration * 0.99);
							}
						}
						else if (_realProgressValue < _newOptimizedProgressValue && _realProgressValue < 100)
						{								
							_estimatedProgressDuration = (int)(_estimatedProgressDuration * 1.01);
						}
					}
					
					
					_estimatedRealProgressValue = _futureTimestamp / _lastRealTimestampValue * 1.0 * _lastRealProgressValue;
				}
			}
			else
			{
				//Check if the integer barrier is passed.
				if (Math.ceil(_newOptimizedProgressValue) > _lastPassedAbsoluteProgressValue)
				{					
					if (_newOptimizedProgressValue > 1)
					{
						_progressIncreaseValue *= 0.99;	
					}
				
					_lastPassedAbsoluteProgressValue = (int)Math.ceil(_newOptimizedProgressValue);
				}
			}
			
			// Clamped to between 1/15000 and 10 percent per tick, so the bar neither stops
			// completely nor jumps.
			_progressIncreaseValue = Math.min(_maxIncreaseValue, Math.max(_progressIncreaseValue, _minIncreaseValue));
			
			// The display holds below 95 until real progress reaches 95, so the bar cannot run to
			// the end ahead of the work.
			if (!((_newOptimizedProgressValue + _progressIncreaseValue >= 95) && (_realProgressValue < 95)))
			{
				_newOptimizedProgressValue += _progressIncreaseValue;
				_newOptimizedProgressValue = Math.min(100, _newOptimizedProgressValue);
			}
			
			// A value is sent only when the rounded-up percent changes or a new time estimate was
			// made, not on every tick.
			if (remainingTimeCalculated || Math.ceil(_oldOptimizedProgressValue) != Math.ceil(_newOptimizedProgressValue))
			{			
				if (_progressCallback != null)
				{
					_progressCallback.SendCallback(SmoothProgressCallbackId, _newOptimizedProgressValue);
				}
				
				_oldOptimizedProgressValue = _newOptimizedProgressValue;
				remainingTimeCalculated = false;
			}
			
			if (_cancel == false)
			{
				try 
				{
					Thread.sleep(_progressRecalculationIntervall);
				} 
				catch (InterruptedException e) 
				{ 
					// An interrupt ends the loop with both values reset to 0, and no further
					// callback is sent.
					_cancel = true;
					_realProgressValue = 0;
					_newOptimizedProgressValue = 0;
				} 
			}
			
			_lock.unlock();
		}
		
		_cancel = false;
	}
	
	//If JustSignalEnd is true, the optimization mechanism will be turned off and just the end will be signalized.
	//	At the end, the return value will be 100.0.
	public void SetEstimatedProgressDuration(int Milliseconds, boolean JustSignalEnd)
	{
		_lock.lock();
		try
		{
			_estimatedProgressDuration  = Milliseconds;
			
			if (JustSignalEnd == false)
			{
				// This step reaches 100 linearly in the given time. For example, 2000 ms at 100 ms
				// ticks gives 5 percent per tick.
				_progressIncreaseValue = 100 / ((double)_estimatedProgressDuration / (double)_progressRecalculationIntervall);
			}
			else
			{
				// The clamp in run raises this to the minimum step, so the bar creeps until real
				// progress drives it.
				_progressIncreaseValue = 0;
			}
		}
		finally
		{
			_lock.unlock();
		}
	}
	
	public void SetRealProgressValue(double RealProgressValue)
	{
		_realProgressValue = RealProgressValue;
	}
	
	public double GetOptimizedProgressValue()
	{
		return _newOptimizedProgressValue;
	}
	
	public void Cancel()
	{
		// run stops after at most one more tick. The last value sent stays as it was.
		_cancel = true;
	}
}
