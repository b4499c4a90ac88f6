/*
 * Persists the app's sync settings, per-app CPU, memory and battery statistics, CPU measurements,
 * app and process lists, usage counters and an encrypted sync blob in one SQLite database. Each
 * TableType maps to one table, one CREATE statement and a pair of converters between model objects
 * and rows. Public methods open a database through SQLiteOpenHelper, run one query or write,
 * convert rows with GetObjectFromCursor or objects with GetContentValuesFromObject, and then close
 * the handle with CloseDatabase. Most of them take a recursiveTry count and call themselves again
 * after a pause when an attempt throws. The encrypted blob table is created on demand by the blob
 * methods, and UpdateMobileSyncBlob relies on _blobId, which only InsertMobileSyncBlob sets, so
 * the insert must run first on the same instance.
 */
package com.telrodor.simplitecapp.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtalor.Tiles.MobileSync.MobileSyncSettings;
import com.telrodor.simplitecapp.AppListData;
import com.telrodor.simplitecapp.CPU.CPUServiceData;
import com.telrodor.simplitecapp.CPU.CPUServiceMeasurement;
import com.telrodor.simplitecapp.CPU.CPUTime;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.ProcessDatabaseObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is new and
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file; the
 * getReadableDatabase and getWritableDatabase calls below are what trigger those callbacks.
 */
