/*
 * Holds one contact's call log entries, both as a list row with a number cell and an entry count
 * cell and as a Parcelable. The number and call count setters store the field and push its text
 * into the matching cell, which keeps the row in step with the data. SetContactName and
 * SetContactPhotoUri forward to the base name and image. writeToParcel and ReadFromParcel move the
 * fields in the same order, after the base class data.
 */
package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.simplitecapp.GUI.ParcelableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcelableCallObject extends ParcelableObject
{
    private String _contactNumber = "";
    private String _contactName = "";
    private int _callCount = 0;
    private List<String> _callIds = new ArrayList<>();
    private String _contactPhotoUri = "";

    public ParcelableCallObject()
    {
        super();
    }

    public ParcelableCallObject(Parcel source)
    {
        super(source);
        ReadFromParcel(source);
    }

    /**
     * Both constructors register the same two cells, NumberKey and EntryCountKey, with no
     * definition. They differ only in taking a Drawable or an image path.
     */
    public ParcelableCallObject(String id, Drawable image, boolean isChecked)
    {
        super(id, image, new HashMap<Integer, ParcelableObject.TableEntryDefinitions>()
        {
            {
                put(NumberKey, null);
                put(EntryCountKey, null);
            }
        }, isChecked, 0, 0);
    }

    public ParcelableCallObject(String id, String imagePath, boolean isChecked)
    {
        super(id, imagePath, new HashMap<Integer, ParcelableObject.TableEntryDefinitions>()
        {
            {
                put(NumberKey, null);
                put(EntryCountKey, null);
            }
        }, isChecked, 0, 0);
    }

    public String GetContactNumber() { return _contactNumber; }

    public void SetContactNumber(String contactNumber)
    {
        _contactNumber = contactNumber;
        // There is no null or empty guard here, unlike SetNumberValue, so an empty number is
        // passed to the cell as well.
        SetTableEntryValue(NumberKey, _contactNumber);
    }

    public String GetContactName() { return _contactName; }

    public void SetContactName(String contactName)
    {
        _contactName = contactName;
        SetName(_contactName);
    }

    public int GetCallCount() { return _callCount; }

    public void SetCallCount(int callCount)
    {
        _callCount = callCount;

        SetTableEntryValue(EntryCountKey, Integer.toString(_callCount));
    }

    public void InCreaseCallCount()
    {
        // The cell text follows the counter: a count of 2 becomes 3, and the cell shows 3.
        _callCount++;

        SetTableEntryValue(EntryCountKey, Integer.toString(_callCount));
    }

    public List<String> GetCallIds() { return _callIds; }

    /**
     * Replaces the list reference, so AddCallId then appends to the list the caller passed in.
     */
    public void SetCallIds(List<String> callIds) { _callIds = callIds; }

    public void AddCallId(String callId) { _callIds.add(callId); }

    public String GetContactPhotoUri() { return _contactPhotoUri; }

    public void SetContactPhotoUri(String contactPhotoUri)
    {
        _contactPhotoUri = contactPhotoUri;
        SetImageUri(_contactPhotoUri);
    }

    public void SetNumberValue(String numberValue)
    {
        // Null or empty input leaves the cell unchanged. The header and entry count setters below
        // use the same guard.
        if(numberValue != null && !numberValue.isEmpty())
        {
            SetTableEntryValue(NumberKey, numberValue);
        }
    }

    public String GetNumberValue()
    {
        return GetTableEntryText(NumberKey);
    }

    public void SetNumberHeader(String header)
    {
        if(header != null && !header.isEmpty())
        {
            SetTableEntryHeader(NumberKey, header);
        }
    }

    public void SetEntryCountValue(String entryCountValue)
    {
        if(entryCountValue != null && !entryCountValue.isEmpty())
        {
            SetTableEntryValue(EntryCountKey, entryCountValue);
        }
    }

    public String GetEntryCountValue()
    {
        return GetTableEntryText(EntryCountKey);
    }

    public void SetEntryCountHeader(String header)
    {
        if(header != null && !header.isEmpty())
        {
            SetTableEntryHeader(EntryCountKey, header);
        }
    }

    public void SetEntryCountValueColor(int color)
    {
        SetTableEntryColor(EntryCountKey, color);
    }

    public void SetNumberColor(int color)
    {
        SetTableEntryColor(NumberKey, color);
    }

    // Parcelable definitions
    public static final Parcelable.Creator<ParcelableCallObject> CREATOR = new Creator<ParcelableCallObject>()
    {
        @Override
        public ParcelableCallObject createFromParcel(Parcel source)
        {
            return new ParcelableCallObject(source);
        }

        @Override
        public ParcelableCallObject[] newArray(int size)
        {
            return new ParcelableCallObject[size];
        }
    };

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(_id);
        dest.writeString(_contactName);
        dest.writeString(_contactNumber);
        dest.writeInt(_callCount);
        // The string list is written with writeList and read back with readList and a null class
        // loader, which Parcel handles for String values.
        dest.writeList(_callIds);
        dest.writeString(_contactPhotoUri);
    }

    @Override
    protected void ReadFromParcel(Parcel source)
    {
        super.ReadFromParcel(source);

        _id = source.readString();
        _contactName = source.readString();
        _contactNumber = source.readString();
        _callCount = source.readInt();
        // readList appends to _callIds, which the field initializer has just created empty because
        // this runs after super(source) returns.
        source.readList(_callIds, null);
        _contactPhotoUri = source.readString();
    }

    /**
     * Keys of the number cell and the entry count cell in the base class table map.
     */
    public static final int NumberKey = 0;
    public static final int EntryCountKey = 1;
}
