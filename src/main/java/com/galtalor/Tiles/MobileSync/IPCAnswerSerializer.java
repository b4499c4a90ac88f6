/*
 * Converts IPCAnswer to and from the framed UTF-16 JSON produced by JsonMessageSerializer, sending
 * the answer as the single object inside a JSON array. On writing, null strings, null lists and a
 * ModuleRequest of None are left out. On reading, absent keys keep the IPCAnswer constructor
 * defaults. Buttons and check boxes travel as arrays of small objects with short keys.
 */
package com.galtalor.Tiles.MobileSync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPCAnswerSerializer extends JsonMessageSerializer {

    /**
     * Builds one JSON object from the answer and frames it. A JSONException midway means the
     * object is never added, so the frame then holds an empty array "[]".
     */
    public byte[] SerializeIPCAnswer(IPCAnswer Message) {
        JSONArray messageAsJSON = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            if (Message.ResultText != null)
                obj.put("ResultText", Message.ResultText);
            // ResultLevel is always written, even at its default 0.
            obj.put("ResultLevel", new Double(Message.ResultLevel));
            if (Message.ResultDescription != null)
                obj.put("ResultDescription", Message.ResultDescription);
            if (Message.ResultDetails != null)
                obj.put("ResultDetails", Message.ResultDetails);
            // The request goes out as the enum's ordinal position, e.g. the third constant is sent
            // as 2, so reordering ModuleRequestType changes the wire value.
            if (Message.ModuleRequest != ModuleRequestType.None)
                obj.put("ModuleRequest", Message.ModuleRequest.ordinal());
            if (Message.Buttons != null) {
                JSONArray buttonArray = new JSONArray();
                for (IPCAnswerButtonStruct button : Message.Buttons) {
                    JSONObject buttonObject = new JSONObject();
                    // A null label is omitted, while the id is always written, as 0 if it was
                    // never set.
                    if (button.ButtonText != null)
                        buttonObject.put("BTTX", button.ButtonText);
                    buttonObject.put("BTID", button.ButtonId);
                    buttonArray.put(buttonObject);
                }
                obj.put("Buttons", buttonArray);
            }
            if (Message.CheckBoxes != null) {
                JSONArray checkBoxArray = new JSONArray();
                for (IPCAnswerCheckBoxStruct checkBox : Message.CheckBoxes) {
                    JSONObject checkBoxObject = new JSONObject();
                    if (checkBox.CheckBoxText != null)
                        checkBoxObject.put("CBTX", checkBox.CheckBoxText);
                    checkBoxObject.put("CBID", checkBox.CheckBoxId);
                    checkBoxObject.put("CBCH", checkBox.Checked);
                    checkBoxArray.put(checkBoxObject);
                }
                obj.put("CheckBoxes", checkBoxArray);
            }
            messageAsJSON.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return SerializeMessage(messageAsJSON);
    }

    /**
     * Returns null only when the frame cannot be parsed. Otherwise it returns an answer; if a
     * JSONException stops reading midway, the fields read before the failure are kept.
     */
    public IPCAnswer DeserializeIPCAnswer(byte[] buffer) {
        JSONObject messageAsJSON = DeserializeMessage(buffer);
        if (messageAsJSON == null)
            return null;
        IPCAnswer returnMessage = new IPCAnswer();
        try {
            if(messageAsJSON.has("ResultText"))
                returnMessage.ResultText= messageAsJSON.getString("ResultText");
            if(messageAsJSON.has("ResultLevel"))
                returnMessage.ResultLevel = messageAsJSON.getDouble("ResultLevel");
            if(messageAsJSON.has("ResultDescription"))
                returnMessage.ResultDescription = messageAsJSON.getString("ResultDescription");
            if(messageAsJSON.has("ResultDetails"))
                returnMessage.ResultDetails = messageAsJSON.getString("ResultDetails");
            if(messageAsJSON.has("ModuleRequest")) {
                int moduleRequest = messageAsJSON.getInt("ModuleRequest");
                ModuleRequestType[] moduleRequestTypes = ModuleRequestType.values();
                // Out-of-range numbers are ignored and ModuleRequest stays None, e.g. 99 when
                // there are fewer constants.
                if (moduleRequest >= 0 && moduleRequest < moduleRequestTypes.length)
                    returnMessage.ModuleRequest = moduleRequestTypes[moduleRequest];
            }

            if(messageAsJSON.has("Buttons")) {
                // A present but empty "Buttons" array gives an empty list, while a missing key
                // leaves the field null, matching what SerializeIPCAnswer omits.
                returnMessage.Buttons = new ArrayList<IPCAnswerButtonStruct>();
                JSONArray buttonArray = messageAsJSON.getJSONArray("Buttons");
                for(int actualButton = 0; actualButton < buttonArray.length(); actualButton++) {
                    JSONObject actualObject = buttonArray.getJSONObject(actualButton);

                    IPCAnswerButtonStruct button = new IPCAnswerButtonStruct();
                    // Missing button keys leave the Java defaults: a null label and id 0.
                    if(actualObject.has("BTTX"))
                        button.ButtonText = actualObject.getString("BTTX");
                    if(actualObject.has("BTID"))
                        button.ButtonId = actualObject.getInt("BTID");

                    returnMessage.Buttons.add(button);
                }
            }

            if(messageAsJSON.has("CheckBoxes")) {
                returnMessage.CheckBoxes = new ArrayList<IPCAnswerCheckBoxStruct>();
                JSONArray checkBoxArray = messageAsJSON.getJSONArray("CheckBoxes");
                for(int actualCheckBox = 0; actualCheckBox < checkBoxArray.length(); actualCheckBox++) {
                    JSONObject actualObject = checkBoxArray.getJSONObject(actualCheckBox);
                    IPCAnswerCheckBoxStruct checkBox = new IPCAnswerCheckBoxStruct();

                    // Missing keys leave null text, id 0 and an unchecked state.
                    if(actualObject.has("CBTX"))
                        checkBox.CheckBoxText = actualObject.getString("CBTX");
                    if(actualObject.has("CBID"))
                        checkBox.CheckBoxId = actualObject.getInt("CBID");
                    if(actualObject.has("CBCH"))
                        checkBox.Checked = actualObject.getBoolean("CBCH");

                    returnMessage.CheckBoxes.add(checkBox);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMessage;
    }
}
