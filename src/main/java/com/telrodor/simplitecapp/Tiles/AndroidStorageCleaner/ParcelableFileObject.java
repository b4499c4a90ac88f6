/*
 * Describes one file as a checkable, parcelable list row that keeps raw file facts alongside the
 * two table cells a list shows for it: size and date. SetFileSize and SetDate turn a raw value
 * into display text and push it into the matching cell. SetFileName and SetFilePath also feed the
 * inherited name and image URI. writeToParcel and ReadFromParcel must stay in step: the superclass
 * part comes first, then the same seven values in the same order.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.os.Parcel;

import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;

import java.util.HashMap;

public class ParcelableFileObject extends ParcelableObject
{
    /**
     * Keys of the two table cells; the three-argument constructor registers both, and every cell
     * accessor below addresses its cell through one of them.
     */
    public static final int FileSizeValueKey = 0, FileDateValueKey = 1;

    private String _fileName = "";
    private long _fileSize = 0;
    private String _interpretedFileSize = "";
    private String _date = "";
    private String _filePath = "";
    private String _extension = "";

    public static final Creator<ParcelableFileObject> CREATOR = new Creator<ParcelableFileObject>()
    {
        @Override
        public ParcelableFileObject createFromParcel(Parcel parcel)
        {
            return new ParcelableFileObject(parcel);
        }

        @Override
        public ParcelableFileObject[] newArray(int objectCount)
        {
            return new ParcelableFileObject[objectCount];
        }
    };

    public ParcelableFileObject()
    {
    }

    /**
     * Rebuilds an object from a parcel written by writeToParcel, so the fields must be read in
     * exactly the order they were written.
     */
    public ParcelableFileObject(Parcel inParcel)
    {
        super(inParcel);
        ReadFromParcel(inParcel);
    }

    /**
     * Registers both cell keys with null definitions, so the cells exist before any value, header
     * or colour is set; the two trailing zeros go to the superclass as they are.
     */
    public ParcelableFileObject(final String Name,final String ImageUri,final boolean IsChecked)
    {
        super(Name,ImageUri, new HashMap<Integer,TableEntryDefinitions>()
        {{
            put(FileSizeValueKey,null);
            put(FileDateValueKey,null);
        }},IsChecked,0,0);
    }

    public String GetFileName()
    {
        return _fileName;
    }

    public void SetFileName(final String FileName)
    {
        _fileName = FileName;
        SetName(_fileName);
    }

    public long GetFileSize()
    {
        return _fileSize;
    }

    /**
     * Keeps the raw byte count, derives its display text with ByteHelper at base 1024, then writes
     * that text into the size cell, so the field and the cell agree after this call.
     */
    public void SetFileSize(long FileSize)
    {
        _fileSize = FileSize;

        ByteHelper bh = new ByteHelper(_fileSize, 1, 1024);
        _interpretedFileSize = bh.GetFormattedBytes();

        SetTableEntryValue(FileSizeValueKey,_interpretedFileSize);
    }

    public String GetInterpretedFileSize()
    {
        return _interpretedFileSize;
    }

    /**
     * Only the field changes here; the size cell keeps whatever text it had.
     */
    public void SetInterpretedFileSize(final String InterpretedFileSize)
    {
        _interpretedFileSize = InterpretedFileSize;
    }

    public String GetDate()
    {
        return _date;
    }

    /**
     * Formats the timestamp with a day/month/four-digit-year pattern and shows it in the date
     * cell; the raw timestamp itself is not kept.
     */
    public void SetDate(long Date)
    {
        _date = Helpers.GetDate(Date, "dd/MM/yyyy");
        SetTableEntryValue(FileDateValueKey,_date);
    }

    public String GetFilePath()
    {
        return _filePath;
    }

    /**
     * The path is also handed to SetImageUri, so the row's image URI is the file path.
     */
    public void SetFilePath(final String FilePath)
    {
        _filePath = FilePath;
        SetImageUri(FilePath);
    }

    public String GetExtension()
    {
        return _extension;
    }

    public void SetExtension(final String Extension)
    {
        _extension = Extension;
    }

    /**
     * Null or empty text is ignored and the cell keeps its previous value; the other value and
     * header setters below use the same guard.
     */
    public void SetFileSizeValue(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryValue(FileSizeValueKey,Value);
        }
    }

    public String GetFileSizeValue()
    {
        return GetTableEntryText(FileSizeValueKey);
    }

    public void SetFileSizeHeader(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryHeader(FileSizeValueKey,Value);
        }
    }

    public void SetFileDateValue(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryValue(FileDateValueKey,Value);
        }
    }

    public String GetFileDateValue()
    {
        return GetTableEntryText(FileDateValueKey);
    }

    public void SetFileDateHeader(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryHeader(FileDateValueKey,Value);
        }
    }

    public void SetFileSizeValueColor(final int Color)
    {
        SetTableEntryColor(FileSizeValueKey,Color);
    }

    public void SetFileDateValueColor(final int Color)
    {
        SetTableEntryColor(FileDateValueKey,Color);
    }

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        // The superclass part is written first because ReadFromParcel also reads the superclass
        // part first.
        super.writeToParcel(outParcel, flags);

        outParcel.writeString(_id);
        outParcel.writeString(_fileName);
        outParcel.writeLong(_fileSize);
        outParcel.writeString(_interpretedFileSize);
        outParcel.writeString(_date);
        outParcel.writeString(_filePath);
        outParcel.writeString(_extension);
    }

    @Override
    protected void ReadFromParcel(Parcel inParcel)
    {
        super.ReadFromParcel(inParcel);

        _id = inParcel.readString();
        _fileName = inParcel.readString();
        _fileSize = inParcel.readLong();
        _interpretedFileSize = inParcel.readString();
        _date = inParcel.readString();
        _filePath = inParcel.readString();
        _extension = inParcel.readString();
    }
}
