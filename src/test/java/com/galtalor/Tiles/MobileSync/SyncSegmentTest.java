package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galtalor.Tiles.MobileSyncSegment;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Rules of the segment that the tile and the detail screen rely on, before a service runs. */
@RunWith(RobolectricTestRunner.class)
public class SyncSegmentTest {

	private static boolean serviceStarted(ShadowApplication application) {
		Intent started = application.getNextStartedService();
		return started != null && TelrodorService.class.getName().equals(started.getComponent().getClassName());
	}

	@Test
	public void startAndStopAreStoredOnceUntilTheStateChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowApplication application = shadowOf(activity.getApplication());
		MobileSyncSegment segment = new MobileSyncSegment();
		segment.InitMobileSync(activity, new GlobalCallbackHelper(), null);
		assertTrue(serviceStarted(application));

		segment.StartMobileSyncService();
		assertTrue(new SimpliDatabaseHelper(activity).GetMobileSyncSettings(3).GetActionState());
		assertTrue(serviceStarted(application));
		// the tile calls it on every update while active
		segment.StartMobileSyncService();
		assertNull(application.getNextStartedService());

		segment.StopMobileSyncService();
		segment.StopMobileSyncService();
		assertFalse(new SimpliDatabaseHelper(activity).GetMobileSyncSettings(3).GetActionState());
		assertFalse(segment.GetActionState());
	}

	@Test
	public void serverAddressIsEmptyBeforeAnySearch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MobileSyncSegment segment = new MobileSyncSegment();
		segment.InitMobileSync(activity, new GlobalCallbackHelper(), null);

		assertNull(segment.GetServerNames());
		assertEquals("", segment.GetServerAddress("SYNC-PC"));
	}
}
