/*
 * Data holder for one disk and the partition records listed under it.
 */
package com.telrodor.simplitecapp.Helpers;

import java.util.ArrayList;

public class ProcHarddiskStructure
{
	public String Name = "";
	public long   TotalBlocks = 0;
	
	public String DiskType = "";
	public int    MajorNumber = 0;
	public int    MinorNumber = 0;
	
	/**
	 * Package-private, unlike the other fields.
	 */
	ArrayList<ProcPartitionsStructure> Partitions = new ArrayList<ProcPartitionsStructure>();
}
