/*
 * One answer button: its id and label, written as BTID and BTTX.
 */
package com.galtalor.Tiles.MobileSync;

public class IPCAnswerButtonStruct {
    int ButtonId;
    String ButtonText;
}