public class SimpliDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name passed to SQLiteOpenHelper and also used by BackupDatabase to find the live file
	 * through getDatabasePath and to name the copy, so renaming it changes both.
	 */
	private static final String DATABASE_NAME = "simpliDatabase";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates every table and so discards all stored rows; lowering it below the stored version
     * makes the default SQLiteOpenHelper downgrade handling throw.
     */
    private static final int DATABASE_VERSION = 27;
    
    /**
     * Table names are public so callers can pass them to CheckIfTableExists, CheckIfDataExists and
     * DropTable, which take a raw name rather than a TableType.
     */
    public static final String MAIN_TABLE_NAME = "main_table";
    public static final String CPUSERVICE_DATA_TABLE_NAME = "cpu_service_data";
    public static final String CPUSERVICE_MEASUREMENT_TABLE_NAME = "cpu_service_measurement";
    public static final String APPLIST_TABLE_NAME = "applist";
    public static final String MOBILESYNC_TABLE_NAME = "mobilesync_settings";
    public static final String MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME = "mobilesync_enc_blob";
    public static final String PROCESSRESTARTLIST_TABLE_NAME = "process_restart_list";
    
    /**
     * Columns of main_table. The two checker flags declared further down also belong to this
     * table, as the MAINTABLE branch of CreateTable shows.
     */
    public static final String COL_MAIN_ID = "mainId";
    public static final String COL_ISRATINGSHOWN = "isRatingShown";
    public static final String COL_LASTAPPVERSION = "lastAppVersion";
    public static final String COL_CLEANDOWNLOADCOUNT = "cleanDownloadCount";
    public static final String COL_CLEANCACHECOUNT = "cleanCacheCount";
    public static final String COL_CLEANWIDGETCOUNT = "cleanWidgetCount";
    public static final String COL_BOOSTCOUNT = "boostCount";
    public static final String COL_BOOSTWIDGETCOUNT = "boostWidgetCount";
    public static final String COL_CLEANPRIVACYCOUNT = "cleanPrivacyCount";
    public static final String COL_CRASHCOUNT = "crashCount";
    
    /**
     * Columns of cpu_service_data, looked up by app name. Several strings here, such as cpu,
     * memory, battery and lastCpuTime, repeat names used by the measurement table; each set is
     * only used against its own table, so the overlap causes no clash.
     */
    public static final String COL_CPUSERVICE_DATA_ID = "dataId";
    public static final String COL_CPUSERVICE_DATA_APPNAME = "appName";
    public static final String COL_CPUSERVICE_DATA_CPU = "cpu";
    public static final String COL_CPUSERVICE_DATA_CPUCounter = "cpuCounter";
    public static final String COL_CPUSERVICE_DATA_CPUTIME = "cpuTime";
    public static final String COL_CPUSERVICE_DATA_CPUADAPTTIME = "cpuAdaptTime";
    public static final String COL_CPUSERVICE_DATA_LASTCPUTIME = "lastCpuTime";
    public static final String COL_CPUSERVICE_DATA_Memory = "memory";
    public static final String COL_CPUSERVICE_DATA_MemoryCounter = "memoryCounter";
    public static final String COL_CPUSERVICE_DATA_CPUAverage = "cpuAverage";
    public static final String COL_CPUSERVICE_DATA_CPUAverageCounter = "cpuAverageCounter";
    public static final String COL_CPUSERVICE_DATA_MemoryAverage = "memoryAverage";
    public static final String COL_CPUSERVICE_DATA_MemoryAverageCounter = "memoryAverageCounter";
    public static final String COL_CPUSERVICE_DATA_Battery = "battery";
    public static final String COL_CPUSERVICE_DATA_BatteryCounter = "batteryCounter";
    public static final String COL_CPUSERVICE_DATA_BatteryAverage = "batteryAverage";
    public static final String COL_CPUSERVICE_DATA_BatteryAverageCounter = "batteryAverageCounter";
    public static final String COL_CPUSERVICE_DATA_LastBattery = "lastBattery";
    public static final String COL_CPUSERVICE_DATA_LastBatteryTimestamp = "lastBatteryTimestamp";
    public static final String COL_CPUSERVICE_DATA_FirstTime = "firstTime";
    public static final String COL_CPUSERVICE_DATA_LastTime = "lastTime";
    
    /**
     * Stored in main_table even though declared between the data and measurement groups; both are
     * read back as booleans through getInt > 0.
     */
    public static final String COL_UNINSTALL_ISCHECKERACTIVE = "isCheckerActive";
    public static final String COL_CHROME_ISCHECKERACTIVE = "isChromeCheckerActive";
    
    /**
     * Columns of cpu_service_measurement; GetLastCPUServiceMeasurement orders by the id column, so
     * its AUTOINCREMENT order defines which row counts as the latest.
     */
    public static final String COL_CPUSERVICE_MEASUREMENT_ID = "measurementId";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPU = "cpu";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPUIDLETIME = "cpuIdleTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_LASTCPUTIME = "lastCpuTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_LASTCPUIDLETIME = "lastCpuIdleTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPUTIMESTAMP = "cpuTimestamp";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPUADAPTIDLETIME = "cpuAdaptIdleTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPUTIME = "cpuTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_CPUADAPTTIME = "cpuAdaptTime";
    public static final String COL_CPUSERVICE_MEASUREMENT_Memory = "memory";
    public static final String COL_CPUSERVICE_MEASUREMENT_Battery = "battery";
    public static final String COL_CPUSERVICE_MEASUREMENT_STARTBattery = "startBattery";
    public static final String COL_CPUSERVICE_MEASUREMENT_BatteryState = "batteryState";
    public static final String COL_CPUSERVICE_MEASUREMENT_Time = "time";
    public static final String COL_CPUSERVICE_MEASUREMENT_Timestamp = "timeStamp";
    public static final String COL_CPUSERVICE_MEASUREMENT_ACTIONTIME = "actionTime";
    
    /**
     * Columns of applist; appName and packageName are the same strings as columns of other tables,
     * but here they are only queried against applist.
     */
    public static final String COL_APP_ID = "appId";
    public static final String COL_APP_CATEGORY = "appCategory";
    public static final String COL_APP_NAME = "appName";
    public static final String COL_APP_PACKAGENAME = "packageName";
    
    /**
     * Columns of mobilesync_settings. The flag columns are read back with getInt > 0, so any
     * nonzero stored value counts as true.
     */
    public static final String COL_MOBILESYNC_ID = "settingsId";
    public static final String COL_MOBILESYNC_ACTIONSTATE = "actionState";
    public static final String COL_MOBILESYNC_SERVERNAME = "serverName";
    public static final String COL_MOBILESYNC_SERVERIP = "serverIp";
    public static final String COL_MOBILESYNC_VIDEOSTATE = "videoState";
    public static final String COL_MOBILESYNC_MUSICSTATE = "musicState";
    public static final String COL_MOBILESYNC_PICTURESTATE = "pictureState";
    public static final String COL_MOBILESYNC_SDCARDSTATE = "sdCardState";
    public static final String COL_MOBILESYNC_USEDATE = "useDate";
    public static final String COL_MOBILESYNC_ACTIVATIONDATE = "activationDate";
    public static final String COL_MOBILESYNC_TRANSFERFILES = "transferFiles";
    
    /**
     * Columns of mobilesync_enc_blob, the one table onCreate does not create and no TableType
     * names.
     */
    public static final String COL_MOBILESYNC_BLOBID = "blobId";
    public static final String COL_MOBILESYNC_ENCBLOB = "encBlob";
    
    /**
     * Columns of process_restart_list; COL_PROCESSMAXVALUE_PACKAGENAME names the integer maxValue
     * column, not a package name column.
     */
    public static final String COL_PROCESSRESTARTLIST_ID = "processRestartId";
    public static final String COL_PROCESSRESTARTLIST_PACKAGENAME = "packageName";
    public static final String COL_PROCESSMAXVALUE_PACKAGENAME = "maxValue";
    
    /**
     * Row id used by UpdateMobileSyncBlob as its WHERE value. It lives only in this instance and
     * starts at -1, which no AUTOINCREMENT id matches because those start at 1; until
     * InsertMobileSyncBlob has run on this same object an update changes zero rows and returns 0.
     */
    private int _blobId = -1;
	
	/**
	 * Selects the table, CREATE statement and object mapping for the generic methods; each
	 * constant maps to exactly one table. The encrypted blob table is reached only through the
	 * dedicated blob methods.
	 */
	public enum TableType {
		SETTINGS,
		DATA,
		MEASUREMENT,
		APPLIST,
		PROCESSRESTARTLIST,
		MAINTABLE 
    };
	
	/**
	 * Opening is lazy: SQLiteOpenHelper does not touch the file here, so onCreate or onUpgrade
	 * runs on the first getReadableDatabase or getWritableDatabase call.
	 */
	public SimpliDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper inside its own transaction the first time the file is opened, and
     * by onUpgrade after it has dropped everything. CreateTable uses IF NOT EXISTS, so running it
     * over tables that already exist changes nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// create mobilesync settings table
    	CreateTable(db, TableType.SETTINGS);
    	
    	// create data table
    	CreateTable(db, TableType.DATA);
    	
    	// create measurement table
    	CreateTable(db, TableType.MEASUREMENT);
    	
    	// create applist table
    	CreateTable(db, TableType.APPLIST);
    	
    	// create processRestartList table
    	CreateTable(db, TableType.PROCESSRESTARTLIST);
    	
    	// create mainTable
    	CreateTable(db, TableType.MAINTABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migration is a full reset regardless of oldVersion or newVersion: no rows are copied. IF
        // EXISTS keeps the drops from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + MOBILESYNC_TABLE_NAME);
        // The blob table is dropped here although onCreate does not recreate it; it comes back
        // only when InsertMobileSyncBlob or UpdateMobileSyncBlob next runs.
        db.execSQL("DROP TABLE IF EXISTS " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CPUSERVICE_DATA_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CPUSERVICE_MEASUREMENT_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + APPLIST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PROCESSRESTARTLIST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MAIN_TABLE_NAME);
        
        // Recreates the six TableType tables with the current column layout, all empty.
        onCreate(db);
    }
    
    /**
     * Copies the live database file byte for byte into a backup folder under the public Downloads
     * directory using commons-io FileUtils.copyFile. Returns true on success and false, after
     * printing the stack trace, if the copy throws IOException; unlike the other methods it makes
     * no retry.
     */
    public boolean BackupDatabase(Context context) {        
        // getDatabasePath gives the file that SQLiteOpenHelper opens for DATABASE_NAME in the
        // app's private databases folder.
        File currentDatabase= context.getDatabasePath(DATABASE_NAME);
        // GetBackupDatabaseFile also creates the backup folder when it is missing, so the target's
        // parent directory is in place before copyFile runs.
        File backupDatabase = GetBackupDatabaseFile();
        
        try {
			// copyFile overwrites an existing file at the target, so only the most recent backup
			// is kept.
			FileUtils.copyFile(currentDatabase, backupDatabase);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}        
    }
    
    /**
     * Returns whether a table with this exact name exists, retrying when opening or querying
     * throws. recursiveTry is the total number of attempts: with 3, failures leave 2, then 1, then
     * 0, and the third failure returns false; with 1, 0 or a negative value only one attempt is
     * made.
     */
    public boolean CheckIfTableExists(String tableName, int recursiveTry) 
    {
    	// Starts false so that a final failed attempt reports the table as absent.
    	boolean result = false;
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		// Delegates to the private overload that works on an already open handle, then closes
    		// the handle so each public call starts from a fresh open.
    		result = CheckIfTableExists(db, tableName);
    		CloseDatabase(db);
    	}
    	catch (Exception ex) {
    		// db is still null here if getReadableDatabase itself threw; CloseDatabase ignores
    		// null.
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return result;
    		}
    		else {
    			// Pauses through Helpers.WaitForTime before the recursive retry, which repeats the
    			// whole open, query and close sequence with one attempt fewer.
    			Helpers.WaitForTime(500, 250);
    			// The retry's answer replaces result, so a success on a later attempt still
    			// returns true to the first caller.
    			result = CheckIfTableExists(tableName, recursiveTry);
    		}
    	}
    	return result;
    }
    
    /**
     * Returns true when the named table holds at least one row. Only a failure to open the
     * database reaches the retry path; the query runs in an inner try, so a missing table is
     * printed and reported as false at once without using recursiveTry.
     */
    public boolean CheckIfDataExists(String tableName, int recursiveTry) 
    {
    	boolean result = false;
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			// Fetches every row just to count them, so the cost grows with the table's size.
    			String selectQuery = "SELECT * FROM " + tableName;
    			Cursor data = db.rawQuery(selectQuery, null);
    			if(data != null) {
    				// Any positive count is enough; the cursor and the database are both closed
    				// before returning true.
    				if(data.getCount() > 0) {
    					result = true;
    					data.close();
    		    		CloseDatabase(db);
    					return result;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return result;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			CheckIfDataExists(tableName, recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return result;
    }
    
    /**
     * Creates the table for tableType through CreateTable when sqlite_master does not list it.
     * Returns true both when the table was created and when it already existed; false comes back
     * only when an attempt throws with no tries left.
     */
    public boolean CreateTableIfNotExists(TableType tableType, int recursiveTry) 
    {
    	boolean result = true;
    	SQLiteDatabase db = null;
    	try {
    		// A readable handle is also used for the CREATE; SQLiteOpenHelper normally returns a
    		// writable connection here unless the storage cannot be written.
    		db = this.getReadableDatabase();
    		String tableName = "";
    		// Maps the enum to the table name that the existence check looks up in sqlite_master.
    		switch(tableType) {
			case APPLIST:
				tableName = APPLIST_TABLE_NAME;
				break;
			case DATA:
				tableName = CPUSERVICE_DATA_TABLE_NAME;
				break;
			case MAINTABLE:
				tableName = MAIN_TABLE_NAME;
				break;
			case PROCESSRESTARTLIST:
				tableName = PROCESSRESTARTLIST_TABLE_NAME;
				break;
			case SETTINGS:
				tableName = MOBILESYNC_TABLE_NAME;
				break;
    		}
    		
    		// CreateTable itself uses IF NOT EXISTS, so this check only avoids issuing the
    		// statement; the table ends up present either way.
    		if(!CheckIfTableExists(db, tableName)) {
    			CreateTable(db, tableType);
    			return result;
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return false;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			CreateTableIfNotExists(tableType, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    	
    	return result;
    }
    
    /**
     * Stores encryptedBlob as a new row in the blob table, creating the table on first use, and
     * then records a row id in _blobId so that later UpdateMobileSyncBlob calls on this instance
     * target that row. An exception anywhere in the sequence sends it through the retry path with
     * one attempt fewer.
     */
    public void InsertMobileSyncBlob(byte[] encryptedBlob, int recursiveTry) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		values.put(COL_MOBILESYNC_ENCBLOB, encryptedBlob);
    		
    		// Created here rather than in onCreate, so the table exists only once a blob has been
    		// inserted or updated.
    		db.execSQL("CREATE TABLE IF NOT EXISTS " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME + " (" +
    	            COL_MOBILESYNC_BLOBID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	            COL_MOBILESYNC_ENCBLOB + " BLOB " + ");");
    		
    		// Passing the id column as nullColumnHack lets SQLite accept the row even if the
    		// values were empty; the new id comes from AUTOINCREMENT.
    		db.insert(MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME, COL_MOBILESYNC_BLOBID, values);
    		
    		// fill blobId
    		String selectQuery = "SELECT * FROM " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME;
			Cursor data = db.rawQuery(selectQuery, null);
			if(data != null) {
				if(data.getCount() > 0) {	
					// moveToNext moves from before the first row onto the first row, and
					// getColumnIndex resolves the id column by name.
					data.moveToNext();
					_blobId = data.getInt(data.getColumnIndex(COL_MOBILESYNC_BLOBID));
				}
				data.close();
			}
			
			CloseDatabase(db);

    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			InsertMobileSyncBlob(encryptedBlob, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    }
    
    public void InsertObject(Object object, TableType tableType, int recursiveTry) 
    {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getWritableDatabase();
    		
    		ContentValues values = GetContentValuesFromObject(object, tableType);
    		switch (tableType) {
    			case SETTINGS:
    	    		db.insert(MOBILESYNC_TABLE_NAME, COL_MOBILESYNC_ID, values);
    	    		break;
    	    		
    			case DATA:
    	    		db.insert(CPUSERVICE_DATA_TABLE_NAME, COL_CPUSERVICE_DATA_ID, values);
    	    		break;
    	    		
    			case APPLIST:
    	    		db.insert(APPLIST_TABLE_NAME, COL_APP_ID, values);
    	    		break;
    	    		
    			case PROCESSRESTARTLIST:
    	    		db.insert(PROCESSRESTARTLIST_TABLE_NAME, COL_PROCESSRESTARTLIST_ID, values);
    	    		break;
    	    		
    			case MAINTABLE:
    	    		db.insert(MAIN_TABLE_NAME, COL_MAIN_ID, values);
    	    		break;
    	    		
    			case MEASUREMENT:
    	    		db.insert(CPUSERVICE_MEASUREMENT_TABLE_NAME, COL_CPUSERVICE_MEASUREMENT_ID, values);
    	    		break;
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			InsertObject(object, tableType, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    }
    
    /**
     * With a non-null blob, overwrites the encBlob column of the row whose id equals _blobId and
     * returns the number of rows changed: 1 after a prior InsertMobileSyncBlob on this instance, 0
     * while _blobId is still -1. A null blob drops the whole blob table instead and returns 0.
     */
    public int UpdateMobileSyncBlob(byte[] encryptedBlob, int recursiveTry) {
    	int result = 0;
    	SQLiteDatabase db = null;
    	try {
    		db = this.getWritableDatabase();
    		if(encryptedBlob != null) {
    			// IF NOT EXISTS keeps an existing table and its rows, so the update can still
    			// match a row inserted earlier; on a freshly created table it matches nothing.
    			db.execSQL("CREATE TABLE IF NOT EXISTS " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME + " (" +
        	            COL_MOBILESYNC_BLOBID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        	            COL_MOBILESYNC_ENCBLOB + " BLOB " + ");");
    			
        		ContentValues values = new ContentValues();
        		values.put(COL_MOBILESYNC_ENCBLOB, encryptedBlob);
        		
        		// The id is bound as a string; the INTEGER affinity of the primary key column
        		// converts it before comparing, so "5" matches the row with id 5.
        		result = db.update(MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME, values, COL_MOBILESYNC_BLOBID + "=?",
        				new String[] {String.valueOf(_blobId)});
    		} 
    		else {
    			// A null argument means delete: the table and every blob in it are removed, and
    			// GetMobileSyncBlob then finds no table and returns null.
    			db.execSQL("DROP TABLE IF EXISTS " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME);
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return result;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			UpdateMobileSyncBlob(encryptedBlob, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    	
    	return result;
    }
    
    /**
     * Rewrites every mapped column of the row whose id equals the object's GetId. The id is not
     * among the written values, so it never changes, and the object must be the model class that
     * belongs to tableType.
     */
    public int UpdateObject(Object object, TableType tableType, int recursiveTry) {
    	int result = 0;
    	SQLiteDatabase db = null;
    	try {
    		db = this.getWritableDatabase();

    		// Built before the switch, so an object of the wrong class fails here with
    		// ClassCastException, which the outer catch handles like any other failure and retries
    		// with the same object.
    		ContentValues values = GetContentValuesFromObject(object, tableType);
    		switch (tableType) {
    			case SETTINGS:
    				MobileSyncSettings mobileSyncSettings = (MobileSyncSettings)object;
    	    		db.update(MOBILESYNC_TABLE_NAME, values, COL_MOBILESYNC_ID + "=?",
    	    				new String[] {String.valueOf(mobileSyncSettings.GetId())});
    	    		break;
    	    		
    			case DATA:
    				CPUServiceData cpuServiceData = (CPUServiceData)object;
    	    		// update returns the number of rows whose id matched: 1 for an existing row, 0
    	    		// if it was never inserted or has been removed.
    	    		result = db.update(CPUSERVICE_DATA_TABLE_NAME, values, COL_CPUSERVICE_DATA_ID + "=?",
    	    				new String[] {String.valueOf(cpuServiceData.GetId())});
    	    		break;
    	    		
    			case APPLIST:
    				AppListData appData = (AppListData)object;
    	    		result = db.update(APPLIST_TABLE_NAME, values, COL_APP_ID + "=?",
    	    				new String[] {String.valueOf(appData.GetId())});
    	    		break;
    	    		
    			case PROCESSRESTARTLIST:
    				ProcessDatabaseObject processDatabaseObject = (ProcessDatabaseObject)object;
    	    		result = db.update(PROCESSRESTARTLIST_TABLE_NAME, values, COL_PROCESSRESTARTLIST_ID + "=?",
    	    				new String[] {String.valueOf(processDatabaseObject.GetId())});
    	    		break;
    	    		
    			case MAINTABLE:
    				MainDatabaseObject mainDatabaseObject = (MainDatabaseObject)object;
    	    		result = db.update(MAIN_TABLE_NAME, values, COL_MAIN_ID + "=?",
    	    				new String[] {String.valueOf(mainDatabaseObject.GetId())});
    	    		break;
    	    		
    			case MEASUREMENT:
    				CPUServiceMeasurement cpuServiceMeasurement = (CPUServiceMeasurement)object;
    	    		result = db.update(CPUSERVICE_MEASUREMENT_TABLE_NAME, values, COL_CPUSERVICE_MEASUREMENT_ID + "=?",
    	    				new String[] {String.valueOf(cpuServiceMeasurement.GetId())});
    	    		break;
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return result;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			UpdateObject(object, tableType, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    	
    	return result;
    }
    
    /**
     * Reads every row of the table for tableType and converts each through GetObjectFromCursor,
     * returning them in cursor order. An empty table yields null, not an empty list, so callers
     * must check for null; a failing query is printed and also yields null.
     */
    public ArrayList<Object> GetAllObjectsFromTable(TableType tableType, int recursiveTry) 
    {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			String tableName = "";
    			switch (tableType) {
    				case SETTINGS:
    					tableName = MOBILESYNC_TABLE_NAME;
    		    		break;
    		    		
    				case DATA:
    					tableName = CPUSERVICE_DATA_TABLE_NAME;
    		    		break;
    		    		
    				case MEASUREMENT:
    					tableName = CPUSERVICE_MEASUREMENT_TABLE_NAME;
    		    		break;
    		    		
    				case APPLIST:
    					tableName = APPLIST_TABLE_NAME;
    		    		break;
    		    		
    				case PROCESSRESTARTLIST:
    					tableName = PROCESSRESTARTLIST_TABLE_NAME;
    		    		break;
    		    		
    				case MAINTABLE:
    					tableName = MAIN_TABLE_NAME;
    		    		break;
    			}
    			// SELECT * is needed because GetObjectFromCursor looks up every mapped column by
    			// name.
    			String selectQuery = "SELECT * FROM " + tableName;
    			Cursor data = db.rawQuery(selectQuery, null);
    			if(data != null) {
    				if(data.getCount() > 0) {
    					ArrayList<Object> arrList = new ArrayList<Object>();
    					// The cursor starts before the first row, so the loop visits each row once
    					// and stops when moveToNext returns false.
    					while (data.moveToNext()) {
    						Object returnObj = GetObjectFromCursor(data, tableType);
    						if(returnObj != null) {
    							arrList.add(returnObj);
    						}
    					}
    					data.close();
    		    		CloseDatabase(db);
    					return arrList;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return null;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			GetAllObjectsFromTable(tableType, recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return null;
    }
    
    /**
     * Returns the settings built from the first row of mobilesync_settings, or null when the table
     * is empty or the query fails; any further rows are ignored, so the table is treated as
     * holding one settings record.
     */
    public MobileSyncSettings GetMobileSyncSettings(int recursiveTry) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			String selectQuery = "SELECT * FROM " + MOBILESYNC_TABLE_NAME;
    			Cursor data = db.rawQuery(selectQuery, null);
    			if(data != null) {
    				if(data.getCount() > 0) {
    					data.moveToNext();
    					MobileSyncSettings result =
    							(MobileSyncSettings)GetObjectFromCursor(data, TableType.SETTINGS); 
    					data.close();
    		    		CloseDatabase(db);
    					return result;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return null;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			GetMobileSyncSettings(recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return null;
    }
    
    /**
     * Returns the encBlob bytes of the first row of the blob table, or null when the table has no
     * rows or does not exist; a missing table makes rawQuery throw, and the inner catch turns that
     * into null.
     */
    public byte[] GetMobileSyncBlob(int recursiveTry) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			String selectQuery = "SELECT * FROM " + MOBILESYNC_ENCRYPTED_BLOB_TABLE_NAME;
    			Cursor data = db.rawQuery(selectQuery, null);
    			if(data != null) {
    				if(data.getCount() > 0) {
    					data.moveToNext();
    					// getBlob returns the stored bytes, so the caller gets back what the last
    					// insert or update wrote to that row.
    					byte[] result = data.getBlob(data.getColumnIndex(COL_MOBILESYNC_ENCBLOB));
    					data.close();
    		    		CloseDatabase(db);
    					return result;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return null;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			GetMobileSyncBlob(recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return null;
    }
    
    /**
     * Looks up the statistics row for one app name by exact equality and returns it as
     * CPUServiceData, or null when no row matches or the query fails. If several rows share the
     * name, only the first the cursor yields is returned.
     */
    public CPUServiceData GetCPUServiceData(String appName, int recursiveTry) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			String selectQuery = "SELECT * FROM " + CPUSERVICE_DATA_TABLE_NAME + " WHERE " +
    					COL_CPUSERVICE_DATA_APPNAME + " = ?";
    			// The name is bound to the ? placeholder, so quotes or other characters in it are
    			// taken literally rather than as SQL.
    			Cursor data = db.rawQuery(selectQuery, new String[] {appName});
    			if(data != null) {
    				if(data.getCount() > 0) {
    					CPUServiceData serviceData = null;
    					data.moveToNext();
    					Object returnObject = GetObjectFromCursor(data, TableType.DATA);
    					if(returnObject != null) {
    						serviceData = (CPUServiceData)returnObject;
    					}
    					data.close();
    		    		CloseDatabase(db);
    					return serviceData;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return null;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			GetCPUServiceData(appName, recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return null;
    }
    
    /**
     * Returns the measurement with the highest id, or null when the table is empty or the query
     * fails.
     */
    public CPUServiceMeasurement GetLastCPUServiceMeasurement(int recursiveTry) {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getReadableDatabase();
    		try {
    			String selectQuery = "SELECT * FROM " + CPUSERVICE_MEASUREMENT_TABLE_NAME + 
    					" ORDER BY " + COL_CPUSERVICE_MEASUREMENT_ID + " DESC LIMIT 1";
    			Cursor data = db.rawQuery(selectQuery, null);
    			if(data != null) {
    				if(data.getCount() > 0) {
    					CPUServiceMeasurement serviceMeasurement = null;
    					
    					data.moveToNext();
    					Object returnObject = GetObjectFromCursor(data, TableType.MEASUREMENT);
    					if(returnObject != null) {
    						serviceMeasurement = (CPUServiceMeasurement)returnObject;
    					}
    					data.close();
    		    		CloseDatabase(db);
    					return serviceMeasurement;
    				}
    				else {
    					data.close();
    				}
    			}
    		}
    		catch (Exception ex) {
    			CloseDatabase(db);
    			ex.printStackTrace();
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return null;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			GetLastCPUServiceMeasurement(recursiveTry);
    		}
    	}
    	
		CloseDatabase(db);
    	return null;
    }
    
    /**
     * Removes the named table and all its rows if sqlite_master lists it; a missing table is not
     * an error and leaves the database unchanged.
     */
    public void DropTable(String tableName, int recursiveTry) 
    {
    	SQLiteDatabase db = null;
    	try {
    		db = this.getWritableDatabase();
    		if(CheckIfTableExists(db, tableName)) {
    			db.execSQL("DROP TABLE IF EXISTS " + tableName);
    		}
    	}
    	catch (Exception ex) {
    		CloseDatabase(db);
    		recursiveTry = recursiveTry - 1;
    		if(recursiveTry <= 0) {
    			return;
    		}
    		else {
    			Helpers.WaitForTime(500, 250);
    			DropTable(tableName, recursiveTry);
    		}
    	}
    	CloseDatabase(db);
    }
	
    /**
     * Builds the backup path as a backup folder under the directory FileSystemHelper reports for
     * DOWNLOADS, creating the folder and any missing parents with mkdirs, and names the file after
     * DATABASE_NAME.
     */
    private File GetBackupDatabaseFile() {
    	File sdcard = new File(FileSystemHelper.GetExternalPublicFileDir(FileSystemHelper.DirectoryTypes.DOWNLOADS)+"/backup");
    	if(!sdcard.exists()) {
    		sdcard.mkdirs();
    	}                        
        return new File(sdcard, DATABASE_NAME);
    }
    
    /**
     * Works on a handle the caller already opened and leaves it open, which lets
     * CreateTableIfNotExists and DropTable check and act on one connection. A table counts as
     * existing when sqlite_master has a row of type 'table' with exactly this name; views and
     * indexes do not count.
     */
    private boolean CheckIfTableExists(SQLiteDatabase db, String tableName) {
    	String selectQuery = "SELECT * FROM sqlite_master WHERE type = 'table' AND name = '" + tableName + "'";
		Cursor data = db.rawQuery(selectQuery, null);
		if(data != null) {
			if(data.getCount() > 0) {
				data.close();
				return true;
			}
			else{
				data.close();
			}
		}
		return false;
    }
    
    /**
     * Issues the CREATE TABLE IF NOT EXISTS statement for tableType, so changing a column list
     * here has no effect on an existing table until onUpgrade drops it. Every table gets an
     * INTEGER PRIMARY KEY AUTOINCREMENT id that the insert and update methods rely on.
     */
    private void CreateTable(SQLiteDatabase db, TableType tableType)
    {
    	if(tableType == TableType.SETTINGS) {
    		// BOOLEAN, LONG and FLOAT are not native SQLite types; SQLite maps them to affinities
    		// (FLOAT to REAL, BOOLEAN and LONG to NUMERIC), so flags are stored as 1 or 0 and
    		// longs as integers.
    		db.execSQL("CREATE TABLE IF NOT EXISTS " + MOBILESYNC_TABLE_NAME + " (" +
    	            COL_MOBILESYNC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	            COL_MOBILESYNC_ACTIONSTATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_SERVERNAME + " TEXT, " +
    	            COL_MOBILESYNC_SERVERIP + " TEXT, " +
    	            COL_MOBILESYNC_VIDEOSTATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_MUSICSTATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_PICTURESTATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_SDCARDSTATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_USEDATE + " BOOLEAN, " +
    	            COL_MOBILESYNC_ACTIVATIONDATE + " LONG, " +
    	            COL_MOBILESYNC_TRANSFERFILES  + " INTEGER" + ");");
    	}
    	else if(tableType == TableType.DATA) {
    		// Column order here does not matter to the mappers, which look columns up by name, but
    		// every column GetObjectFromCursor reads must be declared or getColumnIndex returns -1
    		// for it.
    		db.execSQL("CREATE TABLE IF NOT EXISTS " + CPUSERVICE_DATA_TABLE_NAME + " (" +
    	            COL_CPUSERVICE_DATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	            COL_CPUSERVICE_DATA_APPNAME + " TEXT, " +
    	            COL_CPUSERVICE_DATA_CPU + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_CPUCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_CPUAverage + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_CPUAverageCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_CPUTIME + " LONG, " +
    	            COL_CPUSERVICE_DATA_LASTCPUTIME + " LONG, " +
    	            COL_CPUSERVICE_DATA_CPUADAPTTIME + " LONG, " +
    	            COL_CPUSERVICE_DATA_Memory + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_MemoryCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_MemoryAverage + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_MemoryAverageCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_Battery + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_BatteryCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_BatteryAverage + " FLOAT, " +
    	            COL_CPUSERVICE_DATA_BatteryAverageCounter + " INTEGER, " +
    	            COL_CPUSERVICE_DATA_LastBattery + " FLOAT, " + 
    	            COL_CPUSERVICE_DATA_LastBatteryTimestamp + " LONG, " +
    	            COL_CPUSERVICE_DATA_FirstTime + " TEXT, " +
    	            COL_CPUSERVICE_DATA_LastTime + " TEXT" + ");");
    	}
    	else if(tableType == TableType.MEASUREMENT) {
    		// The idle-time columns exist only in this table; the data table keeps just the cpu
    		// time, last cpu time and adapted time.
    		db.execSQL("CREATE TABLE IF NOT EXISTS " + CPUSERVICE_MEASUREMENT_TABLE_NAME + " (" +
    	            COL_CPUSERVICE_MEASUREMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPU + " FLOAT, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPUTIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPUIDLETIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_LASTCPUTIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_LASTCPUIDLETIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPUADAPTTIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPUADAPTIDLETIME + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_CPUTIMESTAMP + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_Memory + " FLOAT, " +
    	            COL_CPUSERVICE_MEASUREMENT_Battery + " FLOAT, " +
    	            COL_CPUSERVICE_MEASUREMENT_STARTBattery + " FLOAT, " +
    	            COL_CPUSERVICE_MEASUREMENT_BatteryState + " BOOLEAN, " +
    	            COL_CPUSERVICE_MEASUREMENT_Time + " TEXT, " +
    	            COL_CPUSERVICE_MEASUREMENT_Timestamp + " LONG, " +
    	            COL_CPUSERVICE_MEASUREMENT_ACTIONTIME + " LONG" + ");");
    	}
    	else if(tableType == TableType.APPLIST) {
    		db.execSQL("CREATE TABLE IF NOT EXISTS " + APPLIST_TABLE_NAME + " (" +
    	            COL_APP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	            COL_APP_CATEGORY + " TEXT, " +
    	            COL_APP_NAME + " TEXT, " +
    	            COL_APP_PACKAGENAME + " TEXT" + ");");
    	}
    	else if(tableType == TableType.PROCESSRESTARTLIST) {
            // Holds one package name and its integer maxValue per row; no UNIQUE constraint is
            // declared, so the same package name can appear in several rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PROCESSRESTARTLIST_TABLE_NAME + " (" +
                    COL_PROCESSRESTARTLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_PROCESSRESTARTLIST_PACKAGENAME + " TEXT, " +
                    COL_PROCESSMAXVALUE_PACKAGENAME + " INTEGER" + ");");
        }
    	else if(tableType == TableType.MAINTABLE) {
            // crashCount is declared LONG and read with getLong, while the other counters are
            // INTEGER and read with getInt.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + MAIN_TABLE_NAME + " (" +
                    COL_MAIN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_UNINSTALL_ISCHECKERACTIVE + " BOOLEAN, " +
                    COL_CHROME_ISCHECKERACTIVE + " BOOLEAN, " +
                    COL_BOOSTCOUNT + " INTEGER, " +
                    COL_CLEANDOWNLOADCOUNT + " INTEGER, " +
                    COL_CLEANCACHECOUNT + " INTEGER, " +
                    COL_CLEANPRIVACYCOUNT + " INTEGER, " +
                    COL_CRASHCOUNT + " LONG, " +
                    COL_ISRATINGSHOWN + " BOOLEAN, " +
                    COL_LASTAPPVERSION + " TEXT, " +
                    COL_BOOSTWIDGETCOUNT + " INTEGER, " +
                    COL_CLEANWIDGETCOUNT + " INTEGER" + ");");
        }
    }
    
    /**
     * Builds one model object from the row the cursor currently points at, so the caller must have
     * moved the cursor onto a row first. Columns are looked up by name, so the cursor must come
     * from a SELECT * on the table matching tableType. Returns null only for a tableType outside
     * these branches, which no current TableType constant is.
     */
    private Object GetObjectFromCursor(Cursor data, TableType tableType)
    {
    	Object returnObject = null;
    	if(tableType == TableType.SETTINGS)
    	{
    		int id = data.getInt(data.getColumnIndex(COL_MOBILESYNC_ID));
    		// Flags come back as integers: a stored 1 gives 1 > 0, true, and 0 gives false.
    		boolean actionState = data.getInt(data.getColumnIndex(COL_MOBILESYNC_ACTIONSTATE)) > 0;
    		String serverName = data.getString(data.getColumnIndex(COL_MOBILESYNC_SERVERNAME));
    		String serverIp = data.getString(data.getColumnIndex(COL_MOBILESYNC_SERVERIP));
    		boolean videoState = data.getInt(data.getColumnIndex(COL_MOBILESYNC_VIDEOSTATE)) > 0;
    		boolean musicState = data.getInt(data.getColumnIndex(COL_MOBILESYNC_MUSICSTATE)) > 0;
    		boolean pictureState = data.getInt(data.getColumnIndex(COL_MOBILESYNC_PICTURESTATE)) > 0;
    		boolean sdCardState = data.getInt(data.getColumnIndex(COL_MOBILESYNC_SDCARDSTATE)) > 0;
    		boolean useDate = data.getInt(data.getColumnIndex(COL_MOBILESYNC_USEDATE)) > 0;
    		long activationDate = data.getLong(data.getColumnIndex(COL_MOBILESYNC_ACTIVATIONDATE));
    		int transferFiles = data.getInt(data.getColumnIndex(COL_MOBILESYNC_TRANSFERFILES));
    		
    		// MobileSyncSettings is built through its constructor with all eleven values, so this
    		// argument order must match that constructor's parameter order.
    		returnObject = new MobileSyncSettings(id, actionState, serverName, serverIp, videoState, musicState, 
    											pictureState, sdCardState, useDate, activationDate, transferFiles);
    	} 
    	else if(tableType == TableType.DATA)
    	{
    		CPUServiceData newData = new CPUServiceData();
    		newData.SetId(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_ID)));
    		newData.SetAppName(data.getString(data.getColumnIndex(COL_CPUSERVICE_DATA_APPNAME)));
    		newData.SetCpu(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_CPU)));
    		newData.SetCpuCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_CPUCounter)));
    		newData.SetCpuAverage(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_CPUAverage)));
    		newData.SetCpuAverageCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_CPUAverageCounter)));
    		// The three time columns are gathered into a fresh CPUTime that is then attached to
    		// the data object.
    		CPUTime cpuTime = new CPUTime();
    		cpuTime.SetCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_DATA_CPUTIME)));
    		cpuTime.SetLastCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_DATA_LASTCPUTIME)));
    		cpuTime.SetAdaptCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_DATA_CPUADAPTTIME)));
    		newData.SetCpuTime(cpuTime);
    		newData.SetMemory(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_Memory)));
    		newData.SetMemoryCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_MemoryCounter)));
    		newData.SetMemoryAverage(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_MemoryAverage)));
    		newData.SetMemoryAverageCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_MemoryAverageCounter)));
    		newData.SetBattery(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_Battery)));
    		newData.SetBatteryCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_BatteryCounter)));
    		newData.SetBatteryAverage(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_BatteryAverage)));
    		newData.SetBatteryAverageCounter(data.getInt(data.getColumnIndex(COL_CPUSERVICE_DATA_BatteryAverageCounter)));
    		newData.SetLastBattery(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_DATA_LastBattery)));
    		newData.SetLastBatteryTimestamp(data.getLong(data.getColumnIndex(COL_CPUSERVICE_DATA_LastBatteryTimestamp)));
    		newData.SetFirstTime(data.getString(data.getColumnIndex(COL_CPUSERVICE_DATA_FirstTime)));
    		newData.SetLastTime(data.getString(data.getColumnIndex(COL_CPUSERVICE_DATA_LastTime)));
    		returnObject = newData;
    	}
    	else if(tableType == TableType.MEASUREMENT)
    	{
    		CPUServiceMeasurement newData = new CPUServiceMeasurement();
    		newData.SetId(data.getInt(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_ID)));
    		newData.SetCpu(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPU)));
    		// The measurement keeps a full CPUTime, including idle times and its own cpuTimestamp,
    		// separate from the measurement's timeStamp column read below.
    		CPUTime cpuTime = new CPUTime();
    		cpuTime.SetCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPUTIME)));
    		cpuTime.SetIdleTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPUIDLETIME)));
    		cpuTime.SetLastCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_LASTCPUTIME)));
    		cpuTime.SetLastIdleTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_LASTCPUIDLETIME)));
    		cpuTime.SetAdaptCpuTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPUADAPTTIME)));
    		cpuTime.SetAdaptIdleTime(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPUADAPTIDLETIME)));
    		cpuTime.SetTimestamp(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_CPUTIMESTAMP)));
    		newData.SetCpuTime(cpuTime);
    		newData.SetMemory(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_Memory)));
    		newData.SetBattery(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_Battery)));
    		newData.SetStartBattery(data.getFloat(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_STARTBattery)));
    		// batteryState is stored as 0 or 1 and read back as the charging flag.
    		newData.SetBatteryChargingState(data.getInt(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_BatteryState)) > 0);
    		newData.SetTime(data.getString(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_Time)));
    		newData.SetTimestamp(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_Timestamp)));
    		newData.SetActionTimeInMS(data.getLong(data.getColumnIndex(COL_CPUSERVICE_MEASUREMENT_ACTIONTIME)));
    		
    		returnObject = newData;
    	}
    	else if(tableType == TableType.APPLIST)
    	{
    		AppListData newData = new AppListData();
    		newData.SetId(data.getInt(data.getColumnIndex(COL_APP_ID)));
    		newData.SetCategory(data.getString(data.getColumnIndex(COL_APP_CATEGORY)));
    		newData.SetAppName(data.getString(data.getColumnIndex(COL_APP_NAME)));
    		newData.SetPackageName(data.getString(data.getColumnIndex(COL_APP_PACKAGENAME)));
    		
    		returnObject = newData;
    	}
    	else if(tableType == TableType.PROCESSRESTARTLIST)
    	{
    		ProcessDatabaseObject newData = new ProcessDatabaseObject();
    		newData.SetId(data.getInt(data.getColumnIndex(COL_PROCESSRESTARTLIST_ID)));
    		newData.SetPackageName(data.getString(data.getColumnIndex(COL_PROCESSRESTARTLIST_PACKAGENAME)));
    		newData.SetMaxValue(data.getInt(data.getColumnIndex(COL_PROCESSMAXVALUE_PACKAGENAME)));
    		
    		returnObject = newData;
    	}
    	else if(tableType == TableType.MAINTABLE)
    	{
    		MainDatabaseObject newData = new MainDatabaseObject();
    		newData.SetId(data.getInt(data.getColumnIndex(COL_MAIN_ID)));
    		newData.SetIsUninstallCheckerActive(data.getInt(data.getColumnIndex(COL_UNINSTALL_ISCHECKERACTIVE)) > 0);
    		newData.SetIsChromeCheckerActive(data.getInt(data.getColumnIndex(COL_CHROME_ISCHECKERACTIVE)) > 0);
    		newData.SetBoostCount(data.getInt(data.getColumnIndex(COL_BOOSTCOUNT)));
    		newData.SetCleanDownloadCount(data.getInt(data.getColumnIndex(COL_CLEANDOWNLOADCOUNT)));
    		newData.SetCleanCacheCount(data.getInt(data.getColumnIndex(COL_CLEANCACHECOUNT)));
    		newData.SetCleanPrivacyCount(data.getInt(data.getColumnIndex(COL_CLEANPRIVACYCOUNT)));
    		// Read with getLong to match the LONG column declaration.
    		newData.SetCrashCount(data.getLong(data.getColumnIndex(COL_CRASHCOUNT)));
    		newData.SetIsRatingShown((data.getInt(data.getColumnIndex(COL_ISRATINGSHOWN))) > 0);
    		newData.SetLastAppVersion(data.getString(data.getColumnIndex(COL_LASTAPPVERSION)));
    		newData.SetBoostWidgetCount(data.getInt(data.getColumnIndex(COL_BOOSTWIDGETCOUNT)));
    		newData.SetCleanWidgetCount(data.getInt(data.getColumnIndex(COL_CLEANWIDGETCOUNT)));
    		
    		returnObject = newData;
    	}
    	
    	return returnObject;
    }
    
    /**
     * Inverse of GetObjectFromCursor: copies the object's fields into ContentValues keyed by
     * column name, casting object to the class for tableType. The id column is never put, so
     * inserts get a new AUTOINCREMENT id and updates leave the id unchanged. Returns null only for
     * a tableType outside the branches below.
     */
    private ContentValues GetContentValuesFromObject(Object object, TableType tableType)
    {
    	ContentValues returnValue = null;
    	if(tableType == TableType.SETTINGS)
    	{
    		returnValue = new ContentValues();
    		MobileSyncSettings newData = (MobileSyncSettings)object;
    		// The flags written here are read back with getInt > 0, so a value stored as 1 returns
    		// as true and 0 as false.
    		returnValue.put(COL_MOBILESYNC_ACTIONSTATE, newData.GetActionState());
    		returnValue.put(COL_MOBILESYNC_SERVERNAME, newData.GetServerName());
    		returnValue.put(COL_MOBILESYNC_SERVERIP, newData.GetServerIp());
    		returnValue.put(COL_MOBILESYNC_VIDEOSTATE, newData.GetVideoState());
    		returnValue.put(COL_MOBILESYNC_MUSICSTATE, newData.GetMusicState());
    		returnValue.put(COL_MOBILESYNC_PICTURESTATE, newData.GetPictureState());
    		returnValue.put(COL_MOBILESYNC_SDCARDSTATE, newData.GetSourceSDCardState());
    		returnValue.put(COL_MOBILESYNC_USEDATE, newData.GetUseDate());
    		returnValue.put(COL_MOBILESYNC_ACTIVATIONDATE, newData.GetActivationDate());
    		returnValue.put(COL_MOBILESYNC_TRANSFERFILES, newData.GetTransferFiles());
    	}
    	else if(tableType == TableType.DATA)
    	{
    		returnValue = new ContentValues();
    		CPUServiceData newData = (CPUServiceData)object;
    		returnValue.put(COL_CPUSERVICE_DATA_APPNAME, newData.GetAppName());
    		returnValue.put(COL_CPUSERVICE_DATA_CPU, newData.GetCpu());
    		returnValue.put(COL_CPUSERVICE_DATA_CPUCounter, newData.GetCpuCounter());
    		returnValue.put(COL_CPUSERVICE_DATA_CPUAverage, newData.GetCpuAverage());
    		returnValue.put(COL_CPUSERVICE_DATA_CPUAverageCounter, newData.GetCpuAverageCounter());
    		
    		CPUTime cpuTime = newData.GetCpuTime();
    		// A missing CPUTime is replaced by a fresh one so the three time columns are still
    		// written, with that object's default values, instead of failing on a null reference.
    		if(cpuTime == null) {
    			cpuTime = new CPUTime();
    		}
    		returnValue.put(COL_CPUSERVICE_DATA_CPUTIME, cpuTime.GetCpuTime());
    		returnValue.put(COL_CPUSERVICE_DATA_LASTCPUTIME, cpuTime.GetLastCpuTime());
    		returnValue.put(COL_CPUSERVICE_DATA_CPUADAPTTIME, cpuTime.GetAdaptCpuTime());
    		returnValue.put(COL_CPUSERVICE_DATA_Memory, newData.GetMemory());
    		returnValue.put(COL_CPUSERVICE_DATA_MemoryCounter, newData.GetMemoryCounter());
    		returnValue.put(COL_CPUSERVICE_DATA_MemoryAverage, newData.GetMemoryAverage());
    		returnValue.put(COL_CPUSERVICE_DATA_MemoryAverageCounter, newData.GetMemoryAverageCounter());
    		returnValue.put(COL_CPUSERVICE_DATA_Battery, newData.GetBattery());
    		returnValue.put(COL_CPUSERVICE_DATA_BatteryCounter, newData.GetBatteryCounter());
    		returnValue.put(COL_CPUSERVICE_DATA_BatteryAverage, newData.GetBatteryAverage());
    		returnValue.put(COL_CPUSERVICE_DATA_BatteryAverageCounter, newData.GetBatteryAverageCounter());
    		returnValue.put(COL_CPUSERVICE_DATA_LastBattery, newData.GetLastBattery());
    		returnValue.put(COL_CPUSERVICE_DATA_LastBatteryTimestamp, newData.GetLastBatteryTimestamp());
    		// LastTime is put before FirstTime; the order does not matter because ContentValues is
    		// keyed by column name.
    		returnValue.put(COL_CPUSERVICE_DATA_LastTime, newData.GetLastTime());
    		returnValue.put(COL_CPUSERVICE_DATA_FirstTime, newData.GetFirstTime());
    		
    	}
    	else if(tableType == TableType.MEASUREMENT)
    	{
    		returnValue = new ContentValues();
    		CPUServiceMeasurement newData = (CPUServiceMeasurement)object;
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPU, newData.GetCpu());
    		CPUTime cpuTime = newData.GetCpuTime();
    		// Same fallback as the DATA branch: a fresh CPUTime supplies the seven time columns
    		// when the measurement has none.
    		if(cpuTime == null) {
    			cpuTime = new CPUTime();
    		}
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPUTIME, cpuTime.GetCpuTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPUIDLETIME, cpuTime.GetIdleTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_LASTCPUTIME, cpuTime.GetLastCpuTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_LASTCPUIDLETIME, cpuTime.GetLastIdleTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPUADAPTTIME, cpuTime.GetAdaptCpuTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPUADAPTIDLETIME, cpuTime.GetAdaptIdleTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_CPUTIMESTAMP, cpuTime.GetTimestamp());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_Memory, newData.GetMemory());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_Battery, newData.GetBattery());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_STARTBattery, newData.GetStartBattery());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_BatteryState, newData.GetBatteryChargingState());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_Time, newData.GetTime());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_Timestamp, newData.GetTimestamp());
    		returnValue.put(COL_CPUSERVICE_MEASUREMENT_ACTIONTIME, newData.GetActionTimeInMS());
    	}
    	else if(tableType == TableType.APPLIST)
    	{
    		returnValue = new ContentValues();
    		AppListData newData = (AppListData)object;
    		returnValue.put(COL_APP_CATEGORY, newData.GetCategory());
    		returnValue.put(COL_APP_NAME, newData.GetAppName());
    		returnValue.put(COL_APP_PACKAGENAME, newData.GetPackageName());
    	}
    	else if(tableType == TableType.PROCESSRESTARTLIST)
    	{
    		returnValue = new ContentValues();
    		ProcessDatabaseObject newData = (ProcessDatabaseObject)object;
    		returnValue.put(COL_PROCESSRESTARTLIST_PACKAGENAME, newData.GetPackageName());
    		returnValue.put(COL_PROCESSMAXVALUE_PACKAGENAME, newData.GetMaxValue());
    	}
    	else if(tableType == TableType.MAINTABLE)
    	{
    		returnValue = new ContentValues();
    		MainDatabaseObject newData = (MainDatabaseObject)object;
    		returnValue.put(COL_UNINSTALL_ISCHECKERACTIVE, newData.IsUninstallCheckerActive());
    		returnValue.put(COL_CHROME_ISCHECKERACTIVE, newData.IsChromeCheckerActive());
    		returnValue.put(COL_BOOSTCOUNT, newData.GetBoostCount());
    		returnValue.put(COL_CLEANDOWNLOADCOUNT, newData.GetCleanDownloadCount());
    		returnValue.put(COL_CLEANCACHECOUNT, newData.GetCleanCacheCount());
    		returnValue.put(COL_CLEANPRIVACYCOUNT, newData.GetCleanPrivacyCount());
    		returnValue.put(COL_CRASHCOUNT, newData.GetCrashCount());
    		returnValue.put(COL_ISRATINGSHOWN, newData.IsRatingShown());
    		returnValue.put(COL_LASTAPPVERSION, newData.GetLastAppVersion());
    		returnValue.put(COL_BOOSTWIDGETCOUNT, newData.GetBoostWidgetCount());
    		returnValue.put(COL_CLEANWIDGETCOUNT, newData.GetCleanWidgetCount());
    	}
    	
    	return returnValue;
    }
    
    /**
     * Closes the handle if it is non-null and still open, so it can be called from the normal path
     * and from the catch blocks without a null check or a second close. SQLiteOpenHelper hands out
     * one shared connection, so closing it here closes it for every user of this helper, and the
     * next get call reopens it.
     */
    private void CloseDatabase(SQLiteDatabase db)
    {
    	if(db != null) {
			if(db.isOpen()) {
				db.close();
			}
    	}
    }
}
