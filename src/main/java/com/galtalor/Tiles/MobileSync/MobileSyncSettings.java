/*
 * Plain value holder for one mobile sync configuration. It holds an id, an action flag, the
 * server's name and address, per-category and SD card source switches, a date flag with a date
 * value, and a transfer file count. Getters and setters copy values with no checks.
 */
package com.galtalor.Tiles.MobileSync;

public class MobileSyncSettings {

	/**
	 * These defaults are what the other two constructors leave in place: categories and the SD
	 * card source on, date use off, strings empty, numbers zero.
	 */
	private int _id = 0;
	private boolean _actionState = false;
	private String _serverName = "";
	private String _serverIp = "";
	private boolean _videoState = true;
	private boolean _musicState = true;
	private boolean _pictureState = true;
	private boolean _sourceSDCardState = true;
	private boolean _useDate = false;
	private long _activationDate = 0;
	private int _transferFiles = 0;
	
	public MobileSyncSettings() {}
	
	/**
	 * Each argument is assigned one to one; sdCardState sets the source SD card switch.
	 */
	public MobileSyncSettings(int id, boolean actionState, String serverName, String serverIp, boolean videoState,
			boolean musicState, boolean pictureState, boolean sdCardState, boolean useDate, long activationDate, int transferFiles) {
		_id = id;
		_actionState = actionState;
		_serverName = serverName;
		_serverIp = serverIp;
		_videoState = videoState;
		_musicState = musicState;
		_pictureState = pictureState;
		_sourceSDCardState = sdCardState;
		_useDate = useDate;
		_activationDate = activationDate;
		_transferFiles = transferFiles;
	}
	
	/**
	 * Sets only the server name and address. Every other field keeps its default, so all three
	 * categories and the SD card source start enabled.
	 */
	public MobileSyncSettings(String serverName, String serverIp) {
		_serverName = serverName;
		_serverIp = serverIp;
	}
	
	public int GetId() {
		return _id;
	}
	
	public void SetId(int id) {
		_id = id;
	}
	
	public boolean GetActionState() {
		return _actionState;
	}
	
	public void SetActionState(boolean actionState) {
		_actionState = actionState;
	}
	
	public String GetServerName() {
		return _serverName;
	}
	
	public void SetServerName(String serverName) {
		_serverName = serverName;
	}
	
	public String GetServerIp() {
		return _serverIp;
	}
	
	public void SetServerIp(String serverIp) {
		_serverIp = serverIp;
	}
	
	public boolean GetVideoState() {
		return _videoState;
	}
	
	public void SetVideoState(boolean videoState) {
		_videoState = videoState;
	}
	
	public boolean GetMusicState() {
		return _musicState;
	}
	
	public void SetMusicState(boolean musicState) {
		_musicState = musicState;
	}
	
	public boolean GetPictureState() {
		return _pictureState;
	}
	
	public void SetPictureState(boolean pictureState) {
		_pictureState = pictureState;
	}
	
	public boolean GetSourceSDCardState() {
		return _sourceSDCardState;
	}
	
	public void SetSourceSDCardState(boolean sourceSDCardState) {
		_sourceSDCardState = sourceSDCardState;
	}
	
	public boolean GetUseDate() {
		return _useDate;
	}
	
	public void SetUseDate(boolean useDate) {
		_useDate = useDate;
	}
	
	public long GetActivationDate() {
		return _activationDate;
	}
	
	public void SetActivationDate(long activationDate) {
		_activationDate = activationDate;
	}
	
	public int GetTransferFiles() {
		return _transferFiles;
	}
	
	public void SetTransferFiles(int transferFiles) {
		_transferFiles = transferFiles;
	}
	
}
