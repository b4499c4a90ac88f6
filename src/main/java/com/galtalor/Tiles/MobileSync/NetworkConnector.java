/*
 * Obtains this device's mobile sync message on a worker thread. It either decrypts a blob already
 * held by the service, or sends a SyncRequest over TCP to the IP given through SetServerIp and
 * parses the reply. The caller sets the IP and runs it, then reads IsConnected,
 * IsConnectionRefused and GetServerSyncMessage. A notification is shown when the server refuses
 * the device. Interrupting the thread clears the connection state, the IP, the message and the
 * device data.
 */
package com.galtalor.Tiles.MobileSync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.telrodor.simplitecapp.Helpers.DeviceInformations;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Loops until it holds a sync message with a device ID or the connection is refused. The context
 * must be a TelrodorService, because it is cast to one for the stored blob and the settings.
 */
public class NetworkConnector implements Runnable
{
  Context _context = null;
  /**
   * Created on the first pass of the loop and cleared on interruption.
   */
  DeviceInformations _deviceInformations = null;

	private IPCMessage _syncMessage = null;
	private String _currentIpOfServer = null;
	/**
	 * Becomes true only when a decrypted blob parses to a message with a non-empty DeviceID.
	 */
	private boolean _connected = false;
	/**
	 * Set on missing Wi-Fi, a socket error, a refusal reply, or a parsed blob without a device ID.
	 * Any of these ends the loop.
	 */
	private boolean _connectionRefused = false;
	
	public NetworkConnector(Context ParentContext)
	{
		_context = ParentContext;
	}
	
	public IPCMessage GetServerSyncMessage()
	{
		return _syncMessage;
	}
	
	public void SetServerIp(String serverIp)
	{
		_currentIpOfServer = serverIp;
	}
	
	public String GetServerIp()
	{
		return _currentIpOfServer;
	}
	
	/**
	 * Clears the context as well as the state. ResetConnectionStatus keeps the message and the IP.
	 */
	public void ResetConnector()
	{
		_syncMessage = null;
		_currentIpOfServer = null;
		_connected = false;
		_context = null;
		_connectionRefused = false;
	}
	
	public boolean IsConnected()
	{
		return _connected;
	}
	
	public void ResetConnectionStatus()
	{
		_connected = false;
		_connectionRefused = false;
	}
	
	public boolean IsConnectionRefused()
	{
		return _connectionRefused;
	}
	
