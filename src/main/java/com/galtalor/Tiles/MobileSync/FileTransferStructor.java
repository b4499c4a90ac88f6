package com.galtalor.Tiles.MobileSync;

/**
 * One media file waiting for the transfer. Two items are equal when they name the same source
 * file, so the queue holds each file once.
 */
public class FileTransferStructor {
	public String SourcePath = "";
	public String DestinationPath = "";
	/**
	 * 1 = found by the folder enumerator, 2 = reported by the media observer
	 */
	public int Flags = 0;
	public long Size = 0;
	public MediaTransferType MediaType = MediaTransferType.None;
	public long LastModified = 0;

	@Override
	public boolean equals(Object object) {
		return object instanceof FileTransferStructor && SourcePath.equals(((FileTransferStructor)object).SourcePath);
	}

	@Override
	public int hashCode() {
		return SourcePath.hashCode();
	}
}
