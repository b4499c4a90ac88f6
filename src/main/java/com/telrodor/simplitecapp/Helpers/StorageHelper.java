package com.telrodor.simplitecapp.Helpers;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

// Use this helper to lookup storage information about the internal storage, external storage
// and USB Storage.
// It basically uses the device folder /sys/block and the /proc/partitons example to build a
// list of what the device has (think of it as a structured representation of /proc/partaitons)
public class StorageHelper
{
	public static final String mountsFilePath = "/proc/mounts";
	public static final String partitionsFilePath = "/proc/partitions";
	public static final String blockDeviceDirectoryPath = "/sys/block";
	
	private ArrayList<ProcHarddiskStructure> _harddisks = new ArrayList<ProcHarddiskStructure>();
	
	// Method enumerates all storage devices on the android system an 
	// returns true if at least one hard disk was found
	public boolean EnumerateStorageDevices()
	{
		ArrayList<Integer> deviceTypesToCheck = new ArrayList<Integer>();
		// Only partitions with these major numbers are considered; every other block device is
		// ignored.
		deviceTypesToCheck.add(179);
		deviceTypesToCheck.add(259);
		
		// Allow multiple searches... but make a fresh run.
		_harddisks.clear(); 

		ArrayList<ProcPartitionsStructure> partitions = GetPartitionList(deviceTypesToCheck);
		// GetDiskList returns null for an empty partition list, which the check below handles.
		_harddisks = GetDiskList(partitions);
		
		// No partitions found -> keep an empty list
		if (_harddisks == null)
		{
			_harddisks = new ArrayList<ProcHarddiskStructure>();
		}
		
		return (_harddisks.size() > 0);
	}
	
	/**
	 * A partition entry counts as a disk only if /sys/block/<name>/device/type has content. Only
	 * disks that contain at least one listed partition are kept. Returns null for null or empty
	 * input, otherwise a list that may be empty.
	 */
	public ArrayList<ProcHarddiskStructure> GetDiskList(ArrayList<ProcPartitionsStructure> Partitions)
	{		
		ArrayList<ProcHarddiskStructure> hardDisks = null;
		
		if (Partitions != null && !Partitions.isEmpty())
		{
			hardDisks = new ArrayList<ProcHarddiskStructure>();
			
			// At first: Check each entry for a device type in /sys/block: No entry -> not a physical disk
			for (ProcPartitionsStructure acutalPartition : Partitions)
			{
				String blockDevicePath = "/sys/block/" + acutalPartition.Name + "/device/type";
				String deviceType = FileHelper.GetContents(blockDevicePath);
				
				if (!(deviceType == null || deviceType.isEmpty()))
				{
					ProcHarddiskStructure newStructure = new ProcHarddiskStructure();
					
					newStructure.DiskType = deviceType.trim();
					newStructure.Name = acutalPartition.Name;
					newStructure.MajorNumber = acutalPartition.MajorNumber;
					newStructure.MinorNumber = acutalPartition.MinorNumber;
					newStructure.TotalBlocks = acutalPartition.TotalBlocks;
					
					hardDisks.add(newStructure);
				}
			}
			
			// Now we have a list of physical hard disks
			Iterator<ProcHarddiskStructure> diskIterator = hardDisks.iterator();
			while (diskIterator.hasNext())
			{
				ProcHarddiskStructure actualDisk = diskIterator.next();
				String blockDeviceDiskPath = "/sys/block/" + actualDisk.Name;
				
				for (ProcPartitionsStructure acutalPartition : Partitions)
				{
					// A partition appears as a subfolder of its disk,
					// /sys/block/<disk>/<partition>, so a disk never matches itself.
					String blockDevicePartitionInDiskPath = blockDeviceDiskPath + "/" + acutalPartition.Name;
					
					File blockDevicePartitionFolder = new File(blockDevicePartitionInDiskPath);
					if (blockDevicePartitionFolder.exists())
					{
						// The same partition object is shared with the partition list, not copied.
						actualDisk.Partitions.add(acutalPartition);
					}
				}

				if (actualDisk.Partitions.isEmpty())
				{
					// Disks with none of the filtered partitions are dropped.
					diskIterator.remove();
				}
			}
		}
		
		return hardDisks;
	}
	
