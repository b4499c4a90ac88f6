/*
 * Shared framing for IPC JSON. SerializeMessage writes a JSON array as UTF-16 text preceded by a
 * 4-byte little-endian length. DeserializeMessage decodes a buffer as UTF-16LE text and returns
 * the first object of the array, or null on failure.
 */
package com.galtalor.Tiles.MobileSync;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageSerializer {

    public byte[] SerializeMessage(JSONArray jObject) {
        byte[] jObjectByteArray = null;
        try {
            jObjectByteArray = jObject.toString().getBytes("UTF-16");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Drop the 2-byte byte order mark written by the UTF-16 encoder
        byte[] message = new byte[jObjectByteArray.length];
        System.arraycopy(jObjectByteArray, 2, message, 0, jObjectByteArray.length - 2);

        ByteBuffer bBufferLength = ByteBuffer.allocate(Integer.SIZE / 8);
        bBufferLength.order(ByteOrder.LITTLE_ENDIAN);
        // With n encoded bytes, the prefix is 4 + (n - 6) = n - 2, which is the payload size
        // without the prefix. For "[{}]", n is 10 (2 BOM bytes plus 8 text bytes), so the prefix
        // is 8.
        bBufferLength.putInt(bBufferLength.capacity() + (jObjectByteArray.length) - 6);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
        baos.write(bBufferLength.array(), 0, bBufferLength.capacity());
        // Only n - 2 bytes are written, leaving out the unused tail of message.
        baos.write(message, 0, ((jObjectByteArray).length) - 2);

        return baos.toByteArray();
    }

    public JSONObject DeserializeMessage(byte[] buffer) {
        JSONArray jsonArray = null;
        String jsonString = null;
        JSONObject jObjectInput = null;

        try {
            try {
                // The entire buffer is decoded, with no length prefix stripped here. Encoding or
                // JSON errors, including an empty array or a non-object first element, are printed
                // and yield null.
                jsonString = new String(buffer, "UTF-16LE");
                jsonArray = new JSONArray(jsonString);
                if (jsonArray != null)
                    jObjectInput = jsonArray.getJSONObject(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObjectInput;
    }
}
