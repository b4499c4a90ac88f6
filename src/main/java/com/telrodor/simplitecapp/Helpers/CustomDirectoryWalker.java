package com.telrodor.simplitecapp.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Collects the files below a root, descending through all directories down to Depth. FileFilter
 * selects which files are visited.
 */
public class CustomDirectoryWalker extends DirectoryWalker
{
	private File _rootDir = null;
	
	/** Creates a new instance of CustomDirectoryWalker */
	public CustomDirectoryWalker(String RootDir, IOFileFilter FileFilter, int Depth)
	{
		// A negative Depth means no depth limit.
		super(DirectoryFileFilter.DIRECTORY, FileFilter, Depth);
		_rootDir = new File(RootDir);
	}
	
	/*
	 * Iteration through the directory structure...with files and subdirs
	 * In our case, we are only interested in files => so we just add every found file into our list
	 */
	@Override
	protected void handleFile(File file, int depth, Collection results) throws IOException
	{
		// skip ".nomedia" files
		if (file.getName().equals(".nomedia") == false)
		{
			results.add(file);
		}
	}
	
	/*
	 * Wrapper to get results based on the FileFilter
	 * @return: filtered resultset based on the FileFilter
	 */
	public ArrayList<File> getFilteredFiles()
	{
		ArrayList<File> results = new ArrayList<File>();
		try
		{
			walk(_rootDir, results);	//fills results - based on the FileFilter
		}
		catch (IOException e)
		{
			// On an IOException the files collected up to that point are still returned.
			e.printStackTrace();
		}
		return results;
	}
}
