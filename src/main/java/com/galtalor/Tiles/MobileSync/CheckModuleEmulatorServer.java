/*
 * Answers one request per TCP connection on port 10200 until its thread is interrupted: the client
 * sends a 4-byte little-endian length and a serialized IPCMessage, and gets back a serialized
 * IPCAnswer. Check reports how many items the MobileSyncManager has queued. GetProgress turns the
 * shrinking queue into a percentage against the largest count seen. Resolve saves the client's
 * address and device ID in the service settings, then brings MainActivity forward or sends a popup
 * callback. GetProgress needs SetWorkingData to have been called before run.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.Intent;
import android.os.Handler;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CheckModuleEmulatorServer implements Runnable {

	static final String ShowPopUpDirectCallbackId = "ShowPopUpDirect";

	private MobileSyncManager _syncManager = null;
	private TelrodorService _context = null;
	private Handler _guiCallbackHandler = new Handler();
	private GlobalCallbackHelper _callbackHelper = null;

	/**
	 * Reference count for progress: Check resets it to the current queue size, and GetProgress
	 * only ever raises it; it persists across connections.
	 */
	private int _lastCheckResultValue = 0;

	public CheckModuleEmulatorServer(TelrodorService ParentContext) {
		_context = ParentContext;
	}

	public void SetWorkingData(MobileSyncManager SyncManager) {
		_syncManager = SyncManager;
	}

	public void SetGuiCallbackHelper(GlobalCallbackHelper callbackHelper) {
		_callbackHelper = callbackHelper;
	}

	/**
	 * Loops until exactly size bytes are read, in reads of at most 8192, and throws EOFException
	 * if the stream ends early. The initial buffer is capped at 8192, so a large declared size
	 * does not allocate up front.
	 */
	private static byte[] readPayload(DataInputStream in, int size)
			throws IOException {
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size,
				chunk.length));
		int remaining = size;
		while (remaining > 0) {
			int read = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (read < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}
	
	@Override
	public void run() {
		try {
			// setup the server socket
			Thread actualThread = Thread.currentThread();
			ServerSocket serverSocket = new ServerSocket();
			// Set before bind so the port can be bound again while earlier connections are still
			// closing.
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(10200));

			// no thread kill and continue listening for clients
			while (!actualThread.isInterrupted()) {

				// accept blocks, so an interrupt is only noticed after the next client has been
				// handled.
				Socket client = serverSocket.accept();

				// helper for serialize the ipc answer class
				IPCAnswerSerializer answerSerializer = new IPCAnswerSerializer();

				try {

					DataInputStream inputStream = new DataInputStream(
							client.getInputStream());
					client.getInputStream();
					client.getSoTimeout();
					byte[] incommingSerializedRequest;

					// first 4 bytes hold the package size (little endian)
					int intReadFromStream = inputStream.readInt();
					// readInt is big-endian, so reversing gives the little-endian length; bytes 10
					// 00 00 00 read as 0x10000000 and become 16.
					int transferSize = Integer.reverseBytes(intReadFromStream);

					// A length of 4 or less, including zero or negative, gets no reply and the
					// socket is just closed.
					if (transferSize > 4) {

						// read the actual data, which is send by the client
						incommingSerializedRequest = readPayload(inputStream,
								transferSize);

						IPCMessageSerializer messageSerializer = new IPCMessageSerializer();
						IPCMessage deserializedMessage = messageSerializer
								.DeserializeIPCMessage(incommingSerializedRequest);

						IPCAnswer ipcAnswer = new IPCAnswer();
						// The reply echoes the request type, so the client can match the answer.
						ipcAnswer.ModuleRequest = deserializedMessage.ModuleRequest;

						if (deserializedMessage.ModuleRequest == ModuleRequestType.Check) {
							if (_syncManager != null) {
								_lastCheckResultValue = _syncManager
										.GetTransferItemCount();
							}
							// For example, 12 queued items give level 100 and text "12"; an empty
							// queue gives level 0 and empty text.
							if (_lastCheckResultValue > 0) {
								ipcAnswer.ResultLevel = 100.0;
								ipcAnswer.ResultText = String
										.valueOf(_lastCheckResultValue);
							} else {
								ipcAnswer.ResultLevel = 0.0;
								ipcAnswer.ResultText = "";
							}
						} else if (deserializedMessage.ModuleRequest == ModuleRequestType.Resolve) {

							String hostName = "";
							String hostAddress = "";

							// The address comes from the socket's peer, not the message, and
							// settings change only when the message has a non-empty device ID.
							if (deserializedMessage.MobileSyncMessage != null) {
								hostAddress = client.getInetAddress()
										.getHostAddress();
								if (deserializedMessage.MobileSyncMessage.DeviceID != null) {
									hostName = deserializedMessage.MobileSyncMessage.DeviceID;
								}
							}

							if (!hostAddress.isEmpty()
									&& !hostName.isEmpty()) {
								MobileSyncSettings mobileSyncSettings = _context
										.GetSettings();
								mobileSyncSettings.SetServerName(hostName);
								mobileSyncSettings
										.SetServerIp(hostAddress);
								_context.SetSettings(mobileSyncSettings);

								// NEW_TASK lets the activity start from this non-activity context;
								// if it is already on top, only the popup callback is sent, and
								// only when a helper was set.
								if (!Helpers
										.CheckIsActivityRunningTop(_context,
												MainActivity.class)) {
									Intent chooserIntent = new Intent(
											_context, MainActivity.class);
									chooserIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									_context.startActivity(chooserIntent);
								} else {
									if (_callbackHelper != null) {
										_callbackHelper
												.SendCallback(ShowPopUpDirectCallbackId);
									}
								}
							}

						} else if (deserializedMessage.ModuleRequest == ModuleRequestType.GetProgress) {
							// The text carries the reference count from before any raise below.
							ipcAnswer.ResultText = String
									.valueOf(_lastCheckResultValue);
							int actualQueueSize = _syncManager
									.GetTransferItemCount();
							if (actualQueueSize > _lastCheckResultValue) {
								_lastCheckResultValue = actualQueueSize;
							}
							// For example, a reference of 20 with 5 left gives 100 - 25 = 75. A
							// queue that grew to 30 raises the reference and gives 0. A reference
							// of 0 gives 100.
							ipcAnswer.ResultLevel = _lastCheckResultValue > 0 ? 100.0
									- ((double) (actualQueueSize) * 100.0 / (double) (_lastCheckResultValue))
									: 100.0;
						}

						// Resolve also gets an answer, with only ModuleRequest filled in. There is
						// no length prefix, so the client sees the end when the socket closes.
						byte[] outgoingSerializedAnswer = answerSerializer
								.SerializeIPCAnswer(ipcAnswer);

						DataOutputStream dataOutputStream = new DataOutputStream(
								client.getOutputStream());
						dataOutputStream.write(outgoingSerializedAnswer);
						dataOutputStream.flush();
					}

				} catch (Exception e) {
					// A failure with one client is printed, and the loop goes on to the next
					// client.
					e.printStackTrace();
				} finally {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			serverSocket.close();
		} catch (Exception e) {
			// Reached if the port cannot be bound, which ends the server.
			e.printStackTrace();
		}
	}

}
