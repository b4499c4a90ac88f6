package com.telrodor.simplitecapp.Helpers;

/**
 * One directory found during enumeration. DirectorySize is -1 until it has been measured.
 */
public class AppDataInfoStructure
{
	/*
	 * DEFINITION / DESCRIPTION
	 * Package name of the app (e.g. com.example.app)
	 */
	String PackageName = "";
	/*
	 * DEFINITION / DESCRIPTION
	 * Storage path of data directory (e.g. /mnt/sdcard/Android/obb/com.example.app/)
	 */
	String StoragePath = "";
	/*
	 * DEFINITION / DESCRIPTION
	 * Size of directory structure
	 */
	Long DirectorySize = (long) -1;
	
	public AppDataInfoStructure()
	{}
}
