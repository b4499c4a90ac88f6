package com.telrodor.simplitecapp.Helpers;

import java.io.File;

/**
 * Reads text files such as the /proc and /sys entries, which report a length of 0.
 */
public class FileHelper {

    /**
     * Reads a whole text file line by line
     *
     * @param filePath The path of the file
     * @return The content, each line (blank ones included) ended by "\n"; "" if the file can't be read
     */
    public static String GetContents(String filePath) {
        return FileSystemHelper.ReadFromInputStreamByLine(FileSystemHelper.GetISFromExternalFile(new File(filePath)));
    }
}
