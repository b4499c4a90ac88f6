/*
 * Finds the files kept under a fixed folder tree on external storage, groups them into lists by
 * subfolder, reports counts and byte totals for those lists, and can empty whole folders of that
 * tree. EnumerateLocalData must run first: it builds every folder path from the external storage
 * root and fills the lists that the getters and both info methods read. The Remove methods act on
 * the stored folder paths, not on the lists. They delete everything inside a folder but keep the
 * folder itself. Before enumeration the paths are empty strings and the lists are empty, so
 * removals return false and the info methods report zero.
 */
package com.telrodor.simplitecapp.Helpers;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.NotFileFilter;

public class WhatsAppChecker
{
    //Path app
    private final String WHATSAPP_ROOT_DIR = "WhatsApp";
    //Path backups
    private final String SHARED_DIR = ".shared";
    private final String TRASH_DIR = ".trash";
    private final String BACKUP_DIR = "Backups";
    private final String DATABASE_DIR = "Databases";
    private final String PROFILEPIC_DIR = "Profile Pictures";

    //Path media
    private final String MEDIA_DIR = "Media";
    private final String WALLPAPER_DIR = "Wallpaper";
    private final String AUDIO_DIR = "WhatsApp Audio";
    private final String IMAGE_DIR = "WhatsApp Images";
    private final String PROFILE_PHOTO_DIR = "WhatsApp Profile Photos";
    private final String VIDEO_DIR = "WhatsApp Video";
    private final String VOICE_NOTE_DIR = "WhatsApp Voice Notes";
    private final String SENT_DIR = "Sent";

    /**
     * Each list is replaced, not appended to, on every EnumerateLocalData call; the getters return
     * these field references directly.
     */
    private ArrayList<File> _backups = new ArrayList<File>();
    private ArrayList<File> _databases = new ArrayList<File>();
    private ArrayList<File> _profilePics = new ArrayList<File>();
    private ArrayList<File> _wallpapers = new ArrayList<File>();
    private ArrayList<File> _audioSent = new ArrayList<File>();
    private ArrayList<File> _imagesSent = new ArrayList<File>();
    private ArrayList<File> _profilePhotos = new ArrayList<File>();
    private ArrayList<File> _videosSent = new ArrayList<File>();
    private ArrayList<File> _voiceNotes = new ArrayList<File>();

    /**
     * Full folder paths set by EnumerateLocalData; an empty string tells RemoveFilesFromDir that
     * enumeration has not happened.
     */
    private String _whatsAppRootDir = "";
    private String _fullBackupDir = "";
    private String _fullDatabasesDir = "";
    private String _fullProfilePicDir = "";

    private String _fullMediaDir = "";
    private String _fullWallPaperDir = "";
    private String _fullAudioDir = "";
    private String _fullAudioDirSent = "";
    private String _fullImageDir = "";
    private String _fullImageDirSent = "";
    private String _fullProfilePhotoDir = "";
    private String _fullVideoDir = "";
    private String _fullVideoDirSent = "";
    private String _fullVoiceNoteDir = "";

    public WhatsAppChecker()
    {
    }

    public ArrayList<File> GetBackups()
    {
        return _backups;
    }

    public ArrayList<File> GetDatabases()
    {
        return _databases;
    }

    public ArrayList<File> GetProfilePics()
    {
        return _profilePics;
    }

    public ArrayList<File> GetWallpapers()
    {
        return _wallpapers;
    }

    public ArrayList<File> GetSentAudio()
    {
        return _audioSent;
    }

    public ArrayList<File> GetSentImages()
    {
        return _imagesSent;
    }

    public ArrayList<File> GetProfilePhotos()
    {
        return _profilePhotos;
    }

    public ArrayList<File> GetSentVideos()
    {
        return _videosSent;
    }

    public ArrayList<File> GetVoiceNotes()
    {
        return _voiceNotes;
    }

