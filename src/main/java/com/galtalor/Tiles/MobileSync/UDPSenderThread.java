package com.galtalor.Tiles.MobileSync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * UDP Sender thread class
 */
public class UDPSenderThread extends Thread {

	/**
	 * This class can be used to implement a threaded UDP Socket sender
	 * @param Queue   - The thread Q, to grab packet handoff from
	 */
	public UDPSenderThread( UDPPacketQueue Queue ) throws IOException {
		_packetQueue = Queue;
	}
		
	/**
	 * Performs a clean exit of the UDP sender thread
	 */
	public void ClearUDPSenderThread() {
		if(_socket != null && _socket.isClosed() == false) {
			_socket.close();
		}
		this.interrupt();
	}
	
	/**
	 * Thread run loop method
	 */
    public void run() {
    	try {
			_socket = new DatagramSocket();
		
	    	// Continue till interruption
	    	while( this.isInterrupted() == false ) {	    	
	    		try {
	    			// Dequeue packet
					DatagramPacket actualPacket = _packetQueue.datagramPackets.take();
					// Send packet
					if(_socket.isClosed() == false) {
						_socket.send(actualPacket);
					}
				} catch( InterruptedException e ) {
					// Restore the interrupt status so the loop exits
					this.interrupt();
					
				} catch( IOException e ) {
					
				}
	    	} 
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
    	
    	// Close the socket
    	if( this._socket != null && this._socket.isClosed() == false) {
			this._socket.close();
		}
    }
       
    // The UDP socket to send from
    protected DatagramSocket _socket = null;
        
    // The queue to send packets from
    protected UDPPacketQueue _packetQueue = null;
}
