/*
 * Scans the given start folders for picture, video and music files, limited to the categories
 * ticked in CheckBoxStates, and turns each match into a FileTransferStructor aimed at a
 * per-category destination folder. Entries already in the shared queue's TransferItems are
 * skipped. The rest are gathered across all folders, sorted with FileModificationDateComparator,
 * and only then put into the queue. Byte totals for the newly found files are kept per category
 * and read through the getters once run has finished. run must execute on a CustomWorkerThread,
 * whose interrupt flag is polled for every file.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Context;

import com.telrodor.simplitecapp.Helpers.CustomDirectoryWalker;
import com.telrodor.simplitecapp.Helpers.CustomWorkerThread;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.SuffixFileFilter;

public class FolderEnumerator implements Runnable {
    private TransferItemPathQueue _transferItemPathQueue = null;
    private String[] _startFolders = null;
    private static boolean _cancel = true;
    private CheckBoxStates _checkBoxStates = null;
    private Context _context = null;

    /**
     * Extensions are matched as filename suffixes ignoring case, so "IMG_01.JPG" matches "jpg".
     */
    private final String[] _pictureExtensions = new String[]{"jpg", "png", "cr2", "raw", "jpeg", "bmp"};
    private final String[] _videoExtensions = new String[]{"mp4", "mkv", "mov", "avi", "flv", "m4v", "3gp"};
    private final String[] _musicExtensions = new String[]{"mp3", "wav", "ogg"};

    /**
     * Bytes of the files collected by the latest run, per category. They are reset when run starts
     * and grow only for files not already in the queue, so an interrupted run leaves the partial
     * totals reached so far.
     */
    private long _pictureSize = 0;
    private long _videoSize = 0;
    private long _musicSize = 0;

    /**
     * Stores the references only; no scanning happens until run is called.
     */
    public FolderEnumerator(TransferItemPathQueue ExternalQueue, String[] StartFolders, CheckBoxStates CheckBoxStates, Context AppContext) {
        _transferItemPathQueue = ExternalQueue;
        _startFolders = StartFolders;
        _checkBoxStates = CheckBoxStates;
        _context = AppContext;
    }

    public long GetMusicSize() {
        return _musicSize;
    }

    public long GetPictureSize() {
        return _pictureSize;
    }

    public long GetVideoSize() {
        return _videoSize;
    }

    @Override
    public void run() {
        // Resetting here makes repeated runs on the same instance report only that run's finds.
        _videoSize = 0;
        _pictureSize = 0;
        _musicSize = 0;

        try {
            // The cast throws ClassCastException if run is started on any other thread type;
            // IsThreadInterrupted on this object is what drives cancellation below.
            CustomWorkerThread thisThread = (CustomWorkerThread) Thread.currentThread();
            // New items from every start folder land here first, so they can be sorted together
            // before any of them reaches the queue.
            ArrayList<FileTransferStructor> allTypes = new ArrayList<FileTransferStructor>();
            for (int actualStartFolder = 0; actualStartFolder < _startFolders.length; actualStartFolder++) {
                String externalStoragePath = _startFolders[actualStartFolder];
                File parentPath = new File(externalStoragePath);
                // A missing start folder is skipped instead of aborting the whole scan.
                if (parentPath.exists() == false)
                    continue;

                Collection<File> pictureFiles = new ArrayList<File>();
                Collection<File> videoFiles = new ArrayList<File>();
                Collection<File> musicFiles = new ArrayList<File>();

                if (_checkBoxStates.PicturesChecked) {
                    // The walker's matches are copied into pictureFiles before the loop below
                    // iterates over them.
                    ArrayList<File> pictureList = new CustomDirectoryWalker(parentPath.getAbsolutePath(), new SuffixFileFilter(_pictureExtensions, IOCase.INSENSITIVE), -1).getFilteredFiles();
                    pictureFiles.addAll(pictureList);

                    for (File actualFile : pictureFiles) {
                        // Checked once per file; the throw jumps to the catch at the end, so
                        // nothing gathered in this run is put into the queue.
                        if (thisThread.IsThreadInterrupted() == true)
                            throw new InterruptedException();

                        // Thumbnail caches are left out, e.g. "/sdcard/DCIM/.thumbnails/1234.jpg"
                        // or ".../thumbs/a.png"; only pictures get this filter.
                        if (actualFile.toString().contains("/.thumbnails/"))
                            continue;
                        if (actualFile.toString().contains("/thumbs/"))
                            continue;

                        FileTransferStructor transferInfo = new FileTransferStructor();
                        transferInfo.SourcePath = actualFile.toString();
                        // The destination is the localized category name between slashes, e.g.
                        // "/Pictures/" if the string resource reads "Pictures".
                        transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_pictures) + "/";
                        transferInfo.Flags = 0x01;
                        transferInfo.Size = actualFile.length();
                        transferInfo.MediaType = MediaTransferType.Picture;
                        transferInfo.LastModified = actualFile.lastModified();

                        // The duplicate test uses FileTransferStructor's equality against what is
                        // already queued. Only items not found there are collected and added to
                        // the size total.
                        if (_transferItemPathQueue.TransferItems.contains(transferInfo) == false) {
                            allTypes.add(transferInfo);
                            _pictureSize+= transferInfo.Size;
                        }
                    }

                    pictureFiles.clear();
                }

                if (_checkBoxStates.VideosChecked) {
                    // Same walk and record building as for pictures, but with the video extensions
                    // and no thumbnail filter.
                    ArrayList<File> videoList = new CustomDirectoryWalker(parentPath.getAbsolutePath(), new SuffixFileFilter(_videoExtensions, IOCase.INSENSITIVE), -1).getFilteredFiles();
                    videoFiles.addAll(videoList);

                    for (File actualFile : videoFiles) {
                        if (thisThread.IsThreadInterrupted() == true)
                            throw new InterruptedException();

                        FileTransferStructor transferInfo = new FileTransferStructor();
                        transferInfo.SourcePath = actualFile.toString();
                        transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_videos) + "/";
                        transferInfo.Flags = 0x01;
                        transferInfo.Size = actualFile.length();
                        transferInfo.MediaType = MediaTransferType.Video;
                        transferInfo.LastModified = actualFile.lastModified();

                        if (_transferItemPathQueue.TransferItems.contains(transferInfo) == false) {
                            allTypes.add(transferInfo);
                            _videoSize+= transferInfo.Size;
                        }
                    }

                    videoFiles.clear();
                }

                if (_checkBoxStates.MusicChecked) {
                    // Same pattern again for music, pointing at the music destination folder.
                    ArrayList<File> musicList = new CustomDirectoryWalker(parentPath.getAbsolutePath(), new SuffixFileFilter(_musicExtensions, IOCase.INSENSITIVE), -1).getFilteredFiles();
                    musicFiles.addAll(musicList);

                    for (File actualFile : musicFiles) {
                        if (thisThread.IsThreadInterrupted() == true)
                            throw new InterruptedException();

                        FileTransferStructor transferInfo = new FileTransferStructor();
                        transferInfo.SourcePath = actualFile.toString();
                        transferInfo.DestinationPath = "/" + _context.getString(R.string.mobilesync_content_music) + "/";
                        transferInfo.Flags = 0x01;
                        transferInfo.Size = actualFile.length();
                        transferInfo.MediaType = MediaTransferType.Music;
                        transferInfo.LastModified = actualFile.lastModified();

                        if (_transferItemPathQueue.TransferItems.contains(transferInfo) == false) {
                            allTypes.add(transferInfo);
                            _musicSize+= transferInfo.Size;
                        }
                    }

                    musicFiles.clear();
                }
            }

            FileModificationDateComparator comparator = new FileModificationDateComparator();
            // A single sort over all categories and folders, so queue order follows the comparator
            // rather than category or folder order.
            Collections.sort(allTypes, comparator);

            for (FileTransferStructor actualElement: allTypes) {
                // Items enter the shared queue only here, after the scan has finished without
                // interruption.
                _transferItemPathQueue.TransferItems.put(actualElement);
            }

            allTypes.clear();

        } catch (InterruptedException e) {
            // An interruption is only printed; run then returns normally, and nothing found in
            // this pass has been queued.
            e.printStackTrace();
        }
    }
}
