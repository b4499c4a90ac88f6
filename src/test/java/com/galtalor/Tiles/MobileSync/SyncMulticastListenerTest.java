package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** With a unicast "MobileSyncHostAddress" the sync request listener receives without joining a group. */
public class SyncMulticastListenerTest {

	@Test
	public void unicastAddressReceivesDatagrams() throws Exception {
		int port;
		try (DatagramSocket probe = new DatagramSocket()) {
			port = probe.getLocalPort();
		}
		UDPPacketQueue queue = new UDPPacketQueue();
		InetAddress local = InetAddress.getLoopbackAddress();
		UDPMulticastListenerThread listener = new UDPMulticastListenerThread(queue, local, port);
		listener.start();
		try (DatagramSocket sender = new DatagramSocket()) {
			byte[] request = {1, 2, 3};
			sender.send(new DatagramPacket(request, request.length, local, port));

			DatagramPacket received = queue.datagramPackets.poll(5, TimeUnit.SECONDS);
			assertNotNull(received);
			assertArrayEquals(request, Arrays.copyOf(received.getData(), received.getLength()));
		} finally {
			listener.ClearUDPListenerThread();
		}
	}
}
