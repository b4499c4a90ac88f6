package com.telrodor.simplitecapp.Helpers;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Static helpers for internal, app-private external and public external storage. No IOException
 * escapes. Failures print the stack trace and return false, "" or null.
 */
public class FileSystemHelper {

    /**
     * DIRECTORYTYPES - The List of types for directories, the ROOT should Probably never be used.
     */
    public enum DirectoryTypes {
        ROOT,
        MUSIC,
        PODCASTS,
        RINGTONES,
        ALARMS,
        NOTIFICATIONS,
        PICTURES,
        MOVIES,
        DOWNLOADS,
        DCIM
    }

    /**
     * FILEMODES - The modes you can write to file
     */
    public enum FileModes {NEW, APPEND}

    /**
     * Checks if actual file exists.
     *
     * @param FilePath the file path of the file
     * @return File Exists or not
     */
    public static boolean GetIsFileExists(String FilePath) {
        // FilePath must be non-null. An empty path returns false without touching the file system.
        if (!FilePath.isEmpty()) {
            File file = new File(FilePath);
            if (file != null && file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if actual file exists in the external storage, relative to externality of the device (SD-slot), under the applications private folder.
     *
     * @param Context          The current Context of the application
     * @param DirectoryType    The Type of directory
     * @param ExtendedFilePath The part of the filepath path defined by the directory
     * @return true if the file exists
     */
    public static boolean GetIsExternalPrivateFileExists(Context Context, DirectoryTypes DirectoryType, String ExtendedFilePath) {
        if (!ExtendedFilePath.isEmpty()) {
            File externalFilePath = GetExternalPrivateFileDir(Context, DirectoryType);
            if (externalFilePath != null) {
                // Joined with '/', so ExtendedFilePath may hold subfolders, e.g. "logs/a.txt"
                // under the private Music folder.
                String fullFilePath = externalFilePath.getPath() + '/' + ExtendedFilePath;
                return GetIsFileExists(fullFilePath);
            }
        }
        return false;
    }

    /**
     * Checks if actual file exists in the external storage, relative to externality of the device (SD-slot), under the public folder.
     *
     * @param DirectoryType    The Type of directory
     * @param ExtendedFilePath The part of the filepath path defined by the directory
     * @return true if the file exists
     */
    public static boolean GetIsExternalPublicFileExists(DirectoryTypes DirectoryType, String ExtendedFilePath) {
        if (!ExtendedFilePath.isEmpty()) {
            File externalFilePath = GetExternalPublicFileDir(DirectoryType);
            if (externalFilePath != null) {
                String fullFilePath = externalFilePath.getPath() + '/' + ExtendedFilePath;
                return GetIsFileExists(fullFilePath);
            }
        }
        return false;
    }

    /**
     * Checks with the file absolute path is an existing directory
     *
     * @param DirPath the file path to assess for directory
     * @return true if the directory exists
     */
    public static boolean GetIsDirectory(String DirPath) {
        if (!DirPath.isEmpty()) {
            File dir = new File(DirPath);
            // A regular file at the path returns false. Only an existing directory returns true.
            if (dir != null && dir.exists() && dir.isDirectory()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the file directory path for a private external storage
     *
     * @param Context       - Used for getting the directory from the application context
     * @param DirectoryType - The type of directory
     * @return The directory assigned to the application
     */
    public static File GetExternalPrivateFileDir(Context Context, DirectoryTypes DirectoryType) {
        // ROOT maps to null, which getExternalFilesDir treats as the app's base external files
        // folder. The other values map to the standard subfolder names.
        String type = "";
        switch (DirectoryType) {
            case ROOT:
                type = null;
                break;
            case MUSIC:
                type = Environment.DIRECTORY_MUSIC;
                break;
            case PODCASTS:
                type = Environment.DIRECTORY_PODCASTS;
                break;
            case RINGTONES:
                type = Environment.DIRECTORY_RINGTONES;
                break;
            case ALARMS:
                type = Environment.DIRECTORY_ALARMS;
                break;
            case NOTIFICATIONS:
                type = Environment.DIRECTORY_NOTIFICATIONS;
                break;
            case PICTURES:
                type = Environment.DIRECTORY_PICTURES;
                break;
            case MOVIES:
                type = Environment.DIRECTORY_MOVIES;
                break;
            case DOWNLOADS:
                type = Environment.DIRECTORY_DOWNLOADS;
                break;
            case DCIM:
                type = Environment.DIRECTORY_DCIM;
                break;
            default:
                break;
        }

        // Can return null when shared storage is not available.
        return Context.getExternalFilesDir(type);
    }

    /**
     * Gets the file directory path for a public external storage
     *
     * @param DirectoryType The type of directory
     * @return The public directory of the given type
     */
    public static File GetExternalPublicFileDir(DirectoryTypes DirectoryType) {
        String type = "";
        switch (DirectoryType) {
            case ROOT:
                // ROOT returns the top of external storage itself, not a typed public folder.
                return Environment.getExternalStorageDirectory();
            case MUSIC:
                type = Environment.DIRECTORY_MUSIC;
                break;
            case PODCASTS:
                type = Environment.DIRECTORY_PODCASTS;
                break;
            case RINGTONES:
                type = Environment.DIRECTORY_RINGTONES;
                break;
            case ALARMS:
                type = Environment.DIRECTORY_ALARMS;
                break;
            case NOTIFICATIONS:
                type = Environment.DIRECTORY_NOTIFICATIONS;
                break;
            case PICTURES:
                type = Environment.DIRECTORY_PICTURES;
                break;
            case MOVIES:
                type = Environment.DIRECTORY_MOVIES;
                break;
            case DOWNLOADS:
                type = Environment.DIRECTORY_DOWNLOADS;
                break;
            case DCIM:
                type = Environment.DIRECTORY_DCIM;
                break;
            default:
                break;
        }
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * Is the external storage even mounted and availabe
     * Returns true if it exists otherwise false
     *
     * @return whether its available or not
     */
    public static boolean GetIsExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as available here. Use GetIsExternalStorageWritable before
        // writing.
        if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            return true;
        }
        return false;
    }

    /**
     * Checks if we can write to exterral storage
     *
     * @return Whether it is readonly or writable
     */
    public static boolean GetIsExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only read-write media passes. MEDIA_MOUNTED_READ_ONLY returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Write to a private file in the external memory device if possible
     * Creates the file first, if it does not exist
     * returns true if succesful
     *
     * @param Context       The current context of the application
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @param Output        The content to write
     * @param FileMode      The filemode of writing, createnew or append to existing
     * @return The writing status if it was completed
     */
    public static boolean WriteToExternalPrivateFile(Context Context, DirectoryTypes DirectoryType, String FileName, String Output, FileModes FileMode) {
        boolean isWriteOK = false; // Is write to file complete
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPrivateFileDir(Context, DirectoryType);
            // mkdir creates only the last path segment. If a parent is missing, nothing is written
            // and false is returned.
            if (fileDir.exists() || fileDir.mkdir()) {
                File file = new File(fileDir, FileName);
                // NEW truncates an existing file and APPEND adds to its end. A missing file is
                // created in both modes.
                isWriteOK = WriteToExternalFile(file, Output, FileMode);
            }
        }
        return isWriteOK;
    }

    /**
     * Creates a filestream to a private file in the external memory device if possible
     *
     * @param Context       The current context of the application
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @param FileMode      The filemode of writing, createnew or append to existing
     * @return The filestream if succesful
     */
    public static OutputStream CreateFOSToExternalPrivateFile(Context Context, DirectoryTypes DirectoryType, String FileName, FileModes FileMode) {
        // The caller owns the returned stream and must close it. Null means one of three things:
        // storage is not writable, the folder could not be made, or the file could not be opened.
        OutputStream myWriter = null;
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPrivateFileDir(Context, DirectoryType);
            if (fileDir.exists() || fileDir.mkdir()) {
                File file = new File(fileDir, FileName);
                myWriter = CreateOSToExternalFile(file, FileMode);
            }
        }
        return myWriter;
    }

    /**
     * Write to a public file in the external memory device if possible
     * Creates the file first, if it does not exist
     * returns true if succesful
     *
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @param Output        The content to write
     * @param FileMode      The filemode of writing, createnew or append to existing
     * @return The writing status if it was completed
     */
    public static boolean WriteToExternalPublicFile(DirectoryTypes DirectoryType, String FileName, String Output, FileModes FileMode) {
        boolean isWriteOK = false; // Is write to file complete
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPublicFileDir(DirectoryType);
            if (fileDir.exists() || fileDir.mkdir()) {
                File file = new File(fileDir, FileName);
                isWriteOK = WriteToExternalFile(file, Output, FileMode);
            }
        }
        return isWriteOK;
    }

    /**
     * Creates a filestream to a public file in the external memory device if possible
     *
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @param FileMode      The filemode of writing, createnew or append to existing
     * @return The filestream if succesful
     */
    public static OutputStream CreateFOSToExternalPublicFile(DirectoryTypes DirectoryType, String FileName, FileModes FileMode) {
        // The caller owns and closes the stream. Null on any failure, as in the private variant.
        OutputStream myWriter = null;
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPublicFileDir(DirectoryType);
            if (fileDir.exists() || fileDir.mkdir()) {
                File file = new File(fileDir, FileName);
                myWriter = CreateOSToExternalFile(file, FileMode);
            }
        }
        return myWriter;
    }

    /**
     * Write to a target file
     * returns true if succesful
     *
     * @param Writer   The target file
     * @param Output   The content to write
     * @param FileMode The filemode of writing, createnew or append to existing
     * @return The writing status if it was completed
     */
    public static boolean WriteToExternalFile(File Writer, String Output, FileModes FileMode) {
        boolean isWriteOK = false; // Is write to file complete
        if (Writer != null) {
            boolean isAppend = false;
            switch (FileMode) {
                case APPEND:
                    isAppend = true;
                    break;
                default:
                    break;
            }

            try {
                // isAppend false truncates an existing file. A missing file is created.
                OutputStream myFileOutputStream = new FileOutputStream(Writer, isAppend);
                if (myFileOutputStream != null) {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android,
                    // matching the UTF-8 decoding in ReadFromInputStreamByByte.
                    byte[] data = Output.getBytes();
                    try {
                        myFileOutputStream.write(data);
                    } finally {
                        myFileOutputStream.close();
                    }
                    // Set only after all bytes are written and the stream is closed.
                    isWriteOK = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return isWriteOK;
    }

    /**
     * Creates a FOS to a target file
     *
     * @param Writer   The target file
     * @param FileMode The filemode of writing, createnew or append to existing
     * @return The output stream, null if it could not be created
     */
    public static OutputStream CreateOSToExternalFile(File Writer, FileModes FileMode) {
        OutputStream myFileOutputStream = null;
        if (Writer != null) {
            boolean isAppend = false;
            switch (FileMode) {
                case APPEND:
                    isAppend = true;
                    break;
                default:
                    break;
            }

            try {
                myFileOutputStream = new FileOutputStream(Writer, isAppend);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return myFileOutputStream;
    }

    /**
     * Write to a private file in the internal memory device
     * returns true if succesful
     *
     * @param Context  The current context of the application
     * @param FileName The name of the file
     * @param Output   The content to write
     * @param FileMode The filemode of writing, createnew or append to existing
     * @return The writing status if it was completed
     */
    public static boolean WriteToInternalFile(Context Context, String FileName, String Output, FileModes FileMode) {
        boolean isWriteOK = false; // Is write to file complete
        // MODE_PRIVATE replaces the file's contents. MODE_APPEND keeps them and writes at the end.
        int mode = Context.MODE_PRIVATE;
        switch (FileMode) {
            case APPEND:
                mode = Context.MODE_APPEND;
                break;
            default:
                break;
        }

        try {
            // FileName must be a plain name. openFileOutput throws IllegalArgumentException on a
            // path separator, and that exception is not caught here.
            FileOutputStream myFileOutputStream = Context.openFileOutput(FileName, mode);
            if (myFileOutputStream != null) {
                byte[] data = Output.getBytes();
                try {
                    myFileOutputStream.write(data);
                } finally {
                    myFileOutputStream.close();
                }
                isWriteOK = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return isWriteOK;
    }

    /**
     * Creates a FOS to a private file in the internal memory device
     *
     * @param Context  The current context of the application
     * @param FileName The name of the file
     * @param FileMode The filemode of writing, createnew or append to existing
     * @return FileOutputStream if valid
     */
    public static FileOutputStream CreateFOSToInternalFile(Context Context, String FileName, FileModes FileMode) {
        // The caller owns and must close the stream. Null if it could not be opened.
        FileOutputStream myFileOutputStream = null;
        int mode = Context.MODE_PRIVATE;
        switch (FileMode) {
            case APPEND:
                mode = Context.MODE_APPEND;
                break;
            default:
                break;
        }

        try {
            myFileOutputStream = Context.openFileOutput(FileName, mode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return myFileOutputStream;
    }

    /**
     * Read from a private file in the external memory device if possible
     *
     * @param Context       The current context of the application
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @return The content of the file, empty if not executed
     */
    public static String ReadFromExternalPrivateFile(Context Context, DirectoryTypes DirectoryType, String FileName) {
        String input = "";
        // Reads are gated on the writable check, so read-only media also yields "".
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPrivateFileDir(Context, DirectoryType);
            // No mkdir here. A missing folder returns "".
            if (fileDir.exists()) {
                File file = new File(fileDir, FileName);
                input = ReadFromExternalFile(file);
            }
        }
        return input;
    }

    /**
     * Gets input stream from a private file in the external memory device if possible
     * returns filestream if succesful
     *
     * @param Context       The current context of the application
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @return The input stream of the file, null if not executed
     */
    public static InputStream GetISFromExternalPrivateFile(Context Context, DirectoryTypes DirectoryType, String FileName) {
        InputStream input = null;
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPrivateFileDir(Context, DirectoryType);
            // A missing folder returns null. On success the caller must close the stream.
            if (fileDir.exists()) {
                File file = new File(fileDir, FileName);
                input = GetISFromExternalFile(file);
            }
        }
        return input;
    }

    /**
     * Read from a public file in the external memory device if possible
     *
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @return the content as a String, empty if not executed
     */
    public static String ReadFromExternalPublicFile(DirectoryTypes DirectoryType, String FileName) {
        String input = "";
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPublicFileDir(DirectoryType);
            if (fileDir.exists()) {
                File file = new File(fileDir, FileName);
                input = ReadFromExternalFile(file);
            }
        }
        return input;
    }

    /**
     * Gets input stream from a public file in the external memory device if possible
     * returns filestream if succesful
     *
     * @param DirectoryType The type of directory
     * @param FileName      The name of the file
     * @return The input stream of the file, null if not executed
     */
    public static InputStream GetISFromPublicFile(DirectoryTypes DirectoryType, String FileName) {
        InputStream input = null;
        if (GetIsExternalStorageWritable()) {
            File fileDir = GetExternalPublicFileDir(DirectoryType);
            // The caller must close the returned stream. A missing folder gives null.
            if (fileDir.exists()) {
                File file = new File(fileDir, FileName);
                input = GetISFromExternalFile(file);
            }
        }
        return input;
    }

    /**
     * Read from a file
     *
     * @param FilePath The file to read from
     * @return The content of the file, empty if not possible to read
     */
    public static String ReadFromExternalFile(File FilePath) {
        String input = "";
        if (FilePath != null) {

            try {
                FileInputStream inputStream = new FileInputStream(FilePath);
                if (inputStream != null) {

                    // The buffer is sized from File.length() cast to int, e.g. a 10-byte file
                    // gives a 10-byte buffer. A missing file throws FileNotFoundException, caught
                    // below, giving "".
                    input = FileSystemHelper.ReadFromInputStreamByByte(inputStream, (int) FilePath.length());

                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return input;
    }

    /**
     * Gets input stream from a file
     *
     * @param FilePath The file to read from
     * @return The input stream of the file, null if not possible to open
     */
    public static InputStream GetISFromExternalFile(File FilePath) {
        FileInputStream inputStream = null;
        if (FilePath != null) {
            try {
                inputStream = new FileInputStream(FilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return inputStream;
    }

    /**
     * Read from a private file in the internal memory device
     *
     * @param Context  The current context of the application
     * @param FileName The name of the file
     * @return The content of the file, empty if not possible to read
     */
    public static String ReadFromInternalFile(Context Context, String FileName) {
        String input = "";

        try {
            // Builds the same path openFileInput resolves, used only to size the read buffer from
            // the file length.
            File FilePath = new File(Context.getFilesDir(), FileName);

            if (FilePath != null) {
                // A missing file throws FileNotFoundException, caught below, so the result is "".
                FileInputStream inputStream = Context.openFileInput(FileName);
                if (inputStream != null) {

                    input = FileSystemHelper.ReadFromInputStreamByByte(inputStream, (int) FilePath.length());

                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Gets input stream from a private file in the internal memory device
     *
     * @param Context  The current context of the application
     * @param FileName The name of the file
     * @return The input stream of the file, null if not possible to open
     */
    public static InputStream GetISFromInternalFile(Context Context, String FileName) {
        FileInputStream inputStream = null;

        try {
            File FilePath = new File(Context.getFilesDir(), FileName);

            if (FilePath != null) {
                // The caller must close the returned stream. Null if the file is missing.
                inputStream = Context.openFileInput(FileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Read from InputStream
     * returns the string
     *
     * @param InputStream - The input stream from a reader
     * @return The content of the inputstream, each line ended by a newline
     */
    public static String ReadFromInputStreamByLine(InputStream InputStream) {
        StringBuilder contents = new StringBuilder();

        if (InputStream != null) {
            try {
                // Decodes with the platform default charset. readLine strips "\n" or "\r\n", and
                // each line, the last one included, gets "\n" back. E.g. "a\r\nb" gives "a\nb\n".
                // Closing the reader also closes the passed stream.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(InputStream));
                String currentLine;
                try {
                    while ((currentLine = bufferedReader.readLine()) != null) {
                        contents.append(currentLine).append("\n");
                    }
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contents.toString();
    }

    /**
     * Read from InputStream by looping characters
     * returns the string
     *
     * @param InputStream - The input stream from a reader
     * @return The content of the inputstream, empty if nothing could be read
     */
    public static String ReadFromInputStreamByChar(InputStream InputStream) {
        String contents = "";
        if (InputStream != null) {
            try {
                // available() only estimates the bytes readable without blocking. Reading stops at
                // the first 0, which can come before the end of the stream.
                while (InputStream.available() > 0) {
                    // Each byte becomes one char in the range 0 to 255, so multi-byte UTF-8
                    // sequences are not combined into single characters.
                    char ch = (char) InputStream.read();
                    contents += String.valueOf(ch);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contents;
    }

    /**
     * Read from InputStream by readin the size of bytes
     * returns the string
     *
     * @param InputStream - The input stream from a reader
     * @param Size        - The size of the bytes
     * @return The content of the inputstream decoded as UTF-8, empty if the stream is null
     */
    public static String ReadFromInputStreamByByte(InputStream InputStream, int Size) {
        String contents = "";
        if (InputStream != null) {
            byte[] data = new byte[Size];
            // The stream is not closed here. Callers close it.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(InputStream);
            try {
                int total = 0;
                int count;
                while (total < data.length && (count = bufferedInputStream.read(data, total, data.length - total)) > 0) {
                    total += count;
                }
                contents = new String(data, 0, total, Charset.forName("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contents;
    }

    /**
     * Deletes the file if it exists
     *
     * @param FilePath - The path to the file
     */
    public static void DeleteFile(String FilePath) {
        // FilePath must be non-null. The result of delete() is not checked.
        File file = new File(FilePath);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Gets the filesize of a file object in bytes
     *
     * @param DirectoryType    - The directory type to find the file in
     * @param ExtendedFilePath - the extended filepath to the desired location
     * @return The filesize in bytes
     */
    public static long GetPublicFileSize(DirectoryTypes DirectoryType, String ExtendedFilePath) {

        if (!ExtendedFilePath.isEmpty()) {
            File externalFilePath = GetExternalPublicFileDir(DirectoryType);
            // File.length() returns 0 for a missing file, so a wrong path gives 0 rather than an
            // error.
            File file = new File(externalFilePath, ExtendedFilePath);
            if (file != null) {
                return file.length();
            }
        }

        return 0;
    }

    /**
     * Renames a publicfile in storage
     *
     * @param DirectoryType       - The directory type to find the file in
     * @param ExtendedFilePath    - the old name extended filepath to the desired location
     * @param NewExtendedFilePath - the new name extended filepath to the desired location
     */
    public static void RenamePublicFile(DirectoryTypes DirectoryType, String ExtendedFilePath, String NewExtendedFilePath) {

        if (!ExtendedFilePath.isEmpty() && !NewExtendedFilePath.isEmpty()) {
            File externalFileDirectory = GetExternalPublicFileDir(DirectoryType);
            if (externalFileDirectory != null) {
                File file = new File(externalFileDirectory, ExtendedFilePath);
                File newFile = new File(externalFileDirectory, NewExtendedFilePath);
                if (file != null && newFile != null && file.exists()) {
                    // The result of renameTo is not checked, so a failed rename leaves the old
                    // file in place with no signal.
                    file.renameTo(newFile);
                }
            }
        }
    }

    /**
     * Copys a file from one location to another
     * @param DirectoryType        - The directory type to find the file in
     * @param ExtendedFilePath     - the old name extended filepath to the desired location
     * @param NewDirectoryType      - The directory type to find the new file in
     * @param NewExtendedFilePath  - the new name extended filepath to the desired location
     */
    public static void CopyPublicFile(DirectoryTypes DirectoryType,
                                      String ExtendedFilePath,
                                      DirectoryTypes NewDirectoryType,
                                      String NewExtendedFilePath) {

        // Both names must be non-empty and the source must exist. The target is created, or
        // truncated if it already exists.
        if (!ExtendedFilePath.isEmpty() && !NewExtendedFilePath.isEmpty()) {
            File externalFileDirectory = GetExternalPublicFileDir(DirectoryType);
            File newExternalFileDirectory = GetExternalPublicFileDir(NewDirectoryType);
            if (externalFileDirectory != null && newExternalFileDirectory != null) {
                File file = new File(externalFileDirectory, ExtendedFilePath);
                File newFile = new File(newExternalFileDirectory, NewExtendedFilePath);
                if (file != null && newFile != null && file.exists()) {
                    FileInputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(file);
                        out = new FileOutputStream(newFile);

                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in chunks of up to 1024 bytes until read() returns -1. E.g. a
                        // 2500-byte file copies as 1024 + 1024 + 452.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
