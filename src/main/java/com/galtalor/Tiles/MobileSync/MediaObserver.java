/*
 * Watches a set of start folders for file events and turns each new media file into a transfer
 * item on a shared queue. run creates one RecursiveFileObserver per start folder. Each observer's
 * onEvent checks the file's extension against the categories enabled in the checkbox states and
 * skips paths inside the thumbnail folder. A match becomes a FileTransferStructor with a category
 * destination folder and the file's current size, and it replaces any equal item already queued.
 * run then idles and stops every observer once interrupted.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Context;

import com.telrodor.simplitecapp.R;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class MediaObserver implements Runnable {
	
	private final String _thumbnailFolder = "/.thumbnails/";
	/**
	 * Static, like the next two fields and the checkbox states, so every instance shares them and
	 * each constructor call replaces the values for all instances.
	 */
	private static TransferItemPathQueue _transferItemPathQueue = null;
	private static RecursiveFileObserver[] observers = null;
	private static String[] _startFolders = null;
	private static CheckBoxStates _checkBoxStates = null;
	
	private Context _context = null;

	/**
	 * Extensions are matched case-insensitively against the end of the path, so "IMG_1.JPG" counts
	 * as a picture.
	 */
	private final String[] _pictureExtensions = {
		".jpg",
		".png",
		".cr2",
		".raw",
		".jpeg",
		".bmp"};
	
	private final String[] _videoExtensions = {
		".mp4",
		".mkv",
		".mov",
		".avi",
		".flv",
		".m4v", 
		"3gp"};
	
	private final String[] _musicExtensions = {
		".mp3",
		".wav",
		".ogg"};
	
	/**
	 * Only stores the arguments; nothing is watched until run is called.
	 */
	public MediaObserver(TransferItemPathQueue ExternalQueue, String[] StartFolders, CheckBoxStates CheckBoxStates, Context ParentContext) {
		_transferItemPathQueue = ExternalQueue;
		_startFolders = StartFolders;
		_context = ParentContext;
		_checkBoxStates = CheckBoxStates;
	}
	
	@Override
	public void run() {
		try {
			Thread thisThread = Thread.currentThread();
			
		    // One observer per start folder; an empty StartFolders array creates no observers and
		    // run just idles.
		    observers = new RecursiveFileObserver[_startFolders.length];
			
			for(int actualStartFolder = 0; actualStartFolder < _startFolders.length; actualStartFolder++) {
				String externalStoragePath = _startFolders[actualStartFolder];
				
				//event mask 2184 = CLOSE_WRITE | MOVED_TO | MOVE_SELF
				observers[actualStartFolder] = new RecursiveFileObserver(externalStoragePath, 2184) {
					
				    @Override
				    public void onEvent(int event, String file) {
				    	try {
							// Checks the thread delivering the event; if it is interrupted, the
							// event is dropped through the catch below.
							Thread thisThread = Thread.currentThread();
							
							if(thisThread.isInterrupted()) throw new InterruptedException();
							
							// Only enabled categories are tried, in the order pictures, videos,
							// music. The first match wins, and later loops break at once because
							// foundSyncItem is already set.
							boolean foundSyncItem = false;
					    	boolean isPicture = false;
					    	boolean isVideo = false;
					    	boolean isMusic = false;
					    	
					    	if(_checkBoxStates.PicturesChecked) {
								for(int actualPictureExtension = 0; actualPictureExtension < _pictureExtensions.length; actualPictureExtension++) {
									if(!foundSyncItem) {
										if(StringUtils.endsWithIgnoreCase(file, _pictureExtensions[actualPictureExtension])) {
											if(!file.contains(_thumbnailFolder)) { //avoid to backup thumbnails
												foundSyncItem = true;
												isPicture = true;
											}
										}
									}
									else {
										break;
									}
								}
							}
					    	
					    	if(_checkBoxStates.VideosChecked) {
								for(int actualVideoExtension = 0; actualVideoExtension < _videoExtensions.length; actualVideoExtension++) {
									if(!foundSyncItem) {
										if(StringUtils.endsWithIgnoreCase(file, _videoExtensions[actualVideoExtension])) {
											if(!file.contains(_thumbnailFolder)) { //avoid to backup thumbnails
												foundSyncItem = true;
												isVideo = true;
											}
										}
									}
									else {
										break;
									}
								}
							}
					    	
					    	if(_checkBoxStates.MusicChecked) {
								for(int actualMusicExtension = 0; actualMusicExtension < _musicExtensions.length; actualMusicExtension++) {
									if(!foundSyncItem) {
										if(StringUtils.endsWithIgnoreCase(file, _musicExtensions[actualMusicExtension])) {
											if(!file.contains(_thumbnailFolder)) { //avoid to backup thumbnails
												foundSyncItem = true;
												isMusic = true;
											}
										}
									}
									else {
										break;
									}
								}
							}
							
							if(foundSyncItem) {
								FileTransferStructor transferInfo = new FileTransferStructor();
								transferInfo.SourcePath = file;
								
								File actualFile = new File(file);
								
								// Example: with pictures enabled, "/x/a.PNG" yields a Picture item
								// whose destination is "/" plus the pictures resource string plus
								// "/".
								if(isPicture) {
									transferInfo.DestinationPath = transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_pictures) + "/";
									transferInfo.MediaType = MediaTransferType.Picture;
								}
								else if(isVideo) {
									transferInfo.DestinationPath = transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_videos) + "/";
									transferInfo.MediaType = MediaTransferType.Video;
								}
								else if(isMusic) {
									transferInfo.DestinationPath = transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_music) + "/";
									transferInfo.MediaType = MediaTransferType.Music;
								}
								transferInfo.Flags = 2;
								// File.length returns 0 for a file that no longer exists. The size
								// feeds the queue's per-category totals.
								transferInfo.Size = actualFile.length();
								
								//if the same file gets modified a new event is fired -> remove the old FileTransferStruct, so only one is existing and the last is refreshed
								if(_transferItemPathQueue.TransferItems.contains(transferInfo)) 
									_transferItemPathQueue.TransferItems.remove(transferInfo);
								
								// With the bounded queue the manager creates, put blocks while the
								// queue is full and holds up this callback.
								_transferItemPathQueue.TransferItems.put(transferInfo);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				    }
				};
				
				observers[actualStartFolder].startWatching(); //START OBSERVING
			}
			
			// Keeps run alive so the observers stay active; the loop is left only through
			// interruption, which is checked every 250 ms.
			while(true) {
				if(thisThread.isInterrupted()) break;
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					//interrupted while sleeping -> leave the loop so the observers get stopped
					break;
				}
			}
			
			// Reached only after interruption; each observer is told to stop watching.
			for(int actualStartFolder = 0; actualStartFolder < _startFolders.length; actualStartFolder++) {
				observers[actualStartFolder].stopWatching();
			}
			
		} catch (Exception e) {

		}
	}
}
