/*
 * Data holder for one mount entry; each field defaults to an empty string.
 */
package com.telrodor.simplitecapp.Helpers;

public class ProcMountsStructure
{
	public String Devicename = "";
	public String Mountpoint = "";
	public String Filesystem = "";
	public String Mountflags = "";
}
