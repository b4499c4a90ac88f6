/*
 * Holds the data for one selectable GUI item: an id, a display name, an image given either as a
 * Drawable or as a URI string, a checked flag with two background colors, and a map of numbered
 * table entries, each carrying text, header, text color and visibility. The GetTableEntry* readers
 * fall back to defaults when the map is null or an id is absent. The protected Set* entry writers
 * change only ids that are already keys. AddTableEntry is the one method that creates the map or
 * adds a key. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.telrodor.simplitecapp.GUI;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcelableObject implements Parcelable {
    protected String _id = "";
    protected String _mainText = "";
    protected Drawable _image = null;
    protected String _imageUri ="";
    protected boolean _isChecked = false;
    /**
     * Plain color ints that default to 0, which is Color.TRANSPARENT; the class only stores them
     * beside _isChecked for whatever view reads them.
     */
    protected int _checkedBackgroundColor = 0;
    protected int _backgroundColor = 0;

    /**
     * A non-static inner class, so each instance needs an enclosing ParcelableObject; outside code
     * must build one as obj.new TableEntryDefinitions(...).
     */
    public class TableEntryDefinitions{
        public String Text = "";
        public String HeaderText = "";
        public int TextColor = 0;
        /**
         * No constructor sets this; it starts true and changes only through
         * SetTableEntryVisibility or a direct field write.
         */
        public boolean IsVisible = true;

        public TableEntryDefinitions(String _Text, String _HeaderText)
        {
            Text = _Text;
            HeaderText = _HeaderText;
        }
        /**
         * The two-argument constructor leaves TextColor at 0 (Color.TRANSPARENT), not the
         * Color.BLACK that GetTableEntryColor reports for a missing id.
         */
        public TableEntryDefinitions(String _Text, String _HeaderText,int textColor)
        {
            Text = _Text;
            HeaderText = _HeaderText;
            TextColor = textColor;
        }
    }

    /**
     * Null until a constructor, SetTableEntries or AddTableEntry supplies a map, so every reader
     * and writer below checks for null first.
     */
    protected HashMap<Integer,TableEntryDefinitions> _tableEntries = null;

    public ParcelableObject ()
    {

    }

    /**
     * Keeps the caller's map object itself, so later changes made through either reference are
     * seen by both; _imageUri stays "" and _mainText stays "" until SetName.
     */
    public ParcelableObject (String id, Drawable image,
                             HashMap<Integer,TableEntryDefinitions> tableEntries,
                             boolean isChecked, int checkedBackgroundColor, int backgroundColor)
    {
        _id = id;
        _image = image;

        _isChecked = isChecked;
        _checkedBackgroundColor = checkedBackgroundColor;
        _backgroundColor = backgroundColor;

        _tableEntries = tableEntries;
    }

    /**
     * Same as the Drawable constructor except that the image is a URI string, so _image stays null
     * here.
     */
    public ParcelableObject (String id, String imageUri,
                             HashMap<Integer,TableEntryDefinitions> tableEntries,
                             boolean isChecked, int checkedBackgroundColor, int backgroundColor)
    {
        _id = id;
        _imageUri = imageUri;

        _isChecked = isChecked;
        _checkedBackgroundColor = checkedBackgroundColor;
        _backgroundColor = backgroundColor;

        _tableEntries = tableEntries;
    }

    public ParcelableObject (Parcel in)
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    /**
     * Android looks up this static CREATOR field to rebuild objects; createFromParcel goes through
     * the Parcel constructor, and newArray only sizes an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableObject> CREATOR
            = new Parcelable.Creator<ParcelableObject>() {
        public ParcelableObject createFromParcel(Parcel in)
        {
            return new ParcelableObject(in);
        }

        public ParcelableObject[] newArray(int size)
        {
            return new ParcelableObject[size];
        }
    };

    public String GetId ()
    {
        return _id;
    }

    public void SetId (String id)
    {
        _id = id;
    }

    public String GetName ()
    {
        return _mainText;
    }

    protected void SetName (String name)
    {
        _mainText = name;
    }

    public Drawable GetImage ()
    {
        return _image;
    }

    public void SetImage (Drawable image)
    {
        _image = image;
    }

    public String GetImageUri ()
    {
        return _imageUri;
    }

    protected void SetImageUri (String imageUri)
    {
        _imageUri = imageUri;
    }

    public boolean IsChecked ()
    {
        return _isChecked;
    }

    public void SetChecked (boolean isChecked)
    {
        _isChecked = isChecked;
    }

    public int GetCheckedBackgroundColor ()
    {
        return _checkedBackgroundColor;
    }

    public void SetCheckedBackgroundColor (int checkedBackgroundColor)
    {
        _checkedBackgroundColor = checkedBackgroundColor;
    }

    public int GetBackgroundColor ()
    {
        return _backgroundColor;
    }

    public void SetBackgroundColor (int backgroundColor)
    {
        _backgroundColor = backgroundColor;
    }

    public HashMap<Integer,TableEntryDefinitions> GetTableEntries ()
    {
        return _tableEntries;
    }

    public void SetTableEntries (HashMap<Integer,TableEntryDefinitions> tableEntries)
    {
        _tableEntries = tableEntries;
    }

    /**
     * Returns a new list each time, so callers may change it without touching the map; the order
     * follows HashMap iteration and is not sorted by id.
     */
    public List<Integer> GetTableEntryIds()
    {
        if (_tableEntries == null)
            return new ArrayList<Integer>();

        return new ArrayList<Integer>(_tableEntries.keySet());
    }

    /**
     * Returns "" both when the id is missing and when the key maps to null, so callers can't tell
     * those cases apart from an empty text.
     */
    public String GetTableEntryText(int id)
    {
        String tableEntry = "";

        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);
            if (parcelableTableEntry != null)
                tableEntry = parcelableTableEntry.Text;
        }
        return  tableEntry;
    }

    public String GetTableEntryHeaderText(int id)
    {
        String header = "";

        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);
            if (parcelableTableEntry != null)
                header = parcelableTableEntry.HeaderText;
        }
        return  header;
    }

    /**
     * A missing id yields Color.BLACK, but an entry added by AddTableEntry yields 0, because the
     * two-argument constructor leaves TextColor at 0.
     */
    public int GetTableEntryColor(int id)
    {
        int textColor = Color.BLACK;

        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);
            if (parcelableTableEntry != null)
                textColor = parcelableTableEntry.TextColor;
        }
        return  textColor;
    }

    public boolean GetTableEntryVisibility(int id)
    {
        boolean isVisible = true;

        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);
            if (parcelableTableEntry != null)
                isVisible = parcelableTableEntry.IsVisible;
        }
        return  isVisible;
    }

    /**
     * Only acts on ids already present as keys; an unknown id is ignored. A key mapped to null
     * gets a fresh entry with empty text and the given header.
     */
    protected void SetTableEntryHeader (int id, String value)
    {
        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);

            if (parcelableTableEntry == null) {
                parcelableTableEntry = new TableEntryDefinitions("",value);
                _tableEntries.put(id,parcelableTableEntry);
            }
            else
                parcelableTableEntry.HeaderText = value;
        }
    }

    /**
     * Passes "" as the header, so on an existing entry this also wipes the header that was there.
     */
    protected void SetTableEntryValue (int id, String text)
    {
        SetTableEntryValue(id, text, "");
    }

    protected void SetTableEntryValue (int id, String text, String header)
    {
        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);

            if (parcelableTableEntry == null) {
                parcelableTableEntry = new TableEntryDefinitions(text,header);
                _tableEntries.put(id,parcelableTableEntry);
            }
            else {
                parcelableTableEntry.Text = text;
                parcelableTableEntry.HeaderText = header;
            }
        }
    }

    protected void SetTableEntryColor(int id, int textColor)
    {
        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);

            if (parcelableTableEntry == null) {
                parcelableTableEntry = new TableEntryDefinitions("","", textColor);
                _tableEntries.put(id,parcelableTableEntry);
            }
            else
                parcelableTableEntry.TextColor = textColor;
        }
    }

    /**
     * Unlike the other setters, a key mapped to null is left as it is, because there is no entry
     * to hold the flag.
     */
    protected void SetTableEntryVisibility(int id, boolean isVisible)
    {
        if (_tableEntries != null && _tableEntries.containsKey(id)) {
            TableEntryDefinitions parcelableTableEntry = _tableEntries.get(id);
            if (parcelableTableEntry != null)
                parcelableTableEntry.IsVisible = isVisible;
        }
    }

    /**
     * Empty text adds nothing and returns -1. Null text throws NullPointerException. The new id is
     * the current size, so ids 0, 1 and 2 give 3 next. If that id is already a key, the next
     * unused id above it is taken: with keys 0 and 2, the next id is 3.
     */
    protected int AddTableEntry(String _Text, String _HeaderText)
    {
        int id = -1;

        if (_Text.isEmpty())
            return  id;
        else if (_tableEntries == null)
            _tableEntries = new HashMap<Integer,TableEntryDefinitions>();

        id = _tableEntries.size();
        while (_tableEntries.containsKey(id))
            id++;
        TableEntryDefinitions tableEntry = new TableEntryDefinitions(_Text, _HeaderText);
        if (tableEntry != null)
            _tableEntries.put(id, tableEntry);
        else
            id = -1;

        return  id;
    }

    protected void ReadFromParcel (Parcel in)
    {

    }
}
