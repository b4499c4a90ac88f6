package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.IOFileFilter;

public class LargeFileWalker extends DirectoryWalker
{
    private File _rootFolder = null;

    private long _totalLargeFilesSize = 0;

    private List<File> _enumeratedFiles = null;


    public LargeFileWalker(File RootPath, IOFileFilter FileFilter, int RecursionDepth)
    {
        // A null directory filter lets every directory be descended, while FileFilter selects the
        // files.
        super(null, FileFilter, RecursionDepth);

        _rootFolder = RootPath;

        _totalLargeFilesSize = 0;
    }


    @Override
    protected void handleFile(File file, int depth, Collection results) throws IOException
    {
        // The total sums only the files accepted by the filter.
        _totalLargeFilesSize = _totalLargeFilesSize + file.length();

        results.add(file);
    }


    // Skips directories reached through symbolic links
    protected File[] filterDirectoryContents(File directory, int depth, File[] files) throws IOException
    {
        // Rebuilds the path from the canonical parent plus the directory's own name. If that still
        // differs from the absolute path, the directory itself is a link, and returning null skips
        // its contents. A root without a parent is compared as is.
        File original = directory.getParent() == null ? directory :
            new File(directory.getParentFile().getCanonicalFile(), directory.getName());
        if (!original.getCanonicalFile().equals(original.getAbsoluteFile())) {
            return null;
        }

        return super.filterDirectoryContents(directory, depth, files);

    }


    public List<File> EnumerateFiles()
    {
        _enumeratedFiles = new ArrayList<File>();

        if (_rootFolder != null)
        {
            try
            {
                // On IOException, StackOverflowError or OutOfMemoryError, the files collected so
                // far are still returned.
                walk(_rootFolder, _enumeratedFiles);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (StackOverflowError trace)
            {
                trace.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }

        return _enumeratedFiles;
    }


    public long GetFilesSize()
    {
        // Walks lazily if no enumeration has run yet.
        if(_enumeratedFiles == null)
        {
            EnumerateFiles();
        }

        return _totalLargeFilesSize;
    }


    public void ResetFileWalker()
    {
        // Requires a prior EnumerateFiles. EnumerateFiles returned this same list, so clearing it
        // also empties the caller's copy.
        _enumeratedFiles.clear();
        _enumeratedFiles = null;

        _totalLargeFilesSize = 0;
    }
}
