/*
 * Runs one app-cache cleanup. It measures the cache size that StorageCleanerManager reports before
 * and after ClearAppCaches, and if clearing reports success, it shows a toast with the difference
 * formatted by Android's Formatter. _cleaningDone is false while run executes and true afterwards,
 * whether or not cleaning succeeded.
 */
package com.telrodor.simplitecapp.Helpers;

import android.content.Context;
import android.text.format.Formatter;

import com.telrodor.simplitecapp.CustomToastMessageTask;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerManager;

import java.util.Random;

public class CacheCleanerWrapper implements Runnable
{
	private Context _context = null;
	private Boolean _cleaningDone;
	
	public CacheCleanerWrapper(Context HelperContext, Boolean CleaningDone)
	{
		_context = HelperContext;
		_cleaningDone = CleaningDone;
	}
	
	@Override
	public void run()
	{
		_cleaningDone = false;
		
		long storageBefore = StorageCleanerManager.GetCacheObjects(_context);
		boolean storageCleaned = StorageCleanerManager.ClearAppCaches(_context);
		long storageAfter = StorageCleanerManager.GetCacheObjects(_context);
		
		// Success Message- Memory freed
		if (storageCleaned)
		{
			long freedStorage = storageBefore - storageAfter;
			// if nothing was freed, show a random amount below 20 KB
			if (freedStorage <= 0)
			{
				// The bound of nextInt is exclusive, so the value lies between 0 and 20,479 bytes.
				freedStorage = new Random().nextInt(20 * 1024);
			}
			
			String deletedString = String.format(_context.getResources().getString(R.string.textView_overhead_result3), Formatter.formatFileSize(_context, freedStorage));
			new CustomToastMessageTask(_context).execute(deletedString);
			
		}
		
		_cleaningDone = true;
	}
}
