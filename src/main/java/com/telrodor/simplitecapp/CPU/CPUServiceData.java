/*
 * Per-app accumulator for CPU, memory and battery samples. Each metric keeps a running sum with a
 * sample counter: Set starts a new sum with counter 1, Add adds a sample and increments the
 * counter, and Reset zeroes both. Separate average fields and counters hold further totals, and
 * the first and last time strings mark the span covered. Battery is accumulated as drops from the
 * last stored level, not as raw readings.
 */
package com.telrodor.simplitecapp.CPU;

public class CPUServiceData 
{
	/**
	 * Not set by the long constructor, so it stays 0 until SetId.
	 */
	private int _id 				 						= 0;
	private String _appName 		 						= "";
	private float  _cpu 			 						= 0;
	private int    _cpuCounter		 						= 0;
	private float  _cpuAverage 		 						= 0;
	private int    _cpuAverageCounter				 		= 0;
	private CPUTime   _cpuTime		 						= null;
	private float  _memory 			 						= 0;
	private int	   _memoryCounter		 					= 0;
	private float  _memoryAverage 	 						= 0;
	private int	   _memoryAverageCounter		 			= 0;
	private float  _battery 		 						= 0;
	private int	   _batteryCounter		 					= 0;
	private float  _batteryAverage 	 						= 0;
	private int	   _batteryAverageCounter		 			= 0;
	private float  _lastBattery	 	 						= 0;
	private long   _lastBatteryTimestamp	 				= 0;
	private String _firstTime 		 						= "";
	private String _lastTime 		 						= "";

	public CPUServiceData()
	{ }
	
	/**
	 * Sets every field except _id.
	 */
	public CPUServiceData(String appName, float cpu, int cpuCounter, float cpuAverage, 
			 			  int cpuAverageCounter, CPUTime cpuTime, float memory, int memoryCounter, 
			 			  float memoryAverage, int memoryAverageCounter, float battery, int batteryCounter, 
			 			  float batteryAverage, int batteryAverageCounter, float lastBattery, long lastBatteryTimestamp, 
			 			  String firstTime, String lastTime )
	{
				_appName 					= appName;
				_cpu 						= cpu;
				_cpuCounter					= cpuCounter;
				_cpuAverage 				= cpuAverage;
				_cpuAverageCounter 			= cpuAverageCounter;
				_cpuTime  					= cpuTime;
				_memory 					= memory;
				_memoryCounter				= memoryCounter;
				_memoryAverage		 		= memoryAverage;
				_memoryAverageCounter		= memoryAverageCounter;
				_battery 					= battery;
				_batteryCounter				= batteryCounter;
				_batteryAverage				= batteryAverage;
				_batteryAverageCounter		= batteryAverageCounter;
				_lastBattery				= lastBattery;
				_lastBatteryTimestamp		= lastBatteryTimestamp;
				_firstTime 					= firstTime;
				_lastTime 					= lastTime;
	}
	
	public int GetId() 
	{
		return _id;
	}

	public void SetId( int id ) 
	{
		_id = id;
	}
	
	public String GetAppName() 
	{
		return _appName;
	}

	public void SetAppName(String appName)
	{
		_appName = appName;
	}

	public float GetCpu() 
	{
		return _cpu;
	}

	public void SetCpu( float cpu ) 
	{	
		_cpu = cpu;
		// Starts a fresh sum, so a following AddCpu makes the counter 2, and the sum divided by
		// the counter averages both samples.
		_cpuCounter = 1;
	}
	
	public void AddCpu( float cpu ) 
	{	
		_cpu += cpu;
		_cpuCounter++;
	}
	
	public void ResetCpu( )
	{	
		_cpu = 0;
		_cpuCounter = 0;
	}

	public int GetCpuCounter() 
	{
		return _cpuCounter;
	}

	public void SetCpuCounter( int cpuCounter )
	{
		_cpuCounter = cpuCounter;
	}

	public float GetCpuAverage()
	{
		return _cpuAverage;
	}
	
	public void SetCpuAverage( float cpuAverage ) 
	{
		// Special: adds to the running total instead of replacing it
		_cpuAverage += cpuAverage;
		// Each call adds one to the counter, so _cpuAverage is a total over _cpuAverageCounter
		// calls: 10 then 20 gives 30 and 2.
		_cpuAverageCounter++;
	}

