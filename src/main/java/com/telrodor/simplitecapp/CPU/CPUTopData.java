/*
 * One process row from a single top run, filled column by column in CPUManager.ExecuteTop. CPU
 * usage, VSS and memory hold the number with its last character removed, for example 12 for "12%".
 * When a row has no name column, the name falls back to the user id and the index-7 column joined
 * by "_".
 */
package com.telrodor.simplitecapp.CPU;

public class CPUTopData 
{	
	private int 	_processID 								= 0;
	private int 	_priority 								= 0;
	/**
	 * In ExecuteTop, a row with 0 here ends the list unless define is 0.
	 */
	private int 	_cpuUsage  								= 0;
	private String 	_state 							  		= "";
	private int 	_thr 							  		= 0;
	private int 	_vss									= 0;
	private int 	_memoryUsage 							= 0;
	private String 	_ply 							  		= "";
	private String 	_userId 							  	= "";
	/**
	 * Empty by default; ExecuteTop never leaves it empty on the rows it keeps.
	 */
	private String 	_processName 							= "";

	public int GetProcessID()
	{
		return _processID;
	}
	
	public void SetProcessID(int processID)
	{
		_processID = processID;
	}
	
	public int GetPriority()
	{
		return _priority;
	}
	
	public void SetPriority(int priority)
	{
		_priority = priority;
	}
	
	public int GetCpuUsage()
	{
		return _cpuUsage;
	}

	public void SetCpuUsage(int cpuUsage)
	{
		_cpuUsage = cpuUsage;
	}

	public String GetState()
	{
		return _state;
	}

	public void SetState(String state)
	{
		_state = state;
	}

	public int GetThr()
	{
		return _thr;
	}

	public void SetThr(int thr)
	{
		_thr = thr;
	}
	
	public int GetVss()
	{
		return _vss;
	}

	public void SetVss(int vss)
	{
		_vss = vss;
	}

	public int GetMemoryUsage()
	{
		return _memoryUsage;
	}

	public void SetMemoryUsage(int totalMemoryUsage)
	{
		_memoryUsage = totalMemoryUsage;
	}

	public String GetPly()
	{
		return _ply;
	}

	public void SetPly(String ply)
	{
		_ply = ply;
	}

	public String GetUserId()
	{
		return _userId;
	}

	public void SetUserId(String userId)
	{
		_userId = userId;
	}

	public String GetProcessName()
	{
		return _processName;
	}

	public void SetProcessName(String processName)
	{
		_processName = processName;
	}
}
