/*
 * Plain data holder of public long memory counters with no behaviour of its own; every field
 * starts at 0, so a counter that nobody sets cannot be told apart from a real zero reading.
 */
package com.telrodor.simplitecapp.Helpers;

public class MemoryInfo
{
	/**
	 * The fields carry no unit or range checks, and being public and mutable, any code holding the
	 * object can overwrite them.
	 */
	public long MemTotal = 0;
	public long MemFree = 0;
	public long Buffers = 0;
	public long Cached = 0;
	public long SwapCached = 0;
	public long Active = 0;
	public long Inactive = 0;
	public long Active_anon = 0;
	public long Inactive_anon = 0;
	public long Active_file = 0;
	public long Inactive_file = 0;
	public long Unevictable = 0;
	public long Mlocked = 0;
	public long HighTotal = 0;
	public long HighFree = 0;
	public long LowTotal = 0;
	public long LowFree = 0;
	public long SwapTotal = 0;
	public long SwapFree = 0;
	public long Dirty = 0;
	public long Writeback = 0;
	public long AnonPages = 0;
	public long Mapped = 0;
	public long Shmem = 0;
	public long Slab = 0;
	public long SReclaimable = 0;
	public long sUnreclaim = 0;
	public long KernelStack = 0;
	public long PageTables = 0;
	public long NFS_Unstable = 0;
	public long Bounce = 0;
	public long WritebackTmp = 0;
	public long CommitLimit = 0;
	public long Commited_AS = 0;
	public long UmallocTotal = 0;
	public long UmallocUsed = 0;
	public long UmallocIoRemap = 0;
	public long UmallocAlloc = 0;
	public long UmallocMap = 0;
	public long UmallocVpage = 0;
	public long UmallocChunk = 0;
	public long KGSL_ALLOC = 0;
}
