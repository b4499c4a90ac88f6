/*
 * Holds one record of settings and usage counters: an id, two checker flags, four clean counters
 * selectable by CleanType, a crash count, two widget counters, a rating flag and the last app
 * version. Getters and setters read and write each field, the Update methods add one to a counter
 * in place, and GetCleanCount and UpdateCleanCount route a CleanType to its counter.
 */
package com.telrodor.simplitecapp;

public class MainDatabaseObject {

	//**************  Enum   ********************
	public enum CleanType
	{
		BOOST,
		DOWNLOAD,
		CACHE,
		PRIVACY
	}
	
	//**********  Private members *****************
	private int _id = 0;
	private boolean _isUninstallCheckerActive = false;
	private boolean _isChromeCheckerActive = false;
	private int _boostCount = 0;
	private int _cleanDownloadCount = 0;
	private int _cleanCacheCount = 0;
	private int _cleanPrivacyCount = 0;
	private long _crashCount = 0;
	private boolean _isRatingShown = false;
	private String _lastAppVersion = "";
	private int _boostWidgetCount = 0;
	private int _cleanWidgetCount = 0;
	
	//**********  Constructor ********************
	public MainDatabaseObject() {
	}
	
	//Default values for all members except uninstall checker
	public MainDatabaseObject(boolean isUninstallCheckerActive) {
		_isUninstallCheckerActive = isUninstallCheckerActive;
	}
	
	//********** getter and setter **************
	public int GetId() {
		return _id;
	}
	public void SetId(int value) {
		_id = value;
	}

	public boolean IsUninstallCheckerActive() {
		return _isUninstallCheckerActive;
	}
	public void SetIsUninstallCheckerActive(boolean value) {
		_isUninstallCheckerActive = value;
	}

	public boolean IsChromeCheckerActive() {
		return _isChromeCheckerActive;
	}
	public void SetIsChromeCheckerActive(boolean value) {
		_isChromeCheckerActive = value;
	}
	
	public int GetBoostCount() {
		return _boostCount;
	}
	public void SetBoostCount(int value) {
		_boostCount = value;
	}
	
	public int GetCleanDownloadCount() {
		return _cleanDownloadCount;
	}
	public void SetCleanDownloadCount(int value) {
		_cleanDownloadCount = value;
	}
	
	public int GetCleanCacheCount() {
		return _cleanCacheCount;
	}
	public void SetCleanCacheCount(int value) {
		_cleanCacheCount = value;
	}
	
	public int GetCleanPrivacyCount() {
		return _cleanPrivacyCount;
	}
	public void SetCleanPrivacyCount(int value) {
		_cleanPrivacyCount = value;
	}
	
	public long GetCrashCount() {
		return _crashCount;
	}
	public void SetCrashCount(long value) {
		_crashCount = value;
	}
	/**
	 * Unlike the int counters this one is a long, so repeated increments have far more range
	 * before wrapping.
	 */
	public void UpdateCrashCount() {
		_crashCount++;
	}
	
	public boolean IsRatingShown() {
		return _isRatingShown;
	}
	public void SetIsRatingShown(boolean value) {
		_isRatingShown = value;
	}
	
	public String GetLastAppVersion() {
		return _lastAppVersion;
	}
	public void SetLastAppVersion(String value) {
		_lastAppVersion = value;
	}
	
	public int GetBoostWidgetCount() {
		return _boostWidgetCount;
	}
	/**
	 * Adds one and returns nothing; read the new value with GetBoostWidgetCount.
	 */
	public void UpdateBoostWidgetCount() {
		_boostWidgetCount++;
	}
	public void SetBoostWidgetCount(int value) {
		_boostWidgetCount = value;
	}

	public int GetCleanWidgetCount() {
		return _cleanWidgetCount;
	}
	public void UpdateCleanWidgetCount() {
		_cleanWidgetCount++;
	}
	public void SetCleanWidgetCount(int value) {
		_cleanWidgetCount = value;
	}
	
	//*************** Public methods **************************/
	public int GetCleanCount(CleanType cleanType) {
		
		int returnValue = 0;
		
		// A null cleanType throws NullPointerException at this switch, as for any enum switch in
		// Java.
		switch(cleanType) {
		case BOOST:
			returnValue = _boostCount;
			break;
		case DOWNLOAD:
			returnValue = _cleanDownloadCount;
			break;
		case CACHE:
			returnValue = _cleanCacheCount;
			break;
		case PRIVACY:
			returnValue = _cleanPrivacyCount;
			break;
		default:
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * Pre-increment makes the returned value the new count: a boost count of 4 becomes 5 and 5 is
	 * returned; an int count at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public int UpdateCleanCount(CleanType cleanType) {
		
		int returnValue = 0;
		
		switch(cleanType) {
		case BOOST:
			returnValue = ++_boostCount;
			break;
		case DOWNLOAD:
			returnValue = ++_cleanDownloadCount;
			break;
		case CACHE:
			returnValue = ++_cleanCacheCount;
			break;
		case PRIVACY:
			returnValue = ++_cleanPrivacyCount;
			break;
		default:
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * Set the initial values
	 */
	public void SetInitial() {
		SetIsUninstallCheckerActive(true);
		SetIsChromeCheckerActive(true);
		SetBoostCount(0);
	}
}
