/*
 * Describes one list segment: an image, its own id, three header and description pairs, a progress
 * value with a running flag, and a flag for showing an action area. It builds on ParcelableObject
 * but passes the base an empty id, no table entries, unchecked state and zero colors. Callers then
 * read and change the segment through the plain getters and setters below.
 */
package com.telrodor.simplitecapp.GUI;

import android.graphics.drawable.Drawable;

public class ParcelableSegmentObject extends ParcelableObject {
    private String _header1;
    /**
     * This field hides the base _id. Because GetId and SetId are overridden, calls through a
     * ParcelableObject reference also reach this field; only code reading the base field directly
     * sees the "" passed to super.
     */
    private String _id;
    private String _description1;
    private String _header2;
    private String _description2;
    private String _header3;
    private String _description3;
    private boolean _isProgressRunning;
    private boolean _showActionArea;
    /**
     * Not set by the constructor, so it starts at 0. SetProgress stores any int without a range
     * check.
     */
    private int _progress = 0;

    /**
     * Only header 2 and 3 and their descriptions have setters, so header 1 and description 1 keep
     * the values given here.
     */
    public ParcelableSegmentObject(Drawable image, String _id, String _header1, String _description1, String _header2,
                                   String _description2, String _header3, String _description3, boolean _isProgressRunning,
                                   boolean showActionArea)
    {
        super("",image,null,false,0,0);
        _image = image;
        this._id = _id;
        this._header1 = _header1;
        this._description1 = _description1;
        this._header2 = _header2;
        this._description2 = _description2;
        this._header3 = _header3;
        this._description3 = _description3;
        this._isProgressRunning = _isProgressRunning;
        _showActionArea = showActionArea;
    }

    public String GetId ()
    {
        return _id;
    }

    public void SetId (String id)
    {
        _id = id;
    }

    public String GetHeader1 ()
    {
        return _header1;
    }

    public String GetDescription1 ()
    {
        return _description1;
    }

    public void SetHeader2 (String header)
    {
        _header2 = header;
    }

    public String GetHeader2 ()
    {
        return _header2;
    }

    public void SetDescription2 (String description)
    {
        _description2 = description;
    }

    public String GetDescription2 ()
    {
        return _description2;
    }

    public void SetHeader3 (String header)
    {
        _header3 = header;
    }

    public String GetHeader3 ()
    {
        return _header3;
    }

    public void SetDescription3 (String description)
    {
        _description3 = description;
    }

    public String GetDescription3 ()
    {
        return _description3;
    }

    public void SetIsProgressRunning (boolean isRunning)
    {
        _isProgressRunning = isRunning;
    }

    public boolean GetIsProgressRunning ()
    {
        return _isProgressRunning;
    }

    public void SetShowActionArea (boolean showActionArea)
    {
        _showActionArea = showActionArea;
    }

    public boolean GetShowActionArea ()
    {
        return _showActionArea;
    }

    public int GetProgress()
    {
        return _progress;
    }

    public void SetProgress(int progress)
    {
        _progress = progress;
    }
}
