/*
 * Holds one app's storage figures: cache, code, data and obb sizes on internal and external
 * storage. It turns them into three formatted table cells (cache, memory and total) that live in
 * the ParcelableObject base. Callers set the component sizes first, then call SetTotalCacheSize
 * and SetTotalMemorySize, and call SetTotalSize last, because it adds the two stored totals.
 * Instances travel in a Parcel, so writeToParcel and ReadFromParcel must keep the same field
 * order.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.ByteHelper;

import java.util.HashMap;

public class ParcelableCacheObject extends ParcelableObject
{
    //region MemberAssignments
    private String _appName = "";
    private String _packageName = "";
    private String _cachePath = "";
    /**
     * These sizes are boxed Longs. The sums and writeLong unbox them, so none of them may be set
     * to null.
     */
    private Long _totalCacheSize = 0L;
    private Long _cacheSize = 0L;
    private Long _externalCacheSize = 0L;
    private Long _totalMemorySize = 0L;
    private Long _codeSize = 0L;
    private Long _externalCodeSize = 0L;
    private Long _externalObbSize = 0L;
    private Long _dataSize = 0L;
    private Long _externalDataSize = 0L;
    private Long _totalSize = 0L;
    private String _interpretedCacheSize = "";
    private String _interpretedMemorySize = "";
    private String _interpretedTotalSize = "";
    /**
     * Counted through AddRunningCount or SetRunningCount. It is not part of the parcel data, so a
     * copy rebuilt from a parcel starts at 0.
     */
    public Integer _runningCount = 0;

    /**
     * Keys of the three table cells. The constructor registers each key with a null definition in
     * the base's table.
     */
    public static final int CacheValueKey = 0;
    public static final int MemoryValueKey = 1;
    public static final int TotalValueKey = 2;

    public ParcelableCacheObject()
    {
    }

    /**
     * Rebuilds an instance from a parcel; the values come back in the order that writeToParcel
     * wrote them.
     */
    public ParcelableCacheObject(Parcel in)
    {
        super(in);
        ReadFromParcel(in);
    }
    //endregion MemberAssignments

    //region constructor
    public ParcelableCacheObject(String appName, String packageName, boolean isChecked)
    {
        // An anonymous HashMap subclass whose initializer puts the three cell keys before the map
        // reaches the base.
        super(appName, packageName, new HashMap<Integer, TableEntryDefinitions>() {
            {
                put(CacheValueKey, null);
                put(MemoryValueKey, null);
                put(TotalValueKey, null);
            }
        }, isChecked,0,0);
        // Kept locally as well as passed to the base, so GetAppName and GetPackageName work
        // without the base.
        _appName = appName;
        _packageName = packageName;
    }

    //endregion constructor

    //region Set Methods
    public String GetAppName()
    {
        return _appName;
    }

    public void SetAppName(final String newAppName)
    {
        _appName = newAppName;
        // Also updates the base's display name, so the table shows the new app name.
        SetName(_appName);
    }

    public String GetPackageName()
    {
        return _packageName;
    }

    public void SetPackageName(final String newPackageName)
    {
        _packageName = newPackageName;
        // The package name doubles as the base's image URI, so setting it also changes the icon
        // source.
        SetImageUri(newPackageName);
    }

    public String GetCachePath()
    {
        return _cachePath;
    }

    public void SetCachePath(final String newCachePath)
    {
        _cachePath =  newCachePath;
    }

    public Long GetTotalCacheSize()
    {
        return _totalCacheSize;
    }

    public void SetTotalCacheSize()
    {
        // Adds internal and external cache, so 2048 and 1024 give 3072 bytes. It stores
        // ByteHelper's formatted text and writes it into the cache cell, so call it after both
        // cache setters.
        _totalCacheSize =  _cacheSize + _externalCacheSize;
        ByteHelper byteHelper = new ByteHelper(_totalCacheSize, 1, 1024);
        _interpretedCacheSize = byteHelper.GetFormattedBytes();
        SetTableEntryValue(CacheValueKey, _interpretedCacheSize);
    }

    public Long GetCacheSize()
    {
        return _cacheSize;
    }

    public void SetCacheSize(final Long newCacheSize)
    {
        _cacheSize =  newCacheSize;
    }

    public Long GetExternalCacheSize()
    {
        return _externalCacheSize;
    }

    public void SetExternalCacheSize(final Long newExternalCacheSize)
    {
        _externalCacheSize =  newExternalCacheSize;
    }

    public Long GetTotalMemorySize()
    {
        return _totalMemorySize;
    }

    public void SetTotalMemorySize()
    {
        // Adds the five non-cache components, so code 4096, data 2048 and obb 4096 with both
        // external parts at 0 give 10240. Cache is left out because it has its own total.
        _totalMemorySize =  _codeSize + _externalCodeSize + _dataSize + _externalDataSize + _externalObbSize;
        final ByteHelper byteHelper = new ByteHelper(_totalMemorySize, 1, 1024);
        _interpretedMemorySize = byteHelper.GetFormattedBytes();
        SetTableEntryValue(MemoryValueKey, _interpretedMemorySize);
    }

    public Long GetCodeSize()
    {
        return _codeSize;
    }

    public void SetCodeSize(final Long newCodeSize)
    {
        _codeSize =  newCodeSize;
    }

    public Long GetExternalCodeSize()
    {
        return _externalCodeSize;
    }

    public void SetExternalCodeSize(final Long newExternalCodeSize)
    {
        _externalCodeSize =  newExternalCodeSize;
    }


    public Long GetExternalObbSize()
    {
        return _externalObbSize;
    }

    public void SetExternalObbSize(final Long newObbSize)
    {
        _externalObbSize =  newObbSize;
    }

    public Long GetDataSize()
    {
        return _dataSize;
    }

    public void SetDataSize(final Long newDataSize)
    {
        _dataSize =  newDataSize;
    }

    public Long GetExternalDataSize()
    {
        return _externalDataSize;
    }

    public void SetExternalDataSize(final Long newExternalDataSize)
    {
        _externalDataSize =  newExternalDataSize;
    }

    public Long GetTotalSize()
    {
        return _totalSize;
    }

    public void SetTotalSize()
    {
        // Adds the stored totals, not the components, so both totals above must be computed first.
        // A cache total of 3072 and a memory total of 10240 give 13312.
        _totalSize =   _totalCacheSize + _totalMemorySize;
        final ByteHelper byteHelper = new ByteHelper(_totalSize, 1, 1024);
        _interpretedTotalSize = byteHelper.GetFormattedBytes();
        SetTableEntryValue(TotalValueKey, _interpretedTotalSize);
    }

    /**
     * Get private String interpreted cacheSize
     * @return interpreted cacheSize
     */
    public String GetInterpretedCacheSize()
    {
        return _interpretedCacheSize;
    }

    /**
     * Set private _interpretedCacheSize
     */
    public void SetInterpretedCacheSize(final String newInterpretedCacheSize)
    {
        // Changes only the field; the table cell keeps its text until SetCacheValue or
        // SetTotalCacheSize writes it.
        _interpretedCacheSize = newInterpretedCacheSize;
    }

    /**
     * Get private String interpreted MemorySize
     * @return interpreted MemorySize
     */
    public String GetInterpretedMemorySize()
    {
        return _interpretedMemorySize;
    }

    /**
     * Set private _interpretedMemorySize
     */
    public void  SetInterpretedMemorySize(final String newInterpretedMemorySize)
    {
         _interpretedMemorySize = newInterpretedMemorySize;
    }

    /**
     * Get private String interpreted TotalSize
     * @return interpreted TotalSize
     */
    public String GetInterpretedTotalSize()
    {
        return _interpretedTotalSize;
    }

    /**
     * Set private _interpretedTotalSize
     */
    public void SetInterpretedTotalSize(final String newInterpretedTotalSize)
    {
        _interpretedTotalSize = newInterpretedTotalSize;
    }

    public int GetRunningCount()
    {
        return _runningCount;
    }

    public void SetRunningCount(int newRunningCount)
    {
        _runningCount = newRunningCount;
    }

    public void AddRunningCount()
    {
        // Increments by one with no upper bound.
        _runningCount++;
    }


    //region Table Assignments
    public void SetCacheValue(String newCacheValue)
    {
        // Null or empty text is ignored and the cell keeps its current value. The same rule holds
        // for the other value and header setters below.
        if (newCacheValue != null
                && !newCacheValue.isEmpty())
        {
            SetTableEntryValue(CacheValueKey, newCacheValue);
        }
    }

    public String GetCacheValue()
    {
         return GetTableEntryText(CacheValueKey);
    }

    public void SetCacheHeader(String newHeader)
    {
        if (newHeader != null
                && !newHeader.isEmpty())
        {
            SetTableEntryHeader(CacheValueKey, newHeader);
        }
    }

    public void SetMemoryValue(String newMemoryValue)
    {
        if (newMemoryValue != null
                && !newMemoryValue.isEmpty()) {
            SetTableEntryValue(MemoryValueKey, newMemoryValue);
        }
    }

    public String GetMemoryValue()
    {
        return GetTableEntryText(MemoryValueKey);
    }

    public void SetMemoryHeader(String newHeader)
    {
        if (newHeader != null
                && !newHeader.isEmpty()) {
            SetTableEntryHeader(MemoryValueKey, newHeader);
        }
    }

    public void SetTotalValue(String newTotalValue)
    {
        if (newTotalValue != null
                && !newTotalValue.isEmpty()) {
            SetTableEntryValue(TotalValueKey, newTotalValue);
        }
    }

    public void SetTotalHeader(String newHeader)
    {
        if (newHeader != null
                && !newHeader.isEmpty()) {
            SetTableEntryHeader(TotalValueKey, newHeader);
        }
    }

    public void SetCacheValueColor(int newCacheColor)
    {
        // Colours pass straight to the base with no check.
        SetTableEntryColor(CacheValueKey, newCacheColor);
    }

    public void SetMemoryValueColor(int newMemoryColor)
    {
        SetTableEntryColor(MemoryValueKey, newMemoryColor);
    }

    public void SetTotalValueColor(int newTotalColor)
    {
        SetTableEntryColor(TotalValueKey, newTotalColor);
    }
    //endregion Table Assignments

    //endregion Set Methods

    //region Functions
    //region Parcelable Methods
    @Override
    public int describeContents()
    {
        return super.describeContents();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The base writes its own data first. ReadFromParcel reads in exactly this order, so a new
        // field must take the same position in both methods.
        super.writeToParcel(dest, flags);
        dest.writeString(_id);
        dest.writeString(_appName);
        dest.writeString(_packageName);
        dest.writeString(_cachePath);
        dest.writeLong(_totalCacheSize);
        dest.writeLong(_cacheSize);
        dest.writeLong(_externalCacheSize);
        dest.writeLong(_totalMemorySize);
        dest.writeLong(_codeSize);
        dest.writeLong(_externalCodeSize);
        dest.writeLong(_externalObbSize);
        dest.writeLong(_dataSize);
        dest.writeLong(_externalDataSize);
        dest.writeLong(_totalSize);
        dest.writeString(_interpretedCacheSize);
        dest.writeString(_interpretedMemorySize);
        dest.writeString(_interpretedTotalSize);
    }

    @Override
    protected void ReadFromParcel(Parcel in)
    {
        super.ReadFromParcel(in);
        // _id is a base field, yet it is read here after the base's own data, mirroring where
        // writeToParcel puts it.
        _id = in.readString();
        _appName = in.readString();
        _packageName = in.readString();
        _cachePath = in.readString();
        _totalCacheSize = in.readLong();
        _cacheSize = in.readLong();
        _externalCacheSize = in.readLong();
        _totalMemorySize = in.readLong();
        _codeSize = in.readLong();
        _externalCodeSize = in.readLong();
        _externalObbSize = in.readLong();
        _dataSize = in.readLong();
        _externalDataSize = in.readLong();
        _totalSize = in.readLong();
        _interpretedCacheSize = in.readString();
        _interpretedMemorySize = in.readString();
        _interpretedTotalSize = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a parcel; Parcelable
     * classes must provide it.
     */
    public static final Parcelable.Creator<ParcelableCacheObject> CREATOR = new Parcelable.Creator<ParcelableCacheObject>()
    {
        public ParcelableCacheObject createFromParcel(Parcel in)
        {
            return new ParcelableCacheObject(in);
        }

        public ParcelableCacheObject[] newArray(int size)
        {
            return new ParcelableCacheObject[size];
        }
    };
    //endregion Parcelable Methods
    //endregion Functions
}
