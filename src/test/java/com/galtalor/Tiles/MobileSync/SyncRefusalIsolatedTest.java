package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;

import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pairing refused by the PC: the "connection refused" notification, then the sync switches itself off. */
@RunWith(RobolectricTestRunner.class)
public class SyncRefusalIsolatedTest {

	@Test
	public void refusalNotifiesAndStopsTheSync() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		File refuse = new File(SyncPcSide.DIR, "refuse");
		refuse.createNewFile();
		try {
			SyncPcSide.ConnectWifi(context);
			// the sync was switched on earlier: the activity's segment starts with it on
			MobileSyncSettings settings = new MobileSyncSettings();
			settings.SetActionState(true);
			settings.SetServerName(SyncPcSide.NAME);
			settings.SetServerIp(SyncPcSide.IP);
			TelrodorService.StoreSettings(context, settings);
			Robolectric.buildActivity(MainActivity.class).setup();
			final TelrodorService service = Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1).get();

			final String refused = context.getString(R.string.mobilesync_connection_refused);
			final Notification[] shown = new Notification[1];
			assertTrue("no refusal notification", SyncTestSupport.idleUntil(() -> refused.equals(SyncPcSide.Text(shown[0] = SyncPcSide.Notification(context))), 20));
			assertNotNull("tapping the refusal opens nothing", shown[0].contentIntent);
			assertNotNull(pc.Received(12));
			assertTrue("the sync did not stop", SyncTestSupport.idleUntil(() -> !service.GetSettings().GetActionState()
					&& SyncPcSide.Notification(context) == null, 20));
			assertNull(service.GetMobileSyncBlob());
		} finally {
			refuse.delete();
		}
	}
}
