package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A change of "MobileSyncHostAddress" restarts the running service on the new address. */
@RunWith(RobolectricTestRunner.class)
public class SyncHostAddressIsolatedTest {

	private static List<Thread> SyncRequestListeners() {
		List<Thread> listeners = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof UDPMulticastListenerThread && thread.isAlive())
				listeners.add(thread);
		return listeners;
	}

	@Test
	public void changedAddressRestartsTheService() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		SyncPcSide.ConnectWifi(context);
		SyncPcSide.SetHostAddress(context, "127.0.0.1");
		final TelrodorService service = Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1).get();
		assertTrue(SyncTestSupport.idleUntil(() -> SyncRequestListeners().size() == 1, 10));
		final Thread oldListener = SyncRequestListeners().get(0);
		// switched on meanwhile; only a restart of the service starts the transfer
		MobileSyncSettings settings = service.GetSettings();
		settings.SetActionState(true);
		settings.SetServerName(SyncPcSide.NAME);
		settings.SetServerIp(SyncPcSide.IP);
		service.SetSettings(settings);

		SyncPcSide.SetHostAddress(context, SyncPcSide.IP);

		assertTrue(SyncTestSupport.idleUntil(() -> !oldListener.isAlive() && SyncRequestListeners().size() == 1, 10));
		assertTrue("no pairing after the restart", SyncTestSupport.idleUntil(() -> pc.Received(12) != null, 10));
		SyncPcSide.Command("getack", SyncPcSide.APP_IP, "--name", SyncPcSide.NAME);
		assertTrue("GetAck not answered after the restart", SyncTestSupport.idleUntil(() -> pc.Received(9) != null, 10));
	}
}
