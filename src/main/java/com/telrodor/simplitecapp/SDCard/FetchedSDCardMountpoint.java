package com.telrodor.simplitecapp.SDCard;

import android.util.Pair;

import com.telrodor.simplitecapp.Helpers.ProcMountsStructure;
import com.telrodor.simplitecapp.Helpers.ProcPartitionsStructure;

/**
 * A found SD card mount together with its partition.
 */
public class FetchedSDCardMountpoint {
    /**
     * Device found in partitions- and mounts-list, for further details.
     */
    public Pair<ProcMountsStructure, ProcPartitionsStructure> DeviceMountpointPair;
}
