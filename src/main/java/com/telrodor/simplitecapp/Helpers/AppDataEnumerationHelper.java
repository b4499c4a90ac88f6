/*
 * Finds per-package app data and OBB directories on shared storage, records each one's name, path
 * and recursive size, and answers size, presence and deletion queries from that snapshot.
 * EnumeratePackageData must run first, since the other methods only read _appData and return -1,
 * an empty list or false until it has. DeletePackageData does not refresh the snapshot, so deleted
 * directories still count toward sizes until the next enumeration.
 */
package com.telrodor.simplitecapp.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

public class AppDataEnumerationHelper
{
	private ArrayList<AppDataInfoStructure>	_appData			= new ArrayList<AppDataInfoStructure>();
	
	private String							APP_DATA_DIR		= "/Android/data";
	private String							OBB_DATA_DIR		= "/Android/obb";
	
	public void AppDataEnumerationHelper()
	{
	}
	
	public void EnumeratePackageData()
	{
		_appData.clear();
		ArrayList<File> packageAppDataDirs = new ArrayList<File>();
		
		String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
		String internalStoragePath = System.getenv("SECONDARY_STORAGE");
		
		// A set, so when both environment variables name the same root, its directories are not
		// collected twice.
		HashSet<String> storagePaths = new HashSet<String>();
		if (externalStoragePath != null && !externalStoragePath.isEmpty())
		{
			storagePaths.add(externalStoragePath);
		}
		if (internalStoragePath != null && !internalStoragePath.isEmpty())
		{
			storagePaths.add(internalStoragePath);
		}
		
		for (String actualPath : storagePaths)
		{
			String actualAppDataPath = actualPath + APP_DATA_DIR;
			String actualOBBDataPath = actualPath + OBB_DATA_DIR;
			
			// Each directory that FlatDirectoryEnumerator returns under Android/data or
			// Android/obb is taken as one package, so the same package can appear once per storage
			// root and folder.
			FlatDirectoryEnumerator appDataWalker = new FlatDirectoryEnumerator(actualAppDataPath, FileFilterUtils.directoryFileFilter());
			packageAppDataDirs.addAll(appDataWalker.getFilteredFiles());
			
			FlatDirectoryEnumerator obbDataWalker = new FlatDirectoryEnumerator(actualOBBDataPath, FileFilterUtils.directoryFileFilter());
			packageAppDataDirs.addAll(obbDataWalker.getFilteredFiles());
		}
			
		for (File actualDir : packageAppDataDirs)
		{
			AppDataInfoStructure newInfo = new AppDataInfoStructure();
			newInfo.StoragePath = actualDir.getAbsolutePath();
			newInfo.PackageName = actualDir.getName();
			// Recursive size in bytes from commons-io. It walks every file, so enumeration time
			// grows with the amount of data stored.
			newInfo.DirectorySize = FileUtils.sizeOfDirectory(actualDir);
			_appData.add(newInfo);
		}
	}
	
	/**
	 * Returns the size of all data and obb directories for a given package name.
	 *
	 * @param PackageName the package of which the directory size shall be returned.
	 * @return -1 if the PackageName is not valid or could not be found in any data or obb directory, and the package size in bytes if it is found.
	 */
	public long GetPackageDataSize(String PackageName)
	{
		long result = -1;
		long packageSize = 0;
		boolean foundPackageData = false;
		
		if (PackageName != null && !PackageName.isEmpty())
		{
			for (AppDataInfoStructure actualInfo : _appData)
			{
				if (actualInfo.PackageName.equals(PackageName))
				{
					foundPackageData = true;
					packageSize += actualInfo.DirectorySize;
				}
			}
			
			if (foundPackageData == true)
			{
				result = packageSize;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the installed apps that still have a recorded data or obb folder, in input order,
	 * keeping any duplicates from the input. Null or empty input gives an empty list.
	 */
	public ArrayList<String> GetAppDataRemainings(ArrayList<String> InstalledApps)
	{
		ArrayList<String> appRemainings = new ArrayList<String>();
		if (InstalledApps != null && InstalledApps.isEmpty() == false)
		{
			for (String actualApp : InstalledApps)
			{
				boolean foundPackage = false;
				for (AppDataInfoStructure actualData : _appData)
				{
					if (actualApp.equals(actualData.PackageName))
					{
						foundPackage = true;
						break;
					}
				}
				if (foundPackage == true)
				{
					appRemainings.add(actualApp);
				}
			}
		}
		return appRemainings;
	}
	
	/**
	 * Deletes every recorded folder for the package. An IOException from one deletion propagates
	 * and leaves the later folders untouched. Otherwise it returns whether any entry matched.
	 */
	public boolean DeletePackageData(String PackageName) throws IOException
	{
		long packageSize = 0;
		boolean foundPackageData = false;
		
		if (PackageName != null && !PackageName.isEmpty())
		{
			for (AppDataInfoStructure actualInfo : _appData)
			{
				if (actualInfo.PackageName.equals(PackageName))
				{
					foundPackageData = true;
					packageSize += actualInfo.DirectorySize;
					
					File actualDirectory = new File(actualInfo.StoragePath);
					FileUtils.deleteDirectory(actualDirectory);
				}
			}
		}
		
		return foundPackageData;
	}
}
