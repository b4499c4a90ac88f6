/*
 * Reads the /proc/meminfo text, splits each line into space-separated tokens, and fills a new
 * MemoryInfo from the first two lines. Values are converted from kilobytes to bytes. Any parse
 * failure is printed, and fields not yet set are left as they were.
 */
package com.telrodor.simplitecapp.Helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MemoryHelper {
	/*
	 * memory information
	 */
	
	public static final String meminfoFilePath = "/proc/meminfo";	
	
	public static MemoryInfo GetMemoryInfoFromProcFs ()
	{
		MemoryInfo localMemoryInfo = new MemoryInfo ();
		String[] tempFile = FileHelper.GetContents(meminfoFilePath).split(System.getProperty("line.separator"));
		
		
		if (tempFile.length >= 2)
		{	
			try
			{	
				String tempLine;
		        ArrayList<String> tempLineList;
		        
		        ArrayList<ArrayList<String>> filteredData = new ArrayList<ArrayList<String>>();
		        
				for (int actualLine = 0; actualLine < tempFile.length; actualLine++)
				{
					tempLine = tempFile[actualLine];
					tempLineList = new ArrayList<String>(Arrays.asList(tempLine.split(" ")));
					// Runs of spaces split into empty tokens, so removing them leaves index 1
					// holding the number.
					tempLineList.removeAll(Collections.singleton(""));
					filteredData.add(tempLineList);
				}
				
				if (filteredData.size() >= 2)
				{	
					// For example, "MemTotal:   2048 kB" gives the tokens [MemTotal:, 2048, kB],
					// and 2048 * 1024 = 2097152 bytes.
					localMemoryInfo.MemTotal = Long.parseLong(filteredData.get(0).get(1)) * 1024L;
					localMemoryInfo.MemFree = Long.parseLong(filteredData.get(1).get(1)) * 1024L;
				}				
			}
			catch (Exception e){
				e.printStackTrace();
			}	
		}
		
		return localMemoryInfo;
	}	
}
