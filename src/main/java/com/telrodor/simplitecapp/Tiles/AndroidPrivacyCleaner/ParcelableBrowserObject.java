/*
 * Holds one browser entry, either a bookmark or a search, for display as a list row with a type
 * cell and a data cell, and for passing between components as a Parcelable. The object type
 * decides what the data cell shows. SetVisits and IncreaseVisits write the visit count there only
 * for bookmarks, while SetSearchDate writes the formatted date there for every other type. The
 * type is checked when those setters run, so SetBrowserObjectType must be called before them, and
 * a later type change does not rewrite the cell.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;

import java.util.ArrayList;
import java.util.HashMap;

public class ParcelableBrowserObject extends ParcelableObject
{
    /**
     * Defaults to SEARCH, so an object whose type is never set shows its search date, not its
     * visits, in the data cell.
     */
    private BrowserObjectType _browserObjectType = BrowserObjectType.SEARCH;
    private String _title = "";
    private int _visits = 0;
    private String _interpretedVisits = "";
    private ArrayList<String> _ids = new ArrayList<>();
    private ArrayList<String> _urls = new ArrayList<>();
    private String _searchTerm = "";
    private long _searchDate = 0;
    private String _searchInterpretedDate = "";

    public ParcelableBrowserObject()
    {
        super();
    }

    public ParcelableBrowserObject(Parcel source)
    {
        super(source);
        ReadFromParcel(source);
    }

    public ParcelableBrowserObject(String id, Drawable image, boolean isChecked)
    {
        // Registers the two table cells under TypeKey and DataKey with no definition yet. Their
        // text, header and colour are filled later through the SetTableEntry calls below.
        super(id, image, new HashMap<Integer, ParcelableObject.TableEntryDefinitions>()
        {
            {
                put(TypeKey, null);
                put(DataKey, null);
            }
        }, isChecked, 0, 0);
    }

    public BrowserObjectType GetBrowserObjectType() { return _browserObjectType; }

    public void SetBrowserObjectType(BrowserObjectType browserObjectType) { _browserObjectType = browserObjectType; }

    public ArrayList<String> GetIds() { return _ids; }

    public void SetIds(ArrayList<String> ids) { _ids = ids; }

    public void AddId(String id) { _ids.add(id); }

    public String GetTitle() { return _title; }

    public void SetTitle(String title)
    {
        _title = title;
        // The title doubles as the name the base class displays.
        SetName(_title);
    }

    public ArrayList<String> GetURLs() { return _urls; }

    public void SetURLs(ArrayList<String> URLs) { _urls = URLs; }

    public void AddURL(String URL) { _urls.add(URL); }

    public int GetVisits() { return _visits; }

    public void SetVisits(int visits)
    {
        _visits = visits;
        _interpretedVisits = Integer.toString(_visits);

        if(_browserObjectType == BrowserObjectType.BOOKMARK)
        {
            SetTableEntryValue(DataKey, _interpretedVisits);
        }
    }

    public void IncreaseVisits(int visits)
    {
        // Adds to the running total: 3 visits plus IncreaseVisits(2) gives 5 and, for a bookmark,
        // a data cell of 5.
        _visits += visits;
        _interpretedVisits = Integer.toString(_visits);

        if(_browserObjectType == BrowserObjectType.BOOKMARK)
        {
            SetTableEntryValue(DataKey, _interpretedVisits);
        }
    }

    public String GetInterpretedVisits() { return _interpretedVisits; }

    public long GetSearchDate() { return _searchDate; }

    public void SetSearchDate(long searchDate)
    {
        _searchDate = searchDate;
        // Formatted as day/month/year by Helpers.GetDate. The string is stored for bookmarks too,
        // though only non-bookmarks show it.
        _searchInterpretedDate = Helpers.GetDate(_searchDate, "dd/MM/yyyy");

        if(_browserObjectType != BrowserObjectType.BOOKMARK)
        {
            SetTableEntryValue(DataKey, _searchInterpretedDate);
        }
    }

    public String GetSearchInterpretedDate() { return _searchInterpretedDate; }

    public void SetTypeValue(String typeValue)
    {
        // Null or empty text is ignored, so the cell keeps its previous value. The same guard
        // applies to every Set...Value and Set...Header method here.
        if(typeValue != null && !typeValue.isEmpty())
        {
            SetTableEntryValue(TypeKey, typeValue);
        }
    }

    public void SetTypeValue(String typeValue, String value)
    {
        if(typeValue != null && !typeValue.isEmpty())
        {
            SetTableEntryValue(TypeKey, typeValue, value);
        }
    }

    public String GetTypeValue()
    {
        return GetTableEntryText(TypeKey);
    }

    public void SetTypeHeader(String header)
    {
        if(header != null && !header.isEmpty())
        {
            SetTableEntryHeader(TypeKey, header);
        }
    }

    public void SetDataValue(String dataValue)
    {
        if(dataValue != null && !dataValue.isEmpty())
        {
            SetTableEntryValue(DataKey, dataValue);
        }
    }

    public void SetDataValue(String dataValue, String value)
    {
        if(dataValue != null && !dataValue.isEmpty())
        {
            SetTableEntryValue(DataKey, dataValue, value);
        }
    }

    public String GetDataValue()
    {
        return GetTableEntryText(DataKey);
    }

    public void SetDataHeader(String dataHeader)
    {
        if(dataHeader != null && !dataHeader.isEmpty())
        {
            SetTableEntryHeader(DataKey, dataHeader);
        }
    }

    public void SetTypeColor(int color)
    {
        SetTableEntryColor(TypeKey, color);
    }

    public void SetDataColor(int color)
    {
        SetTableEntryColor(DataKey, color);
    }

    // Parcelable definitions
    public static final Parcelable.Creator<ParcelableBrowserObject> CREATOR = new Creator<ParcelableBrowserObject>()
    {
        @Override
        public ParcelableBrowserObject createFromParcel(Parcel source)
        {
            return new ParcelableBrowserObject(source);
        }

        @Override
        public ParcelableBrowserObject[] newArray(int size)
        {
            return new ParcelableBrowserObject[size];
        }
    };

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    /**
     * The write order must match ReadFromParcel exactly. _browserObjectType is written last, so a
     * recreated object keeps its type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base class data comes first, matching super.ReadFromParcel running first when reading.
        super.writeToParcel(dest, flags);

        dest.writeString(_id);
        dest.writeStringList(_ids);
        dest.writeString(_title);
        dest.writeStringList(_urls);
        dest.writeInt(_visits);
        dest.writeString(_interpretedVisits);
        dest.writeString(_searchTerm);
        dest.writeLong(_searchDate);
        dest.writeString(_searchInterpretedDate);
        dest.writeString(_browserObjectType.name());
    }

    @Override
    protected void ReadFromParcel(Parcel source)
    {
        // In the Parcel constructor this runs after super(source) returns, so the field
        // initializers have already created the _ids and _urls lists that readStringList fills.
        super.ReadFromParcel(source);

        _id = source.readString();
        source.readStringList(_ids);
        _title = source.readString();
        source.readStringList(_urls);
        _visits = source.readInt();
        _interpretedVisits = source.readString();
        _searchTerm = source.readString();
        _searchDate = source.readLong();
        _searchInterpretedDate = source.readString();
        // valueOf throws IllegalArgumentException if the stored name is not a constant of
        // BrowserObjectType, so the written name must match a current constant.
        _browserObjectType = BrowserObjectType.valueOf(source.readString());
    }

    public enum BrowserObjectType
    {
        BOOKMARK,
        SEARCH
    }

    /**
     * Keys of the type cell and the data cell in the base class table map.
     */
    public static final int TypeKey = 0;
    public static final int DataKey = 1;
}
