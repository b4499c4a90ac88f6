package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.ByteHelper;

import java.util.HashMap;

/**
 * Process entry for a list row, showing battery, CPU and memory values as table entries under
 * BatteryValueKey, CpuValueKey and MemoryValueKey.
 */
public class ParcelableProcessObject extends ParcelableObject {

    private int _pid = 0;
    private int _uid = -1;
    private String _packageName = "";
    private String _processName = "";
    private String _interpretedCpuUsage = "";
    private String _interpretedMemoryUsage = "";
    private String _interpretedBatteryUsage = "";
    private float _cpuUsage = 0f;
    private long _startCpuTime = 0;
    private float _memoryUsage = 0f;
    private float _batteryUsage = -1f;
    /**
     * Held as a one-element array so SetIsKillable(boolean[]) can share the flag with another
     * holder. SetIsKillable(boolean) then writes into that shared array. Only index 0 is read.
     */
    private boolean[] _isKillable = new boolean[]{true};

    /*
    * The keys for accessing the data in the hashmap.
    */
    public static final int BatteryValueKey = 0;
    public static final int CpuValueKey = 1;
    public static final int MemoryValueKey = 2;

    /*
    * Creator-Object, which is needed to pass the object by a parcelable.
    */
    public static final Parcelable.Creator<ParcelableProcessObject> CREATOR = new Parcelable.Creator<ParcelableProcessObject>()
    {
        @Override
        public ParcelableProcessObject createFromParcel(Parcel source)
        {
            return new ParcelableProcessObject(source);
        }

        @Override
        public ParcelableProcessObject[] newArray(int size)
        {
            return new ParcelableProcessObject[size];
        }
    };

    /*
    * Standard-Constructor.
    */
    public ParcelableProcessObject()
    {
    }

    /*
    * Constructor for creating the object from a Parcel.
    */
    public ParcelableProcessObject(Parcel src)
    {
        super(src);
        ReadFromParcel(src);
    }

    /*
     * Constructor for creating a process object with the given values.
     */
    public ParcelableProcessObject(String id, Drawable imageOfObject, boolean isChecked, boolean isKillable)
    {
        // Registers all three keys up front with no definition yet, so the table-entry setters
        // below have a slot for every key.
        super(id, imageOfObject, new HashMap<Integer, TableEntryDefinitions>(){
        {
            put(ParcelableProcessObject.BatteryValueKey, null);
            put(ParcelableProcessObject.CpuValueKey, null);
            put(ParcelableProcessObject.MemoryValueKey, null);
        }
        }, isChecked, 0, 0);

        _isKillable[0] = isKillable;
    }

    /*
    * The getters and setters for the member-variables.
    */
    public int GetPid()
    {
        return _pid;
    }

    public void SetPid(int value)
    {
        _pid = value;
    }

    public int GetUid()
    {
        return _uid;
    }

    public void SetUid(int value)
    {
        _uid = value;
    }

    public String GetPackageName()
    {
        return _packageName;
    }

    public void SetPackageName(String value)
    {
        _packageName = value;
        SetImageUri(_packageName); //we set here the image uri, since it is necessary to the handle image loading
    }

    public String GetProcessName()
    {
        return _processName;
    }

    public void SetProcessName(String value)
    {
        _processName = value;
        SetName(_processName); //we set here the name, since it is necessary to the display the name
    }

    public float GetCpuUsage()
    {
        return _cpuUsage;
    }

    public void SetCpuUsage(float value)
    {
        _cpuUsage = value;

        // A zero or negative CPU value clears the text and hides only the CPU entry. Any positive
        // value shows it again.
        if(_cpuUsage <= 0) {
            _interpretedCpuUsage = "";
            SetTableEntryValue(CpuValueKey, _interpretedCpuUsage);
            SetVisibility(false);
        } else {
            // Formatting uses the default locale, for example 3.5f gives "3.50 %" with a dot
            // separator.
            _interpretedCpuUsage = String.format("%.2f %s", _cpuUsage, "%");
            // A small positive value such as 0.004 rounds to zero. In comma- and dot-separator
            // locales it is shown as "0.01 %" so a visible entry never reads zero. Both the comma
            // and the dot form are matched.
            if(_interpretedCpuUsage.equals("0,00 %") || _interpretedCpuUsage.equals("0.00 %")) _interpretedCpuUsage = "0.01 %";

            SetTableEntryValue(CpuValueKey, _interpretedCpuUsage);
            SetVisibility(true);
        }
    }

    public long GetStartCpuTime()
    {
        return _startCpuTime;
    }

    public void SetStartCpuTime(long value)
    {
        _startCpuTime = value;
    }

    public String GetInterpretedCpuUsage()
    {
        return _interpretedCpuUsage;
    }

    /**
     * Stores the text only. The CPU table entry is not updated.
     */
    public void SetInterpretedCpuUsage(String value)
    {
        _interpretedCpuUsage = value;
    }

    public float GetMemoryUsage()
    {
        return _memoryUsage;
    }

