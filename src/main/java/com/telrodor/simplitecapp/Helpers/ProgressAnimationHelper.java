package com.telrodor.simplitecapp.Helpers;

// This helper class calculates a "faked" progress and duration based on a minimum duration, the last 
// progress status and the actual progress status.

public class ProgressAnimationHelper
{
	// - Constructors
	public ProgressAnimationHelper()
	{
	}
	
	// - Class local definitions
	private long _minRunningTime = 3000;
	private long _runningTime = 0;
	
	// - Local Members
	private boolean _useBorderProgress = false;

	private double _nextProgress = 0.0;
	private double _lastProgress = 0.0;
	private double _realProgress = 0.0;
	
	private double _baseProgressStep = 10.0;
	
	private long _duration = 0;
	private long _normalBaseDuration = 1000;
	private long _smallBaseDuration = 0;

	
	// - Public Interface - ////
	public void UseBorderProgressAnimation(boolean useIt)
	{
		_useBorderProgress = useIt;
	}
	
	public void SetMinRunningTime(long runningtimeMs)
	{
		_minRunningTime = runningtimeMs;
	}
	
	/**
	 * Call once with isFirstStep true, then once per step. Afterwards read GetDuration and
	 * GetNextProgressValue to animate the next segment.
	 */
	public void CalculateProgressStep(boolean isFirstStep, double currentProgress)
	{
		_realProgress = currentProgress;
		
		// Initialization
		if (isFirstStep)
		{
			_runningTime = 0;
			_baseProgressStep = 10.0;
			// With the default 1000 ms base this gives 750 ms, which is also the floor for every
			// duration below.
			_smallBaseDuration = (long)((double)_normalBaseDuration * 0.75);
			_duration = _normalBaseDuration;
			_lastProgress = 0.0;
			_nextProgress = _baseProgressStep;
		}
		else
		{
			// The step halves each call (10, 5, 2.5, ...), so the rollback increment 1 + step
			// shrinks toward just over 1.
			_baseProgressStep *= 0.5; // Half the step in every cycle...
			double tempBaseStep = (1.0 + _baseProgressStep);
			
			// Recalculate time and progress.
			_lastProgress = _nextProgress;
			
			// Better fast... we already reached 100 -> so all delay to complete minimum uptime
			if (_realProgress >= 100.0)
			{
				// This is the time left up to the minimum running time. It may be 0 or negative;
				// the floor below then raises it.
				_duration = _minRunningTime - _runningTime;
				_realProgress = 100;
				_nextProgress = 100.0;
			}
			else
			{
				// Was there a rollback: Need to be smaller
				if (_realProgress <= _lastProgress && _useBorderProgress == false)
				{
					// In this case, normal progress happens within smaller time
					// duration does not exceed 1000ms.
					
					_nextProgress = _lastProgress + tempBaseStep;
					
					// Capped at 99 so that only a real 100 reaches the end.
					if (_nextProgress > 99.0)
						_nextProgress = 99;
				    
					_duration = _smallBaseDuration;
				}
				// We progressed, so animate that linear
				else if (_realProgress > _lastProgress)
				{
					_nextProgress = _realProgress;
					// With border progress on and no real advance, neither branch runs, so next
					// progress and duration keep their previous values.
					_duration = _normalBaseDuration;
				}
				
				// Only animate to the max, that will let final value reach at min running time minimum
				if ((_runningTime + _duration) > _minRunningTime)
				{
					_duration = _minRunningTime - _runningTime;
				}
			}
		}
		
		// The floor applies on every path, so each step lasts at least the small base duration,
		// even past the minimum running time.
		if (_duration <= _smallBaseDuration)
		{
			_duration = _smallBaseDuration;
		}
		
		_runningTime += _duration;
	}
	
	public long GetRunningTime()
	{
		return _runningTime;
	}
	
	public long GetDuration()
	{
		return _duration;
	}

	public long GetSmallBaseDuration()
	{
		return _smallBaseDuration;
	}
	
	public double GetNextProgressValue() 
	{
		return _nextProgress;
	}

	public double GetLastProgressValue() 
	{
		return _lastProgress;
	}
}
