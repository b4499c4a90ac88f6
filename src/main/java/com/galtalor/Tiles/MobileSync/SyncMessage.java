package com.galtalor.Tiles.MobileSync;

public class SyncMessage {
	
	// The send type of the message
	public int MsgType = 0;
	
	// Statically bound device id
	public String DeviceID = "";
	
	// The friendly name of the device
	public String DeviceName = "";
	
	// The name of the send share
	public String Share = "";

	// Setup data that should be sent to synchronize server and client
	public String ShareData = "";
	
	// The network ip that is associated with this client machine
	public String DeviceIP = "";
}
