/*
 * Data holder for one partition: device numbers, block counts and size, name, and the mount
 * entries matched to it.
 */
package com.telrodor.simplitecapp.Helpers;

import java.util.ArrayList;

public class ProcPartitionsStructure
{
	public int MajorNumber = 0;
	public int MinorNumber = 0;
	public long TotalBlocks = 0;
	public long AvailableBlocks = 0;
	public long BlockSize = 0;
	public String Name = ""; 
	
	public ArrayList<ProcMountsStructure> MountPoints = new ArrayList<ProcMountsStructure>();
}
