/*
 * Lists the storage roots the app can use. It merges candidate paths from the Android environment
 * and the EXTERNAL_STORAGE and SECONDARY_STORAGE variables with SD card mount points, which it
 * finds by matching /proc/partitions against /proc/mounts. GetSDCardPaths reads MMC partitions and
 * mount lines, and GetSDCardMountPoints keeps the readable mounts whose parent block device
 * reports type SD in sysfs. GetWorkingPaths picks the first SD mount whose path lacks "asec",
 * compares total and used sizes to drop paths that look like the same storage, and follows a
 * separate branch below API level 19. GetInternalPath reruns both and removes any working path
 * equal to an SD mount point.
 */
package com.telrodor.simplitecapp.SDCard;

import android.os.Build;
import android.os.Environment;
import android.util.Pair;

import com.telrodor.simplitecapp.Helpers.FileHelper;
import com.telrodor.simplitecapp.Helpers.ProcMountsStructure;
import com.telrodor.simplitecapp.Helpers.ProcPartitionsStructure;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Finds the mount points of internal storage and SD cards from the environment,
 * /proc/partitions and /proc/mounts.
 */
public class SDCardFinder
{

    /**
     * Kernel partition table: a header line, a blank line, then one line per block device with
     * major, minor, block count and name.
     */
    public final static String partitionsFilePath = "/proc/partitions";
    /**
     * Kernel mount table, one line per mount: device, mount point, filesystem type and options.
     */
    public final static String mountsFilePath = "/proc/mounts";
    /**
     * Sysfs root whose <name>/device/type file is read to tell an SD card from other MMC devices.
     */
    public final static String blockDeviceDirectoryPath = "/sys/block";

    /**
     * Total-size caches, static and so shared by all instances across calls; a value of 0 means
     * not measured yet or unset.
     */
    public static long _externalSize = 0;
    public static long _extStorageSize = 0;
    public static long _secStorageSize = 0;
    public static long _internalSize = 0;
    public static long _SDSize = 0;
    public static long _secStorageSize2 = 0;

