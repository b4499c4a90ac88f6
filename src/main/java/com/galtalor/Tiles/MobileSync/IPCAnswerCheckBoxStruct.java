/*
 * One answer check box: id, label and state, written as CBID, CBTX and CBCH.
 */
package com.galtalor.Tiles.MobileSync;

public class IPCAnswerCheckBoxStruct {
    int CheckBoxId;
    String CheckBoxText;
    boolean Checked;
}
