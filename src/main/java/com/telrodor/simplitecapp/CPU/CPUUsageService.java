/*
 * Android service that samples system CPU time, idle time and battery state, stores them as a
 * measurement row with per-app CPU time rows in the database, and also serves in-process lookups
 * built from those rows. StartService sets a repeating alarm; each alarm start runs UpdateCpuUsage
 * on a low-priority WorkerThread, which then stops the service. SetMeasurement compares the new
 * sample with the last stored one and keeps running "adapt" totals of CPU and idle time;
 * WriteAverages resets them after charging ends or the battery level rises. GetBatteryUsage turns
 * each app's stored total into a percentage scaled so all apps sum to 100. Most loops check the
 * shared _stopReadData flag, so StopReadData or ClearCPUUsageService can cut work short.
 */
package com.telrodor.simplitecapp.CPU;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telrodor.simplitecapp.BatteryStatsManager;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper.TableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CPUUsageService extends Service {
	/**
	 * The service itself when the system creates it, or the context given to the other
	 * constructor; used for database and battery access.
	 */
	private Context _context = null;
	/**
	 * Current sample; SetMeasurement replaces it, and GetAllCPUServiceDataFromDatabase replaces it
	 * with the last stored one.
	 */
	private CPUServiceMeasurement _measurement = new CPUServiceMeasurement();
	private HashMap<String, CPUServiceData> _cpuServiceDatasFromDatabase = null; //cpu service data structure from database
	private HashMap<String, CPUServiceData> _cpuServiceDataActiveApps = null; //cpu service data structure of active apps filled with cpu and memory usage
	/**
	 * ClearCPUUsageService sets this to true, and it stays true until StopReadData(false), so
	 * later loops in this instance stop at their first check.
	 */
	private boolean _stopReadData = false;
	/**
	 * Set while UpdateCpuUsage runs, so a second call on the same instance returns at once instead
	 * of writing the same rows twice.
	 */
	private boolean _executeCpuUsage = false;
	private CPUManager _cpuManager = null;
	private SimpliDatabaseHelper _simpliDatabaseHelper = null;
	/**
	 * Lazy-load flags: the lookup methods load data on first use only, so later calls see the maps
	 * as first filled.
	 */
	private boolean _isCpuUsageInitiated = false;
	private boolean _isBatteryUsageInitiated = false;
	
	/**
	 * Only value dispatched by WorkerThread.run.
	 */
	private enum ThreadType {
		UPDATECPUUSAGE
	};
	private enum ExecuteType {
		TOP,
		STATS
	}
	
	/**
	 * Lets code outside the service lifecycle create an instance with its own context and use the
	 * lookup methods.
	 */
	public CPUUsageService(Context context) {
		_context = context;
		_cpuManager = new CPUManager();
		_simpliDatabaseHelper = new SimpliDatabaseHelper(_context);
		
		_cpuServiceDatasFromDatabase = new HashMap<String, CPUServiceData>();
		_cpuServiceDataActiveApps = new HashMap<String, CPUServiceData>();
	}
	
	/**
	 * Constructor the system uses; the service acts as its own context.
	 */
	public CPUUsageService() {
		_context = this;
		_cpuManager = new CPUManager();
		_simpliDatabaseHelper = new SimpliDatabaseHelper(this);
		
		_cpuServiceDatasFromDatabase = new HashMap<String, CPUServiceData>();
		_cpuServiceDataActiveApps = new HashMap<String, CPUServiceData>();
	}
	
	/**
	 * Schedules the repeating alarm that starts this service; each firing reaches onStartCommand.
	 */
	public static void StartService(Context context){
		//create pending intent
		Intent intent = new Intent(context, CPUUsageService.class);
		// Request code 0 and flags 0 give a matching PendingIntent on every call, so calling again
		// replaces the existing alarm instead of adding one.
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);

		long frequency= 10 * 60 * 1000; // in ms = 10 minutes
		// First firing 50 ms from now; RTC alarms do not wake the device, so firings wait until it
		// is awake, and inexact repeating lets the system batch them.
		long offset = 50;
	    long firstInterval = System.currentTimeMillis() + offset;

	    //get a reference to the AlarmManager
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

	    //schedule the alarm
	    // use android.app.AlarmManager.ELAPSED_REALTIME instead of android.app.AlarmManager.RTC if you want to use the system uptime
	    alarmManager.setInexactRepeating(AlarmManager.RTC, firstInterval, frequency, pending);
	}
	
	public static boolean IsServiceRunning(Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, so the match does not depend on list
	    // length.
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (CPUUsageService.class.getName().equals(service.service.getClassName())) {
	        	return true;
	        }
	    }
	    
	    return false;
	}
	
	@Override
	public void onCreate() {

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// True makes the worker call stopSelf when it finishes, so every start is one sample pass
		// followed by shutdown.
		StartWorkerThread(true);
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		ClearCPUUsageService();
		
		if(_cpuServiceDatasFromDatabase != null){
			_cpuServiceDatasFromDatabase.clear();
		}
	}
	
	/**
	 * Sets the stop flag and cleans up the CPU manager; UpdateCpuUsage calls this at the end of
	 * every run.
	 */
	public void ClearCPUUsageService(){
		StopReadData(true);
		
		if(_cpuManager != null){
			_cpuManager.CleanManager();
		}
	}
	
	public void StopReadData(boolean stopReadData){
		_stopReadData = stopReadData;
		
		if(_cpuManager != null){
			_cpuManager.SetStopGetData(stopReadData);
		}
	}
	
	/**
	 * Passes 0 to InitTopData when all apps are wanted and 3 otherwise, then merges the results
	 * into the active-apps map by process name without clearing it, so a repeated name overwrites
	 * the earlier entry.
	 */
	public void ExecuteTop(boolean getAllApps){
		if(getAllApps){
			_cpuManager.InitTopData(0);
		}else{
			_cpuManager.InitTopData(3);
		}
		
		List<CPUTopData> cpuTopDatas = _cpuManager.GetTopDataApps();
		
		for(CPUTopData cpuTopData : cpuTopDatas){
			
			if(_stopReadData){
				break;
			}
			
			CPUServiceData cpuServiceData = new CPUServiceData();
			cpuServiceData.SetAppName(cpuTopData.GetProcessName());
			cpuServiceData.SetCpu(cpuTopData.GetCpuUsage());
			cpuServiceData.SetMemory(cpuTopData.GetMemoryUsage());
			
			_cpuServiceDataActiveApps.put(cpuServiceData.GetAppName(), cpuServiceData);
		}
		
		if(_measurement != null){
			_measurement.SetCpu(_cpuManager.GetCpuLoad());
		}
	}
	
	/**
	 * Rebuilds the active-apps map from per-process CPU times; entries with a time of zero or less
	 * are still stored under their name, but their data carries no app name and an unset CPUTime.
	 */
	public void ExecuteGetStats(){
		_cpuServiceDataActiveApps.clear();
		HashMap<String, Long> programTimes = _cpuManager.GetAllProcessTimes(_context);

		Iterator<String> keySetIterator = programTimes.keySet().iterator(); 
	
		while(keySetIterator.hasNext()){ 
			if(_stopReadData){
				break;
			}
			
			CPUServiceData cpuServiceData = new CPUServiceData();
			CPUTime cpuTime = new CPUTime();
			String programName = keySetIterator.next(); 
			long programTime = programTimes.get(programName);
			
			if(programTime > 0){
				cpuServiceData.SetAppName(programName);
				cpuTime.SetCpuTime(programTime);
			}
			
			cpuServiceData.SetCpuTime(cpuTime);
			
			if(!_cpuServiceDataActiveApps.containsKey(programName)){
				_cpuServiceDataActiveApps.put(programName, cpuServiceData);
			}
		}
		
		programTimes.clear();
	}
	
	/**
	 * Calculate battery impact (this is a first implementation of battery impact calculation)
	 * @param packageName
	 * @return
	 */
	public float GetBatteryUsage(String packageName){
		// The first call loads and scores all stored app rows; later calls reuse that map, so new
		// measurements show only on a new instance.
		if(!_isBatteryUsageInitiated){
			InitDataForBatteryUsage();
		}
		
		if(!_isBatteryUsageInitiated){
			InitDataForBatteryUsage();
		}
		
		float batteryUsage = 0.0f;
		
		// Returns the scaled percentage from GetAllCPUServiceDataFromDatabase, or 0 when the
		// package has no stored row.
		if(_measurement != null && _cpuServiceDatasFromDatabase.containsKey(packageName)){
			CPUServiceData cpuServiceData = _cpuServiceDatasFromDatabase.get(packageName);
			batteryUsage = cpuServiceData.GetCpu();
		}
		
		return batteryUsage;
	}
	
	public long GetRunningTime(){
		if(_measurement != null){
			CPUTime cpuTime = _measurement.GetCpuTime();
			if(cpuTime != null){
				return cpuTime.GetRunningTime();
			}
		}
		
		return 0;
	}
	
	public CPUServiceData GetCPUServiceDataFromDatabase(String packageName){
		if(_cpuServiceDatasFromDatabase != null && _cpuServiceDatasFromDatabase.containsKey(packageName)){
			return _cpuServiceDatasFromDatabase.get(packageName);
		}else{
			return null;
		}
	}
	
	/**
	 * Refreshes the measurement's system CPU time, then rebuilds the active-apps map.
	 */
	public void InitDataForCPUUsage(){
		GetCPUTimeFromStats();
		ExecuteGetStats();
		_isCpuUsageInitiated = true;
	}
	
	public CPUServiceData GetCPUServiceDataFromActiveApps(String packageName){
		if(!_isCpuUsageInitiated){
			InitDataForCPUUsage();
		}
		
		if(_cpuServiceDataActiveApps != null && _cpuServiceDataActiveApps.containsKey(packageName)){
			return _cpuServiceDataActiveApps.get(packageName);
		}else{
			return null;
		}
	}
	
	public boolean CheckIfDataAvailable(String packageName){
		if(_cpuServiceDatasFromDatabase != null && _cpuServiceDatasFromDatabase.containsKey(packageName)){
			return true;
		}
		
		return false;
	}
	
	public boolean GetIsCpuUsageInitiated(){
		return _isCpuUsageInitiated;
	}
	
	public boolean GetIsBatteryUsageInitiated(){
		return _isBatteryUsageInitiated;
	}
	
	/**
	 * Scores each stored app by its share of system CPU time since the last reset, then scales all
	 * scores so they add up to 100.
	 */
	private void GetAllCPUServiceDataFromDatabase(){
		float overallCPUUsage = 0.0f;
		_cpuServiceDatasFromDatabase.clear();
		// The last stored measurement is the system-wide reference; its CPUTime totals are the
		// denominators below.
		_measurement = GetLastMeasurement();
		
		if(_measurement == null){
			_measurement = new CPUServiceMeasurement();
		}
		
		// Overwrites the stored battery values with the current level and charging state.
		GetBatteryStats();
		CPUTime lastCpuTime = _measurement.GetCpuTime();
		
		// The helper returns a list of plain objects, so the double cast is needed to view it as
		// CPUServiceData.
		ArrayList<CPUServiceData> cpuServiceDatas = (ArrayList<CPUServiceData>) (ArrayList) _simpliDatabaseHelper.GetAllObjectsFromTable(TableType.DATA, 5);
		
		if(cpuServiceDatas != null){
			for(CPUServiceData cpuServiceData : cpuServiceDatas){
				if(_stopReadData){
					break;
				}
				
				// The first row for an app name wins; later rows with the same name are neither
				// scored nor stored in the map.
				if(!_cpuServiceDatasFromDatabase.containsKey(cpuServiceData.GetAppName())){
					CPUTime cpuTime = cpuServiceData.GetCpuTime();
					
					if(cpuTime != null && lastCpuTime != null){
						float cpuUsage = 0;
						
						// Normal case: both accumulated totals are positive and the app's is
						// smaller, e.g. app 300 and system 1200 give 300 * 100 / 1200 = 25.
						if(cpuTime.GetAdaptCpuTime() > 0 && lastCpuTime.GetAdaptCpuTime() > 0 && cpuTime.GetAdaptCpuTime() < lastCpuTime.GetAdaptCpuTime()){
							cpuUsage = CalculateBatteryUsage(cpuTime.GetAdaptCpuTime(), lastCpuTime.GetAdaptCpuTime(), _measurement.GetStartBattery(), _measurement.GetBattery());
						}else if (cpuTime.GetCpuTime() > 0 && lastCpuTime.GetCpuTime() > 0 && lastCpuTime.GetAdaptCpuTime() == 0){
							cpuUsage = CalculateBatteryUsage(cpuTime.GetCpuTime(), lastCpuTime.GetCpuTime(), 100.0f, _measurement.GetBattery());
						}
						
						overallCPUUsage += cpuUsage;
						
						cpuServiceData.SetCpu(cpuUsage);
					}
					
					_cpuServiceDatasFromDatabase.put(cpuServiceData.GetAppName(), cpuServiceData);
				}
			}
			
			//drama factor to normalize cpu usage
			if(lastCpuTime == null){
				return;
			}
			
			// E.g. app scores that total 80 give a factor of 100 / 80 = 1.25, so a score of 25
			// becomes 31.25 and the scores then total 100.
			float dramaFactor = GetDramaFactor(overallCPUUsage);
			
			if(dramaFactor <= 0.0f){
				return;
			}
			
			//scale cpu data by drama factor
			for(CPUServiceData cpuServiceData : cpuServiceDatas){		
				cpuServiceData.SetCpu(cpuServiceData.GetCpu() * dramaFactor);
			}	
		}
	}
	
	/**
	 * One sample pass: build the measurement, gather per-app times, update or insert one row per
	 * app, then store the measurement.
	 */
	private void UpdateCpuUsage(){
		if(!_executeCpuUsage){
			_executeCpuUsage = true;
			long startTime = System.nanoTime();
			
			if(SetMeasurement()){
				ExecuteGetStats();
				//write stats into database
				for(CPUServiceData cpuServiceData : _cpuServiceDataActiveApps.values()){
					if(_stopReadData){
						break;
					}
					
					String dateTime = _measurement.GetTime();
					
					// Looks up the stored row for this app to turn cumulative process time into
					// growth since the last pass.
					CPUServiceData tableCpuServiceData = _simpliDatabaseHelper.GetCPUServiceData(cpuServiceData.GetAppName(), 5);
					if(tableCpuServiceData != null){
						CPUTime cpuTime = cpuServiceData.GetCpuTime();
						CPUTime tableCpuTime = tableCpuServiceData.GetCpuTime();
						
						if(cpuTime != null && tableCpuTime != null){
							CPUTime measurementCpuTime = _measurement.GetCpuTime();
							
							// Apps gain time only when the system CPU counter moved past its
							// baseline in this sample.
							if(measurementCpuTime != null && measurementCpuTime.GetCpuTime() > measurementCpuTime.GetLastCpuTime()){
								// E.g. stored time 500 with adapt 200 and current 650 give last
								// 500 and adapt 200 + 150 = 350; if the counter did not grow, the
								// total stays and the baseline moves to the current value.
								if(cpuTime.GetCpuTime() > tableCpuTime.GetCpuTime()){
									cpuTime.SetLastCpuTime(tableCpuTime.GetCpuTime());
									cpuTime.SetAdaptCpuTime(tableCpuTime.GetAdaptCpuTime() + cpuTime.GetCpuTime() - tableCpuTime.GetCpuTime());
								}else{
									cpuTime.SetLastCpuTime(cpuTime.GetCpuTime());
									cpuTime.SetAdaptCpuTime(tableCpuTime.GetAdaptCpuTime());
								}
								
								tableCpuServiceData.SetCpuTime(cpuTime);
							}
						}
						
						tableCpuServiceData.SetLastTime(dateTime);
						
						_simpliDatabaseHelper.UpdateObject(tableCpuServiceData, TableType.DATA, 5);
					}else{
						CPUTime cpuTime = cpuServiceData.GetCpuTime();
						
						//calculate last cpu time and adapt
						if(cpuTime.GetCpuTime() > 0){
							cpuTime.SetLastCpuTime(cpuTime.GetCpuTime());
							cpuTime.SetAdaptCpuTime(0);
						}
						
						cpuServiceData.SetFirstTime(dateTime);
						cpuServiceData.SetLastTime(dateTime);
						
						_simpliDatabaseHelper.CreateTableIfNotExists(TableType.DATA, 5);
						_simpliDatabaseHelper.InsertObject(cpuServiceData, TableType.DATA, 5); 
					}	
				}
				
				// Elapsed wall time of this pass in milliseconds, stored with the measurement.
				long action = System.nanoTime() - startTime;
				action /= (1000 * 1000);
				
				CPUTime measurementCpuTime = _measurement.GetCpuTime();
				// A measurement row is written only with positive CPU time, idle time and battery
				// level, so later passes never compare against a zero reference.
				if(measurementCpuTime != null && measurementCpuTime.GetCpuTime() > 0 && measurementCpuTime.GetIdleTime() > 0 && _measurement.GetBattery() > 0){
					WriteMeasurement(action);
				}
			}
			
			// Sets the stop flag; the worker then calls stopSelf, so this instance does no more
			// work.
			ClearCPUUsageService();
		
			_executeCpuUsage = false;
		}
	}
	
	/**
	 * Returns false without changing the database contents, apart from making sure the table
	 * exists, when the CPU reading is missing or not positive.
	 */
	private boolean SetMeasurement(){
		_simpliDatabaseHelper.CreateTableIfNotExists(TableType.MEASUREMENT, 5);
		 
		_measurement = new CPUServiceMeasurement();
		GetCurrentTime();
		GetBatteryStats();
		GetCPUTimeFromStats();
		CPUTime cpuTime = _measurement.GetCpuTime();
		
		if(cpuTime == null || cpuTime.GetCpuTime() <= 0 || cpuTime.GetIdleTime() <= 0){
			return false;
		}
		
		cpuTime.SetTimestamp(_measurement.GetTimestamp());
		
		CPUServiceMeasurement lastCpuServiceMeasurement = GetLastMeasurement();
		if(lastCpuServiceMeasurement != null){
			// Charging just ended: WriteAverages starts new totals from this sample.
			if(cpuTime.GetCpuTime() > 0 && lastCpuServiceMeasurement.GetBatteryChargingState() && !_measurement.GetBatteryChargingState()){
				WriteAverages();
			}else if(cpuTime.GetCpuTime() > 0 && (lastCpuServiceMeasurement.GetBattery() < _measurement.GetBattery() - 1 && !_measurement.GetBatteryChargingState())){
				WriteAverages();
			}else{
				CPUTime lastCpuTime = lastCpuServiceMeasurement.GetCpuTime();
				
				if(lastCpuTime != null){
					_measurement.SetStartBattery(lastCpuServiceMeasurement.GetStartBattery());
					
					long diffStartCpuTime = cpuTime.GetCpuTime() - lastCpuTime.GetCpuTime();
					long diffStartIdleTime = cpuTime.GetIdleTime() - lastCpuTime.GetIdleTime();
					long diffLastCpuTime = cpuTime.GetCpuTime() - lastCpuTime.GetLastCpuTime();
					long diffLastIdleTime = cpuTime.GetIdleTime() - lastCpuTime.GetLastIdleTime();
					
					// Upper limit, 600000, for the sum of CPU and idle growth since the previous
					// sample; larger jumps are not added.
					int maxTimeDiffCpuAndIdle = 10 * 60 * 1000;
					
					//calculate last cpu time and adapt
					if(diffStartCpuTime > 0 && diffStartIdleTime > 0 && diffStartCpuTime <= diffLastCpuTime && diffStartIdleTime <= diffLastIdleTime && (diffStartCpuTime + diffStartIdleTime) < maxTimeDiffCpuAndIdle){
						cpuTime.SetLastCpuTime(lastCpuTime.GetCpuTime());
						cpuTime.SetLastIdleTime(lastCpuTime.GetIdleTime());
						cpuTime.SetAdaptCpuTime(lastCpuTime.GetAdaptCpuTime() + diffStartCpuTime);
						cpuTime.SetAdaptIdleTime(lastCpuTime.GetAdaptIdleTime() + diffStartIdleTime);
					}else if(diffStartCpuTime < 0 && diffStartIdleTime < 0){
						cpuTime.SetLastCpuTime(cpuTime.GetCpuTime());
						cpuTime.SetLastIdleTime(cpuTime.GetIdleTime());
						cpuTime.SetAdaptCpuTime(lastCpuTime.GetAdaptCpuTime());
						cpuTime.SetAdaptIdleTime(lastCpuTime.GetAdaptIdleTime());
					}else{
						cpuTime.SetLastCpuTime(lastCpuTime.GetCpuTime());
						cpuTime.SetLastIdleTime(lastCpuTime.GetIdleTime());
						cpuTime.SetAdaptCpuTime(lastCpuTime.GetAdaptCpuTime());
						cpuTime.SetAdaptIdleTime(lastCpuTime.GetAdaptIdleTime());
						cpuTime.SetTimestamp(lastCpuTime.GetTimestamp());
					}
				}else{
					cpuTime.SetLastCpuTime(0);
					cpuTime.SetLastIdleTime(0);
					cpuTime.SetAdaptCpuTime(0);
					cpuTime.SetAdaptIdleTime(0);
				}
				
				if(_measurement.GetStartBattery() == 0){
					_measurement.SetStartBattery(_measurement.GetBattery());
				}
				
				// The stored level is kept when the new reading is higher, so the level never
				// rises between resets.
				if(lastCpuServiceMeasurement.GetBattery() > 0 && (lastCpuServiceMeasurement.GetBattery() < _measurement.GetBattery())){
					_measurement.SetBattery(lastCpuServiceMeasurement.GetBattery());
				}
				
				// Keeps battery below start, e.g. start 80 and reading 80 store 79, so the level
				// is always at least one point under start.
				if(_measurement.GetBattery() >= _measurement.GetStartBattery()){
					_measurement.SetBattery(_measurement.GetStartBattery() - 1);
				}
			}
		}else{
			// No previous measurement: this sample becomes the baseline with zero totals and the
			// current level as start battery.
			_measurement.SetStartBattery(_measurement.GetBattery());
			//calculate last cpu time and adapt
			cpuTime.SetLastCpuTime(cpuTime.GetCpuTime());
			cpuTime.SetLastIdleTime(cpuTime.GetIdleTime());
			cpuTime.SetAdaptCpuTime(0);
			cpuTime.SetAdaptIdleTime(0);
		}
		
		return true;
	}
	
	private void InitDataForBatteryUsage(){
		GetAllCPUServiceDataFromDatabase();
		_isBatteryUsageInitiated = true;
	}
	
	private void InitMeasurementInternal(){
		if(_measurement == null){
			_measurement = new CPUServiceMeasurement();
		}
	}
	
	private void GetCurrentTime(){
		InitMeasurementInternal();
		
		_measurement.SetTimestamp(System.currentTimeMillis());
	}
	
	private void GetBatteryStats(){
		InitMeasurementInternal();
		
		BatteryStatsManager batteryStatsManager = new BatteryStatsManager(_context);
		
		if(_measurement != null && batteryStatsManager != null){
			_measurement.SetBattery(batteryStatsManager.GetBatteryLevel());
			_measurement.SetBatteryChargingState(batteryStatsManager.GetIsCharging());
		}
	}
	
	/**
	 * Copies only CPU and idle time into an existing CPUTime, so its baseline and adapt fields
	 * stay as they are; a new CPUTime is used when the manager returns none.
	 */
	private CPUTime GetCPUTimeFromStats(){
		InitMeasurementInternal();
		
		CPUTime cpuTime = _cpuManager.GetCPUTime();
		
		if(cpuTime == null){
			cpuTime = new CPUTime();
		}
		
		CPUTime cpuTimeMeasurement = _measurement.GetCpuTime();
		if(cpuTimeMeasurement != null){
			cpuTimeMeasurement.SetCpuTime(cpuTime.GetCpuTime());
			cpuTimeMeasurement.SetIdleTime(cpuTime.GetIdleTime());
		}else{
			_measurement.SetCpuTime(cpuTime);
		}
		
		return cpuTime;
	}
	
	private float GetCPULoadFromStats(){
		float cpuLoad = -1.0f;
		
		CPUTime currentCpuTime = _cpuManager.GetCPUTime();
		
		if(currentCpuTime != null && currentCpuTime.GetCpuTime() > 0){
			_measurement.SetCpuTime(currentCpuTime);
			
			CPUTime lastCpuTime = GetLastCPUTime();
			
			if(lastCpuTime != null && lastCpuTime.GetCpuTime() > 0){
				// Long arithmetic before the float conversion truncates, e.g. CPU 200 to 260 over
				// running 1000 to 1120 gives 100 * 60 / 120 = 50; equal running times make the
				// long division throw ArithmeticException.
				cpuLoad = 100 * (currentCpuTime.GetCpuTime() - lastCpuTime.GetCpuTime()) / (currentCpuTime.GetRunningTime() - lastCpuTime.GetRunningTime());
			}
		}
		
		return cpuLoad;
	}
	
	private CPUServiceMeasurement GetLastMeasurement(){
		CPUServiceMeasurement cpuServiceMeasurement = null;
		
		if(_simpliDatabaseHelper != null){
			cpuServiceMeasurement = _simpliDatabaseHelper.GetLastCPUServiceMeasurement(5);
			
			if(cpuServiceMeasurement != null){
				return cpuServiceMeasurement;
			}
		}
		
		return null;
	}
	
	private float GetCPULoad(CPUTime lastCpuTime, CPUTime currentCpuTime){
		float cpuLoad = -1.0f;
		
		// Returns -1 when the current sample is missing or not positive or there is no previous
		// CPUTime.
		if(currentCpuTime != null && currentCpuTime.GetCpuTime() > 0 && lastCpuTime != null){
			cpuLoad = 100 * (currentCpuTime.GetCpuTime() - lastCpuTime.GetLastCpuTime() + lastCpuTime.GetCpuTime()) / (currentCpuTime.GetRunningTime() - lastCpuTime.GetRunningTime());
		}
		
		return cpuLoad;
	}
	
	private boolean GetLastChargingState(){
		CPUServiceMeasurement cpuServiceMeasurement = null;
		
		if(_simpliDatabaseHelper != null){
			cpuServiceMeasurement = _simpliDatabaseHelper.GetLastCPUServiceMeasurement(5);
			
			if(cpuServiceMeasurement != null){
				return cpuServiceMeasurement.GetBatteryChargingState();
			}
		}
		return false;
	}
	
	private CPUTime GetLastCPUTime(){
		CPUServiceMeasurement cpuServiceMeasurement = null;
		
		if(_simpliDatabaseHelper != null){
			cpuServiceMeasurement = _simpliDatabaseHelper.GetLastCPUServiceMeasurement(5);
			
			if(cpuServiceMeasurement != null){
				return cpuServiceMeasurement.GetCpuTime();
			}
		}
		
		return null;
	}

	/**
	 * Starts new totals: the measurement and every stored app row take current values as baseline
	 * with adapt reset to 0.
	 */
	private void WriteAverages(){
		_measurement.SetStartBattery(_measurement.GetBattery());
		
		CPUTime cpuTime = _measurement.GetCpuTime();
		
		//reset last cpu time and adapt
		cpuTime.SetLastCpuTime(cpuTime.GetCpuTime());
		cpuTime.SetLastIdleTime(cpuTime.GetIdleTime());
		cpuTime.SetAdaptCpuTime(0);
		cpuTime.SetAdaptIdleTime(0);
		cpuTime.SetTimestamp(_measurement.GetTimestamp());
		
		if(_simpliDatabaseHelper != null){
			ArrayList<CPUServiceData> tableCpuServiceDatas = (ArrayList<CPUServiceData>) (ArrayList) _simpliDatabaseHelper.GetAllObjectsFromTable(TableType.DATA, 5);
			if(tableCpuServiceDatas != null && tableCpuServiceDatas.size() > 0){
				for(CPUServiceData tableCpuServiceData : tableCpuServiceDatas){
					if(_stopReadData){
						break;
					}
					
					
					CPUTime tableCpuTime = tableCpuServiceData.GetCpuTime();
					
					if(tableCpuTime == null){
						tableCpuTime = new CPUTime();
					}
					
					// Only a positive total is reset; the baseline below is moved in every case.
					if(tableCpuTime.GetAdaptCpuTime() > 0){
						tableCpuTime.SetAdaptCpuTime(0);
					}
						
					tableCpuTime.SetLastCpuTime(tableCpuTime.GetCpuTime());
					
					tableCpuServiceData.SetLastTime(_measurement.GetTime());
					_simpliDatabaseHelper.UpdateObject(tableCpuServiceData, TableType.DATA, 5);
				}
				tableCpuServiceDatas.clear();
			}
		}
	}
	
	private void WriteMeasurement(long action){
		long timestamp = System.currentTimeMillis();
		// Formats the time with the pattern dd/MM/yyyy-HH:mm:ss and stores it with the timestamp
		// and pass duration.
		String dateTime = Helpers.GetDate(Long.toString(timestamp), "dd/MM/yyyy-HH:mm:ss");
		_measurement.SetTime(dateTime);
		_measurement.SetTimestamp(timestamp);
		_measurement.SetActionTimeInMS(action);
		
		if(_simpliDatabaseHelper != null){
			_simpliDatabaseHelper.InsertObject(_measurement, TableType.MEASUREMENT, 5);
		}
	}
	
	private void StartWorkerThread(boolean isServiceExecution){
		WorkerThread workerThread = new WorkerThread(ThreadType.UPDATECPUUSAGE);
		workerThread.SetIsServiceExecution(isServiceExecution);
		// Minimum priority keeps the sampling pass behind foreground work.
		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();
	}
	
	/**
	 * Share of the total as a percentage, e.g. 300 of 1200 gives 25; the charging levels do not
	 * enter the result.
	 */
	private float CalculateBatteryUsage(long cpuUsage, long overallCpuUsage, float startCharging, float endCharging) {
		return cpuUsage * 100.0f / overallCpuUsage;
	}
	/**
	 * Returns 1 when the total is zero or negative, so scores are left unscaled.
	 */
	private float GetDramaFactor(float overallCpuUsage){
		if(overallCpuUsage <= 0){
			return 1.0f;
		}
		
		return 100.0f / overallCpuUsage;
	}
	
	/**
	 * Runs the chosen task off the main thread, since onStartCommand runs on the main thread and
	 * the pass reads process stats and the database.
	 */
	private class WorkerThread extends Thread{
		private ThreadType _threadType = null;
		private boolean _isServiceExecution = false;
		
		public WorkerThread(ThreadType threadType){
			_threadType = threadType;
		}
		
		@Override
		public void run(){
			switch(_threadType){
			case UPDATECPUUSAGE:
				UpdateCpuUsage();
				break;
			default:
				break;
			}
			
			// Stops the service only for alarm-driven runs, after the pass has finished.
			if(_isServiceExecution){
				stopSelf();
			}
		}
		
		public void SetIsServiceExecution(boolean isServiceExecution){
			_isServiceExecution = isServiceExecution;
		}
	}
}
