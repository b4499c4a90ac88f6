/*
 * Holds CPU busy and idle tick totals in three pairs, a current reading, a last reading and an
 * adapted one, plus a timestamp. Each pair's running time is busy plus idle. CPUManager.GetCPUTime
 * fills only the current pair.
 */
package com.telrodor.simplitecapp.CPU;

public class CPUTime 
{	
	private long _cpuTime  								= 0;
	private long _idleTime 								= 0;
	/**
	 * Both default to 0, so GetLastRunningTime is 0 on a fresh object.
	 */
	private long _lastCpuTime 							= 0;
	private long _lastIdleTime 							= 0;
	private long _adaptCpuTime 							= 0;
	private long _adaptIdleTime 						= 0;
	private long _timestamp 							= 0;

	public long GetCpuTime() 
	{
		return _cpuTime;
	}

	public void SetCpuTime( long cpuTime )
	{
		_cpuTime = cpuTime;
	}

	public long GetIdleTime() 
	{
		return _idleTime;
	}

	public void SetIdleTime( long idleTime ) 
	{
		_idleTime = idleTime;
	}
	
	public long GetRunningTime() 
	{
		// E.g. busy 48 and idle 400 give 448.
		return _cpuTime + _idleTime;
	}
	
	public long GetLastCpuTime() 
	{
		return _lastCpuTime;
	}

	public void SetLastCpuTime( long lastCpuTime ) 
	{
		_lastCpuTime = lastCpuTime;
	}

	public long GetLastIdleTime()
	{
		return _lastIdleTime;
	}
	
	public long GetLastRunningTime() 
	{
		return _lastCpuTime + _lastIdleTime;
	}

	public void SetLastIdleTime( long lastIdleTime ) 
	{
		_lastIdleTime = lastIdleTime;
	}
	
	public long GetAdaptCpuTime() 
	{
		return _adaptCpuTime;
	}

	public void SetAdaptCpuTime( long adaptCpuTime ) 
	{
		_adaptCpuTime = adaptCpuTime;
	}

	public long GetAdaptIdleTime() 
	{
		return _adaptIdleTime;
	}

	public void SetAdaptIdleTime( long adaptIdleTime ) 
	{
		_adaptIdleTime = adaptIdleTime;
	}	

	public long GetAdaptRunningTime() 
	{
		return _adaptCpuTime + _adaptIdleTime;
	}	
	
	public long GetTimestamp() 
	{
		return _timestamp;
	}

	public void SetTimestamp( long timestamp )
	{
		_timestamp = timestamp;
	}
}
