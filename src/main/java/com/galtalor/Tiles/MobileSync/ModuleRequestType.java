package com.galtalor.Tiles.MobileSync;

import java.util.HashMap;
import java.util.Map;

/**
 * Request codes. value is the integer form, 0 to 12, and each value is unique.
 */
public enum ModuleRequestType
{
 None(0), //Empty request
 Check(1), //Requests the Shareware Modul to check for possible share data and save the filenames and pathes to the share
 Resolve(2), //Tells the sharewaremodule to resolve the list of files in the message into the share
 Switch(3), //Set the share state to on or off
 GetSwitchState(4), //Gets the share state
 GetProgress(5), //Gets the current copy progress
 Cancel(6), //Cancels the data transfer
 ShowMessage(7), //Show a message in notification area
 ActualizeProductName(8), //Refresh the product name in registry
 GetAck(9), //Get acknowledgement for message recieving
 ShowMessageWithButton(10), //Show a message in notification area with a button
 ShowMessageExt(11), //Show a message in notification area with a message id and don't distroy message if activity is closed
 SyncRequest(12); //Gets the current sync request message built by SW module
 
 
 int value;
 
 ModuleRequestType(int value)
 {
   this.value = value;
 }
 
 /**
  * Reverse lookup from code to constant, filled once when the enum class loads.
  */
 private static Map<Integer, ModuleRequestType> map = new HashMap<Integer, ModuleRequestType>();
 
 static
 {
   for(ModuleRequestType requestTypeEnum : ModuleRequestType.values())
   {
     map.put(requestTypeEnum.value, requestTypeEnum);
   }
 } 
 
 /**
  * Overloads the built-in valueOf(String). It returns null for any code not listed, such as 13.
  */
 public static ModuleRequestType valueOf(int requestType)
 {
   return map.get(requestType);
 } 
}
