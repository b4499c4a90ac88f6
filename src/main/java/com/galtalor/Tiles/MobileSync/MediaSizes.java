/*
 * Holds a byte total for pictures, videos and music, each set and read on its own. The manager
 * fills one as a snapshot of the queue's running totals.
 */
package com.galtalor.Tiles.MobileSync;

public class MediaSizes {
	private long _pictureSize = 0;
	private long _videoSize = 0;
	private long _musicSize = 0;
	
	public void SetPictureSize(long pictureSize) {
		_pictureSize = pictureSize;
	}
	
	public void SetVideoSize(long videoSize) {
		_videoSize = videoSize;
	}
	
	public void SetMusicSize(long musicSize) {
		_musicSize = musicSize;
	}
	
	public long GetPictureSize() {
		return _pictureSize;
	}
	
	public long GetVideoSize() {
		return _videoSize;
	}
	
	public long GetMusicSize() {
		return _musicSize;
	}
	
	public long GetAllSizes() {
		return _pictureSize + _videoSize + _musicSize;
	}
	
}
