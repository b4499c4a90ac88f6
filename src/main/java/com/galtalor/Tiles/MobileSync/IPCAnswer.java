/*
 * Result record sent back over the IPC channel and serialized by IPCAnswerSerializer. The
 * constructor sets defaults and leaves Buttons and CheckBoxes null, so they are omitted from the
 * JSON.
 */
package com.galtalor.Tiles.MobileSync;

import java.util.List;

public class IPCAnswer {
    public double ResultLevel;
    public String ResultText;
    public String ResultDescription;
    public String ResultDetails;
    public ModuleRequestType ModuleRequest;
    public boolean SwitchState;

    public List<IPCAnswerButtonStruct> Buttons;
    public List<IPCAnswerCheckBoxStruct> CheckBoxes;

     public IPCAnswer() {
        ResultLevel = 0;
        ResultText = "";
        ResultDescription = "";
        ResultDetails = "";
        ModuleRequest = ModuleRequestType.None;
        SwitchState = false;
        Buttons = null;
        CheckBoxes = null;
    }
}
