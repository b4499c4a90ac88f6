/*
 * Collects CPU figures on Android by running shell commands and reading /proc: "top -n 1" gives
 * overall user and system load plus a per-process table, /proc/cpuinfo gives the processor type
 * and one value per core, /proc/stat gives busy and idle tick totals, and /proc/<pid>/stat gives
 * each running app's CPU time. An int define picks which parts of the top output and of cpuinfo
 * get parsed, and the constructor that takes it runs InitTopData at once; results are then read
 * through the getters. The shared _stopGetData flag, set through SetStopGetData, makes the top
 * reading loops and the per-app loop end early and keep what they have. IOExceptions are caught
 * and dropped, leaving fields at their earlier or default values.
 */
package com.telrodor.simplitecapp.CPU;

import android.app.ActivityManager;
import android.content.Context;

import com.telrodor.simplitecapp.Helpers.Helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class CPUManager 
{	
	      /**
	       * Values for define. The parsing checks below test define arithmetically, so values such
	       * as 4, 5 and 6 also select a mix of parts.
	       */
	      static public final int InitAll 			= 0;
	      static public final int InitInfos			= 1;
	      static public final int InitMainLoad 		= 2;
	      static public final int InitActiveApps	= 3;
	      
	/**
	 * Read by ExecuteTop's loops and by GetAllProcessTimes; once true they stop early. Only
	 * SetStopGetData changes it, so it stays true until set back.
	 */
	private boolean    _stopGetData  												= false;
	
  	private String 	   _processorType        										= "";
  	private int 	   _cores														= 0;
  	/**
  	 * One entry per "processor" token found in cpuinfo, in order; null until InitTopData parses
  	 * cpuinfo.
  	 */
  	private List<String> _coreSpeed													= null;
	
	private int _userLoad  														= 0;
	private int _systemLoad 												    = 0;
	private int _cpuLoad  														= 0;
	  
	/**
	 * Filled by ExecuteTop and emptied at the start of each of its calls.
	 */
	private List<CPUTopData> _topDataApps      									= null;
	
    public CPUManager()
    {	
    	_topDataApps =  new ArrayList<CPUTopData>();
    }
    
    /**
     * A negative define leaves every field at its default, including a null _topDataApps;
     * ExecuteTop creates the list when it runs.
     */
    public CPUManager( int define )
    {
    	if ( define >= 0 )
    	{    	
    		InitTopData(define);
    	}
    }
    
    public String GetProcessorType()
    {
    	return _processorType;
    }
    
    public void SetProcessorType( String processorType )
    {
    	_processorType = processorType; 
    }
    
    public int GetCores()
    {
    	return _cores;
    }
    
    public void SetCores( int cores )
    {
    	_cores = cores; 
    }
    
    public List<String> GetCoreSpeed()
    {
    	return _coreSpeed;
    }
    
    public void SetCoreSpeed( List<String> coreSpeed )
    {
    	_coreSpeed = coreSpeed;
    }
    
    public int GetUserLoad()
    {
    	return _userLoad;
    }
    
    public void SetUserLoad( int userLoad )
    {
    	_userLoad = userLoad;
    }
    
    public int GetSystemLoad()
    {
    	return _systemLoad;
    }
    
    public void SetSystemLoad( int systemLoad )
    {
    	_systemLoad = systemLoad; 
    }
    
    public int GetCpuLoad()
    {
    	return _cpuLoad;
    }
    
    public void SetCpuLoad( int cpuLoad )
    {
    	_cpuLoad = cpuLoad;
    }
    
    public List<CPUTopData> GetTopDataApps()
    {
    	return _topDataApps;
    }
    
    public void SetTopDataApps( List<CPUTopData> topDataApps )
    {
    	_topDataApps = topDataApps;
    }
    
    /**
     * Empties both lists in place; _cores, _processorType and the load values keep their values.
     */
    public void CleanManager()
    {
    	if ( _coreSpeed != null )
    		_coreSpeed.clear();
    	
    	if ( _topDataApps != null )
    		_topDataApps.clear();
    }
    
    public void InitTopData( int define )
    {
    	// Top runs first for every define and decides for itself which parts to parse.
    	ExecuteTop(define);
    	
		// This works out to define values 0, 1, 4 and 6; only for those is cpuinfo parsed.
		if ( (define == 0 || define == 1) 
		|| ( define > 3 && define-2 == 1)
		|| ( define-3 == 1 )
		|| ( define-2-3 == 1) )
    	{
			String[] cpuInfos = GetCPUInfos();
			
			// The second token of the flattened cpuinfo, which is the value on its first line.
			_processorType = cpuInfos[1];
			
			_coreSpeed = new ArrayList<String>();
			
			// E.g. tokens "processor", "0", "X", "1.0" add one core and the speed "1.0", then i
			// moves onto "1.0" so the scan resumes after it.
			for ( int i=0; i < cpuInfos.length; i++ )
			{
				if ( cpuInfos[i].equals ("processor") )
				{
					_cores++;
					// Relies on each "processor" token being followed by its number and then one
					// more key and value.
					String coreSpeed = cpuInfos[i+3];
					_coreSpeed.add(coreSpeed);
					i = i+3;
				}
			}
    	}
    }
    
    public String ExecuteTop( int define ) 
    {	
    	String readData = "";
    	String allData = "";
   
		 // Clearing first means the list only ever holds rows from this run.
		 if ( _topDataApps != null )
			 _topDataApps.clear();
		 else
			 _topDataApps =  new ArrayList<CPUTopData>();
    	 
		 try 
		 {
			  Process process = Runtime.getRuntime().exec("top -n 1");
			  BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	            
			  try 
			  {
		            // Skips blank lines up to the first non-empty one, which becomes the summary
		            // line. At end of output readData is reset to "", so the isEmpty check below
		            // skips load parsing.
		            while( readData.isEmpty() && ! _stopGetData )
		            {
		            	readData = bufferedReader.readLine();
			            
		            	if (readData == null)
			            {
			            	readData = "";		  				   
			            	break;
			            }
			            
		            	// Only define 0 collects raw text, and lines are joined with no separator.
		            	if (define == 0)
			            {
			            	allData += readData;		  				   
			            }
		            }
		            
		            if ( !readData.isEmpty() ) 
		            {	
		            	// True for define 0, 2, 3, 5 and 6.
		            	if ( define == 0 || define == 2 || define-1 == 2 || define-3 == 2 || define-1-3 == 2 )
		            	{	
		            		// The first two numbers on the summary line become user and system
		            		// load; e.g. numbers 12 and 5 give a CPU load of 17. With fewer than
		            		// two numbers nextInt throws an unchecked exception, which the
		            		// IOException catch does not take.
		            		Scanner scanner = Helpers.GetNumbersFromString( readData );	  				  

		            		_userLoad = scanner.nextInt();  				   
		            		
		            		_systemLoad = scanner.nextInt();
		            		
		            		_cpuLoad =_userLoad +_systemLoad;
		            	}
		            }
		            	
		            // True for define 0, 3, 4, 5 and 6. Reading resumes at the line after the
		            // summary.
		            if ( define == 0 || define == 3 || define-1 == 3 || define-2 == 3 || define-1-2 == 3 )
		            {
		            	boolean checkTopTaskHeader		= false;
		            	boolean stopReadData			= false;
		            		
			            while( ( readData = bufferedReader.readLine() ) != null && ! _stopGetData ) 
			            {
			            	// Lines before the column header are skipped; every line after it is
			            	// parsed as a process row.
			            	if ( !checkTopTaskHeader && readData.indexOf ( "PID PR CPU% S" ) >= 0 )
			            		checkTopTaskHeader = true;
			            	else
			            	if ( checkTopTaskHeader )
				            {  
				            	// i counts tokens so each one maps to a column by position; tokens
				            	// past the tenth are read and ignored.
				            	int i = 0;  				            		
				            	CPUTopData cpuTopData = new CPUTopData();
				            	Scanner scanner = Helpers.GetElementsFromString( readData ,"" );		  
				            		
				            	while( scanner.hasNext() && ! _stopGetData )
				            	{
				            		switch(i)
				            		{
					            		case 0:
					            			cpuTopData.SetProcessID( scanner.nextInt() );
					            			break;
					            				
					            		case 1:
					            			cpuTopData.SetPriority( scanner.nextInt() );
					            			break;
					            				
					            		case 2:
					            			String cpuPercentage = scanner.next();
					            			// Drops the last character, the percent sign, so "12%"
					            			// gives 12.
					            			int parseCpuPercentage = Integer.parseInt( cpuPercentage.substring(0, cpuPercentage.length() -1 ) );
					            			cpuTopData.SetCpuUsage( parseCpuPercentage );
					            			break;
					            				
					            		case 3:
					            			cpuTopData.SetState( scanner.next() );
					            			break;
					            				
					            		case 4:
					            			cpuTopData.SetThr( scanner.nextInt() );
					            			break;
					            				
					            		case 5:	
					            			String vss =  scanner.next();
					            			// Drops the last character before parsing, so "5120K"
					            			// gives 5120; memory below is handled the same way.
					            			int parseVss = Integer.parseInt( vss.substring(0, vss.length() - 1 ) );
					            			cpuTopData.SetVss( parseVss );
					            			break;
					            				
					            		case 6:
					            			String memory = scanner.next();
					            			int parseMem = Integer.parseInt( memory.substring(0, memory.length() - 1 ) );
					            			cpuTopData.SetMemoryUsage(parseMem);
					            			break;
					            				
					            		case 7:
					            			cpuTopData.SetPly( scanner.next() );
					            			break;
					            				
					            		case 8:
					            			cpuTopData.SetUserId( scanner.next() );	
					            			break;
					            				
					            		case 9:
					            			cpuTopData.SetProcessName( scanner.next() );				            				
					            			break;
					            				
					            		default:
					            			break;
				            		}
				            		i++;
				            	}
				            		
				            	// top output is sorted by CPU usage, so the first idle process ends the list
				            	if ( cpuTopData.GetCpuUsage() != 0 || define == 0 )
				            	{	
				            		String processName = cpuTopData.GetProcessName();
				            			
				            		// A row with fewer than ten tokens keeps the empty default
				            		// name, so a name is built from the user id and the column at
				            		// index 7, joined by "_".
				            		if ( processName == null || processName.isEmpty() )
				            			processName = cpuTopData.GetUserId() + "_" + cpuTopData.GetPly();
				            			
				            		cpuTopData.SetProcessName(processName);
		            			
				            		_topDataApps.add(cpuTopData);
				            	}
				            	else
				            		stopReadData = true;			            		
				            }  
			            		
			            	// For define 0 every line, the header included, is appended and
			            	// reading runs to the end of output; otherwise the loop ends on the
			            	// first row with zero CPU usage.
			            	if (define == 0)
				            {
				            	allData += readData;		  				   
				            }
			            	else
			            	if ( stopReadData )
			            		break;
			            }
		            }

				}
	            finally 
	            {
	                // The process is destroyed and the reader closed. An IOException anywhere above
	                // is dropped, and the method returns what it has.
	                process.destroy();
	                if (bufferedReader != null) 
	                {
	                	bufferedReader.close();
	                }
	            }
	        } 
			catch (IOException e) 
			{

			}
			 
		// Non-empty only when define is 0.
		return allData;
    }
 
    /**
     * Returns cpuinfo flattened into alternating keys and values, or null when nothing could be
     * read; every exception is dropped.
     */
    public String[] GetCPUInfos()
    {	
    	String[] cpuInfos = null;
    	String readData = "";
    	
    	try 
		{
    		String[] DATA = { "/system/bin/cat", "/proc/cpuinfo" };
    		ProcessBuilder processBuilder = new ProcessBuilder(DATA);
    		Process process = processBuilder.start();
    		InputStream inputStream = process.getInputStream();
          
    		byte[] buffer = new byte[1024];
    		int readBytes;

    		while( ( readBytes = inputStream.read(buffer) ) != -1 ) 
    	    { 
    			// Each chunk is decoded on its own with the platform default charset.
    			readData = readData + new String(buffer, 0, readBytes); 
    	    }
    		
    		inputStream.close();
    		process.destroy();
		} 
		catch ( IOException ex ) 
		{
    		
    	}
    	catch( Exception e ) 
    	{
      	
    	}
    	
    	if ( !readData.isEmpty() )
    	{	
	    	// E.g. "processor\t: 0\nX\t: 1.0\n" becomes "processor:0:X:1.0:", which splits into
	    	// "processor", "0", "X", "1.0"; the trailing empty token is dropped by split.
	    	readData = readData.replaceAll( "\\n", ":" );
	    	readData = readData.replaceAll( "\\t", "" );
	    	readData = readData.replaceAll( "::", ":" );
	    	readData = readData.replaceAll( ": ", ":" );
	    	cpuInfos = readData.split(":");
    	}
    	
    	return cpuInfos;
    }
    
    public void SetStopGetData( boolean stopGetData )
    {
    	_stopGetData = stopGetData;
    }
    
   	public CPUTime GetCPUTime()
	{
		CPUTime cpuTime = null;
		// Null when /proc/stat could not be read, so callers must check the result.
		String[] cpuStats = GetCPUStats();
		
		if ( cpuStats != null )
		{
			cpuTime = new CPUTime();
			cpuTime.SetCpuTime( GetCPUTime( cpuStats ) );
			cpuTime.SetIdleTime( GetCPUIdleTime( cpuStats ) );
		}
		
		return cpuTime;
	}
   	   	
   	/**
   	 * Maps each running app's process name to its utime plus stime. If the stop flag is set
   	 * mid-loop, the partial map is returned.
   	 */
   	public HashMap <String, Long> GetAllProcessTimes(Context context)
	{
		HashMap <String, Long> allProcessTimes = new HashMap <String, Long>();
		
		ActivityManager activityManager = ( ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		if ( activityManager != null )
		{
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			
			if ( processes != null )
			{
				for( ActivityManager.RunningAppProcessInfo process : processes ) 
				{  
					if ( _stopGetData )
						return allProcessTimes;
								
					long processTime = GetProcessTime( process.pid );
					
					// A name seen twice keeps the later process's time; a process whose stat file
					// can't be read maps to 0.
					allProcessTimes.put( process.processName, processTime );
				}
			}
		}
		
		return allProcessTimes;
	}
   	
    private long GetProcessTime( int pid )
	{
		long processTime = 0;
		// GetProcessCPUTime turns a null array into 0.
		String[] processStates = GetProcessStats( pid );

		processTime = GetProcessCPUTime( processStates );
		
		return processTime;
	}

   	/**
   	 * Reads only the first line of /proc/stat, the aggregate cpu line, and splits it on single
   	 * spaces.
   	 */
   	private String[] GetCPUStats()
	{
		String[] cpuStat = null;
		
		try
		{
			String[] command1 = { "/proc/stat", "r" };
			RandomAccessFile randomAccessFile = new RandomAccessFile( command1[0], command1[1]);
			String readDate = randomAccessFile.readLine();

			if ( !readDate.isEmpty() )
				cpuStat = readDate.split(" ");
			
			randomAccessFile.close();
		}
		catch( IOException ex )
		{	
		}
		
		return cpuStat;
	}

	// Sums all time columns of the "cpu" line except the idle column (index 5)
	private long GetCPUTime( String[] cpuStat )
	{
		long cpuTime = 0;
		
		// Starts at index 2, skipping the "cpu" label and the empty token left by the double space
		// after it. E.g. "cpu  10 2 30 400 5 0 1" gives 10+2+30+5+0+1 = 48 busy, and index 5 gives
		// 400 idle.
		for( int i = 2; i < cpuStat.length; i++)
		{
			if ( i != 5 )
			{				
				long time = Long.parseLong( cpuStat[i]);
				cpuTime += time;
			}
		}
		return cpuTime;
	}
	
	private long GetCPUIdleTime( String[] cpuStat )
	{
		return Long.parseLong( cpuStat[5]);
	}
	
	/**
	 * Reads a process's stat line the same way; the result is null when the file can't be opened,
	 * for example after the process has exited.
	 */
	private String[] GetProcessStats( int pid )
	{
		String[] processStat = null;
		
		try
		{
			String[] command1 = { "/proc/" + pid + "/stat", "r" };
			RandomAccessFile randomAccessFile = new RandomAccessFile( command1[0], command1[1]);
			String readDate = randomAccessFile.readLine();

			if ( !readDate.isEmpty() )
				processStat = readDate.split(" ");
			
			randomAccessFile.close();
		}
		catch( IOException ex )
		{	
		}
		
		return processStat;
	}
	
	/**
	 * Adds utime and stime, fields 14 and 15 of the stat line (indices 13 and 14 of the space-split
	 * line); returns 0 when procStat is null.
	 */
	private long GetProcessCPUTime( String[] procStat )
	{
		long cpuTime = 0;
		
		if ( procStat != null )
		{
	        long value1 = Long.parseLong( procStat[13] );
	        long value2 = Long.parseLong( procStat[14] );
	        cpuTime = value1 + value2;
		}

		return cpuTime;
	}
}