	// DeviceTypes parameter can be used to filter the ProcPartitions with Major Numbers. If 
	// NULL is sent as parameter, then all ProcPartitions will be returned...
	// Common DeviceTypes: 179, 259
	public ArrayList<ProcPartitionsStructure> GetPartitionList(ArrayList<Integer> DeviceTypes)
	{
		ArrayList<ProcPartitionsStructure> partitionList = new ArrayList<ProcPartitionsStructure>();				
		
		// Index 2 skips the column header and the blank line that follows it.
		String[] tempFile = FileHelper.GetContents(partitionsFilePath).split(System.getProperty("line.separator"));

		for (int actualLine = 2; actualLine < tempFile.length; actualLine++)
		{
			try
			{
				// Columns are padded with runs of spaces, so empty tokens are removed to get the
				// fields at indexes 0 to 3.
				ArrayList<String> tempData = new ArrayList<String>(Arrays.asList(tempFile[actualLine].split(" ")));
				tempData.removeAll(Collections.singleton(""));

				if (tempData.size() >= 4)
				{
					ProcPartitionsStructure tempPartition = new ProcPartitionsStructure();

					tempPartition.MajorNumber = Integer.parseInt(tempData.get(0));
					tempPartition.MinorNumber  = Integer.parseInt(tempData.get(1));
					tempPartition.TotalBlocks = Long.parseLong(tempData.get(2));
					tempPartition.Name = tempData.get(3);

					if (DeviceTypes == null
						|| (DeviceTypes != null && DeviceTypes.contains(tempPartition.MajorNumber)))
					{
						partitionList.add(tempPartition);
					}
				}
			}
			catch (Exception e)
			{	
				// A line that fails to parse is skipped, and the remaining lines still load.
				e.printStackTrace();
			}				
		}

		// Now find Mountpoint, available blocks and blocksize for each storage device
		if (!partitionList.isEmpty())
		{
			ArrayList<ProcMountsStructure> mountPoints = GetMountPoints();

			if (mountPoints != null && !mountPoints.isEmpty())
			{
				// Add all mount points for that partition
				ListIterator<ProcPartitionsStructure> partitionIterator = partitionList.listIterator();

				while (partitionIterator.hasNext())
				{
					ProcPartitionsStructure actualPartition = partitionIterator.next();

					// Fast check via Device path and Major:Minor in the path.
					String partitionMajorMinor = "/" + actualPartition.MajorNumber + ":" + actualPartition.MinorNumber;

					for (ProcMountsStructure actualMountPoint : mountPoints)
					{						
						if (actualMountPoint.Devicename.endsWith(partitionMajorMinor))
						{
							actualPartition.MountPoints.add(actualMountPoint);
						}
					}
				}

				// Deep check: Slow check by checking mount path "in" mount point
				// e.g. /dev => /data/dev (in /proc/mounts => /data/dev would redirect to /dev /)
				partitionIterator = partitionList.listIterator();

				// Check for all mountpoints the last folder in path against all mount points
				while (partitionIterator.hasNext())
				{
					ProcPartitionsStructure actualPartition = partitionIterator.next();

					// Iterate over a copy, because matches are added to the list itself
					for (ProcMountsStructure structure : new ArrayList<ProcMountsStructure>(actualPartition.MountPoints))
					{
						String actualMountPointPath = structure.Mountpoint;

						// Get last path element
						ArrayList<String> mountPathElements = new ArrayList<String>(Arrays.asList(actualMountPointPath.split("/")));
						mountPathElements.removeAll(Collections.singleton(""));

						if (!mountPathElements.isEmpty())
						{
							// Only the last path element is compared. For example, mount point
							// /mnt/sdcard gives "/sdcard", which is matched against the end of
							// each device name.
							String mountPointSlash = "/" + mountPathElements.get(mountPathElements.size() - 1);

							for (ProcMountsStructure actualMountPoint : mountPoints)
							{
								if (actualMountPoint.Devicename.endsWith(mountPointSlash))
								{
									// Avoid doubles
									if (!actualPartition.MountPoints.contains(actualMountPoint))
									{
										actualPartition.MountPoints.add(actualMountPoint);
									}
								}
							}
						}
					}

					// Now deeper: Compare /sda1/ to /sda1 => not caught by the "/" check
					for (ProcMountsStructure actualMountPoint : mountPoints)
					{
						// Suffix match on the bare partition name. Any device name ending in these
						// characters matches, even without a slash before them.
						if (actualMountPoint.Devicename.endsWith(actualPartition.Name))
						{
							// Avoid doubles
							if (!actualPartition.MountPoints.contains(actualMountPoint))
							{
								actualPartition.MountPoints.add(actualMountPoint);
							}
						}
					}
				}

				// Now get block info and remaining blocks for the partition list
				StatFs stat = null;

				for (ProcPartitionsStructure actualPartition : partitionList)
				{
					// Find at least one mount point to get the free blocks
					for (ProcMountsStructure actualMountPoint : actualPartition.MountPoints)
					{
						try
						{					
							// The first mount point that StatFs reads with a non-zero result sets
							// both values, and later ones are skipped. A partition reporting 0
							// free blocks is queried again on each mount point.
							if (actualPartition.AvailableBlocks == 0)
							{
								stat = new StatFs(actualMountPoint.Mountpoint);
								
								//Set Block Size and Availible Blocks depending on API Level
								int apiLevel = Build.VERSION.SDK_INT;

								// The long getters exist from API 18 on. The int getters cover
								// only values up to Integer.MAX_VALUE.
								if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2)
								{
									actualPartition.BlockSize = stat.getBlockSizeLong();
									actualPartition.AvailableBlocks = stat.getAvailableBlocksLong();
								}
								else
								{
									actualPartition.BlockSize = stat.getBlockSize();
									actualPartition.AvailableBlocks = stat.getAvailableBlocks();
								}
							}
						}
						catch (Exception e)
						{
							// A mount point StatFs cannot read is skipped, and the next one is
							// tried.
							e.printStackTrace();
						}
					}
				}
			}
		}

		return partitionList;
	}

	/**
	 * Lines with fewer than four fields, or with an empty device or mount point, are dropped.
	 */
	public ArrayList<ProcMountsStructure> GetMountPoints()
	{
		ArrayList<ProcMountsStructure> data = new ArrayList<ProcMountsStructure>();
		
		String[] tempFile = FileHelper.GetContents(mountsFilePath).split(System.getProperty("line.separator"));
		
		for (int actualLine = 0; actualLine < tempFile.length; actualLine++)
		{
			ArrayList<String> tempData = new ArrayList<String>(Arrays.asList(tempFile[actualLine].split(" "))); 
			tempData.removeAll(Collections.singleton(""));
			
			if (tempData.size() >= 4)
			{
				ProcMountsStructure tempStruct = new ProcMountsStructure();
				
				tempStruct.Devicename = tempData.get(0);
				tempStruct.Mountpoint = tempData.get(1);
				tempStruct.Filesystem  = tempData.get(2);
				tempStruct.Mountflags = tempData.get(3);
				
				if (!tempStruct.Devicename.isEmpty() && !tempStruct.Mountpoint.isEmpty())
				{
					data.add(tempStruct);
				}
			}
		}
		
		return data;
	}
}
