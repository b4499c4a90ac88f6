package com.galtalor.Tiles.MobileSync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Listener Thread class for UDP/Wifi UDP sockets (not strictly multicast)
 */
public class UDPListenerThread extends Thread {

	/**
	 * This class can be used to implement a threaded socket listener
	 * @param Queue    - The thread Q, used to handoff the Datagram packets that have been read
	 * @param ListenerPort   - The port to create the socket on
	 * @throws IOException   - If there's an issue creating the socket, this exception will be thrown
	 */
	public UDPListenerThread( UDPPacketQueue Queue, int ListenerPort ) throws IOException {
		// Create the socket
		_socket = new DatagramSocket(ListenerPort);
		_packetQueue = Queue;
	}	
	
	/**
	 * Performs a clean exit of the UDP listener thread
	 */
	public void ClearUDPListenerThread() {
		if(_socket != null && _socket.isClosed() == false) {
			_socket.close();
		}
		if( _packetQueue != null ) {
			_packetQueue.datagramPackets.clear();
		}
		this.interrupt();
	}

	/**
	 * runnable thread method
	 */
    public void run() {
    	// Continue till interruption
    	while(!this.isInterrupted()) {
	    	try {
	    		// Dim a temporary udp packet buffer
	    		byte[] buf = new byte[1024];
	
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
	
				// Check the socket is alive
				if( this._socket != null && this._socket.isClosed() == false) {
					// Wait for packet
					this._socket.receive(packet);
	
					// Check packet
					if( packet != null) {
						// Check queue capacity
						if( _packetQueue.datagramPackets.remainingCapacity() > 0 ){
							// Queue up the packet
							_packetQueue.datagramPackets.add(packet);
						}
					}
				}
			} catch (SocketException e) {
				// This exception triggers when the socket is closed
				break;
			} catch( IllegalStateException e ) {
				
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
    	} 
    	
    	// Close the socket
    	if( this._socket != null && this._socket.isClosed() == false) {
			this._socket.close();
		}
    }
    
    /**
     * The socket to listen on 
     */
    protected DatagramSocket _socket = null;
    
    /**
     * The queue to place received packets on
     */
    protected UDPPacketQueue _packetQueue = null;
}
