/*
 * Plain IPC request record with no constructor, so each field stays null until a caller or
 * IPCMessageSerializer sets it.
 */
package com.galtalor.Tiles.MobileSync;

public final class IPCMessage {
    public ModuleRequestType ModuleRequest;
    public String MessageHeader;
    public String Message;
    public SyncMessage MobileSyncMessage;
    public ShowMessageBoxWithButtonStruct ShowMessageBoxWithButton;
    public String ModuleIdentificator;
}
