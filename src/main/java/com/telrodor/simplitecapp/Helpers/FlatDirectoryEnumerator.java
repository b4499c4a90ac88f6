package com.telrodor.simplitecapp.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * This class is used to get the direct subdirectories of a given directory.
 * Files are not returned in the list.
 */
public class FlatDirectoryEnumerator extends DirectoryWalker {

    /**
     * The directory walked by getFilteredFiles. It is set once in the constructor.
     */
    private File _rootDir = null;


    /**
     * Constructor
     *
     * @param RootDir    The directory whose subdirectories are listed
     * @param FileFilter Not used
     */
    public FlatDirectoryEnumerator(String RootDir, IOFileFilter FileFilter) {
        super(
                DirectoryFileFilter.DIRECTORY, // The filter for assessing which directories to walk
                null, // No file filter, so no files are handled
                1 // The depth limit, 1 means only the direct subdirectories of the root
        );
        // RootDir must be non-null. The FileFilter argument is ignored.
        _rootDir = new File(RootDir);
    }

    /**
     * This overrides the parent class to collect the subdirectories into the results
     *
     * @param Directory The directory being walked
     * @param Depth     The depth of the directory, 0 is the root
     * @param Results   The collection of found directories
     * @return always true, to walk the directory
     * @throws IOException
     */
    @Override
    protected boolean handleDirectory(File Directory, int Depth, Collection Results) throws IOException {
        // Depth 0 is the root itself, skipped so that only its direct subdirectories are
        // collected. Only this method adds to Results, so files never appear in them.
        if (Depth > 0)
            Results.add(Directory);
        // Returning true lets the walker enter the directory. The depth limit of 1 still stops
        // below the children.
        return true;
    }

    /**
     * The list of direct subdirectories of the root directory
     *
     * @return The list of subdirectories, never null.
     */
    public ArrayList<File> getFilteredFiles() {
        ArrayList<File> fileList = new ArrayList<>();
        try {
            // If walk throws, any directories collected before the failure stay in the returned
            // list.
            walk(_rootDir, fileList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileList;
    }
}
