/*
 * Describes one installed app as a checkable, parcelable list row with three table cells:
 * installation date, memory use and battery use. The constructor that takes a PackageInfo fills
 * the date cell and sets the image URI to the package name. The memory and battery setters derive
 * display text and write it into their cells. Package name, install time and permissions are read
 * from the held PackageInfo, so they come back null or -1 when none was given. writeToParcel and
 * ReadFromParcel must list the same fields in the same order after the superclass part.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;

import java.util.HashMap;

public class ParcelableUninstallObject extends ParcelableObject
{
    /**
     * Cell keys; both constructors register all three, and each cell accessor below works on one
     * of them.
     */
    public static final int InstDateValueKey = 0, MemoryValueKey = 1, BatteryValueKey = 2;

    private String _appName = "";
    private String _interpretedInstallationDate = "";
    private long _memoryUsage = 0;
    private String _interpretedMemoryUsage = "";
    private float _batteryUsage = 0;
    private String _interpretedBatteryUsage = "";
    /**
     * A one-element array so the flag can be shared: the array overload of SetIsAntivir stores the
     * caller's array itself, and after that, writes through either reference are seen by both.
     */
    private boolean[] _isAntivir = {false};
    private PackageInfo _packageInfo = null;



    public static final Creator<ParcelableUninstallObject> CREATOR = new Creator<ParcelableUninstallObject>()
    {
        @Override
        public ParcelableUninstallObject createFromParcel(Parcel parcel)
        {
            return new ParcelableUninstallObject(parcel);
        }

        @Override
        public ParcelableUninstallObject[] newArray(int objectCount)
        {
            return new ParcelableUninstallObject[objectCount];
        }
    };

    public ParcelableUninstallObject(Parcel inParcel)
    {
        super(inParcel);
        ReadFromParcel(inParcel);
    }

    /**
     * Registers the three cell keys with null definitions, so later value, header and colour calls
     * have cells to address.
     */
    public ParcelableUninstallObject(final String ID,final String ImageUri,final boolean IsChecked)
    {
        super(ID,ImageUri, new HashMap<Integer,TableEntryDefinitions>()
        {{
            put(InstDateValueKey,null);
            put(MemoryValueKey,null);
            put(BatteryValueKey,null);
        }},IsChecked,0,0);
    }

    /**
     * InitPackageInfo must not be null, since its install time and package name are read at once;
     * the first install time is formatted as day/month/year into the date cell.
     */
    public ParcelableUninstallObject(final String ID, final String ImageUri, final boolean IsChecked, final PackageInfo InitPackageInfo)
    {
        this(ID,ImageUri,IsChecked);

        _packageInfo = InitPackageInfo;

        _interpretedInstallationDate = Helpers.GetDate(Long.toString(_packageInfo.firstInstallTime), "dd/MM/yyyy");
        SetTableEntryValue(InstDateValueKey,_interpretedInstallationDate);
        SetImageUri(_packageInfo.packageName);
    }

    public String GetAppName()
    {
        return _appName;
    }

    public void SetAppName(String appName)
    {
        _appName = appName;
        SetName(_appName);
    }

    public String GetPackageName()
    {
        return _packageInfo != null ? _packageInfo.packageName : null;
    }

    /**
     * Returns -1 rather than a time when the object was built without a PackageInfo.
     */
    public long GetInstallationDate()
    {
        return _packageInfo != null ? _packageInfo.firstInstallTime : -1;
    }

    public String GetInterpretedInstallationDate()
    {
        return _interpretedInstallationDate;
    }

    public String[] GetPackagePermissions()
    {
        return _packageInfo != null ? _packageInfo.requestedPermissions : null;
    }

    public long GetMemoryUsage()
    {
        return _memoryUsage;
    }

    /**
     * Stores the raw bytes, formats them with ByteHelper at base 1024 and copies the text into the
     * memory cell.
     */
    public void SetMemoryUsage(long memoryUsage)
    {
        _memoryUsage = memoryUsage;

        ByteHelper bh = new ByteHelper(_memoryUsage, 1, 1024);
        _interpretedMemoryUsage = bh.GetFormattedBytes();

        SetTableEntryValue(MemoryValueKey,_interpretedMemoryUsage);
    }

    public String GetInterpretedMemoryUsage()
    {
        return _interpretedMemoryUsage;
    }

    /**
     * Changes only the field; the memory cell keeps its previous text.
     */
    public void SetInterpretedMemoryUsage(String interpretedMemoryUsage)
    {
        _interpretedMemoryUsage = interpretedMemoryUsage;
    }

    public float GetBatteryUsage()
    {
        return _batteryUsage;
    }

    /**
     * Formats to three decimals followed by a percent sign, so 1.5 becomes "1.500 %";
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    public void SetBatteryUsage(float batteryUsage)
    {
        _batteryUsage = batteryUsage;

        _interpretedBatteryUsage = String.format("%.3f %s", _batteryUsage, "%");

        SetTableEntryValue(BatteryValueKey,_interpretedBatteryUsage);
    }

    public String GetInterpretedBatteryUsage()
    {
        return _interpretedBatteryUsage;
    }

    public void SetInterpretedBatteryUsage(String interpretedBatteryUsage)
    {
        _interpretedBatteryUsage = interpretedBatteryUsage;
    }

    public boolean GetIsAntivir()
    {
        return _isAntivir[0];
    }

    public void SetIsAntivir(boolean[] isAntivir)
    {
        _isAntivir = isAntivir;
    }

    /**
     * Writes into the current array, so an array shared earlier through the other overload sees
     * the change too.
     */
    public void SetIsAntivir(final boolean IsAntivir)
    {
        _isAntivir[0] = IsAntivir;
    }

    /**
     * Null or empty text is ignored and the cell keeps its value; every value and header setter
     * below has the same guard.
     */
    public void SetInstDateValue(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryValue(InstDateValueKey,Value);
        }
    }

    public String GetInstDateValue()
    {
        return GetTableEntryText(InstDateValueKey);
    }

    public void SetInstDateHeader(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryHeader(InstDateValueKey,Value);
        }
    }

    public void SetMemoryValue(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryValue(MemoryValueKey,Value);
        }
    }

    public String GetMemoryValue()
    {
        return GetTableEntryText(MemoryValueKey);
    }

    public void SetMemoryHeader(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryHeader(MemoryValueKey,Value);
        }
    }

    public void SetBatteryValue(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryValue(BatteryValueKey,Value);
        }
    }

    public String GetBatteryValue()
    {
        return GetTableEntryText(BatteryValueKey);
    }

    public void SetBatteryHeader(final String Value)
    {
        if(Value != null && !Value.isEmpty())
        {
            SetTableEntryHeader(BatteryValueKey,Value);
        }
    }

    public void SetInstDateValueColor(final int Color)
    {
        SetTableEntryColor(InstDateValueKey,Color);
    }

    public void SetMemoryValueColor(final int Color)
    {
        SetTableEntryColor(MemoryValueKey,Color);
    }

    public void SetBatteryValueColor(final int Color)
    {
        SetTableEntryColor(BatteryValueKey,Color);
    }

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        super.writeToParcel(outParcel, flags);

        outParcel.writeString(_id);
        outParcel.writeString(_appName);
        outParcel.writeString(_interpretedInstallationDate);
        outParcel.writeLong(_memoryUsage);
        outParcel.writeString(_interpretedMemoryUsage);
        outParcel.writeFloat(_batteryUsage);
        outParcel.writeString(_interpretedBatteryUsage);
        // The boolean array is written with its length, and ReadFromParcel reads into the existing
        // array, which must have that same length or Parcel throws.
        outParcel.writeBooleanArray(_isAntivir);
        // writeValue tags the value with its type, so a null PackageInfo also round-trips and
        // comes back as null.
        outParcel.writeValue(_packageInfo);
    }

    @Override
    protected void ReadFromParcel(Parcel inParcel)
    {
        super.ReadFromParcel(inParcel);
        _id = inParcel.readString();
        _appName = inParcel.readString();
        _interpretedInstallationDate = inParcel.readString();
        _memoryUsage = inParcel.readLong();
        _interpretedMemoryUsage = inParcel.readString();
        _batteryUsage = inParcel.readFloat();
        _interpretedBatteryUsage = inParcel.readString();
        inParcel.readBooleanArray(_isAntivir);
        // The class loader lets Parcel find the PackageInfo creator while unmarshalling.
        _packageInfo = (PackageInfo) inParcel.readValue(PackageInfo.class.getClassLoader());
    }
}