    public boolean EnumerateLocalData()
    {
        File exportDir = Environment.getExternalStorageDirectory();
        // Built as the storage root plus the app folder name with a trailing separator, so
        // subfolder names below are appended directly.
        _whatsAppRootDir = exportDir.getAbsolutePath() + File.separator + "WhatsApp" + File.separator;
        _fullBackupDir = _whatsAppRootDir + "Backups";
        _fullDatabasesDir = _whatsAppRootDir + "Databases";
        _fullProfilePicDir = _whatsAppRootDir + "Profile Pictures";

        // The media path also ends in a separator; the Sent paths add one explicitly because their
        // parent paths do not.
        _fullMediaDir = _whatsAppRootDir + "Media" + File.separator;
        _fullWallPaperDir = _fullMediaDir + "Wallpaper";
        _fullAudioDir = _fullMediaDir + "WhatsApp Audio";
        _fullAudioDirSent = _fullAudioDir + File.separator + "Sent";
        _fullImageDir = _fullMediaDir + "WhatsApp Images";
        _fullImageDirSent = _fullImageDir + File.separator + "Sent";
        _fullProfilePhotoDir = _fullMediaDir + "WhatsApp Profile Photos";
        _fullVideoDir = _fullMediaDir + "WhatsApp Video";
        _fullVideoDirSent = _fullVideoDir + File.separator + "Sent";
        _fullVoiceNoteDir = _fullMediaDir + "WhatsApp Voice Notes";

        // Each list comes from a CustomDirectoryWalker over one folder; the three Sent folders are
        // walked with a depth argument of 1, the rest with -1.
        _backups = new CustomDirectoryWalker(_fullBackupDir, FileFilterUtils.fileFileFilter(), -1).getFilteredFiles();
        // Keeps entries whose names do not start with msgstore.db, ignoring case; unlike the other
        // lists, this filter does not restrict entries to files.
        _databases = new CustomDirectoryWalker(_fullDatabasesDir, new NotFileFilter(FileFilterUtils.prefixFileFilter("msgstore.db", IOCase.INSENSITIVE)), -1).getFilteredFiles();
        _profilePics = new CustomDirectoryWalker(_fullProfilePicDir, FileFilterUtils.fileFileFilter(), -1).getFilteredFiles();

        _wallpapers = new CustomDirectoryWalker(_fullWallPaperDir, FileFilterUtils.fileFileFilter(), -1).getFilteredFiles();
        _audioSent = new CustomDirectoryWalker(_fullAudioDirSent, FileFilterUtils.fileFileFilter(), 1).getFilteredFiles();
        _imagesSent = new CustomDirectoryWalker(_fullImageDirSent, FileFilterUtils.fileFileFilter(), 1).getFilteredFiles();
        _profilePhotos = new CustomDirectoryWalker(_fullProfilePhotoDir, FileFilterUtils.fileFileFilter(), -1).getFilteredFiles();
        _videosSent = new CustomDirectoryWalker(_fullVideoDirSent, FileFilterUtils.fileFileFilter(), 1).getFilteredFiles();
        _voiceNotes = new CustomDirectoryWalker(_fullVoiceNoteDir, FileFilterUtils.fileFileFilter(), -1).getFilteredFiles();
        // The result is true on every normal return, whatever the walks found.
        return true;
    }

    private boolean RemoveFilesFromDir(String Directory)
    {
        boolean retVal = false;
        // An empty path means EnumerateLocalData has not set it yet, so false is returned without
        // touching the disk.
        if (Directory.isEmpty())
        {
            retVal = false;
        }
        else
        {
            retVal = true;
            try
            {
                // Deletes every file and subfolder inside the folder; a failed delete raises
                // IOException, reported as false, and anything removed before the failure stays
                // removed.
                FileUtils.cleanDirectory(new File(Directory));
            }
            catch (IOException e)
            {
                retVal = false;
                e.printStackTrace();
            }
        }
        return retVal;
    }

    private long GetSizeOfDir(String Directory)
    {
        long retVal = -1;
        if (Directory.isEmpty())
        {
            retVal = -1;
        }
        else
        {
            retVal = FileUtils.sizeOfDirectory(new File(Directory));
        }
        return retVal;
    }

    public boolean RemoveMediaFiles()
    {
        // Empties the whole media folder, including files that were in none of the lists.
        return RemoveFilesFromDir(_fullMediaDir);
    }

    public boolean RemoveBackups()
    {
        return RemoveFilesFromDir(_fullBackupDir);
    }

    public boolean RemoveDatabases()
    {
        return RemoveFilesFromDir(_fullDatabasesDir);
    }

    public boolean RemoveAllWhatsAppData()
    {
        // Empties the entire root folder, backups and databases included.
        return RemoveFilesFromDir(_whatsAppRootDir);
    }

    /**
     * Excludes _backups from both totals. Example: 3 database files and 2 sent images give
     * ItemsCount 5, and ItemsSize is the sum of those five lengths.
     */
    public WhatsAppItemsInfo GetMediaInfo()
    {
        WhatsAppItemsInfo tmpInfo = new WhatsAppItemsInfo();
        tmpInfo.ItemsCount += _databases.size();
        tmpInfo.ItemsCount += _profilePics.size();
        tmpInfo.ItemsCount += _wallpapers.size();
        tmpInfo.ItemsCount += _audioSent.size();
        tmpInfo.ItemsCount += _imagesSent.size();
        tmpInfo.ItemsCount += _profilePhotos.size();
        tmpInfo.ItemsCount += _videosSent.size();
        tmpInfo.ItemsCount += _voiceNotes.size();

        for (File actFile : _databases)
        {
            // File.length() returns 0 for a file removed since enumeration, so stale lists lower
            // the size total but not the count.
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _profilePics)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _wallpapers)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _audioSent)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _imagesSent)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _profilePhotos)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _videosSent)
        {
            tmpInfo.ItemsSize += actFile.length();
        }
        for (File actFile : _voiceNotes)
        {
            tmpInfo.ItemsSize += actFile.length();
        }

        return tmpInfo;
    }

    /**
     * Covers only the database list, counted the same way as in GetMediaInfo.
     */
    public WhatsAppItemsInfo GetDatabaseInfo()
    {
        WhatsAppItemsInfo tmpInfo = new WhatsAppItemsInfo();
        tmpInfo.ItemsCount += _databases.size();
        for (File actFile : _databases)
        {
            tmpInfo.ItemsSize += actFile.length();
        }

        return tmpInfo;
    }

}