    public void SetMemoryUsage(float value)
    {
        _memoryUsage = value;

        //we set here the interpreted memory usage, since it is necessary to the handle table-item insertion
        ByteHelper byteHelper = new ByteHelper(_memoryUsage, 1, 1024);
        _interpretedMemoryUsage = byteHelper.GetFormattedBytes();
        SetTableEntryValue(MemoryValueKey, _interpretedMemoryUsage);
    }

    public String GetInterpretedMemoryUsage()
    {
        return _interpretedMemoryUsage;
    }

    /**
     * Stores the text only. The memory table entry is not updated.
     */
    public void SetInterpretedMemoryUsage(String value)
    {
        _interpretedMemoryUsage = value;
    }

    public float GetBatteryUsage()
    {
        return _batteryUsage;
    }

    public void SetBatteryUsage(float value)
    {
        _batteryUsage = value;

        //we set here the interpreted battery usage, since it is necessary to the handle table-item insertion
        _interpretedBatteryUsage = String.format("%.3f %s", _batteryUsage, "%");

        SetTableEntryValue(BatteryValueKey, _interpretedBatteryUsage);
    }

    public String GetInterpretedBatteryUsage()
{
    return _interpretedBatteryUsage;
}

    /**
     * Stores the text only. The battery table entry is not updated.
     */
    public void SetInterpretedBatteryUsage(String value)
    {
        _interpretedBatteryUsage = value;
    }

    public boolean GetIsKillable()
    {
        return _isKillable[0];
    }

    public void SetIsKillable(boolean[] value)
    {
        _isKillable = value;
    }

    public void SetIsKillable(boolean value)
    {
        _isKillable[0] = value;
    }

    public void SetBatteryValue(String value)
    {
        // Null or empty input is ignored, so the entry keeps its previous text. The CPU and memory
        // setters below follow the same rule.
        if(value == null || value.isEmpty()) return;
        SetTableEntryValue(BatteryValueKey, value);
    }

    public String GetBatteryValue()
    {
        return GetTableEntryText(BatteryValueKey);
    }

    public void SetBatteryHeader(String text)
    {
        if(text == null || text.isEmpty()) return;
        SetTableEntryHeader(BatteryValueKey, text);
    }

    public void SetCpuValue(String value)
    {
        if(value == null || value.isEmpty()) return;
        SetTableEntryValue(CpuValueKey, value);
    }

    public String GetCpuValue()
    {
        return GetTableEntryText(CpuValueKey);
    }

    public void SetCpuHeader(String text)
    {
        if(text == null || text.isEmpty()) return;
        SetTableEntryHeader(CpuValueKey, text);
    }

    public void SetMemoryValue(String value)
    {
        if(value == null || value.isEmpty()) return;
        SetTableEntryValue(MemoryValueKey, value);
    }

    public String GetMemoryValue()
    {
        return GetTableEntryText(MemoryValueKey);
    }

    public void SetMemoryHeader(String text)
    {
        if(text == null || text.isEmpty()) return;
        SetTableEntryHeader(MemoryValueKey, text);
    }

    public void SetBatteryValueColor(int color) { SetTableEntryColor(BatteryValueKey, color); }

    public void SetCpuValueColor(int color) { SetTableEntryColor(CpuValueKey, color); }

    public void SetMemoryValueColor(int color) { SetTableEntryColor(MemoryValueKey, color); }

    /*
    * Sets, if the cpu table entry should be visible or not.
    */
    public void SetVisibility(boolean status) {
        SetTableEntryVisibility(CpuValueKey, status);
    }

    /*
    * (non-Javadoc)
    * @see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    /*
    * (non-Javadoc)
    * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
    */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The base class writes first. The order of the fields that follow must match
        // ReadFromParcel exactly, or every later value is read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeString(_id);
        dest.writeInt(_pid);
        dest.writeInt(_uid);
        dest.writeString(_packageName);
        dest.writeString(_processName);
        dest.writeString(_interpretedCpuUsage);
        dest.writeString(_interpretedMemoryUsage);
        dest.writeString(_interpretedBatteryUsage);
        dest.writeFloat(_cpuUsage);
        dest.writeLong(_startCpuTime);
        dest.writeFloat(_memoryUsage);
        dest.writeFloat(_batteryUsage);
        dest.writeBooleanArray(_isKillable);
    }

    /*
    * (non-Javadoc)
    * @see com.telrodor.simplitecapp.GUI.ParcelableObject#ReadFromParcel(android.os.Parcel)
    *
    * This method is called to recreate an object of the given class type.
    * Note: read fields in same order than fields are written in the write-method
    */
    @Override
    protected void ReadFromParcel(Parcel src)
    {
        // The base class reads first, mirroring writeToParcel.
        super.ReadFromParcel(src);
        _id = src.readString();
        _pid = src.readInt();
        _uid = src.readInt();
        _packageName = src.readString();
        _processName = src.readString();
        _interpretedCpuUsage = src.readString();
        _interpretedMemoryUsage = src.readString();
        _interpretedBatteryUsage = src.readString();
        _cpuUsage = src.readFloat();
        _startCpuTime = src.readLong();
        _memoryUsage = src.readFloat();
        _batteryUsage = src.readFloat();
        // Reads into the existing one-element array, so the written array must also have length
        // one.
        src.readBooleanArray(_isKillable);
    }
}
