package com.galtalor.Tiles.MobileSync;

/**
 * Helper struct to transfer show message box payload
 */
public class ShowMessageBoxWithButtonStruct {

    public String Header;       // dialog header
    public String Message;      // dialog message
    public String BtnTitle;     // Title of button to show
    public String BtnCmdLine;   // Cmd to execute on press on button

}
