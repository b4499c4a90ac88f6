/*
 * Copies queued files from the device to an SMB share on a server, and reports progress through a
 * notification and through periodic callback events. run is the worker loop. It connects through a
 * NetworkConnector on a helper thread and checks the server against a multicast scan. It then
 * takes items from the shared queue and writes each one as a ".part" file that is renamed once the
 * copy completes. When the queue runs dry it sends a summary message to the server. The inner
 * TimerRunnable runs on the Handler's thread and sends events for flags the worker sets, so both
 * threads share its state through synchronized accessors.
 */
package com.galtalor.Tiles.MobileSync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.CustomWorkerThread;
import com.telrodor.simplitecapp.Helpers.DeviceInformations;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.Helpers.SharedPreferencesHelper;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class FileTransmitter implements Runnable
{
	////////////////////////////////////////////////////////////////
	// Constants
	private final static long MAX_CHUNK = 65000L;
		
	////////////////////////////////////////////////////////////////
	// Fields for Thread handling
	private TransferItemPathQueue _transferItemPathQueue = null;
	/**
	 * Only the path strings and the sync message stay in fields across loop passes; the progress
	 * total lives in a local variable inside run.
	 */
	private Context _context = null;
	private IPCMessage _syncMessage = null;
	private String _currentIpOfServer = null;
	private String[] _startFolders = null; 
	private CustomWorkerThread _connectionThread = null;
	private String _serverIp = "";
	private DeviceInformations _deviceInformations = null;
	/**
	 * Used both as the first delay after the timer starts and as the period at which TimerRunnable
	 * reposts itself, in milliseconds.
	 */
	private int _eventTimerDelay = 500;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction must happen on a thread that has a Looper, and the timer callbacks run there
	 * rather than on the worker.
	 */
	private Handler _eventTimer = new Handler();
	private TimerRunnable _eventTimerRunnable = null;
	private long _filesTransfered = 0;
	private long _bytesTransfered = 0;
	private String _actualFilename = "";
	
	/**
	 * The queue is shared with its producer, and items are both taken from it and put back into it
	 * here.
	 */
	public FileTransmitter(TransferItemPathQueue ExternalQueue, String[] StartFolders, Context pContext)
	{
		_transferItemPathQueue = ExternalQueue;
		_context = pContext;
		_startFolders = StartFolders;
		_deviceInformations = new DeviceInformations(pContext);
		// An empty model string keeps the SMB paths built from it free of the literal text "null"
		// that string concatenation would insert.
		if (_deviceInformations.Model == null)
		{
			_deviceInformations.Model = "";
		}
		_eventTimerRunnable = new TimerRunnable(_context);
	}
	/**
	 * Forwards to the timer; a null helper is ignored there, so a previously set helper stays in
	 * place.
	 */
	public void SetCallbackHelper(GlobalCallbackHelper callbackHelper)
	{
		if (_eventTimerRunnable != null)
		{
			_eventTimerRunnable.SetCallbackHelper(callbackHelper);
		}
	}
	/**
	 * Call this before starting run; every new NetworkConnector starts from this address, even
	 * after a scan has moved an earlier client to a different IP.
	 */
	public void SetServerIp(String serverIp)
	{
		_serverIp = serverIp;	
	}

	@Override
	public void run() {
		////////////////////////////////////////////////////////////
		// Set SMB Configuration
		Config.setProperty( "jcifs.resolveOrder", "DNS" );
		Config.setProperty( "jcifs.smb.client.tcpNoDelay", "true" );
		Config.setProperty( "jcifs.smb.client.dfs.disabled", "true" );
		Config.setProperty( "jcifs.util.loglevel", "0" );
		
		////////////////////////////////////////////////////////////
		// Configure Notification
		Intent resultIntent = new Intent(_context, MainActivity.class);

		// The parent stack lets a tap on the notification open MainActivity with its normal back
		// navigation, and setAutoCancel removes the notification after that tap.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(_context);

        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );
        
		Bitmap icon = BitmapFactory.decodeResource(_context.getResources(), R.drawable.app_icon_notification);
        // The bitmap is scaled to the platform's large-icon dimensions before use.
        int largeIconHeight = (int)_context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int largeIconWidth = (int)_context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, largeIconWidth, largeIconHeight, false);
        
		NotificationManager mNotifyMgr =  (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(_context)
													.setLargeIcon(scaledIcon)
													.setSmallIcon(R.drawable.app_icon_small)
													.setContentTitle(Helpers.ParseStrings(_context, R.string.mobilesync_file_transfer_notification_title))
													.setAutoCancel(true)
													.setContentIntent(resultPendingIntent);

		////////////////////////////////////////////////////////////
		// Create Thread 
		try
		{
			//////////////////////////////////////////////////////////////
			// Set actual queue size (for calculating the progress)
			long OneHundredPercentValue = _transferItemPathQueue.TransferItems.GetMusicSize() + 
							 _transferItemPathQueue.TransferItems.GetVideoSize() +
							 _transferItemPathQueue.TransferItems.GetPictureSize();
			NetworkConnector client = null;
			//////////////////////////////////////////////////////////////
			// Working Loop
			CustomWorkerThread thisThread = (CustomWorkerThread) Thread.currentThread(); 
			boolean timerIsRunning = false;
			while(true)
			{
				if (thisThread.IsThreadInterrupted())
				{
					throw new InterruptedException();
				}
				// A new client is built when none exists yet, or when the old one dropped without
				// the server refusing; a refused client is left for the error branch below.
				if (client == null || 
					(!client.IsConnected() && !client.IsConnectionRefused()))
				{
					// Create Client
					client = new NetworkConnector(_context);
					int failedTryCount = 0;
					// A try counts as failed only when the server gave a device ID that the
					// multicast scan did not find. A null sync message retries without counting,
					// so the loop ends on a scan match, after four counted misses, or on refusal.
					do
					{
						client.SetServerIp(_serverIp);
						//////////////////////////////////////////////////////////////
						// Start connection thread
						_connectionThread = new CustomWorkerThread(client);
						_connectionThread.setPriority(Thread.MIN_PRIORITY);
						_connectionThread.start();
						// Wait for finishing
						while (_connectionThread != null && _connectionThread.isAlive())
						{
							Thread.sleep(50);
							if (thisThread.IsThreadInterrupted())
							{
								_connectionThread.InterruptThread();
								
								throw new InterruptedException();
							}
						}
						// Check result or serverip is maybe outdated
						if (_connectionThread == null)
						{
							throw new InterruptedException();
						}
						_syncMessage = client.GetServerSyncMessage();
						
						/////////////////////////////////////////////////
						// Search server
				        ServerMulticaster servers = new ServerMulticaster();
				        servers.FindServers();
				        // The map is keyed by device ID, and its value is used as the server IP
				        // when the IDs match.
				        HashMap<String,String> serverNames = servers.GetServerNames();
				        if (_syncMessage != null &&
				        	_syncMessage.MobileSyncMessage != null &&
				        	_syncMessage.MobileSyncMessage.DeviceID != null)
				        {
							// If "Scan" got result, try to find the same DeviceId in the serverNames
					        if (serverNames.containsKey(_syncMessage.MobileSyncMessage.DeviceID))
					        {
					        	// Points the client at the address the scan found for the same
					        	// device ID, then stops retrying.
					        	client.SetServerIp(serverNames.get(_syncMessage.MobileSyncMessage.DeviceID));
					        	break;
					        }
					        failedTryCount++;
				        }
					} while (failedTryCount < 4 && !client.IsConnectionRefused());
				}
				
				if (client != null && client.IsConnected())
				{
					///////////////////////////////////////////////////////////
					// Try to get data to periodically call communication 
					_syncMessage = client.GetServerSyncMessage();
					_currentIpOfServer = client.GetServerIp();
					
					///////////////////////////////////////////////////////////
					// Start Event Timer
					if (!timerIsRunning)
					{
						if (_eventTimerRunnable != null)
						{
							timerIsRunning = true;
							// Removing before posting guards against two copies of the timer being
							// scheduled on the Handler.
							_eventTimer.removeCallbacks(_eventTimerRunnable);
							_eventTimer.postDelayed(_eventTimerRunnable, _eventTimerDelay);
						}
					}
					
					////////////////////////////////////////////////////////
					// Do file copying (SMB)
					FileTransferStructor ipcMessageFolderItemInfo = null;
					// Blocks in 50 ms polls until an item arrives. During idle polls, a summary is
					// sent once after at least one file has been copied since the last reset.
					do
					{
						// Poll a folder item (blocking 50ms)
						ipcMessageFolderItemInfo = _transferItemPathQueue.TransferItems.poll(50, TimeUnit.MILLISECONDS);
						if (ipcMessageFolderItemInfo == null && _filesTransfered > 0)
						{
							// Send info if there is something in the log								
							String statisticsString = new String();
							String progressString = new String();
							if (_filesTransfered > 1)
							{
								statisticsString = String.format(_context.getString(R.string.mobilesync_files_transfered_from_device), String.valueOf(_filesTransfered), _deviceInformations.Model);
								progressString = String.format(_context.getString(R.string.mobilesync_files_transfered_to_pc), String.valueOf(_filesTransfered));
							}
							else if (_filesTransfered > 0)
							{
								statisticsString = String.format(_context.getString(R.string.mobilesync_files_transfered_from_device), String.valueOf(_filesTransfered), _deviceInformations.Model);
								progressString = String.format(_context.getString(R.string.mobilesync_files_transfered_to_pc), String.valueOf(_filesTransfered));
							}
							try
							{
								///////////////////////////////////////////////////
								// Send tracking
								UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Send_MobileSync_Files_to_PC", "");
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}							
							// setProgress(0,0,false) removes the progress bar and leaves only the
							// summary text.
							mBuilder.setContentText(progressString).setProgress(0,0,false);
							// Create Event
							if (_eventTimerRunnable != null &&
							   !_eventTimerRunnable.GetSendEvent())
							{
								_eventTimerRunnable.SetSendEvent(true);
							}
							// Every notify here uses id 0, so each update replaces the single
							// transfer notification.
							mNotifyMgr.notify(0, mBuilder.build());
							// Send message
							IPCMessage newMessage = new IPCMessage();
							newMessage.MessageHeader = Helpers.ParseStrings(_context, R.string.mobilesync_file_transfer_notification_title);
							newMessage.Message = statisticsString;
							newMessage.ModuleRequest = ModuleRequestType.ShowMessage;
							IPCMessageSerializer nameSerializer = new IPCMessageSerializer();
							byte[] nameSerializedBytes = nameSerializer.SerializeIPCMessage(newMessage);
							// Send to server
							Socket ipcMessageSocket = new Socket();
							try
							{
								// The summary goes to port 10200 on the last known server IP, with
								// a 500 ms connect timeout. A failure is only printed, and the
								// counters are reset anyway.
								ipcMessageSocket.connect(new InetSocketAddress(_currentIpOfServer, 10200), 500);
								OutputStream outSocketStream = ipcMessageSocket.getOutputStream();
								ipcMessageSocket.getInputStream();
								outSocketStream.write(nameSerializedBytes);
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
							finally
							{
								try
								{
									ipcMessageSocket.close();
								}
								catch (IOException e2)
								{
									e2.printStackTrace();
								}
							}
							// Reset Transfer data
							_filesTransfered = 0;
							_bytesTransfered = 0;
							// A zero total lets the next batch's first progress update replace it
							// with the queue size plus the current file size.
							OneHundredPercentValue = 0;
						}
					} while (ipcMessageFolderItemInfo == null);
					
					// Items with an empty source path are consumed and skipped.
					if (ipcMessageFolderItemInfo.SourcePath.length() > 0)
					{
						FileInputStream inputStream = null;
						SmbFileOutputStream smbFileOutputStream = null;
						try
						{
							// Thread.sleep throws if the Java thread is interrupted, which ends
							// the run through the handler at the bottom.
							Thread.sleep(50);
							///////////////////////////////////////////////////////
							// Get file
							File actualTunnedFile = new File(ipcMessageFolderItemInfo.SourcePath);
							// A source file that no longer exists is dropped without being
							// requeued.
							if (actualTunnedFile.exists())
							{
								final long fileSize = actualTunnedFile.length();
								// Create InputStream
								inputStream = new FileInputStream(actualTunnedFile);
								File parentFile = new File(ipcMessageFolderItemInfo.SourcePath);
								String tempOriginalFullFilePath = "";
								String tempOriginalFullDirPath = "";
								String foundFolder = "";
								boolean foldersFound = false;
								// With a destination path set, it is used directly, but the loop
								// keeps going because foldersFound stays false. Otherwise the
								// first start folder whose parent prefixes the source wins.
								// Example: a start folder /sd/DCIM has parent /sd, so source
								// /sd/DCIM/a.jpg becomes /DCIM/a.jpg in directory /DCIM. If
								// neither applies, both paths stay empty.
								for (int i=0;i<_startFolders.length && !foldersFound;++i)
								{
									// Get first Parent folder of each SharedFolder
									foundFolder = new File(_startFolders[i]).getParent();
									// Translate the file full path
									if (!"".equals(ipcMessageFolderItemInfo.DestinationPath))
									{
										tempOriginalFullFilePath = ipcMessageFolderItemInfo.DestinationPath + parentFile.getName();
										tempOriginalFullDirPath = ipcMessageFolderItemInfo.DestinationPath;
									}
									else if (StringUtils.startsWith(ipcMessageFolderItemInfo.SourcePath, foundFolder))
									{
										tempOriginalFullFilePath = StringUtils.replaceOnce(ipcMessageFolderItemInfo.SourcePath, foundFolder, "");
										tempOriginalFullDirPath = new File(tempOriginalFullFilePath).getParent();
										foldersFound = true;
									}								
								}
								/////////////////////////////////////////////////////////////
								// Create destination Folder and file source on smb server
								if (_syncMessage == null)
								{
									throw new InterruptedException();
								}
								// NTLM login with no domain, a fixed user name, and the password
								// taken from the server's sync message.
								NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, "simpliShareUser", _syncMessage.MobileSyncMessage.ShareData);
								// Set the name of the new file
								String smbFilePath = "smb://" + _currentIpOfServer + "/" + _syncMessage.MobileSyncMessage.Share + "/" + _deviceInformations.Model + tempOriginalFullFilePath;
								// Data is written to the ".part" name and renamed only after the
								// last byte, so the final name appears on the share only when the
								// copy is complete.
								String smbPartFilePath = smbFilePath + ".part";
								String smbDirPath = "smb://" + _currentIpOfServer + "/" + _syncMessage.MobileSyncMessage.Share + "/" + _deviceInformations.Model + tempOriginalFullDirPath + "/";
								
								SmbFile smbDirFile = new SmbFile(smbDirPath, auth);
								SmbFile smbFile = new SmbFile(smbFilePath, auth);
								SmbFile smbPartFile = new SmbFile(smbPartFilePath, auth);
								// Check if file exists and delete it
								if (smbPartFile.exists())
								{
									smbPartFile.delete();
								}
								// Flag bit 2 requests an overwrite; without it an existing target
								// is kept and the else branch counts it as done.
								if (smbFile.exists() && (ipcMessageFolderItemInfo.Flags & 2) == 2)
								{
									smbFile.delete();
								}
								// We dont have a file so lets copy
								if (!smbFile.exists())
								{
									// Create Dir if it doesn't exist
									if (!smbDirFile.exists())
									{
										smbDirFile.mkdirs();
									}
									// Create the part file
									smbPartFile.createNewFile();
									// Open Smb File
									smbFileOutputStream = new SmbFileOutputStream(smbPartFile);
									if (smbFileOutputStream.isOpen())
									{
										_actualFilename = parentFile.getName();
										// Copy data from stream
										long countOfParts = 0;
										long lastPart = 0;
										// Example: 150000 bytes gives lastPart = 150000 % 65000 =
										// 20000 and countOfParts = 130000 / 65000 = 2. Exactly
										// 65000 bytes gives one full part and no tail.
										if (fileSize < MAX_CHUNK)
										{
											lastPart = fileSize;
										}
										else
										{
											lastPart = fileSize % MAX_CHUNK;
											countOfParts = (fileSize - lastPart) / MAX_CHUNK;
										}
										byte[] tempBuffer = null;
										if (countOfParts > 0)
										{
											// One buffer is reused for all full chunks, and it is
											// only allocated when there is at least one.
											tempBuffer = new byte[(int)MAX_CHUNK];
										}
										long iterator = 0;
										long bytesTransfered = 0; // used for total progress
										while (iterator < countOfParts)
										{
											// readFully throws EOFException, an IOException, if
											// the file is shorter than its measured size, so the
											// item is requeued by the IOException catch.
											IOUtils.readFully(inputStream, tempBuffer);
											smbFileOutputStream.write(tempBuffer);
											// Add to sum for progress
											_bytesTransfered += MAX_CHUNK;
											// Add to copied bytes
											bytesTransfered += MAX_CHUNK;
											// Check for interruption and send progress every 10 chunks
											if (iterator % 10 == 0)
											{
												if (thisThread.IsThreadInterrupted())
												{
													// On interruption the item goes back into the queue
													// unless it is already there, and the partial upload
													// is discarded before the run ends.
													if (!_transferItemPathQueue.TransferItems.contains(ipcMessageFolderItemInfo))
													{
														_transferItemPathQueue.TransferItems.add(ipcMessageFolderItemInfo);
													}
													smbFileOutputStream.close();
													smbPartFile.delete();
													throw new InterruptedException();
												}	
												///////////////////////////////////////////////////////////
												// Create Transfer progress event
												// Get full transfer size
												long SumQueueSize = _transferItemPathQueue.TransferItems.GetMusicSize() +
														   			_transferItemPathQueue.TransferItems.GetVideoSize() +
														   			_transferItemPathQueue.TransferItems.GetPictureSize();
												// The total grows when items were queued during the
												// transfer, which keeps leftSum no larger than the
												// total and the percentage within 0 to 100.
												if (SumQueueSize + fileSize > OneHundredPercentValue)
												{
													OneHundredPercentValue = SumQueueSize + fileSize;
												}
												// The queue file size + the actual file size
												long leftSum = SumQueueSize + (fileSize - bytesTransfered); 
												long transferredSum = OneHundredPercentValue - leftSum;
												// leftSum for percentage calculation
												float percentage = (float) (((100 * (transferredSum))) / (OneHundredPercentValue * 1.00));
												String titleText = String.format("%.2f", percentage) + "%" + " " + _actualFilename;
												// Send massage
												mBuilder.setContentText(titleText).setProgress(100,(int)percentage,false);
												// Create Event
												if (_eventTimerRunnable != null &&
													!_eventTimerRunnable.GetSendEvent())
												{
													_eventTimerRunnable.SetSendEvent(true);
												}
												mNotifyMgr.notify(0, mBuilder.build());
											}
											++iterator;
										}
										// Transfer the last part
										if (lastPart > 0)
										{
											tempBuffer = new byte[(int)lastPart];
											IOUtils.readFully(inputStream, tempBuffer);
											smbFileOutputStream.write(tempBuffer);
											// Add to sum for progress
											_bytesTransfered = _bytesTransfered + lastPart;
										}
										// The file counts as transferred only after its tail is
										// written; the rename and close follow.
										++_filesTransfered;
										_actualFilename = parentFile.getName();
										
										if (_eventTimerRunnable != null &&
											!_eventTimerRunnable.GetSendEvent())
										{
											_eventTimerRunnable.SetSendEvent(true);
										}
										mNotifyMgr.notify(0, mBuilder.build());
										smbFileOutputStream.flush();
										smbFileOutputStream.close();
										// Rename temp name
										smbPartFile.renameTo(smbFile);
									}
								}
								else
								{
									if (_eventTimerRunnable != null &&
										!_eventTimerRunnable.GetSendEvent())
									{
										_eventTimerRunnable.SetSendEvent(true);
									}
									// Add to sum for progress
									_bytesTransfered += fileSize;
								}
								// Set after every source file that exists, whether it was copied
								// or skipped.
								if (_eventTimerRunnable != null &&
									!_eventTimerRunnable.GetWriteSharedPreferences())
								{
									_eventTimerRunnable.SetWriteSharedPreferences(true);
								}
							}
						}
						catch (UnknownHostException e1)
						{
							e1.printStackTrace();
							// Add current file back to the queue and try to reconnect
							_transferItemPathQueue.TransferItems.put(ipcMessageFolderItemInfo);
							// The item is requeued with put and the client's connection status is
							// reset, so the next pass can go through the reconnect logic.
							client.ResetConnectionStatus();
						}
						catch (FileNotFoundException e1)
						{
							// A missing file or a malformed URL drops the item without requeuing
							// it.
							e1.printStackTrace();
						}
						catch (SmbException e1)
						{
							e1.printStackTrace();
							// Add current file back to the queue and try to reconnect
							_transferItemPathQueue.TransferItems.put(ipcMessageFolderItemInfo);
							client.ResetConnectionStatus();
						}
						catch (MalformedURLException e1)
						{
							e1.printStackTrace();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
							// Add current file back to the queue
							_transferItemPathQueue.TransferItems.put(ipcMessageFolderItemInfo);
						}
						finally
						{
							try
							{
								// The stream may already be closed by the normal path or the
								// interruption path; this close also covers exceptions thrown
								// mid-copy.
								if (smbFileOutputStream != null)
								{
									smbFileOutputStream.close();
								}
							}
							catch (IOException e2)
							{
								e2.printStackTrace();
							}
							try
							{
								if (inputStream != null)
								{
									inputStream.close();
								}
							}
							catch (IOException e2)
							{
								e2.printStackTrace();
							}
						}
					}
					
					
				}
				else if (client != null && client.IsConnectionRefused())
				{
					//////////////////////////////////////////
					// Announce Error to User
					if(_eventTimerRunnable != null)
					{
						// The stop event is sent at once instead of waiting for the next timer
						// tick, and then this worker is interrupted.
						_eventTimerRunnable.SetSendConnectionEvent(true);
						_eventTimerRunnable.SendEventImmediately();
					}
					thisThread.InterruptThread();
				}
			}		

		}
		catch(InterruptedException iEx)
		{
			// Interrupt thread too if not interrupted
			if (_connectionThread != null)
			{
				// This cleanup is the only way out of the loop: it stops the connection thread and
				// the timer, clears the per-run state, shows a final update and then cancels every
				// notification of this app.
				_connectionThread.InterruptThread();
			}
			_eventTimer.removeCallbacks(_eventTimerRunnable);
			_currentIpOfServer = null;
			_syncMessage = null;
			_connectionThread = null;
			_actualFilename = "";
			_filesTransfered = 0;
			_bytesTransfered = 0;
			mBuilder.setProgress(0,0,false);
			mNotifyMgr.notify(0, mBuilder.build());
			mNotifyMgr.cancelAll();
			iEx.printStackTrace();
		}
	}
	
	/**
	 * Runs on the Handler's thread and turns flags set by the worker into callbacks. Each flag is
	 * consumed by one SendEvents call, so several requests between ticks produce one event.
	 */
	public class TimerRunnable implements Runnable
	{
		///////////////////////////////////////////////////////////////////
		// Members
		private Context _context = null;
		private GlobalCallbackHelper _callbackHelper = null;
		private SharedPreferencesHelper _sharedPreferencesHelper = null;
		private boolean _writeSharedPreferences = false;
		private boolean _sendGuiEvent = false;
		private boolean _sendConnectionEvent = false;
		
		///////////////////////////////////////////////////////////////////
		// Constructor
		public TimerRunnable(Context pContext)
		{
			_context = pContext;
		}

		@Override
		public void run() 
		{
			SendEvents();
	    	// Reposts itself after each run, so once started it keeps firing every
	    	// _eventTimerDelay ms until removeCallbacks stops it.
	    	_eventTimer.postDelayed(this, _eventTimerDelay);
		}
		
		public void SetCallbackHelper(GlobalCallbackHelper callbackHelper)
		{
			if (callbackHelper != null)
			{
				_callbackHelper = callbackHelper;
			}
		}
		
		////////////////////////////////////////////////////////////////////
		// Setter / Getter
		public synchronized void SetSendEvent(boolean sendEvent)
		{
			_sendGuiEvent = sendEvent;
		}
		
		public synchronized boolean GetSendEvent()
		{
			return _sendGuiEvent;
		}
		
		public synchronized void SetSendConnectionEvent(boolean sendEvent)
		{
			_sendConnectionEvent = sendEvent;
		}
		
		public synchronized boolean GetSendConnectionEvent()
		{
			return _sendConnectionEvent;
		}
		
		public synchronized void SetWriteSharedPreferences(boolean writeSharedPreferences)
		{
			_writeSharedPreferences = writeSharedPreferences;
		}
		
		public synchronized boolean GetWriteSharedPreferences()
		{
			return _writeSharedPreferences;
		}
		
		/**
		 * Runs SendEvents on the calling thread, which is the worker when used from run.
		 */
		public void SendEventImmediately()
		{
			SendEvents();
		}
		
		/**
		 * The events are sent only when a callback helper is set, but the flags are cleared either
		 * way, so requests made before a helper exists are lost. The write flag only creates the
		 * preferences helper, on the first cycle where the flag is set.
		 */
		private synchronized void SendEvents()
		{
			if (_callbackHelper != null)
			{
				if (_sendGuiEvent)
				{
					///////////////////////////////////////////////////////////
					// Create Event
					_callbackHelper.SendCallback("IsRunning");
				}
				if (_sendConnectionEvent)
				{
					_callbackHelper.SendCallback("StopService");
				}
			}
			if (_writeSharedPreferences)
			{
				if (_sharedPreferencesHelper == null)
				{
					_sharedPreferencesHelper = new SharedPreferencesHelper(_context);
				}
			}
			// Set false After an event was sent
			_sendGuiEvent = false;
			_sendConnectionEvent = false;
			_writeSharedPreferences = false;
		}
	}
}
