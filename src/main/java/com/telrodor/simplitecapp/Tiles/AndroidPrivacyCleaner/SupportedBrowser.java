/*
 * Describes one browser the privacy cleaner can read: its name, package and icon, the content URIs
 * for bookmarks, history and searches, the browser objects found so far, and flags for the stages
 * of loading, refreshing, cleaning and sorting its list. It only stores values; nothing here
 * checks the flags against each other, so callers decide their order. The tile fragment reads
 * GetBrowserObjectsSize to count the entries that can be removed.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.telrodor.simplitecapp.GUI.ParcelableObject;

import java.util.ArrayList;

public class SupportedBrowser
{
    private String _browserName = "";
    private String _packageName = "";
    private Drawable _browserIcon = null;
    /**
     * Starts true while every other flag starts false, so a new browser counts as available until
     * told otherwise.
     */
    private boolean _isAvailable = true;
    private boolean _isUriAvailable = false;
    /**
     * String URIs collected through AddUri, held separately from the three Uri fields below;
     * nothing here links them.
     */
    private ArrayList<String> _uris = new ArrayList<>();
    private Uri _bookmarkUri = null;
    private Uri _historyUri = null;
    private Uri _searchUri = null;
    /**
     * The tile fragment counts these items, so each added object raises the improvement total by
     * one.
     */
    private ArrayList<ParcelableObject> _browserObjects = new ArrayList<>();
    private boolean _isSupportedBrowser = false;
    /**
     * Set only through SetSearchCount and not derived from the browser objects, so it can differ
     * from GetBrowserObjectsSize.
     */
    private int _searchCount = 0;
    private boolean _isBrowserListInitiating = false;
    private boolean _isBrowserListInitiated = false;
    private boolean _isBrowserListRefreshing = false;
    private boolean _isBrowserListCleanClicked = false;
    private boolean _isBrowserListCleaning = false;
    private boolean _isBrowserListSorting = false;

    public String GetBrowserName()
    {
        return _browserName;
    }

    public void SetBrowserName(String browserName)
    {
        _browserName = browserName;
    }

    public String GetPackageName()
    {
        return _packageName;
    }

    public void SetPackageName(String packageName)
    {
        _packageName = packageName;
    }

    public Drawable GetBrowserIcon()
    {
        return _browserIcon;
    }

    public void SetBrowserIcon(Drawable browserIcon)
    {
        _browserIcon = browserIcon;
    }

    public boolean IsAvailable()
    {
        return _isAvailable;
    }

    public void SetIsAvailable(boolean isAvailable)
    {
        _isAvailable = isAvailable;
    }

    public boolean IsUriAvailable()
    {
        return _isUriAvailable;
    }

    public void SetIsUriAvailable(boolean isUriAvailable)
    {
        _isUriAvailable = isUriAvailable;
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public ArrayList<String> GetUris()
    {
        return _uris;
    }

    public void AddUri(String uri)
    {
        _uris.add(uri);
    }

    public Uri GetBookmarkUri()
    {
        return _bookmarkUri;
    }

    public void SetBookmarkUri(Uri bookmarkUri)
    {
        _bookmarkUri = bookmarkUri;
    }

    public Uri GetHistoryUri()
    {
        return _historyUri;
    }

    public void SetHistoryUri(Uri historyUri)
    {
        _historyUri = historyUri;
    }

    public Uri GetSearchUri()
    {
        return _searchUri;
    }

    public void SetSearchUri(Uri searchUri)
    {
        _searchUri = searchUri;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove items change this
     * browser's contents and its size count.
     */
    public ArrayList<ParcelableObject> GetBrowserObjects()
    {
        return _browserObjects;
    }

    public void SetBrowserObjects(ArrayList<ParcelableObject> browserObjects)
    {
        // Keeps the caller's list itself, so later AddBrowserObject and ClearBrowserObjects calls
        // also change that list.
        _browserObjects = browserObjects;
    }

    public void AddBrowserObject(ParcelableObject browserObject)
    {
        _browserObjects.add(browserObject);
    }

    public void ClearBrowserObjects()
    {
        // Empties the current list in place rather than replacing it, so any reference obtained
        // from GetBrowserObjects also sees it empty.
        _browserObjects.clear();
    }

    public void SetSearchCount(int searchCount)
    {
        _searchCount = searchCount;
    }

    public int GetSearchCount()
    {
        return _searchCount;
    }

    public int GetBrowserObjectsSize()
    {
        return _browserObjects.size();
    }

    public boolean IsSupportedBrowser()
    {
        return _isSupportedBrowser;
    }

    public void SetIsSupportedBrowser(boolean isSupportedBrowser)
    {
        _isSupportedBrowser = isSupportedBrowser;
    }

    public boolean IsBrowserListInitiating()
    {
        return _isBrowserListInitiating;
    }

    /**
     * The state flags are plain fields with no synchronization, so a flag written on one thread
     * has no guaranteed visibility on another.
     */
    public void SetIsBrowserListInitiating(boolean isBrowserListInitiating)
    {
        _isBrowserListInitiating = isBrowserListInitiating;
    }

    public boolean IsBrowserListInitiated()
    {
        return _isBrowserListInitiated;
    }

    public void SetIsBrowserListInitiated(boolean isBrowserListInitiated)
    {
        _isBrowserListInitiated = isBrowserListInitiated;
    }

    public boolean IsBrowserListRefreshing()
    {
        return _isBrowserListRefreshing;
    }

    public void SetIsBrowserListRefreshing(boolean isBrowserListRefreshing)
    {
        _isBrowserListRefreshing = isBrowserListRefreshing;
    }

    public boolean IsBrowserListCleanClicked()
    {
        return _isBrowserListCleanClicked;
    }

    public void SetIsBrowserListCleanClicked(boolean isBrowserListCleanClicked)
    {
        _isBrowserListCleanClicked = isBrowserListCleanClicked;
    }

    public boolean IsBrowserListCleaning()
    {
        return _isBrowserListCleaning;
    }

    public void SetIsBrowserListCleaning(boolean isBrowserListCleaning)
    {
        _isBrowserListCleaning = isBrowserListCleaning;
    }

    public boolean IsBrowserListSorting()
    {
        return _isBrowserListSorting;
    }

    public void SetIsBrowserListSorting(boolean isBrowserListSorting)
    {
        _isBrowserListSorting = isBrowserListSorting;
    }
}
