/*
 * Plain holder of total and available storage sizes: overall, internal and external.
 */
package com.telrodor.simplitecapp.SDCard;

public class StorageStruct {
    public long Total;
    public long Avail;

    public long TotalIntern;
    public long AvailIntern;

    public long TotalExtern;
    public long AvailExtern;
}
