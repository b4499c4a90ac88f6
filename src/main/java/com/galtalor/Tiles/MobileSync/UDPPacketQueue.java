/*
 * Shared handoff queue between a UDP thread and its user, holding at most 2048 packets.
 */
package com.galtalor.Tiles.MobileSync;

import java.net.DatagramPacket;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * DatagramPacket Queue structure
 */
public class UDPPacketQueue {
    public ArrayBlockingQueue<DatagramPacket> datagramPackets = new ArrayBlockingQueue<DatagramPacket>(2048);
}
