/*
 * Answers requests arriving by UDP multicast. Each loop pass starts a fresh
 * UDPMulticastListenerThread on port 10202, waits for one packet and parses it as an IPCMessage. A
 * GetAck request is sent back with this device's Wi-Fi IP and model filled in, over TCP to the
 * sender on port 10200. The loop ends only when the waiting take is interrupted; ClearMulticaster
 * stops the current pass's listener from another thread.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Context;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelperRunnable;
import com.telrodor.simplitecapp.Helpers.DeviceInformations;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ManualSyncRequestListener implements Runnable {
    GlobalCallbackHelperRunnable _callbackHelperRunnable = null;
    UDPMulticastListenerThread _listenerThread = null;
    Context _context = null;

    public ManualSyncRequestListener(Context context) {
        _context = context;
    }

    /**
     * Stops only the listener thread of the latest pass; it does not end run, which exits only
     * when its own thread is interrupted.
     */
    public void ClearMulticaster() {
        if(_listenerThread != null) {
            _listenerThread.interrupt();
            _listenerThread.ClearUDPListenerThread();
        }
    }

    @Override
    public void run() {
        UDPPacketQueue receiveQueue = new UDPPacketQueue();
        try {
            //noinspection InfiniteLoopStatement
            while (true) {
                try {
                    // Drops packets left from the previous pass, so take sees only what the new
                    // listener delivers.
                    receiveQueue.datagramPackets.clear();

                    InetAddress inetAddress = InetAddress.getByName(ServerMulticaster.GetHostAddress());
                    _listenerThread = new UDPMulticastListenerThread(receiveQueue, inetAddress, 10202);
                    _listenerThread.start();

                    // Blocks until a packet arrives; an interruption here is the only way out of
                    // the endless loop, through the outer catch.
                    DatagramPacket actualPacket = receiveQueue.datagramPackets.take();
                    // One packet per listener: it is interrupted right away, and a new one starts
                    // on the next pass.
                    _listenerThread.interrupt();

                    String socketIpAddress = actualPacket.getAddress().toString();
                    socketIpAddress = socketIpAddress.substring(1); // Sonst steht vor der Ipadresse noch ein '/'

                    byte[] packetData = actualPacket.getData();

                    IPCMessageSerializer serializer = new IPCMessageSerializer();
                    IPCMessage deserializedMessage = serializer.DeserializeIPCMessage(packetData);

                    // Anything other than a parseable GetAck message is dropped, and the loop
                    // waits again.
                    if(deserializedMessage != null && deserializedMessage.ModuleRequest == ModuleRequestType.GetAck) {
                        // Without a context the message is sent back with its sync fields
                        // unchanged.
                        if (_context != null) {
                            String s = deserializedMessage.MobileSyncMessage.DeviceID;
                            DeviceInformations deviceInformations = new DeviceInformations(_context);
                            WifiHandler wifiHandler = new WifiHandler();
                            int currentIntIP = wifiHandler.GetCurrentIpAsInt(_context);
                            // The device's own IP and model overwrite whatever the sender put in
                            // these fields.
                            deserializedMessage.MobileSyncMessage.DeviceIP = WifiHandler.intToIp(currentIntIP);
                            deserializedMessage.MobileSyncMessage.DeviceName = deviceInformations.Model;
                        }
                        byte[] serializedMessage = serializer.SerializeIPCMessage(deserializedMessage);

                        Socket client = new Socket();
                        try {
                            // Connects with a 1000 ms timeout; the socket is closed in finally
                            // whether or not the write succeeds.
                            client.connect(new InetSocketAddress(socketIpAddress, 10200), 1000);
                            client.getOutputStream().write(serializedMessage);
                        } finally {
                            client.close();
                        }
                    }

                } catch (IOException e) {
                    // Any IOException, such as a failed host lookup, connect or write, ends only
                    // this pass; the loop then starts a new listener.
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
