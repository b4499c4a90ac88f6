/*
 * Collects data for a storage cleaner and keeps each result in a field: per-app cache sizes, files
 * under download folders, large files, files found by WhatsAppChecker, and storage totals. Each
 * public Init method stops any earlier worker of the same kind, empties that kind's list, and
 * starts a low-priority WorkerThread. The worker's run method calls the matching private Init step
 * and, unless it was stopped on the way, sends that kind's callback id through
 * GlobalCallbackHelper. Callers then read the result through the getters. Static helpers serve
 * callers that hold no instance: StatFs-based storage sizes, package sizes through the reflected
 * getPackageSizeInfo method, file and app icons, and a size-plus-CRC32 duplicate search.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Helpers.ThumbnailHelper;
import com.telrodor.simplitecapp.Helpers.WhatsAppChecker;
import com.telrodor.simplitecapp.Helpers.WhatsAppItemsInfo;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.SDCard.FetchedSDCardMountpoint;
import com.telrodor.simplitecapp.SDCard.SDCardFinder;
import com.telrodor.simplitecapp.SDCard.StorageStruct;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SizeFileFilter;

public class StorageCleanerManager {
	/**
	 * A worker passes its kind's id to GlobalCallbackHelper.SendCallback when its run ends without
	 * a stop request, so listeners can tell which list or value is ready to read.
	 */
	public static final String CacheCallbackId = "InitCacheObjects";
	public static final String DownloadCallbackId = "InitDownloadObjects";
	public static final String LargeFileCallbackId = "InitLargeFileObjects";
	public static final String LargeFileInfoCallbackId = "InitLargeFileInfo";
	public static final String StorageInfoCallbackId = "StorageInfo";
	public static final String WhatsAppFileCallbackId = "WhatsAppFileObjects";
	public static final String WhatsAppFileInfoCallbackId = "WhatsAppFileInfo";
	
	
	private Context _context = null;
	/**
	 * Created by the field initializer, so the manager must be built on a thread that has a
	 * Looper; SendCallback only checks it for null and never posts through it.
	 */
	private Handler _callbackHandler = new Handler();
	
	/**
	 * The lowest size the large-file scan collects, compared with >=. Only a NEW search changes
	 * it, so it can drop below Constants.TwoMBValue and only a refresh raises it again.
	 */
	private int _minFileSize = Constants.TwoMBValue;
	/**
	 * The threshold used in CURRENT mode, where the cached _allFiles snapshot is filtered with a
	 * strict > instead of walking the disk again.
	 */
	private int _wantedSize = Constants.TwoMBValue;
	/**
	 * Given by the public InitCacheObjects and read later by the cache worker's run, so it has to
	 * be set before that worker starts.
	 */
	List<ApplicationInfo> _appInfos = null;

	private ArrayList<ParcelableObject> _cacheObjects = null;
	private ArrayList<ParcelableObject> _downloadObjects = null;
	private ArrayList<ParcelableObject> _largeFileObjects = null;
	/**
	 * A copy of the last full large-file scan. Later requests with a larger threshold filter this
	 * list instead of scanning again.
	 */
	private ArrayList<ParcelableObject> _allFiles = null;
	private ArrayList<ParcelableObject> _whatsAppFileObjects = null;

	/**
	 * Only the STORAGEINFO worker writes these two, and it stores the internal-storage figures
	 * only.
	 */
	private long _storageFreeSpace = 0;
	private long _storageSpace = 0;
	
	/**
	 * The LARGEFILEINFO worker sets this to 0 and then adds each root's total to it, so a reader
	 * sees a growing partial sum while that worker runs.
	 */
	private long _largeFileSpace = 0;
	
	private WhatsAppItemsInfo _whatsAppInfo = null;
	
	/**
	 * Set by the public InitLargeFileObjects before its worker starts. The worker reads it to
	 * choose between a disk walk and a snapshot filter.
	 */
	private LargeFileSearchType _searchType = LargeFileSearchType.NONE;
		
	/**
	 * Computed once in the constructor and used by every later storage-size query and path search
	 * on this instance.
	 */
	private List<File> _internalPaths = null;
	private List<File> _externalPaths = null;
	
	/**
	 * Selects the private step that WorkerThread.run executes; any value without a case in run
	 * does no work and sends an empty callback id.
	 */
	private enum ThreadType{
		CACHE, DOWNLOAD, LARGEFILE, WHATSAPP, STORAGEINFO, LARGEFILEINFO, WHATSAPPINFO, CACHEICON, DOWNLOADICON, LARGEFILEICON
	}
	
	/**
	 * DOWNLOAD makes GetCheckPaths collect directories whose names contain "download"; ALL makes
	 * it collect whole storage roots.
	 */
	private enum PathType {
		DOWNLOAD, ALL
	}
	
	/**
	 * There is one field per worker kind. The worker's own loops read these fields to notice a
	 * stop request, so a field must point at its worker before that worker starts.
	 */
	private WorkerThread _cacheThread = null;
	private WorkerThread _downloadThread = null;
	private WorkerThread _largeFileThread = null;
	private WorkerThread _storageInfoThread = null;
	private WorkerThread _largeFileInfoThread = null;
	private WorkerThread _whatsAppThread = null;
	private WorkerThread _whatsAppInfoThread = null;
	
	/**
	 * NEW forces a disk walk with the lowered _minFileSize. CURRENT filters the existing _allFiles
	 * with _wantedSize.
	 */
	private enum LargeFileSearchType {
		NONE, NEW, CURRENT
	}
	
	/**
	 * Before the context is stored, the external path is set to the first non-asec SD card mount
	 * point, and the internal paths are set to the working paths that differ from it.
	 */
	public StorageCleanerManager(Context context){
		_cacheObjects = new ArrayList<ParcelableObject>();
		_downloadObjects = new ArrayList<ParcelableObject>();
		_largeFileObjects = new ArrayList<ParcelableObject>();
		_whatsAppFileObjects = new ArrayList<ParcelableObject>();
		SDCardFinder sdCardFinder = new SDCardFinder();
		List<File> workingPaths = sdCardFinder.GetWorkingPaths();
		_externalPaths = this.GetExternalPaths();
		_internalPaths = this.GetInternalPaths(workingPaths, _externalPaths);
		workingPaths.clear();
		_context = context;
	}
	
	/**
	 * Stops every worker and then empties every list, including the _allFiles snapshot. As a
	 * result, the next large-file request walks the disk again.
	 */
	public void ClearCleanerManager(){
		this.StopThreads();
		
		this.ClearCacheObjects();
		this.ClearDownloadObjects();
		this.ClearLargeFileObjects();
		this.ClearWhatsAppObjects();
		this.ClearAllFiles();
	}
	
	/**
	 * WaitForThread returns true only when the worker was still alive. Only in that case is its
	 * list cleared, because it may hold partial results. The info workers are only stopped, and
	 * their last values stay in place.
	 */
	public void StopThreads(){
		if(this.WaitForThread(_cacheThread))
			this.ClearCacheObjects();
		if(this.WaitForThread(_downloadThread))
			this.ClearDownloadObjects();
		if(this.WaitForThread(_largeFileThread))
			this.ClearLargeFileObjects();
		if(this.WaitForThread(_whatsAppThread))
			this.ClearWhatsAppObjects();
		
		this.WaitForThread(_whatsAppInfoThread);
		this.WaitForThread(_largeFileInfoThread);
		this.WaitForThread(_storageInfoThread);
	}
	
	/**
	 * The getters return the live lists that the workers fill from their own threads, so read them
	 * after the matching callback.
	 */
	public ArrayList<ParcelableObject> GetCacheObjects(){
		return _cacheObjects;
	}
	
	public ArrayList<ParcelableObject> GetDownloadObjects(){
		return _downloadObjects;
	}
	
	public ArrayList<ParcelableObject> GetLargeFileObjects(){
		return _largeFileObjects;
	}
	
	public long GetLargeFileSpace(){
		return _largeFileSpace;
	}
	
	public ArrayList<ParcelableObject> GetWhatsAppObjects(){
		return _whatsAppFileObjects;
	}
	
	public WhatsAppItemsInfo GetWhatsAppItemsInfo(){
		return _whatsAppInfo;
	}
	
	public long GetStorageFreeSpace(){
		return _storageFreeSpace;
	}
	
	public long GetStorageSpace(){
		return _storageSpace;
	}
		
	/**
	 * Does nothing, and sends no callback, unless both arguments are non-null. appInfos is stored
	 * so the worker can read it after start.
	 */
	public void InitCacheObjects(GlobalCallbackHelper callbackHelper, List<ApplicationInfo> appInfos){
		if(callbackHelper != null && appInfos != null){
			_appInfos = appInfos;
			this.ClearCacheObjects();
			// StartThread waits for the previous cache worker before returning a fresh one, so the
			// field names the new worker before start() runs it.
			_cacheThread = this.StartThread(_cacheThread, ThreadType.CACHE, callbackHelper);
			_cacheThread.start();
		}
	}
	
	public void InitDownloadObjects(GlobalCallbackHelper callbackHelper){
		if(callbackHelper != null) {
			this.ClearDownloadObjects();
			_downloadThread = this.StartThread(_downloadThread, ThreadType.DOWNLOAD, callbackHelper);
			_downloadThread.start();
		}
	}
	
	/**
	 * Example: with _minFileSize at 2,000,000, a request for 1,000,000 sets the floor to 1,000,000
	 * and rescans (NEW). A request for 5,000,000 keeps the floor and filters the snapshot for
	 * files above 5,000,000 (CURRENT). isRefresh always rescans, using wantedSize as the new floor
	 * even if it is larger.
	 */
	public void InitLargeFileObjects(GlobalCallbackHelper callbackHelper, int wantedSize, boolean isRefresh){
		if(callbackHelper != null) {
			if(wantedSize < _minFileSize || isRefresh){
				_minFileSize = wantedSize;
				_searchType = LargeFileSearchType.NEW;
			}else{
				_searchType = LargeFileSearchType.CURRENT;
				_wantedSize = wantedSize;
			}
			this.ClearLargeFileObjects();
			_largeFileThread = this.StartThread(_largeFileThread, ThreadType.LARGEFILE, callbackHelper);
			_largeFileThread.start();
		}
	}
	
	/**
	 * Clears nothing here, because the worker itself resets _largeFileSpace to 0 before summing.
	 */
	public void InitLargeFileInfo(GlobalCallbackHelper callbackHelper){
		if(callbackHelper != null) {
			_largeFileInfoThread = this.StartThread(_largeFileInfoThread, ThreadType.LARGEFILEINFO, callbackHelper);
			_largeFileInfoThread.start();
		}
	}
	
	public void InitWhatsAppObjects(GlobalCallbackHelper callbackHelper){
		if(callbackHelper != null) {
			this.ClearWhatsAppObjects();
			_whatsAppThread = this.StartThread(_whatsAppThread, ThreadType.WHATSAPP, callbackHelper);
			_whatsAppThread.start();
		}
	}
	
	public void InitWhatsAppInfo(GlobalCallbackHelper callbackHelper){
		if(callbackHelper != null) {
			_whatsAppInfoThread = this.StartThread(_whatsAppInfoThread, ThreadType.WHATSAPPINFO, callbackHelper);
			_whatsAppInfoThread.start();
		}
	}
	
	public void InitStorageInfo(GlobalCallbackHelper callbackHelper) {
		if(callbackHelper != null) {
			_storageInfoThread = this.StartThread(_storageInfoThread, ThreadType.STORAGEINFO, callbackHelper);
			_storageInfoThread.start();
		}
	}	
	
	/**
	 * Blocks the calling thread and polls until the static GetPackageSize has called
	 * AddRunningCount, either from the stats callback or from one of its failure paths.
	 */
	public void GetPackageSize(ParcelableCacheObject cacheObject) {
		cacheObject.SetRunningCount(0);
		GetPackageSize(_context, null, null, cacheObject);
		while(cacheObject.GetRunningCount() < 1){
			Helpers.WaitForTime(1, 1);
		}
	}
	
	/**
	 * Returns true only when the path is non-empty, the file exists and File.delete succeeds;
	 * every other case returns false.
	 */
	public boolean DeleteFile(String filePath){
		if(!filePath.isEmpty()){
			File file = new File(filePath);
			if(file.exists()){
				if(file.delete())
					return true;
				else
					return false;
			}else
				return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Recurses into every entry but deletes only plain files, so the directory tree itself is left
	 * in place; a null list() result ends that branch.
	 */
	public void DeleteAllFilesFromDirectory(File directory){
		if(directory != null){
			if(directory.isDirectory()){
				String[] children = directory.list();
				for (int i = 0; children != null && i < children.length; i++) {
					DeleteAllFilesFromDirectory(new File(directory, children[i]));
				}
			}else
				directory.delete();
		}
	}
	
	/**
	 * Removes a file from the snapshot so that a later CURRENT filter cannot return it again;
	 * contains and remove both match through equals.
	 */
	public void RemoveObjectFromAllList(ParcelableObject largeFileObject){
		if(_allFiles != null && _allFiles.contains(largeFileObject)){
			_allFiles.remove(largeFileObject);
		}
	}
	
	/**
	 * Uses reflection to search the runtime PackageManager class's declared methods for
	 * freeStorageAndNotify and calls the first one found, asking for Long.MAX_VALUE bytes of free
	 * storage with a null observer. The parameter count decides between the two- and
	 * three-argument forms. Returns true right after an invocation that does not throw, and false
	 * when no such method exists or the invocation throws one of the two caught exceptions.
	 */
	public static boolean ClearAppCaches(Context context){
        PackageManager pm = context.getPackageManager(); 
        Method[] methods = pm.getClass().getDeclaredMethods(); 
        
        for (Method m : methods) { 
            if (m.getName().equals("freeStorageAndNotify")) { 
                try { 
                        long desiredFreeStorage = Long.MAX_VALUE; 
                        if (m.getParameterTypes().length == 3)
                            m.invoke(pm, null, desiredFreeStorage, null);
                        else
                            m.invoke(pm, desiredFreeStorage, null);
                        
                        return true;
                } catch (IllegalAccessException e) { 
                } catch (InvocationTargetException e) {
                }
            } 
        } 
        return false;
    }
	
	/**
	 * Sums internal and external storage and returns the integer percentage of available space.
	 * Example: 30,000 available of 120,000 total gives 25. Any exception leaves the result at 0.
	 */
	public long  GetFreeStoragePercentage(){
		long percentagefree = 0;
		try {
			StorageStruct storageStruct = this.GetStorageSize(_internalPaths, _externalPaths);
			long totalSize = storageStruct.Total;
			long availableSize = storageStruct.Avail;
			percentagefree = GetPercentage(availableSize, totalSize);
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return percentagefree;
	}

	// Falls back to 0 when no storage size could be determined.
	public static int GetUsedStoragePercentage(){
		// Builds its own path lists instead of using instance fields, so it works without a
		// manager; it clears them again once the sizes are read.
		int usedStorage = 0;
		long currentStorage = 0;
		long totalStorage = 0;
		try{
			SDCardFinder sdCardFinder = new SDCardFinder();
			List<File> workingPaths = sdCardFinder.GetWorkingPaths();
			List<File> externalPaths = GetExternalPaths();
			List<File> internalPaths = GetInternalPaths(workingPaths, externalPaths);
			workingPaths.clear();
			StorageStruct storageStruct = GetStorageSize(internalPaths, externalPaths);
			if(storageStruct != null){
				currentStorage = storageStruct.Total - storageStruct.Avail;
				totalStorage = storageStruct.Total;
			}
			externalPaths.clear();
			internalPaths.clear();
			if(currentStorage <= 0 || totalStorage <= 0)
				return usedStorage;
		}catch(IOException ioExc){
			ioExc.printStackTrace();
			return usedStorage;
		}
		// The division is on longs, so the result is truncated before rounding: 3 used of 8 total
		// gives 300 / 8 = 37.
		usedStorage = Math.round((100 * currentStorage)/ totalStorage);
		return usedStorage;
	}
	
	/**
	 * Returns Total minus Avail in bytes, or -1 on IOException. When no size at all was found,
	 * GetStorageSize has set Total to 1, so the result is 1.
	 */
	public static long GetUsedStorageBytes(){
		long currentStorage = 0;
		try{
			SDCardFinder sdCardFinder = new SDCardFinder();
			List<File> workingPaths = sdCardFinder.GetWorkingPaths();
			List<File> externalPaths = GetExternalPaths();
			List<File> internalPaths = GetInternalPaths(workingPaths, externalPaths);
			workingPaths.clear();
			StorageStruct storageStruct = GetStorageSize(internalPaths, externalPaths);
			if(storageStruct != null){
				currentStorage = storageStruct.Total - storageStruct.Avail;
			}
			externalPaths.clear();
			internalPaths.clear();
		}catch(IOException ioExc){
			ioExc.printStackTrace();
			return -1;
		}
		return currentStorage;
	}

	public StorageStruct GetStorageSize() throws IOException{
		return GetStorageSize(_internalPaths, _externalPaths);
	}

	/**
	 * Adds up StatFs figures per path. A path whose StatFs call fails adds 0, because the two
	 * helpers catch their exceptions. Total is raised from 0 to 1 so that callers that divide by
	 * it never divide by zero.
	 */
	public static StorageStruct GetStorageSize(List<File> internalPaths, List<File> externalPaths) throws IOException{
		StorageStruct returnStruct = new StorageStruct();
		returnStruct.Avail = 0;
		returnStruct.Total = 0;
		returnStruct.TotalExtern = 0;
		returnStruct.TotalIntern = 0;
		returnStruct.AvailExtern = 0;
		returnStruct.AvailIntern = 0;
		for(File intpath : internalPaths){
			returnStruct.AvailIntern += GetAvailableStorageSize(intpath);
			returnStruct.TotalIntern += GetTotalStorageSize(intpath);
		}
		for(File extpath : externalPaths){
			returnStruct.AvailExtern += GetAvailableStorageSize(extpath);
			returnStruct.TotalExtern += GetTotalStorageSize(extpath);
		}
		returnStruct.Avail = returnStruct.AvailExtern + returnStruct.AvailIntern;
		returnStruct.Total = returnStruct.TotalExtern + returnStruct.TotalIntern;
		if(returnStruct.Total == 0)
			returnStruct.Total = 1;
		return returnStruct;
	}

	/**
	 * From API 18 the long getters are used. Below it, the int results are cast to long before
	 * multiplying, so 4,096-byte blocks × 1,000,000 blocks gives 4,096,000,000 instead of
	 * overflowing int. Any failure returns 0.
	 */
	public static long GetTotalStorageSize(File path) {
		long size = 0;
		final int sdkVersion = Build.VERSION.SDK_INT;
		try{
			StatFs stat = new StatFs(path.getPath());
			if(sdkVersion >= 18){
				long Total = stat.getBlockCountLong();  
		        long bSize = stat.getBlockSizeLong();
		        size = Total * bSize;
			}else{
				long bSize = (long) stat.getBlockSize();
		        long Total = (long) stat.getBlockCount(); 
		        size = Total * bSize;
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
		return size;
	}
	
	/**
	 * Same calculation as GetTotalStorageSize, using available blocks instead of total blocks; a
	 * failure also returns 0.
	 */
	public static long GetAvailableStorageSize(File path) {
		long size = 0;
		final int sdkVersion = Build.VERSION.SDK_INT;
		try{
			StatFs stat = new StatFs(path.getPath());
			if(sdkVersion >= 18){
				long availBlocks = stat.getAvailableBlocksLong();  
		        long bSize = stat.getBlockSizeLong();
		        size = availBlocks * bSize;
			}else{
				long bSize = (long) stat.getBlockSize();
		        long availBlocks = (long) stat.getAvailableBlocks(); 
		        size = availBlocks * bSize;
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
		return size;
	}
	
	/**
	 * Queries every installed app except this one, one at a time, and waits for each result before
	 * the next. It returns the sum of their GetTotalSize values. An OutOfMemoryError returns 0.
	 * NoSuchMethodException or a RuntimeException ends the loop, and the sum then covers only the
	 * apps queried so far.
	 */
	public static long GetCacheObjects(Context context){
		long cacheSize = 0;
		ArrayList<ParcelableCacheObject> cacheObjects = new ArrayList<ParcelableCacheObject>();
		if(context != null){
			PackageManager packageManager = context.getPackageManager();
			if(packageManager != null){
				Method getPackageSizeInfoMethod;

 				try {
 					String telrodorAppPackageName = context.getPackageName();
 					// The reflected method is looked up once and handed to GetPackageSize, so it
 					// is not looked up again for each app.
 					getPackageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
 					List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
 					
					for(ApplicationInfo packageInfo : packages){
						if(telrodorAppPackageName.equals(packageInfo.packageName))
							continue;
						
						try{
							final ParcelableCacheObject cacheObject = new ParcelableCacheObject();
							cacheObject.SetAppName(packageInfo.loadLabel(packageManager).toString());
							cacheObject.SetPackageName(packageInfo.packageName);
							// The path is built from the package name alone; no storage root is
							// prepended here.
							cacheObject.SetCachePath("/Android/data/" + cacheObject.GetPackageName() + "/cache/");
							cacheObjects.add(cacheObject);
							cacheObject.SetRunningCount(0);
							GetPackageSize(context, packageManager, getPackageSizeInfoMethod, cacheObject);
							// Busy-waits until the asynchronous stats observer, or a failure path,
							// raises the running count to 1.
							while(cacheObject.GetRunningCount() < 1){
								Helpers.WaitForTime(1, 1);
							}
						}catch(OutOfMemoryError exc){
							exc.printStackTrace();
							packages.clear();
	 						return 0;
						}
					}
					packages.clear();
 				} catch (NoSuchMethodException exc) {
					exc.printStackTrace();
				} catch(java.lang.RuntimeException exc){
					exc.printStackTrace(); 					
 				}
			}
		}
		for(ParcelableCacheObject obj : cacheObjects){
			cacheSize += obj.GetTotalSize();
		}
		return cacheSize;
	}

	/**
	 * Any previous worker of the same kind is stopped and awaited before it is replaced. Two runs
	 * therefore never fill the same list at once. The caller starts the new worker once its field
	 * holds it, since the worker's loops read that field.
	 */
	private WorkerThread StartThread(WorkerThread thread, ThreadType threadType, GlobalCallbackHelper callbackHelper){
		if(thread != null)
			this.WaitForThread(thread);
		thread = new WorkerThread(threadType, callbackHelper);
		// This must happen before start(), because run checks _isStopped first and does no work if
		// the flag is still true.
		thread.SetIsStopped(false);
		// Minimum priority keeps long disk walks from competing with the threads that draw the UI.
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
	
	/**
	 * Sets the stop flag and then polls every 50 ms. Once 250 ms have passed, it interrupts the
	 * worker on each further poll, but it keeps waiting until the thread is dead. Example: a
	 * worker that ends 120 ms in is seen alive three times, is never interrupted, and the method
	 * returns true. A thread that is already dead returns false. An InterruptedException here is
	 * logged and waiting goes on.
	 */
	private boolean WaitForThread(WorkerThread workerThread){
		boolean waitResult = false;
		if(workerThread != null){
			workerThread.SetIsStopped(true);
			int waitTime = 50;
			int currentTime = 0;
			int maxWaitTime = 250;
			
			while(workerThread.isAlive()){
				try {
					Thread.sleep(waitTime);
					currentTime += waitTime;
					if(currentTime >= maxWaitTime)
						workerThread.interrupt();
				} catch (InterruptedException exc) {
					exc.printStackTrace();
				}
				waitResult = true;
			}
		}
		return waitResult;
	}
	
	/**
	 * Waiting first means no worker is still adding entries while the list is emptied.
	 */
	private void ClearCacheObjects(){
		this.WaitForThread(_cacheThread);
		if(_cacheObjects != null)
			_cacheObjects.clear();
	}
	
	private void ClearDownloadObjects(){
		this.WaitForThread(_downloadThread);
		if(_downloadObjects != null)
			_downloadObjects.clear();
	}
	
	private void ClearLargeFileObjects(){
		this.WaitForThread(_largeFileThread);
		if(_largeFileObjects != null)
			_largeFileObjects.clear();
	}
	
	private void ClearWhatsAppObjects(){
		this.WaitForThread(_whatsAppThread);
		if(_whatsAppFileObjects != null && _whatsAppFileObjects.size() > 0)
			_whatsAppFileObjects.clear();
	}
	
	/**
	 * Does not wait on any worker; only the large-file worker fills _allFiles, through
	 * InitAllFiles.
	 */
	private void ClearAllFiles(){
		if(_allFiles != null)
			_allFiles.clear();
	}

	/**
	 * Deletes every entry in the app's data directory, taken as the parent of the cache directory,
	 * except the entry named "lib".
	 */
	private void ClearApplicationData() {
	    File cache = _context.getCacheDir();
	    File appDir = new File(cache.getParent());
	    if (appDir.exists()) {
	        String[] children = appDir.list();
	        for (String s : children) {
	            if (!s.equals("lib")) {
	                DeleteDir(new File(appDir, s));
	            }
	        }
	    }
	}

	/**
	 * Deletes depth-first and stops at the first failed delete, returning false and leaving the
	 * remaining entries in place.
	 */
	private static boolean DeleteDir(File dir) {
	    if (dir == null)
	        return false;
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = DeleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}

	/**
	 * Builds results in helperList and copies them into _cacheObjects only at the end, so the
	 * visible list changes once per run. An OutOfMemoryError returns without publishing anything.
	 * A missing reflected method publishes an empty list.
	 */
	private void InitCacheObjects(List<ApplicationInfo> appInfos){
		if(_context != null){
			PackageManager packageManager = _context.getPackageManager();
			ArrayList<ParcelableCacheObject> helperList = new ArrayList<ParcelableCacheObject>();
			if(packageManager != null){
				Method getPackageSizeInfoMethod;

 				try {
 					String telrodorAppPackageName = _context.getPackageName();
 					getPackageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
 					
					for(ApplicationInfo packageInfo : appInfos){
						// Checked once per app, so a stop request takes effect after the current
						// app's stats arrive or its wait loop gives up.
						if(_cacheThread == null || _cacheThread.GetIsStopped())
							break;
						if(telrodorAppPackageName.equals(packageInfo.packageName))
							continue;
						try{
							final ParcelableCacheObject cacheObject = new ParcelableCacheObject(packageInfo.packageName, null, false);
							cacheObject.SetAppName(packageInfo.loadLabel(packageManager).toString());
							cacheObject.SetPackageName(packageInfo.packageName);
							cacheObject.SetCachePath("/Android/data/" + cacheObject.GetPackageName() + "/cache/");
							helperList.add(cacheObject);
							cacheObject.SetRunningCount(0);
							GetPackageSize(_context, packageManager, getPackageSizeInfoMethod, cacheObject);
							// A stop request also ends this wait. The observer may still fill in
							// the object's sizes later, from another thread.
							while(cacheObject.GetRunningCount() < 1 && !_cacheThread.GetIsStopped()){
								Helpers.WaitForTime(1, 1);
							}
						}catch(OutOfMemoryError exc){
							exc.printStackTrace();
							return;
						}
					}
 				} catch (NoSuchMethodException exc) {
					exc.printStackTrace();
				} catch(java.lang.RuntimeException exc){
					exc.printStackTrace(); 					
 				}
				// Runs on the worker thread: the list is cleared and refilled here, which a reader
				// on another thread can see as a partial list.
				_cacheObjects.clear();
				for(ParcelableCacheObject cacheObject : helperList){
					_cacheObjects.add(cacheObject);
				}
				helperList.clear();
			}
		}
	}
	
	/**
	 * Fills in whichever of the package manager or reflected method is null, then calls the hidden
	 * getPackageSizeInfo(packageName, observer). The observer is invoked asynchronously, and
	 * AddRunningCount is its last step. Every failure path also calls AddRunningCount once, so the
	 * polling loops of all three callers can end.
	 */
	static void GetPackageSize(final Context context, PackageManager packageManager, Method getPackageSizeInfoMethod, final ParcelableCacheObject cacheObject) {
		if(packageManager == null)
			packageManager = context.getPackageManager();
		if(getPackageSizeInfoMethod == null)
			try {
				getPackageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			} catch (NoSuchMethodException exc) {
				exc.printStackTrace();
			}
		if(packageManager != null && getPackageSizeInfoMethod != null)
			try {
				getPackageSizeInfoMethod.invoke(packageManager, cacheObject.GetPackageName(), new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException {
					cacheObject.SetCacheSize(packageStats.cacheSize);
					cacheObject.SetExternalCacheSize(packageStats.externalCacheSize);
					cacheObject.SetExternalObbSize(packageStats.externalObbSize);
					// The total setters take no arguments, so each one runs only after the
					// individual sizes it follows have been stored.
					cacheObject.SetTotalCacheSize();
					cacheObject.SetCodeSize(packageStats.codeSize);
					cacheObject.SetExternalCodeSize(packageStats.externalCodeSize);
					cacheObject.SetDataSize(packageStats.dataSize);
					cacheObject.SetExternalDataSize(packageStats.externalDataSize);
					
					cacheObject.SetTotalMemorySize();
					cacheObject.SetTotalSize();
					// Comes last, so a waiter released by the count finds all sizes and totals
					// already set.
					cacheObject.AddRunningCount();
				}});
			} catch (IllegalAccessException illExec) {
				cacheObject.AddRunningCount();
			} catch(java.lang.reflect.InvocationTargetException execn){
				cacheObject.AddRunningCount();
			}
		else
			cacheObject.AddRunningCount();
	}

	/**
	 * Recursively deletes files, keeping directories. It returns the bytes freed, reading each
	 * length before the delete. Example: files of 100 and 250 bytes where the second delete fails
	 * returns 100. A null listFiles result throws a NullPointerException, which is caught, and the
	 * bytes counted up to then are returned.
	 */
	public long ClearAppCache(File fileOrDirectory) {
		long size = 0;
		if(fileOrDirectory != null){
			if(fileOrDirectory.exists()){
				try{
					for(File child : fileOrDirectory.listFiles()){
						if(child != null){
							if (child.isDirectory()){
								long recSize = ClearAppCache(child);
								size = size + recSize;
							}else{
								long helperSize = child.length();
								if(child.delete())
									size = size + helperSize;
							}
						}
					}
				}catch(NullPointerException nullExc){
					nullExc.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * For each internal root, DOWNLOAD collects its download-named child directories, and below
	 * API 19 it also adds those on every SD card mount point without duplicates. ALL adds the root
	 * itself unless it equals an SD card mount point, and below API 19 it adds every mount point.
	 * With checkForThread set, the ALL loops stop only when both the large-file worker and the
	 * info worker are stopped, because either one may be the caller.
	 */
	private List<String> GetCheckPaths(final PathType pathType, final boolean checkForThread) {
		List<String> resultPaths = new ArrayList<String>();
		int apiVersion = Build.VERSION.SDK_INT;
		SDCardFinder sdCardFinder = new SDCardFinder();
		ArrayList<FetchedSDCardMountpoint> sdCardMountPoints = sdCardFinder.GetSDCardPaths();

        List<File> internalPaths = _internalPaths;
		for(File internalPath : internalPaths){
			if(pathType == PathType.DOWNLOAD){
				if(internalPath != null)
					resultPaths.addAll(GetDownloadPaths(internalPath));
				if(apiVersion < 19){
					List<String> checkList = new ArrayList<String>();
					for(FetchedSDCardMountpoint sdCardMountpoint : sdCardMountPoints){
						if((checkForThread && _downloadThread == null) || _downloadThread.GetIsStopped())
							break;
						String sdCardPath = sdCardMountpoint.DeviceMountpointPair.first.Mountpoint;
						File sdCardDirectory = new File(sdCardPath);
						if(sdCardDirectory != null)
							checkList.addAll(GetDownloadPaths(sdCardDirectory));
					}
					for(String path : checkList){
						if((checkForThread && _downloadThread == null) || _downloadThread.GetIsStopped())
							break;
						if(!resultPaths.contains(path))
							resultPaths.add(path);
					}
					checkList.clear();
				}
			}else if(pathType == PathType.ALL){
				// The list holds only the current root, so its loop runs once per internal path.
				List<File> checkDirectories = new ArrayList<File>();
				checkDirectories.add(internalPath);
				for(File directory : checkDirectories){
					if(checkForThread && (_largeFileThread == null || _largeFileThread.GetIsStopped()) && 
						(_largeFileInfoThread == null || _largeFileInfoThread.GetIsStopped()))
						break;
					String directoryPath = directory.getPath();
					boolean isSdCardPath = false;
					for(FetchedSDCardMountpoint sdCardMountpoint : sdCardMountPoints){
						if(checkForThread && (_largeFileThread == null || _largeFileThread.GetIsStopped()) && 
								(_largeFileInfoThread == null || _largeFileInfoThread.GetIsStopped()))
							break;
						// Compares exact path strings, so a root matches a mount point only when
						// both are written the same way.
						if(directoryPath.equals(sdCardMountpoint.DeviceMountpointPair.first.Mountpoint)){
							isSdCardPath = true;
							break;
						}
					}
					if(!isSdCardPath){
						if(!resultPaths.contains(directoryPath))
							resultPaths.add(directoryPath);
					}
				}
				if(apiVersion < 19){
					for(FetchedSDCardMountpoint sdCardMountpoint : sdCardMountPoints){
						if(checkForThread && (_largeFileThread == null || _largeFileThread.GetIsStopped()) && 
								(_largeFileInfoThread == null || _largeFileInfoThread.GetIsStopped()))
							break;
						String sdCardPath = sdCardMountpoint.DeviceMountpointPair.first.Mountpoint;
						if(!resultPaths.contains(sdCardPath))
							resultPaths.add(sdCardPath);
					}
				}
			}
		}
		sdCardMountPoints.clear();	
		return resultPaths;
	}
	
	/**
	 * Lists the root's entry names and keeps those whose lower-cased form contains "download".
	 * Example: entries "Download" and "Music" under /storage/x give /storage/x/Download. When
	 * list() returns null, it checks the public Downloads directory instead. The loop ends at
	 * once, returning an empty list, if no download worker exists or it was stopped.
	 */
	private List<String> GetDownloadPaths(File rootDirectory){
		List<String> resultPaths = new ArrayList<String>();
		if(rootDirectory != null){
			String[] rootPaths = rootDirectory.list();
			if(rootPaths == null){
				rootPaths = new String[1];
				File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if(downloadPath != null)
					rootPaths[0] = downloadPath.getAbsolutePath();
			}
			if(rootPaths != null){
				for(String rootPath : rootPaths){
					if(_downloadThread == null || _downloadThread.GetIsStopped())
						break;
					if(rootPath != null && !rootPath.isEmpty() && rootPath.toLowerCase().contains("download")){
						// Names from list() are relative and are joined to the root. The Downloads
						// fallback is already absolute and is kept as it is.
						String newPath = new File(rootPath).isAbsolute() ? rootPath : rootDirectory.getPath() + "/" + rootPath;
						if(!resultPaths.contains(newPath))
							resultPaths.add(newPath);
					}
				}
			}
		}
		return resultPaths;
	}
	
	/**
	 * Unlike the cache step, results appear directory by directory, because GetDownloadObjects
	 * appends after each walk.
	 */
	private void InitDownloadObjects(){
		List<String> downloadPaths = new ArrayList<String>();
		downloadPaths.addAll(GetCheckPaths(PathType.DOWNLOAD, true));
		_downloadObjects.clear();
		for(String downloadPath : downloadPaths){
			if(_downloadThread == null || _downloadThread.GetIsStopped())
				break;
			GetDownloadObjects(new File(downloadPath));
		}
	}
	
	/**
	 * In commons-io, SizeFileFilter(0) accepts files of length >= 0, so the walk keeps every file
	 * it enumerates. Entries are built in helperList and appended to _downloadObjects after the
	 * walk.
	 */
	private void GetDownloadObjects(File path){
		if(path.exists()){
			ArrayList<ParcelableFileObject> helperList = new ArrayList<ParcelableFileObject>();
			IOFileFilter filter = new SizeFileFilter(0);
	        LargeFileWalker fileWalker = new LargeFileWalker(path, filter, -1);
	        List<File> downloadFiles = fileWalker.EnumerateFiles();
	        for(File file : downloadFiles){
	        	if(_downloadObjects == null || _downloadThread.GetIsStopped())
		        	break;
	        	String extension = FilenameUtils.getExtension(String.valueOf(file));
				extension = extension.toLowerCase();
				String fileName = file.getName();
				long fileSize = file.length();
	        	ParcelableFileObject downloadObject = new ParcelableFileObject(fileName, null, false);
	        	downloadObject.SetFileSize(fileSize);
				downloadObject.SetFileName(fileName);
				downloadObject.SetDate(file.lastModified());
				downloadObject.SetExtension(extension);
				downloadObject.SetFilePath(file.getAbsolutePath());
	        	helperList.add(downloadObject);
	        }
	        fileWalker.ResetFileWalker();
	        for(ParcelableFileObject file : helperList){
	        	_downloadObjects.add(file);
	        }
	        helperList.clear();
		}
	}
	
	/**
	 * Walks the disk when there is no snapshot or the search type is NEW, and then copies the
	 * result into _allFiles. Otherwise it filters the snapshot with _wantedSize, so a CURRENT
	 * request right after ClearCleanerManager still walks the disk.
	 */
	private void InitLargeFileObjects(){
		if(_allFiles == null || _allFiles.size() == 0 || _searchType == LargeFileSearchType.NEW){
			List<String> largeFilePaths = new ArrayList<String>();
			largeFilePaths.addAll(GetCheckPaths(PathType.ALL, true));		
			_largeFileObjects.clear();
			for(String largeFilePath : largeFilePaths){
				if(_largeFileThread == null || _largeFileThread.GetIsStopped())
					break;
				GetLargeFileObjects(new File(largeFilePath));
			}
			InitAllFiles();
		}else{
			for (ParcelableObject largeFileObject : _allFiles) {
				if(_largeFileThread == null || _largeFileThread.GetIsStopped())
					break;
				// The cast holds because _allFiles is filled only from GetLargeFileObjects
				// entries. The strict > here differs from the scan's >=: with a threshold of
				// 5,000,000, a file of exactly that size is skipped here but kept by a scan.
				if(((ParcelableFileObject) largeFileObject).GetFileSize() > _wantedSize)
					_largeFileObjects.add(largeFileObject);
			}
			Helpers.WaitForTime(500, 500);
		}
	}
	
	/**
	 * SizeFileFilter(_minFileSize) accepts files of length >= _minFileSize. file.length() is read
	 * again afterwards, so the same rule is checked against the size at that moment.
	 */
	private void GetLargeFileObjects(File path){
		if(path.exists()){
			ArrayList<ParcelableFileObject> helperList = new ArrayList<ParcelableFileObject>();
			IOFileFilter filter = new SizeFileFilter(_minFileSize);
	        LargeFileWalker fileWalker = new LargeFileWalker(path, filter, -1);
	        List<File> largeFiles = fileWalker.EnumerateFiles();
	        for(File file : largeFiles){
	        	if(_largeFileThread == null || _largeFileThread.GetIsStopped())
		        	break;
	        	String fileName = file.getName();
	        	String extension = FilenameUtils.getExtension(String.valueOf(file));
				extension = extension.toLowerCase();
	        	long fileSize = file.length();
				if(fileSize >= _minFileSize){
					ParcelableFileObject largeFileObject = new ParcelableFileObject(fileName, null, false);
					largeFileObject.SetFileName(fileName);
					largeFileObject.SetDate(file.lastModified());
					largeFileObject.SetFileSize(fileSize);
					largeFileObject.SetFilePath(file.getAbsolutePath());
					largeFileObject.SetExtension(extension);
		        	helperList.add(largeFileObject);
				}
	        }
	        fileWalker.ResetFileWalker();
	        for(ParcelableFileObject file : helperList){
	        	_largeFileObjects.add(file);
	        }
	        helperList.clear();
		}
	}
	
	/**
	 * Adds each root's total to _largeFileSpace in turn. The LARGEFILEINFO case in run has already
	 * reset it, so values do not pile up across runs.
	 */
	private void InitLargeFileSpace(){
		List<String> largeFilePaths = new ArrayList<String>();
		largeFilePaths.addAll(GetCheckPaths(PathType.ALL, true));
		for (String largeFilePath : largeFilePaths) {
			if(_largeFileInfoThread == null || _largeFileInfoThread.GetIsStopped())
				break;
			GetLargeFileSpace(new File(largeFilePath));
		}
		
	}

	/**
	 * Uses the current _minFileSize, which a previous NEW search may have lowered, so the reported
	 * space follows the last large-file floor.
	 */
	private void GetLargeFileSpace(File path) {
		if(path.exists()){
			IOFileFilter filter = new SizeFileFilter(_minFileSize);
	        LargeFileWalker fileWalker = new LargeFileWalker(path, filter, -1);
	        _largeFileSpace += fileWalker.GetFilesSize();
	        fileWalker.ResetFileWalker();
		}
	}
	
	/**
	 * Merges all file groups from WhatsAppChecker, builds the display objects in a helper list,
	 * then clears and refills _whatsAppFileObjects. There are no stop checks, so a stop request
	 * only suppresses the callback.
	 */
	private void InitWhatsAppObjects(){
		ArrayList<ParcelableFileObject> helperList = new ArrayList<ParcelableFileObject>();
		WhatsAppChecker localChecker = new WhatsAppChecker();
		localChecker.EnumerateLocalData();

		ArrayList<File> whatsAppFiles = new ArrayList<File>();
		
		whatsAppFiles.addAll(localChecker.GetDatabases());
		whatsAppFiles.addAll(localChecker.GetProfilePics());
		whatsAppFiles.addAll(localChecker.GetWallpapers());
		whatsAppFiles.addAll(localChecker.GetSentAudio());
		whatsAppFiles.addAll(localChecker.GetSentImages());
		whatsAppFiles.addAll(localChecker.GetProfilePhotos());
		whatsAppFiles.addAll(localChecker.GetVoiceNotes());		
		whatsAppFiles.addAll(localChecker.GetSentVideos());

		for(File actualFile : whatsAppFiles){
			ParcelableFileObject newObject = new ParcelableFileObject("", "", false);
			newObject.SetDate(actualFile.lastModified());
			newObject.SetFileSize(actualFile.length());
			newObject.SetExtension(FilenameUtils.getExtension(actualFile.getName()));
			// Files with the extension crypt7 get a generated name. Example: numbers 1, 22 and 333
			// in the name give "whatsapp-backup-1-22-333", and fewer than three numbers give
			// "whatsapp-backup-main".
			if(newObject.GetExtension().equals("crypt7")){				
				newObject.SetFileName(actualFile.getName());
				String helper = "";
				int counter = 0;
				
				Scanner numbers = Helpers.GetNumbersFromString(newObject.GetFileName());
				// At most three numbers are taken from the scanner; any further numbers in the
				// name are ignored.
				while(counter < 3 && numbers.hasNext()){
					helper += "-" + numbers.next();
					counter++;
				}
				if(counter < 3)
					helper = "-main";
				
				newObject.SetFileName("whatsapp-backup" + helper);
			}else{
				newObject.SetFileName(actualFile.getName());
			}
			newObject.SetFilePath(actualFile.getAbsolutePath());
			helperList.add(newObject);
		}
		_whatsAppFileObjects.clear();
		for(ParcelableFileObject file : helperList){
			_whatsAppFileObjects.add(file);
        }
        helperList.clear();
	}
	
	/**
	 * Replaces the stored info with a fresh object from a new enumeration instead of updating the
	 * old one.
	 */
	private void InitWhatsAppInfo(){
		WhatsAppChecker localChecker = new WhatsAppChecker();
		localChecker.EnumerateLocalData();
		_whatsAppInfo = localChecker.GetMediaInfo();
	}
	
	/**
	 * Returns the app's icon, or the default activity icon when the app has none, scaled by
	 * Helpers.ScaleDrawable to 100 by 100. An unknown package gives the default activity icon
	 * without scaling. A caught OutOfMemoryError or RuntimeException can leave the result null.
	 */
	public static Drawable GetAppImage(Context context, String packagename){
		Drawable drawable = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = packageManager.getApplicationInfo(packagename, 0);
			if(context != null){
				PackageManager pm = context.getPackageManager();
				drawable = pm.getApplicationIcon(ai);
				if(drawable == null){
					drawable = pm.getDefaultActivityIcon();
				}
				drawable = Helpers.ScaleDrawable(context, drawable, 100, 100);
			}
		} catch(OutOfMemoryError exc){
			exc.printStackTrace();
		} catch(java.lang.RuntimeException exc){
			exc.printStackTrace(); 					
		} catch (PackageManager.NameNotFoundException e) {
			drawable = packageManager.getDefaultActivityIcon();
		}
		return drawable;
	}
	
	/**
	 * Checks the extension lists in order: music, text, picture thumbnail, video thumbnail, then
	 * icon_others. A picture whose thumbnail comes back null falls through to the video loop and
	 * then to icon_others, not to icon_picture.
	 */
	public static Drawable GetFileIconByExtension(String filePath, Context context){
		Drawable image = null;
		String extension = FilenameUtils.getExtension(filePath);
		extension = extension.toLowerCase();
		image = GetFileIconByExtension(extension, Constants.MusicExtensions, R.drawable.icon_music, context);
		if(image == null){
			image = GetFileIconByExtension(extension, Constants.TextExtensions, R.drawable.icon_text, context);
			if(image == null){
				for(String pictureExt : Constants.PictureExtensions){
					if(extension.equals(pictureExt)){
						image = ThumbnailHelper.GetThumbnail(context, filePath);
						if(image != null)
							return image;
					}
				}
				for(String pictureExt : Constants.VideoExtensions){
					if(extension.equals(pictureExt)){
						image = ThumbnailHelper.GetVideoThumbnail(context, filePath);
						if(image != null)
							return image;
					}
				}
				image = context.getResources().getDrawable(R.drawable.icon_others);
			}
		}
		return image;
	}
	
	/**
	 * Uses only bundled drawables and never builds thumbnails, so, unlike the other overload, it
	 * reads no file contents.
	 */
	public static Drawable GetStandardFileIconByExtension(String filePath, Context context){
		Drawable image = null;
		String extension = FilenameUtils.getExtension(filePath);
		extension = extension.toLowerCase();
		image = GetFileIconByExtension(extension, Constants.MusicExtensions, R.drawable.icon_music, context);
		if(image == null){
			image = GetFileIconByExtension(extension, Constants.TextExtensions, R.drawable.icon_text, context);
			if(image == null){
				image = GetFileIconByExtension(extension, Constants.PictureExtensions, R.drawable.icon_picture, context);
				if(image == null){
					image = GetFileIconByExtension(extension, Constants.VideoExtensions, R.drawable.icon_movie, context);
					if(image == null){
						image = context.getResources().getDrawable(R.drawable.icon_others);
					}
				}
			}
		}
		return image;
	}
	
	/**
	 * Compares exact strings; the callers pass a lower-cased extension, so list entries match only
	 * in that form.
	 */
	private static Drawable GetFileIconByExtension(String inputExtension, List<String> extensions, int drawableId, Context context){
		Drawable drawable = null;
		for(String extension : extensions){
			if(inputExtension.equals(extension)){
				drawable = context.getResources().getDrawable(drawableId);
				break;
			}
		}
		return drawable;
	}
	
	/**
	 * Reuses the existing snapshot list when there is one. It stores the same objects as
	 * _largeFileObjects, not copies, so a change to an entry shows in both lists.
	 */
	private void InitAllFiles(){
		if(_allFiles == null)
			_allFiles = new ArrayList<ParcelableObject>();
		else
			this.ClearAllFiles();
		
		for (ParcelableObject largeFileObject : _largeFileObjects) {
			_allFiles.add(largeFileObject);
        }
	}
	
	/**
	 * Integer division truncates: 1 available of 3 total gives 100 / 3 = 33. Callers rely on
	 * GetStorageSize never returning a Total of 0.
	 */
	private static long GetPercentage(long availableSize, long totalSize) {
		return (100 * availableSize) / totalSize;
	}

	/**
	 * Keeps each working path whose absolute path differs from every external path, in the
	 * original order; duplicates within workingPaths are kept.
	 */
	public static List<File> GetInternalPaths(List<File> workingPaths, List<File> externalPaths){
		List<File> foundInternalPaths = new ArrayList<File>();
		for(File path : workingPaths){
			boolean found = false;
			for(File sdCardMountpoint : externalPaths){
				if(path.getAbsolutePath().equals(sdCardMountpoint.getAbsolutePath())){
					found = true;
					break;
				}
			}
			if(found == false)
				foundInternalPaths.add(path);
		}
		return foundInternalPaths;
	}

	/**
	 * Returns at most one path, the first mount point whose path does not contain "asec". A mount
	 * point that throws is skipped, and the list is empty when none qualifies.
	 */
	public static List<File> GetExternalPaths(){
		List<File> externalPaths = new ArrayList<File>();
		SDCardFinder sdCardFinder = new SDCardFinder();
		ArrayList<FetchedSDCardMountpoint> SDCard = sdCardFinder.GetSDCardPaths();
		for(FetchedSDCardMountpoint externalPath : SDCard){
			try{
				String sdCardPath = externalPath.DeviceMountpointPair.first.Mountpoint;
				if(sdCardPath.contains("asec"))
					continue;
				externalPaths.add(new File(sdCardPath));
				break;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return externalPaths;
	}
	
	/**
	 * Runs on the calling thread with no stop checks. It walks every working path unfiltered and
	 * skips any path containing "/data", ".nomedia" or ".data"; as substrings, these also match
	 * names such as "/database".
	 */
	public Map<String, String> GetDuplicates(){
		Map<String, Long> allFiles = new HashMap<String, Long>();
		Map<String, String> duplicates = new HashMap<String, String>();
		SDCardFinder sdCardFinder = new SDCardFinder();
		List<File> _workingPaths = sdCardFinder.GetWorkingPaths();
		for(File path : _workingPaths){
			LargeFileWalker fileWalker = new LargeFileWalker(path, null, -1);
	        for(File file : fileWalker.EnumerateFiles()){
	        	if(!file.getAbsolutePath().contains("/data") && !file.getAbsolutePath().contains(".nomedia") && !file.getAbsolutePath().contains(".data")){
	        		try{
	        			allFiles.put(file.getAbsolutePath(), file.length());
	        		}catch(Exception exc){
	        			exc.printStackTrace();
	        		}
	        	}
	        }
	        fileWalker.ResetFileWalker();
		}
		// Compares every pair of equal-sized files by CRC32, reading both files in full for each
		// candidate pair. With three identical files met as A, B, C, the result is A→B and B→C,
		// since a pair is skipped once either path is already a key. The order depends on HashMap
		// iteration. An exception abandons the rest of that entry's comparisons.
		for(Map.Entry<String, Long> entry : allFiles.entrySet()){
			try{
				String name = entry.getKey();
				Long hashcode = entry.getValue();
				for(Map.Entry<String, Long> compare : allFiles.entrySet()){
					Long comparehash = compare.getValue();
					String comparename = compare.getKey();
					if(!duplicates.containsKey(name) && !duplicates.containsKey(comparename)){
						if(!name.equals(comparename)){
							if(hashcode.equals(comparehash)){
								if(FileUtils.checksumCRC32(new File(entry.getKey())) == FileUtils.checksumCRC32(new File(compare.getKey())))
									duplicates.put(name, comparename);
							}
						}
					}
				}
			}catch(Exception exc){
				exc.printStackTrace();
			}
		}
		return duplicates;
	}
	
	/**
	 * One instance performs one run. The volatile flag lets a stop request from another thread be
	 * seen by the worker's loops, and the flag starts true until StartThread clears it.
	 */
	private class WorkerThread extends Thread {
		private ThreadType _threadType = null;
		private GlobalCallbackHelper callbackHelper = null;
		private volatile boolean _isStopped = true;
		
		public WorkerThread(ThreadType threadType, GlobalCallbackHelper callbackHelper) {
			_threadType = threadType;
			this.callbackHelper = callbackHelper;
		}

	    public void run() {
	    	String callbackId = "";
	    	// A worker stopped before run began does nothing and sends no callback.
	    	if(!_isStopped){
	    		switch(_threadType){
		    		case CACHE:
		    			InitCacheObjects(_appInfos);
		    			callbackId = CacheCallbackId;
		    			break;
		    		case DOWNLOAD:
		    			InitDownloadObjects();
		    			callbackId = DownloadCallbackId;
		    			break;
		    		case LARGEFILE:
		    			InitLargeFileObjects();
		    			callbackId = LargeFileCallbackId;
		    			break;
		    		case WHATSAPP:
		    			InitWhatsAppObjects();
		    			callbackId = WhatsAppFileCallbackId;
		    			break;
		    		case STORAGEINFO:
		    			try {
		    				StorageStruct storageStruct = GetStorageSize(_internalPaths, _externalPaths);
		    				// The struct also carries the external and combined figures, but only
		    				// the internal ones are kept.
		    				_storageSpace = storageStruct.TotalIntern;
		    				_storageFreeSpace = storageStruct.AvailIntern;
						} catch (IOException e) {
							e.printStackTrace();
						}
		    			callbackId = StorageInfoCallbackId;
		    			break;
		    		case LARGEFILEINFO:
		    			// The reset must come first, because GetLargeFileSpace only adds to this
		    			// field.
		    			_largeFileSpace = 0;
		    			InitLargeFileSpace();
		    			callbackId = LargeFileInfoCallbackId;
		    			break;
		    		case WHATSAPPINFO:
		    			InitWhatsAppInfo();
		    			callbackId = WhatsAppFileInfoCallbackId;
		    			break;
	    			default:
	    				break;
	    		}	
	    	}
	    	// A run cut short by WaitForThread sends no callback, even though its list may already
	    	// hold partial entries.
	    	if(!_isStopped){
	    		SendCallback(callbackId);
	    	}
	    	// Marks the run as finished, so GetIsStopped reports true and later loops that check
	    	// this worker stop at once.
	    	this.SetIsStopped(true);
	    }

	    public void SetIsStopped(boolean state){
	    	_isStopped = state;
	    }
	    
	    public boolean GetIsStopped(){
	    	return _isStopped;
	    }
	    
	    /**
	     * The callback is sent directly from the worker thread; _callbackHandler is only checked
	     * for null here.
	     */
	    private void SendCallback(String callbackId){
	    	if(_callbackHandler != null && this.callbackHelper != null){
	    		this.callbackHelper.SendCallback(callbackId);
	    	}
	    }
	}
}
