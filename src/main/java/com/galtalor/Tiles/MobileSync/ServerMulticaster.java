/*
 * Discovers sync servers by sending a small datagram to the configured host address and collecting
 * the replies on a local UDP port. FindServers starts a UDPListenerThread and a UDPSenderThread,
 * each with its own UDPPacketQueue, and feeds the send queue. It then drains the receive queue
 * into a map from machine name to sender IP, blocking its caller throughout. Finally it tears the
 * threads down and notifies the callback helper, after which GetServerNames returns the map.
 */
package com.galtalor.Tiles.MobileSync;

import android.preference.PreferenceManager;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;

public class ServerMulticaster {

    public static final String FindServersCallbackId = "FindServers";

    GlobalCallbackHelper _callbackHelper = null;

    /**
     * Null until FindServers first runs, and replaced by a fresh map on each call; a repeated
     * machine name keeps the last IP seen.
     */
    HashMap<String, String> _serverMap = null;

    UDPListenerThread _listenerThread = null;
    UDPSenderThread _senderThread = null;

    public void ClearMulticaster() {
        if(_senderThread != null) {
            _senderThread.ClearUDPSenderThread();
        }
        if(_listenerThread != null) {
            _listenerThread.ClearUDPListenerThread();
        }
    }

    /**
     * discovery and sync request address, the default SharedPreferences key "MobileSyncHostAddress"
     */
    public static String GetHostAddress() {
        // Without an app context the preferences cannot be read, so the same default address is
        // returned.
        if(TelrodorApp.GetContext() == null) {
            return "225.30.7.13";
        }
        return PreferenceManager.getDefaultSharedPreferences(TelrodorApp.GetContext()).getString("MobileSyncHostAddress", "225.30.7.13");
    }

    public void SetCallbackHelper(GlobalCallbackHelper callbackHelper) {
        _callbackHelper = callbackHelper;
    }

    /**
     * finds available servers in subnet
     */
    public void FindServers() {
        _serverMap = new HashMap<String, String>();
        // The listener binds this port and the discovery packet is sent to it, so replies are
        // expected on the same port.
        final int UDPPort = 10201;

        // Create queues, threads and connect them
        UDPPacketQueue receiveQueue = new UDPPacketQueue();
        UDPPacketQueue sendQueue = new UDPPacketQueue();
        try {
            // If binding fails, the IOException skips discovery, but ClearMulticaster and the
            // callback still run and leave an empty map.
            _listenerThread = new UDPListenerThread(receiveQueue, UDPPort);
            _senderThread = new UDPSenderThread(sendQueue);
            _listenerThread.setPriority(Thread.MIN_PRIORITY);
            _listenerThread.start();
            _senderThread.setPriority(Thread.MIN_PRIORITY);
            _senderThread.start();

            // Multicast discovery message
            for(int outerMulticastLoop = 0; outerMulticastLoop < 3; outerMulticastLoop++) {
                try {
                    byte[] b = new byte[4];
                    b[0] = 0;

                    // Put packet into send queue
                    DatagramPacket datagramPacket = new DatagramPacket(b, b.length,
                            InetAddress.getByName(GetHostAddress()), UDPPort);
                    sendQueue.datagramPackets.add(datagramPacket);

                    // Queue the same packet more times for the lower network layers
                    for(int innerMulticastLoop = 0; innerMulticastLoop < 5; innerMulticastLoop++) {
                        // Each round sleeps 5 × 800 ms here plus 600 ms below, so three rounds
                        // without replies block for 3 × 4600 = 13800 ms.
                        Thread.sleep(800);
                        sendQueue.datagramPackets.add(datagramPacket);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Wait for incoming packet to arrive
                Thread.sleep(600);
                // Any reply ends the rounds early; packets arriving after the drain are discarded
                // by ClearMulticaster.
                if(receiveQueue.datagramPackets.size() > 0) {
                    break;
                }
            }

            // Check if servers responded
            if(receiveQueue.datagramPackets.size() > 0) {
                while(receiveQueue.datagramPackets.peek() != null) {
                    // Get the first packet in line
                    DatagramPacket actualPacket = receiveQueue.datagramPackets.take();

                    // Get the sender ip
                    String socketIpAddress = actualPacket.getAddress().toString();
                    // Cut off leading '/' of textual ip address
                    socketIpAddress = socketIpAddress.substring(1);

                    // Get whole payload
                    byte data[] = actualPacket.getData();

                    // Extract machine name
                    byte machineNameBuffer[] = new byte[data.length - 4];
                    // getData returns the listener's whole 1024-byte buffer, so the name area is
                    // 1020 bytes and only 1018 are copied; the last two stay zero, so indexOf
                    // below finds a NUL instead of returning -1.
                    System.arraycopy(data, 4, machineNameBuffer, 0, machineNameBuffer.length - 2);
                    String senderMachineName = new String(machineNameBuffer, Charset.forName("UTF-8"));
                    senderMachineName = senderMachineName.substring(0, senderMachineName.indexOf("\0"));

                    // Now add the server/ip pair
                    _serverMap.put(senderMachineName, socketIpAddress);
                }
            }

            // Interrupt the sender
            _senderThread.interrupt();
            _senderThread = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Runs on both the success and exception paths, closing the listener socket and emptying
        // its queue.
        ClearMulticaster();

        if(_callbackHelper != null) {
            // Sent after the map is filled, so whoever receives this callback can call
            // GetServerNames.
            _callbackHelper.SendCallback(FindServersCallbackId);
        }
    }

    public HashMap<String, String> GetServerNames() {
        return _serverMap;
    }
}
