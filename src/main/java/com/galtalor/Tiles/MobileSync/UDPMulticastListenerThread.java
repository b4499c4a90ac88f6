package com.galtalor.Tiles.MobileSync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Listener Thread class for UDP/Wifi UDP MULTICAST sockets 
 */
public class UDPMulticastListenerThread extends Thread {

	/**
	 * This class can be used to implement a threaded socket listener
	 * 
	 * @param Queue
	 *            - The thread Q, used to handoff the Datagram packets that have
	 *            been read
	 * @param MulticastGroup
	 *            - The multicast group to listen for
	 * @param ListenerPort
	 *            - The port to create the socket on
	 * @throws IOException
	 *             - If there's an issue creating the socket, this exception
	 *             will be thrown
	 */
	public UDPMulticastListenerThread(UDPPacketQueue Queue,
			InetAddress MulticastGroup, int ListenerPort) throws IOException {
		// Create the socket
		_socket = new MulticastSocket(ListenerPort);
		_packetQueue = Queue;
		_multicastGroup = MulticastGroup;
	}

	/**
	 * Performs a clean exit of the UDP listener thread
	 */
	public void ClearUDPListenerThread() {
		if (_socket != null && _socket.isClosed() == false) {
			_socket.close();
		}
		if (_packetQueue != null) {
			_packetQueue.datagramPackets.clear();
		}
		this.interrupt();
	}

	/**
	 * runnable thread method
	 */
	public void run() {
		boolean joined = false;
		// Continue till interruption
		while (!this.isInterrupted()) {
			try {
				// Dim a temporary udp packet buffer
				byte[] buf = new byte[1024];

				if (_socket != null) {
					if (!joined && _multicastGroup.isMulticastAddress()) { _socket.joinGroup(_multicastGroup); joined = true; }
					DatagramPacket packet = new DatagramPacket(buf, buf.length);

					// Check the socket is alive
					if (this._socket != null && this._socket.isClosed() == false) {
						// Wait for packet
						this._socket.receive(packet);

						// Check packet
						if (packet != null) {
							// Check queue capacity
							if (_packetQueue.datagramPackets.remainingCapacity() > 0) {
								// Queue up the packet
								_packetQueue.datagramPackets.add(packet);
							}
						}
					}
				} else {
					break;
				}
			} catch (IllegalStateException e) {
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

		// Close the socket
		if (this._socket != null && this._socket.isClosed() == false) {
			this._socket.close();
		}
	}

	/**
	 * The socket to listen on
	 */
	protected MulticastSocket _socket = null;

	/**
	 * The queue to place received packets on
	 */
	protected UDPPacketQueue _packetQueue = null;

	/**
	 * The multicast group to listen for
	 */
	protected InetAddress _multicastGroup = null;
}
