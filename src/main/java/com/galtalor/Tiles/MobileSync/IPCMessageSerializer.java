/*
 * Converts IPCMessage to and from the same framed JSON used by IPCAnswerSerializer. Top-level
 * strings are written only when non-empty, and sync details are nested under "SyncRequest".
 * Message-box fields are written at the top level after the plain ones. Reading restores the
 * top-level strings, ModuleRequest and the nested SyncMessage, while BtnTitle and BtnCmdLine are
 * not read back. Any JSON error while reading gives null.
 */
package com.galtalor.Tiles.MobileSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPCMessageSerializer extends JsonMessageSerializer {

    /**
     * The request is written through the enum's value field rather than its ordinal; both None and
     * null omit the key.
     */
    public byte[] SerializeIPCMessage(IPCMessage Message) {
        JSONArray messageAsJSON = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            if (Message.ModuleRequest != null && Message.ModuleRequest != ModuleRequestType.None)
                obj.put("ModuleRequest", Message.ModuleRequest.value);

            // Empty strings are treated like null and omitted, so a receiver sees "" and absent
            // alike.
            if (Message.MessageHeader != null && Message.MessageHeader.isEmpty() == false)
                obj.put("MessageHeader", Message.MessageHeader);
            if (Message.Message != null && Message.Message.isEmpty() == false)
                obj.put("Message", Message.Message);
            if (Message.ModuleIdentificator != null && Message.ModuleIdentificator.isEmpty() == false)
                obj.put("ModuleIdentificator", Message.ModuleIdentificator);

            // The nested object is always built but attached only if at least one field landed in
            // it; a MsgType of 0 counts as unset.
            JSONObject syncMessage = new JSONObject();

            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.MsgType != 0)
                syncMessage.put("MsgType", Message.MobileSyncMessage.MsgType);

            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.ShareData != null && Message.MobileSyncMessage.ShareData.isEmpty() == false)
                syncMessage.put("ShareData", Message.MobileSyncMessage.ShareData);
            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.Share != null && Message.MobileSyncMessage.Share.isEmpty() == false)
                syncMessage.put("Share", Message.MobileSyncMessage.Share);
            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.DeviceID != null && Message.MobileSyncMessage.DeviceID.isEmpty() == false)
                syncMessage.put("DeviceID", Message.MobileSyncMessage.DeviceID);
            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.DeviceName != null && Message.MobileSyncMessage.DeviceName.isEmpty() == false)
                syncMessage.put("DeviceName", Message.MobileSyncMessage.DeviceName);
            if (Message.MobileSyncMessage != null && Message.MobileSyncMessage.DeviceIP != null && Message.MobileSyncMessage.DeviceIP.isEmpty() == false)
                syncMessage.put("DeviceIP", Message.MobileSyncMessage.DeviceIP);

            if (syncMessage.length() > 0)
                obj.put("SyncRequest", syncMessage);

            // These puts run after the plain ones, so a non-null Header or Message here replaces
            // the MessageHeader or Message already written, because JSONObject.put overwrites an
            // existing key. Unlike the plain fields, empty strings are written here.
            if (Message.ShowMessageBoxWithButton != null) {
                if (Message.ShowMessageBoxWithButton.Header != null)
                    obj.put("MessageHeader", Message.ShowMessageBoxWithButton.Header);
                if (Message.ShowMessageBoxWithButton.Message != null)
                    obj.put("Message", Message.ShowMessageBoxWithButton.Message);
                if (Message.ShowMessageBoxWithButton.BtnTitle != null)
                    obj.put("BtnTitle", Message.ShowMessageBoxWithButton.BtnTitle);
                if (Message.ShowMessageBoxWithButton.BtnCmdLine != null)
                    obj.put("BtnCmdLine", Message.ShowMessageBoxWithButton.BtnCmdLine);
            }

            messageAsJSON.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return SerializeMessage(messageAsJSON);
    }

    /**
     * Returns null both when the frame does not parse and when any JSONException occurs while
     * reading fields, so a bad field never yields a partly filled message.
     */
    public IPCMessage DeserializeIPCMessage(byte[] buffer) {
        JSONObject messageAsJSON = DeserializeMessage(buffer);
        IPCMessage returnMessage = null;

        if (messageAsJSON == null)
            return returnMessage;

        returnMessage = new IPCMessage();
        try {
            if (messageAsJSON.has("ModuleRequest"))
                returnMessage.ModuleRequest = ModuleRequestType.valueOf(messageAsJSON.getInt("ModuleRequest"));
            if (messageAsJSON.has("MessageHeader"))
                returnMessage.MessageHeader = messageAsJSON.getString("MessageHeader");
            if (messageAsJSON.has("Message"))
                returnMessage.Message = messageAsJSON.getString("Message");
            if (messageAsJSON.has("ModuleIdentificator"))
                returnMessage.ModuleIdentificator = messageAsJSON.getString("ModuleIdentificator");

            if (messageAsJSON.has("SyncRequest")) {
                // A SyncMessage is created only when the key exists, so MobileSyncMessage stays
                // null for messages without sync data.
                returnMessage.MobileSyncMessage = new SyncMessage();
                JSONObject syncMessage = messageAsJSON.getJSONObject("SyncRequest");

                if (syncMessage.has("MsgType"))
                    returnMessage.MobileSyncMessage.MsgType = syncMessage.getInt("MsgType");
                if (syncMessage.has("DeviceID"))
                    returnMessage.MobileSyncMessage.DeviceID = syncMessage.getString("DeviceID");
                if (syncMessage.has("DeviceIP"))
                    returnMessage.MobileSyncMessage.DeviceIP = syncMessage.getString("DeviceIP");
                if (syncMessage.has("ShareData"))
                    returnMessage.MobileSyncMessage.ShareData = syncMessage.getString("ShareData");
                if (syncMessage.has("Share"))
                    returnMessage.MobileSyncMessage.Share = syncMessage.getString("Share");
                if (syncMessage.has("DeviceID"))
                    returnMessage.MobileSyncMessage.DeviceID = syncMessage.getString("DeviceID");
                if (syncMessage.has("DeviceName"))
                    returnMessage.MobileSyncMessage.DeviceName = syncMessage.getString("DeviceName");
            }

        } catch (JSONException e) {
            returnMessage = null;
            e.printStackTrace();
        }
        return returnMessage;
    }
}
