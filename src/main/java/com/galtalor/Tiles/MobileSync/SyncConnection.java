package com.galtalor.Tiles.MobileSync;

import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.ToastTask;
import com.telrodor.simplitecapp.util.DeviceInfo;
import com.telrodor.simplitecapp.util.StringUtils;
import telrodor.com.core.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A short-lived TCP connection to a sync peer.
 */
public class SyncConnection {
    private MessageChannel channel = null;
    DeviceInfo deviceInfo = null;
    private SyncMessage reply = null;
    private String host = null;
    /**
     * Replies whose deviceId differs from this value are dropped.
     */
    private String expectedId = null;
    private boolean ready = false;
    private boolean failed = false;

    private boolean showErrors = false;

    /** Creates a connection object. */
    public SyncConnection(MessageChannel messageChannel, DeviceInfo deviceInformation) {
        channel = messageChannel;
        deviceInfo = deviceInformation;
    }

    /** Returns the device information. */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** Returns the received message. */
    public SyncMessage getMessage() {
        return reply;
    }

    /** Returns who to connect to. */
    public String getHost() {
        return host;
    }

    /** Set who to connect to. */
    public void setHost(String h) {
        host = h;
    }

    /** Set who we expect to connect to. */
    public void setExpectedId(String id) {
        expectedId = id;
    }

    /**
     * Applies to one connect call only; connect clears it on exit.
     */
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /** Clears any previous replies. */
    public void reset() {
        reply = null;
        // Reset to an empty string, not null.
        host = "";
        ready = false;
        failed = false;
    }

    /** Has a connection. */
    public boolean isReady() {
        return ready;
    }

    /** Has failed. */
    public boolean isFailed() {
        return failed;
    }

    /** Sends sync requests to the host until a valid reply arrives or the sync fails. */
    public void connect() {
        // Blocks the calling thread. The loop ends on an accepted reply, a status-3 reply, an
        // empty channel, a socket error or an interrupt.
        ready = false;
        failed = false;
        reply = null;
        Thread thread = Thread.currentThread();

        // Returns with ready and failed both false, and nothing is sent.
        if (channel == null || deviceInfo == null) {
            return;
        }

        try {
            while ((reply == null || reply.body == null || "".equals(reply.body.deviceId)) && !failed) {
                // Interrupts are checked here and again before sending. The resulting exception is
                // caught at the end of connect and only logged.
                if (thread.isInterrupted()) {
                    throw new InterruptedException();
                }

                try {
                    // Check for pending data on the channel.
                    if (channel.hasPending()) {
                        byte[] encrypted = channel.nextPending();

                        // Decode a pending message.
                        if (encrypted != null) {
                            reply = decode(encrypted);
                            // A reply from a different device is discarded, so another request is
                            // sent.
                            if (reply != null && (reply.body == null || !reply.body.deviceId.equals(expectedId))) {
                                reply = null;
                            }
                        }

                        // When a reply has been accepted, this message gets no body. It is still
                        // encoded, and only a non-empty encoding is sent.
                        SyncMessage message = new SyncMessage();
                        MessageCodec codec = new MessageCodec();
                        if (reply == null) {
                            // Build a sync request.
                            message.body = new MessageBody();
                            message.kind = MessageKind.SyncRequest;
                            message.body.status = 1;
                            message.body.payload = "";
                            message.body.key = "";
                            message.body.deviceId = deviceInfo.getDeviceId();
                            message.body.deviceName = deviceInfo.deviceName;
                        }

                        byte[] raw = codec.encode(message);

                        if (thread.isInterrupted()) {
                            throw new InterruptedException();
                        }

                        // Sending data.
                        if (raw.length > 0) {
                            InputStream inStream;
                            Socket socket = new Socket();

                            try {
                                // Port 10200 with a 500 ms connect timeout.
                                socket.connect(new InetSocketAddress(host, 10200), 500);

                                OutputStream outStream = socket.getOutputStream();
                                inStream = socket.getInputStream();
                                // A single read of at most 4096 bytes. A reply that is longer, or
                                // that arrives over several reads, fails the length check below.
                                byte bytes[] = new byte[4096];

                                outStream.write(raw);

                                // Wait for incoming data.
                                int length = inStream.read(bytes);
                                if (length != -1 && length > 0) {
                                    // The first four bytes hold the payload length.
                                    ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, 4);
                                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                                    int numRead = buffer.getInt();
                                    int remaining = length - 4;
                                    // On a length mismatch the reply is ignored without any error.
                                    if (remaining == numRead) {
                                        bytes = c.a.a.c.a_2.a(bytes, 4, length);

                                        SyncMessage encodedMessage = codec.decode(bytes);
                                        // Status 3 marks the sync as failed.
                                        if (encodedMessage != null && encodedMessage.body.status == 3) {
                                            ready = false;
                                            failed = true;
                                            // Setting failed ends the loop at the next condition
                                            // check.
                                            socket.close();
                                            continue;
                                        } else {
                                            reply = decode(bytes);
                                        }
                                    }
                                }
                                socket.close();
                            } catch (Exception ex) {
                                if (showErrors) {
                                    String msg = StringUtils.getString(TelrodorApp.getContext(), R.string.mobilesync_connection_failed);
                                    new ToastTask(TelrodorApp.getContext()).execute(msg);
                                }
                                ex.printStackTrace();
                                socket.close();
                                break;
                            }
                        }

                        if (reply != null) {
                            ready = true;
                            failed = false;
                        } else {
                            HttpHelper.pause(10000, 125);
                        }
                    } else {
                        // Nothing pending on the channel ends connect without sending a request.
                        break;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        showErrors = false;
    }

    /**
     * Decrypts with this device's own id. The data is marked handled only after decryption
     * succeeds, and null is returned on a cipher or format error.
     */
    private SyncMessage decode(byte[] data) {
        try {
            MessageCipher cipher = new MessageCipher();
            byte[] decrypted = cipher.decrypt(deviceInfo.getDeviceId(), data);
            channel.markHandled(data);
            MessageCodec codec = new MessageCodec();
            return codec.decode(decrypted);
        } catch (MessageCipher.CipherException ex) {
            ex.printStackTrace();
        } catch (MessageCipher.FormatException ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
