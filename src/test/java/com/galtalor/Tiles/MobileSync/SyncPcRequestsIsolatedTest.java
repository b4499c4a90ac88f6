package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.telrodor.simplitecapp.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PC's requests: the GetAck datagram, and Check, GetProgress and Resolve over TCP, answered by the running service. */
@RunWith(RobolectricTestRunner.class)
public class SyncPcRequestsIsolatedTest {

	@Test
	public void answersThePcsRequests() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		SyncPcSide.ConnectWifi(application);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		SyncPcSide.WriteFile(pictures, "a.jpg", 100);
		SyncPcSide.WriteFile(pictures, "b.jpg", 100);

		// the sync is off: the scan queues the pictures, nothing is sent
		final TelrodorService service = Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1).get();
		final MobileSyncManager manager = new MobileSyncManager(application);
		assertTrue(SyncTestSupport.idleUntil(() -> manager.GetTransferItemCount() == 2, 10));

		SyncPcSide.Command("getack", SyncPcSide.APP_IP, "--name", SyncPcSide.NAME);
		assertTrue(pc.Received().toString(), SyncTestSupport.idleUntil(() -> pc.Received(9) != null, 10));
		assertTrue(pc.Received(9), pc.Received(9).endsWith("\tfrom=" + SyncPcSide.APP_IP + "\t[{\"ModuleRequest\":9,\"SyncRequest\":{\"MsgType\":1,"
				+ "\"DeviceID\":\"" + SyncPcSide.NAME + "\",\"DeviceName\":\"robolectric\",\"DeviceIP\":\"" + SyncPcSide.APP_IP + "\"}}]"));

		assertEquals("[{\"ResultText\":\"2\",\"ResultLevel\":100,\"ResultDescription\":\"\",\"ResultDetails\":\"\",\"ModuleRequest\":1}]",
				SyncPcSide.Command("check", SyncPcSide.APP_IP));
		assertEquals("[{\"ResultText\":\"2\",\"ResultLevel\":0,\"ResultDescription\":\"\",\"ResultDetails\":\"\",\"ModuleRequest\":5}]",
				SyncPcSide.Command("progress", SyncPcSide.APP_IP));
		// nothing queued and nothing counted: progress is complete, not NaN (which empties the answer)
		((TransferItemPathQueue) SyncTestSupport.field(manager, "_automaticMediaPaths")).TransferItems.clear();
		SyncPcSide.Command("check", SyncPcSide.APP_IP);
		assertEquals("[{\"ResultText\":\"0\",\"ResultLevel\":100,\"ResultDescription\":\"\",\"ResultDetails\":\"\",\"ModuleRequest\":5}]",
				SyncPcSide.Command("progress", SyncPcSide.APP_IP));

		SyncPcSide.Command("resolve", SyncPcSide.APP_IP, "--name", "OTHER-PC");
		assertEquals("OTHER-PC", service.GetSettings().GetServerName());
		assertEquals(SyncPcSide.IP, service.GetSettings().GetServerIp());
		Intent started = shadowOf(application).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}
}
