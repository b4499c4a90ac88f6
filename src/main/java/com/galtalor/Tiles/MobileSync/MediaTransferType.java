/*
 * Lists media categories, each with a fixed integer code, and maps a code back to its constant.
 */
package com.galtalor.Tiles.MobileSync;

import java.util.HashMap;
import java.util.Map;

public enum MediaTransferType {
    None(0),
    Music(1),
    Picture(2),
    Video(3);
    
    int value;
    private static Map<Integer, MediaTransferType> map = new HashMap<Integer, MediaTransferType>();

    static {
        for (MediaTransferType requestTypeEnum : MediaTransferType.values()) {
            map.put(requestTypeEnum.value, requestTypeEnum);
        }
    }
                    
    private MediaTransferType(int value) {
        this.value = value;
    }

    /**
     * Looks up the map filled at class load; an unmapped code such as 7 returns null.
     */
    public static MediaTransferType valueOf(int requestType) {
        return map.get(requestType);
    }      
}