    /**
     * Find correct internal and SD card paths. Also caches their sizes.
     * @return List files with real mountpoints.
     */
    public List<File> GetWorkingPaths()
    {
        int API = Build.VERSION.SDK_INT;
        List<File> paths = new ArrayList<>();
        final File InternalPath = Environment.getDataDirectory();
        final File ExternalPath = Environment.getExternalStorageDirectory();

        // Either variable may be null; SECONDARY_STORAGE may also list several paths joined by
        // ':'.
        String external_storage = System.getenv("EXTERNAL_STORAGE");
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        File SECONDARY_STORAGE = null;

        // Sizes are measured only while both internal and external are still 0, so normally just
        // on the first call; the env-based sizes stay 0 when their variable is unset.
        if (_internalSize == 0 && _externalSize == 0)
        {
            _internalSize = StorageCleanerManager.GetTotalStorageSize(InternalPath); // internal storage
            _externalSize = StorageCleanerManager.GetTotalStorageSize(ExternalPath);

            if (external_storage != null)
            {
                _extStorageSize = StorageCleanerManager.GetTotalStorageSize(new File(external_storage));
            }

            if (secondaryStorage != null)
            {
                // Measured on the raw variable value, which may still contain ':';
                // _secStorageSize2 later measures the single chosen path.
                _secStorageSize = StorageCleanerManager.GetTotalStorageSize(new File(secondaryStorage));
            }
        }

        if (secondaryStorage != null && !secondaryStorage.isEmpty())
        {
            // SECONDARY_STORAGE may hold several paths separated by ':'; take the first readable one
            ArrayList<String> tempData = new ArrayList<>(Arrays.asList(secondaryStorage.split(":")));
            // Drops empty pieces from leading, trailing or doubled ':' separators.
            tempData.removeAll(Collections.singleton(""));

            for (String actualStorage : tempData)
            {
                try
                {
                    if (new File(actualStorage).canRead())
                    {
                        secondaryStorage = actualStorage;
                        break;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // If no piece was readable, secondaryStorage still holds the unreadable value and is
            // cleared here, so later steps treat it as absent.
            if (!new File(secondaryStorage).canRead())
            {
                secondaryStorage = null;
            }
        }

        File SDCard = null;
        ArrayList<FetchedSDCardMountpoint> sdCards = GetSDCardPaths();

        // Branch for API levels below 19; with no SD card found, control falls through to the
        // general code, where SDCard stays null.
        if (sdCards != null && sdCards.size() > 0 && API < 19)
        {
            for (FetchedSDCardMountpoint sdcard : sdCards)
            {
                try
                {
                    String mountpoint = sdcard.DeviceMountpointPair.first.Mountpoint;

                    // Mount points containing "asec" are skipped, so the first other SD mount
                    // becomes the card; break stops after the first usable one.
                    if (mountpoint.contains("asec"))
                    {
                        continue;
                    }

                    SDCard = new File(mountpoint);

                    if (_SDSize == 0)
                    {
                        _SDSize = StorageCleanerManager.GetTotalStorageSize(SDCard);
                    }

                    break;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // EXTERNAL_STORAGE is replaced by the Environment path when it is unset or has the
            // same total size, e.g. both 8000000000, so both name one storage.
            if (_externalSize == _extStorageSize || external_storage == null)
            {
                external_storage = ExternalPath.getAbsolutePath();
            }
            // ExternalPath becomes a secondary candidate only when a secondary path exists and its
            // measured size equals the external size.
            if (secondaryStorage != null && _externalSize == _secStorageSize)
            {
                SECONDARY_STORAGE = ExternalPath;
            }
            if (SDCard != null)
            {
                // Here paths are ordered as optional ExternalPath, the secondary path, then the SD
                // card; the secondary path is left out when its path or size matches the card.
                if (secondaryStorage != null && secondaryStorage.equals(SDCard.toString()) == false && _secStorageSize != _SDSize) // maybe secondaryStorage and SDCard results to the same card, so compare their paths and sizes
                {
                    File Secondary = new File(secondaryStorage);

                    if (_secStorageSize2 == 0)
                    {
                        _secStorageSize2 = StorageCleanerManager.GetTotalStorageSize(Secondary);
                    }

                    // ExternalPath is added only when the raw variable size differs from the
                    // chosen path's size, e.g. 0 for a ':'-joined value versus a real size.
                    if (SECONDARY_STORAGE != null && _secStorageSize != _secStorageSize2)
                    {
                        paths.add(SECONDARY_STORAGE);
                    }
                    paths.add(Secondary);
                    paths.add(SDCard);
                } else
                {
                    paths.add(SDCard);
                }

                // Compares File objects, and also requires a different total size, before adding
                // external_storage as its own root.
                if (SDCard.equals(new File(external_storage)) == false && _SDSize != _extStorageSize)
                {
                    try // Add external_storage as well, when it differs from the SD card.
                    {
                        paths.add(new File(external_storage));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Internal storage is added only when both total size and used size (total minus
            // available) differ from external; e.g. equal totals, or 12 GB used on both, mean one
            // shared storage and no extra entry.
            if (_externalSize != _internalSize && (_externalSize - StorageCleanerManager.GetAvailableStorageSize(ExternalPath)) != (_internalSize - StorageCleanerManager.GetAvailableStorageSize(InternalPath))) // same storage? just consider it as one
            {
                paths.add(InternalPath);
            }
            return paths;
        }

        // General path: same first non-asec SD mount selection as above, reusing the cached
        // _SDSize.
        for (FetchedSDCardMountpoint sdcard : sdCards)
        {
            try
            {
                String mountpoint = sdcard.DeviceMountpointPair.first.Mountpoint;

                if (mountpoint.contains("asec"))
                {
                    continue;
                }

                SDCard = new File(mountpoint);

                if (_SDSize == 0)
                {
                    _SDSize = StorageCleanerManager.GetTotalStorageSize(SDCard);
                }

                break;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Unlike the legacy branch, neither the SD card nor the secondary path is put in the list
        // here; only ExternalPath, external_storage and InternalPath can be added.
        if (SDCard != null) // actual real SD card is found. But we arent done yet
        {
            if (_externalSize == _extStorageSize || external_storage == null)
            {
                external_storage = ExternalPath.getAbsolutePath();
            }
            // In this branch ExternalPath is kept as a candidate when its size differs from the
            // secondary storage size.
            if (secondaryStorage != null && _externalSize != _secStorageSize)
            {
                SECONDARY_STORAGE = ExternalPath;
            }

            if (secondaryStorage != null && secondaryStorage.equals(SDCard.toString()) == false && _secStorageSize != _SDSize) // maybe secondaryStorage and SDCard results to the same card, so compare their paths and sizes
            {
                File Secondary = new File(secondaryStorage);

                if (_secStorageSize2 == 0)
                {
                    _secStorageSize2 = StorageCleanerManager.GetTotalStorageSize(Secondary);
                }

                if (SECONDARY_STORAGE != null && _secStorageSize != _secStorageSize2)
                {
                    paths.add(SECONDARY_STORAGE);
                }
            }
            // Compares the card's absolute path as a string with external_storage and requires a
            // different size before adding it.
            if (!SDCard.getAbsolutePath().equals(external_storage) && _extStorageSize != _SDSize)
            {
                try // Add external_storage as well, when it differs from the SD card.
                {
                    paths.add(new File(external_storage));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (_externalSize != _internalSize && (_externalSize - StorageCleanerManager.GetAvailableStorageSize(ExternalPath)) != (_internalSize - StorageCleanerManager.GetAvailableStorageSize(InternalPath))) // same storage? just consider it as one
            {
                paths.add(InternalPath);
            }
        } else
        {
            // No SD card found: ExternalPath is always first, and EXTERNAL_STORAGE is added after
            // it only when its cached size differs.
            if (_externalSize != _extStorageSize)
            {
                paths.add(ExternalPath);
                if (external_storage != null)
                {
                    paths.add(new File(external_storage));
                }
            } else
            {
                paths.add(ExternalPath);
            }

            // The secondary path is added unless it has the same total size as the external
            // storage.
            if (secondaryStorage != null && _externalSize != _secStorageSize)
            {
                try
                {
                    File SECONDARY_STORAGE1 = new File(secondaryStorage);
                    paths.add(SECONDARY_STORAGE1);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (_externalSize != _internalSize && (_externalSize - StorageCleanerManager.GetAvailableStorageSize(ExternalPath)) != (_internalSize - StorageCleanerManager.GetAvailableStorageSize(InternalPath))) // same storage? just consider it as one
            {
                paths.add(InternalPath);
            }
        }
        return paths;
    }

    /**
     * Returns the working paths that are not SD card mount points.
     * @return Real mountpoint of the internal flash/disk.
     */
    public List<File> GetInternalPath()
    {
        // Reset per working path; set when the path equals any SD mount point.
        boolean isAnyHit = false;
        // GetWorkingPaths already calls GetSDCardPaths, so /proc is read twice per call here.
        List<File> workingPaths = GetWorkingPaths();
        List<File> foundInternalPaths = new ArrayList<>();

        // Fetch internal root path
        ArrayList<FetchedSDCardMountpoint> SDCards = GetSDCardPaths();
        for (File file : workingPaths)
        {
            isAnyHit = false;
            for (FetchedSDCardMountpoint sdcard : SDCards)
            {
                String SDCardPath = sdcard.DeviceMountpointPair.first.Mountpoint;

                // Exact, case-sensitive comparison of the absolute path with the mount point
                // string; a path under the mount point is not matched.
                if (file.getAbsolutePath().equals(SDCardPath))
                {
                    isAnyHit = true;
                    break;
                }
            }

            if (!isAnyHit)
            {
                foundInternalPaths.add(file);
            }
        }

        return foundInternalPaths;
    }

    /**
     * Find mountpoints of the SD card.
     * @return Mountpoint of the SD card.
     */
    public ArrayList<FetchedSDCardMountpoint> GetSDCardPaths()
    {
        // Only this block major is kept; GetSDCardMountPoints then checks the sysfs type file to
        // tell SD cards apart from other devices with the same major.
        ArrayList<ProcPartitionsStructure> partitions = GetPartitionList(179); // 179 is for SDcards
        ArrayList<ProcMountsStructure> mounts = GetMountsList();
        return GetSDCardMountPoints(mounts, partitions);
    }

    /**
     * Search for readable mountpoints of SD card partitions, including other mounts with the same last path element.
     * @param Mounts List of the mounted devices.
     * @param Partitions List of the devices in partitions.
     * @return Real mountpoint.
     */
    private ArrayList<FetchedSDCardMountpoint> GetSDCardMountPoints(ArrayList<ProcMountsStructure> Mounts, ArrayList<ProcPartitionsStructure> Partitions)
    {
        // Never returns null; missing input gives an empty list.
        ArrayList<FetchedSDCardMountpoint> returnList = new ArrayList<>();

        if (Mounts == null || Partitions == null)
        {
            return returnList;
        }

        for (ProcPartitionsStructure partition : Partitions)
        {
            int pointer1 = partition.MajorNumber;
            int pointer2 = partition.MinorNumber;
            // Builds the "major:minor" text, e.g. 179 and 1 give "179:1", searched for inside each
            // mount's device name.
            String deviceNameMajorMinor = pointer1 + ":" + pointer2;

            for (ProcMountsStructure mount : Mounts)
            {
                if (mount.Devicename.contains(deviceNameMajorMinor) == false)
                {
                    continue;
                }
                // Majors and minors found. Try to find out, if the real device is the SD card.
                for (ProcPartitionsStructure part : Partitions)
                {
                    // Looks for the parent device: a partition whose name is a strict prefix, e.g.
                    // "mmcblk1" for "mmcblk1p1"; the parent must also be in the filtered list.
                    if (!partition.Name.startsWith(part.Name) ||
                            partition.Name.length() == part.Name.length())
                    {
                        continue;
                    }

                    String typeFilePath = blockDeviceDirectoryPath + "/" + part.Name + "/device/type";
                    String typeLine = FileHelper.GetContents(typeFilePath);
                    String[] typeInfo = typeLine.split(System.getProperty("line.separator"));
                    if (typeInfo == null || typeInfo.length < 1)
                    {
                        continue;
                    }
                    // Only the first line of the type file counts; it must read "SD", ignoring
                    // case.
                    String Type = typeInfo[0];

                    if (!Type.equalsIgnoreCase("SD"))
                    {
                        continue;
                    }

                    boolean isAnyHit = false;
                    // Splits the mount point into non-empty segments, e.g. "/mnt/media_rw/sdcard1"
                    // gives three, whose last element is "sdcard1".
                    ArrayList<String> tempData1 = new ArrayList<>(Arrays.asList(mount.Mountpoint.split("/")));
                    tempData1.removeAll(Collections.singleton(""));

                    // Mounts with a single segment never match; the SD mount itself also matches
                    // here, so it is usually added in this loop with its aliases.
                    for (ProcMountsStructure mountAsec : Mounts) // also collect other mounts whose last path element matches the SD card mount
                    {
                        ArrayList<String> tempData2 = new ArrayList<>(Arrays.asList(mountAsec.Mountpoint.split("/")));
                        tempData2.removeAll(Collections.singleton(""));

                        if (tempData2.size() > 1 && tempData1.size() > 1 && tempData2.get(tempData2.size() - 1).equalsIgnoreCase(tempData1.get(tempData1.size() - 1)))
                        {
                            try
                            {
                                if (new File(mountAsec.Mountpoint).canRead() == false) // cannot read? skip
                                {
                                    continue;
                                }
                                isAnyHit = false;
                                // Keeps each mount point once in the result, compared ignoring
                                // case, even when several partitions or mounts lead to it.
                                for (FetchedSDCardMountpoint sdCardMount : returnList) // Known SD card root path.
                                {
                                    String current = sdCardMount.DeviceMountpointPair.first.Mountpoint;
                                    if (current.equalsIgnoreCase(mountAsec.Mountpoint))
                                    {
                                        isAnyHit = true;
                                        break;
                                    }
                                }

                                if (isAnyHit) // Only one entry in the list.
                                {
                                    continue;
                                }
                                FetchedSDCardMountpoint newMountPair = new FetchedSDCardMountpoint();
                                // Aliases are paired with the same partition as the SD mount that
                                // led to them.
                                newMountPair.DeviceMountpointPair = new Pair<ProcMountsStructure, ProcPartitionsStructure>(mountAsec, partition);
                                returnList.add(newMountPair);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    try
                    {
                        // Unreadable SD mount: continue moves on to the next candidate parent
                        // partition.
                        if (new File(mount.Mountpoint).canRead() == false) // cannot read? skip
                        {
                            continue;
                        }
                        isAnyHit = false;
                        for (FetchedSDCardMountpoint sdCardMount : returnList) // Known SD card root path.
                        {
                            String current = sdCardMount.DeviceMountpointPair.first.Mountpoint;
                            if (current.equalsIgnoreCase(mount.Mountpoint))
                            {
                                isAnyHit = true;
                                break;
                            }
                        }

                        if (isAnyHit) // Only one entry in the list.
                        {
                            continue;
                        }
                        FetchedSDCardMountpoint newMountPair = new FetchedSDCardMountpoint();
                        newMountPair.DeviceMountpointPair = new Pair<ProcMountsStructure, ProcPartitionsStructure>(mount, partition);
                        returnList.add(newMountPair);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * Find all devices in partitions list by certain major numbers.
     * @param MajorNumber Particular numbers to search for, or -1 for all.
     * @return List of devices and their particular informations.
     */
    private ArrayList<ProcPartitionsStructure> GetPartitionList(int MajorNumber)
    {
        ArrayList<ProcPartitionsStructure> data = new ArrayList<>();

        String tempFile = FileHelper.GetContents(partitionsFilePath);

        String[] Lines = tempFile.split(System.getProperty("line.separator"));

        // the first two lines are the header and a blank line
        for (int actualLine = 2; actualLine < Lines.length; ++actualLine)
        {
            try
            {
                // Splitting on single spaces and removing empties collapses the column padding;
                // fewer than four fields, or a number that fails to parse, skips the line.
                String[] _temp = Lines[actualLine].split(" ");
                ArrayList<String> tempData = new ArrayList<>(Arrays.asList(_temp));
                tempData.removeAll(Collections.singleton(""));

                if (tempData.size() < 4)
                {
                    continue;
                }
                ProcPartitionsStructure tempPartition = new ProcPartitionsStructure();

                tempPartition.MajorNumber = Integer.parseInt(tempData.get(0));
                tempPartition.MinorNumber = Integer.parseInt(tempData.get(1));
                tempPartition.TotalBlocks = Long.parseLong(tempData.get(2));
                tempPartition.Name = tempData.get(3);

                if (tempPartition.Name.isEmpty())
                {
                    continue;
                }
                // -1 keeps every partition; any other value keeps only that major.
                if (MajorNumber != -1)
                {
                    if (tempPartition.MajorNumber == MajorNumber)
                    {
                        data.add(tempPartition);
                        continue;
                    }
                    continue;
                }
                data.add(tempPartition);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Listing all mounted devices.
     * @return List of mounted devices.
     */
    private ArrayList<ProcMountsStructure> GetMountsList()
    {
        ArrayList<ProcMountsStructure> data = new ArrayList<>();
        String tempFile = FileHelper.GetContents(mountsFilePath);

        String[] Lines = tempFile.split(System.getProperty("line.separator"));
        for (int actualLine = 0; actualLine < Lines.length; ++actualLine)
        {
            // Lines are split on spaces, so fields are device, mount point, filesystem type and
            // options; lines with fewer than four fields are skipped.
            String[] _temp = Lines[actualLine].split(" ");
            ArrayList<String> tempData = new ArrayList<>(Arrays.asList(_temp));
            tempData.removeAll(Collections.singleton(""));

            if (tempData.size() < 4)
            {
                continue;
            }

            ProcMountsStructure tempStruct = new ProcMountsStructure();
            tempStruct.Devicename = tempData.get(0);
            tempStruct.Mountpoint = tempData.get(1);
            tempStruct.Filesystem = tempData.get(2);
            tempStruct.Mountflags = tempData.get(3);

            if (tempStruct.Devicename.isEmpty() || tempStruct.Mountpoint.isEmpty())
            {
                continue;
            }
            data.add(tempStruct);
        }
        return data;
    }


}
