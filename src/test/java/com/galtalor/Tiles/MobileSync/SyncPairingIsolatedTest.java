package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telrodor.simplitecapp.Helpers.DeviceInformations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pairing: the SyncRequest goes to the PC side, whose encrypted accept message is stored and decrypted. */
@RunWith(RobolectricTestRunner.class)
public class SyncPairingIsolatedTest {

	@Test
	public void storesAndDecryptsTheAcceptMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		SyncPcSide.ConnectWifi(context);
		MobileSyncSettings settings = new MobileSyncSettings();
		settings.SetActionState(true);
		settings.SetServerName(SyncPcSide.NAME);
		settings.SetServerIp(SyncPcSide.IP);
		TelrodorService.StoreSettings(context, settings);

		final TelrodorService service = Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1).get();

		assertTrue("no accept message stored", SyncTestSupport.idleUntil(() -> service.GetMobileSyncBlob() != null, 20));
		String deviceId = DeviceInformations.GetUUID(context);
		String request = pc.Received(12);
		assertTrue(request, request.contains("\tfrom=" + SyncPcSide.APP_IP + "\t")
				&& request.contains("\"MsgType\":1,\"DeviceID\":\"" + deviceId + "\",\"DeviceName\":\"robolectric\""));

		IPCMessage accept = new IPCMessageSerializer().DeserializeIPCMessage(new AESCrypter().decode(deviceId, service.GetMobileSyncBlob()));
		assertNotNull(accept);
		assertEquals(SyncPcSide.NAME, accept.MobileSyncMessage.DeviceID);
		assertEquals("SyncShare", accept.MobileSyncMessage.Share);
		assertEquals("sync-pass", accept.MobileSyncMessage.ShareData);
	}
}