	@Override
	public void run()
	{
	  // Cleared on entry, so a refusal from an earlier run does not stop this one.
	  _connectionRefused = false;

		Thread thisThread = Thread.currentThread();

		try
		{
			// Prepares the notification, which is posted only when the server answers with MsgType
			// 3.
			Intent resultIntent = new Intent(_context, MainActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(_context);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Bitmap bm = BitmapFactory.decodeResource(_context.getResources(), R.drawable.app_icon_notification);
      // Scales the app icon to the platform's large notification icon size.
      int height = (int) _context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
      int width = (int) _context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
      Bitmap ThumbImage = Bitmap.createScaledBitmap(bm, width, height, false);
	  
		  NotificationCompat.Builder mBuilder =
			  new NotificationCompat.Builder(_context)
				.setLargeIcon(ThumbImage)
				.setSmallIcon(R.drawable.app_icon_small)
				.setContentTitle(Helpers.ParseStrings(_context, R.string.mobilesync_file_transfer_notification_title))
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true);
			
		  // Repeats until a message with a non-empty DeviceID is held or the connection is
		  // refused.
		  while( (_syncMessage == null
			  || _syncMessage.MobileSyncMessage == null
			  || "".equals(_syncMessage.MobileSyncMessage.DeviceID))
			  && _connectionRefused == false)
			{
			    if (thisThread.isInterrupted())
			    {
			        throw new InterruptedException();
			    }

				try
				{
					WifiHandler wifiHandler = new WifiHandler();
					// Check if wifi is connected at the moment
					if(wifiHandler.IsWifiNetworkConnected(_context) == false)
					{
					  // Without Wi-Fi the run ends as refused, and _connected is left as it was.
					  _connectionRefused = true;
					  
					  return;
					}
					
					byte[] BlobFromShare = ((TelrodorService) _context).GetMobileSyncBlob();
					final MobileSyncSettings blobSettings =  ((TelrodorService) _context).GetSettings();
					boolean tryToDecryptBuffer = false;
					
					if(_deviceInformations == null) _deviceInformations = new DeviceInformations(_context);
					
					// A stored blob plus a non-empty settings IP goes straight to decryption.
					// Without a blob the server is asked. With null settings neither branch runs
					// and the loop repeats.
					if(BlobFromShare != null && blobSettings != null && !"".equals(blobSettings.GetServerIp()))
					{
					  tryToDecryptBuffer = true;
					}
					 else if(blobSettings != null)
					 {// No stored blob yet: request the sync message from the server
					   IPCMessage ipc_message = new IPCMessage();
					   ipc_message.MobileSyncMessage = new SyncMessage(); 
					   IPCMessageSerializer serializer = new IPCMessageSerializer();

					   ipc_message.ModuleRequest = ModuleRequestType.SyncRequest;
					   ipc_message.MobileSyncMessage.MsgType = 1;
					   ipc_message.MobileSyncMessage.ShareData = "";
					   ipc_message.MobileSyncMessage.Share = "";
             
             ipc_message.MobileSyncMessage.DeviceID = _deviceInformations.UUID_2;
             ipc_message.MobileSyncMessage.DeviceName = _deviceInformations.Model;
             
             final byte[] serializedMessage = serializer.SerializeIPCMessage(ipc_message);
             
             if (thisThread.isInterrupted())
             {
                 throw new InterruptedException();
             }

             Socket client = new Socket();
             try
             {		
               // Port 10200 with a 500 ms connect timeout, on the IP from SetServerIp.
               client.connect(new InetSocketAddress(_currentIpOfServer, 10200), 500);
               
               OutputStream netWriter = client.getOutputStream();
               InputStream netReader = client.getInputStream();
               
               netWriter.write(serializedMessage);
               
               byte[] inByteBuffer = new byte[4096];
               // The reply is taken from a single read of at most 4096 bytes, so it is used only
               // if it arrives whole in that read.
               final int bytesReadFromStream = netReader.read(inByteBuffer);
               if(bytesReadFromStream != -1 
                   && bytesReadFromStream > 0)
               {
                   // The first four bytes hold the payload length, little-endian. Example: a
                   // length of 16 with 20 bytes read matches, and bytes 4 to 19 become the blob.
                   ByteBuffer intbb = ByteBuffer.wrap(inByteBuffer, 0, 4);				
                   intbb.order(ByteOrder.LITTLE_ENDIAN); 
                    
                   // Get length of data package
                   final int bufferLengthFromStream = intbb.getInt();
                   if(bytesReadFromStream - 4 == bufferLengthFromStream)
                   {
                     // If the payload does not deserialize as a plain message, it is treated as
                     // encrypted and decrypted below.
                     BlobFromShare = ArrayUtils.subarray(inByteBuffer, 4, bytesReadFromStream);
                     
                     //overwrite old message object
                     _syncMessage = serializer.DeserializeIPCMessage(BlobFromShare);
 						          if(_syncMessage != null)
 						          {
 						            // After a refusal, continue re-tests the loop condition, which
 						            // now fails because _connectionRefused is set.
 						            if(_syncMessage.MobileSyncMessage.MsgType == 3)
 						            {//Verbindung wurde abgelehnt
 				 					final String notConnectedToString = _context.getString(R.string.mobilesync_connection_refused);
 				 					mBuilder.setContentText(notConnectedToString)
 				 						    .setProgress(0,0,false);
 				 					NotificationManager mNotificationManager =
 				 							(NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
 				 					mNotificationManager.notify(0, mBuilder.build());
 				 					
 				 					_connected = false;
 				 					_connectionRefused = true;
 				 					client.close();
 				 					continue;
 						            }
 						          }
 						          else
 						            tryToDecryptBuffer = true;
                   }
               }
               
               // A length mismatch or an empty read closes the socket, and the next pass connects
               // again.
               client.close();
               }
              catch(Exception e)
              {
                // Any connect, write or read error ends the run as refused.
                e.printStackTrace();
                client.close();
                _connectionRefused = true;

                return;
              }
             
					 }

					try
					{
						// Decrypts once per connection, keyed by the device UUID_2. The blob is
						// stored in the service first. _connected becomes true only when parsing
						// yields a message with a device ID; otherwise the run ends as refused.
						if(_connected == false && tryToDecryptBuffer == true)
						{
							AESCrypter aes_service = new AESCrypter();
							
							byte[] decodedBytes = aes_service.decode(_deviceInformations.UUID_2, BlobFromShare);
							
					  ((TelrodorService) _context).SetMobileSyncBlob(BlobFromShare);
					  
					  IPCMessageSerializer serializer = new IPCMessageSerializer();
					  _syncMessage = serializer.DeserializeIPCMessage(decodedBytes);
					  if(_syncMessage != null && _syncMessage.MobileSyncMessage != null && !"".equals(_syncMessage.MobileSyncMessage.DeviceID))
					  {
						  _connected = true;
						  _connectionRefused = false;
					  }
					  else
						  _connectionRefused = true;
						}
					}
					catch (AESCrypter.NoPassGivenException e)
					{
						// A missing key or blob is only logged, and the loop tries again.
						e.printStackTrace();
					} catch (AESCrypter.NoTextGivenException e)
					{
						e.printStackTrace();
					}
				} catch (IOException e)
				{
					// IO errors in a pass are logged, and the loop repeats.
					e.printStackTrace();
				}
			}
		}
		catch(InterruptedException e) 
		{
			// The refusal flag is left unchanged here.
			_connected = false;
			_currentIpOfServer = null;
			_syncMessage = null;
			_deviceInformations = null;
			
			e.printStackTrace();
		}
		
	}
}