	public int GetCpuAverageCounter() 
	{
		return _cpuAverageCounter;
	}

	public void SetCpuAverageCounter( int cpuAverageCounter ) 
	{
		_cpuAverageCounter = cpuAverageCounter;
	}
	
	public CPUTime GetCpuTime() 
	{
		return _cpuTime;
	}

	public void   SetCpuTime( CPUTime cpuTime) 
	{
		_cpuTime = cpuTime;
	}
	
	public float GetMemory() 
	{
		return _memory;
	}

	public void SetMemory( float memory ) 
	{
		// Same pattern as SetCpu: the sum restarts with one sample.
		_memory = memory;
		_memoryCounter = 1;
	}
	
	public void AddMemory( float memory ) 
	{
		_memory += memory;
		_memoryCounter++;
	}
	
	public void ResetMemory( ) 
	{
		_memory = 0;
		_memoryCounter = 0;
	}

	public int GetMemoryCounter() 
	{
		return _memoryCounter;
	}

	public void SetMemoryCounter(int memoryCounter) 
	{
		_memoryCounter = memoryCounter;
	}

	public float GetMemoryAverage() 
	{
		return _memoryAverage;
	}

	/**
	 * Unlike SetCpuAverage, this replaces the value and leaves the counter alone.
	 */
	public void SetMemoryAverage(float memoryAverage) 
	{
		_memoryAverage = memoryAverage;
	}

	public int GetMemoryAverageCounter() 
	{
		return _memoryAverageCounter;
	}

	public void SetMemoryAverageCounter(int memoryAverageCounter)
	{
		_memoryAverageCounter = memoryAverageCounter;
	}

	public float GetBattery() 
	{
		return _battery;
	}

	public void SetBattery(float battery) 
	{
		_battery = battery;
		_batteryCounter = 1;
	}
	
	public void AddBattery( float battery ) 
	{	
		// Only a fall from the stored level counts. E.g. last 80 and reading 78 adds 2 to the sum,
		// increments the counter and stores 78 as the new reference.
		float nextBattery = _lastBattery - battery;
	
		// A rise or no change adds nothing and keeps the old reference: after 78, readings of 90
		// and 85 are not counted, and 76 adds 2.
		if ( nextBattery > 0 )
		{
			_battery += nextBattery;
			_batteryCounter++;
			_lastBattery = battery;
		}
	}
	
	public void ResetBattery( ) 
	{
		_battery = 0;
		_batteryCounter = 0;
	}

	public int GetBatteryCounter() 
	{
		return _batteryCounter;
	}

	public void SetBatteryCounter(int batteryCounter)
	{
		_batteryCounter = batteryCounter;
	}

	public float GetBatteryAverage() 
	{
		return _batteryAverage;
	}

	public void SetBatteryAverage(float batteryAverage) 
	{
		_batteryAverage = batteryAverage;
	}

	public int GetBatteryAverageCounter() 
	{
		return _batteryAverageCounter;
	}

	public void SetBatteryAverageCounter(int batteryAverageCounter)
	{
		_batteryAverageCounter = batteryAverageCounter;
	}
	
	public float GetLastBattery() 
	{
		return _lastBattery;
	}

	public void SetLastBattery(float lastBattery) 
	{
		_lastBattery = lastBattery;
	}
	
	public long GetLastBatteryTimestamp() 
	{
		return _lastBatteryTimestamp;
	}

	public void SetLastBatteryTimestamp( long lastBatteryTimestamp ) 
	{
		_lastBatteryTimestamp = lastBatteryTimestamp;
	}
	
	/**
	 * Sets the reference level and its time together; AddBattery moves the level but never the
	 * timestamp.
	 */
	public void SetLastBatteryAndTimestamp( float lastBattery, long timestamp ) 
	{
		_lastBattery = lastBattery;
		_lastBatteryTimestamp = timestamp;
	}
	
	public String GetFirstTime() 
	{
		return _firstTime;
	}

	public void   SetFirstTime( String firstTime) 
	{
		_firstTime = firstTime;
	}
	
	public String GetLastTime() 
	{
		return _lastTime;
	}

	public void SetLastTime( String lastTime) 
	{
		_lastTime = lastTime;
	}
}
