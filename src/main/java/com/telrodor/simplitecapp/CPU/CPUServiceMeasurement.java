/*
 * A single timed sample of CPU, memory and battery readings, with the battery level at the start,
 * the charging state and the duration of the measured action. The fields are plain values with
 * getters and setters; only SetTimestamp does more, deriving the display time string from the
 * timestamp.
 */
package com.telrodor.simplitecapp.CPU;

import com.telrodor.simplitecapp.Helpers.Helpers;

public class CPUServiceMeasurement 
{
	private int _id 				 						= 0;
	private float  _cpu 			 						= 0;
	private CPUTime  _cpuTime		 						= null;
	private float  _memory 			 						= 0;
	private float  _battery 		 						= 0;
	private float  _startBattery 	 						= 0;
	/**
	 * Starts as true until set.
	 */
	private boolean  _batteryChargingState		 			= true;
	private String _time 			 						= "";
	private long   _timestamp 			 					= 0;
	private long   _actionTimeInMS 			 				= 0;

	public CPUServiceMeasurement()
	{	}
	
	/**
	 * Time and timestamp are taken separately, so here nothing keeps them in step the way
	 * SetTimestamp does.
	 */
	public CPUServiceMeasurement(float cpu, CPUTime cpuTime, float memory, float battery, 
								 float startBattery, boolean batteryChargingState, String time, 
								 long timestamp, long actionTimeInMS )
	{
		_cpu 							= cpu;
		_cpuTime  						= cpuTime;
		_memory 						= memory;
		_battery 						= battery;
		_startBattery					= startBattery;
		_batteryChargingState			= batteryChargingState; 	
		_time 							= time;
		_timestamp 						= timestamp;
		_actionTimeInMS					= actionTimeInMS;
	}
	
	public int GetId() 
	{
		return _id;
	}

	public void SetId( int id ) 
	{
		_id = id;
	}
	
	public float GetCpu() 
	{
		return _cpu;
	}

	public void SetCpu( float cpu ) 
	{	
		_cpu = cpu;
	}

	public CPUTime GetCpuTime() 
	{
		return _cpuTime;
	}

	public void   SetCpuTime(CPUTime cpuTime)
	{
		_cpuTime = cpuTime;
	}
	
	public float GetMemory() 
	{
		return _memory;
	}

	public void SetMemory( float memory ) 
	{
		_memory = memory;
	}
	
	public float GetBattery() 
	{
		return _battery;
	}

	public void SetBattery(float battery) 
	{
		_battery = battery;
	}
	
	public float GetStartBattery() 
	{
		return _startBattery;
	}

	public void SetStartBattery(float startBattery) 
	{
		_startBattery = startBattery;
	}
	
	public boolean GetBatteryChargingState() 
	{
		return _batteryChargingState;
	}

	public void SetBatteryChargingState(boolean batteryChargingState) 
	{
		_batteryChargingState = batteryChargingState;
	}
	
	public String GetTime() 
	{
		return _time;
	}

	public void SetTime(String time) 
	{
		_time = time;
	}
	
	public long GetTimestamp() 
	{
		return _timestamp;
	}

	public void SetTimestamp( long timestamp ) 
	{
		_timestamp = timestamp;
		// Formats the timestamp, passed as a string, through Helpers.GetDate with a
		// day/month/year-hour:minute:second pattern; a later SetTime can overwrite the result.
		_time = Helpers.GetDate(Long.toString( _timestamp ),"dd/MM/yyyy-HH:mm:ss");
	}
	
	public long GetActionTimeInMS() 
	{
		return _actionTimeInMS;
	}

	public void SetActionTimeInMS( long actionTimeInMS ) 
	{
		_actionTimeInMS = actionTimeInMS;
	}
}
