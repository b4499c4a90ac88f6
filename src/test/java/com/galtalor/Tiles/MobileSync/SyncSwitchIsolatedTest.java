package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Switch on in the detail screen: the search finds the PC side by its name, the pop-up lists it, connect stores
 * it and starts the sync; switch off stops the sync and cancels its notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSwitchIsolatedTest {

	@Test
	public void switchOnFindsConnectsAndSyncsSwitchOffStops() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		SyncPcSide.ConnectWifi(context);
		final File picture = SyncPcSide.WriteFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"switch" + System.currentTimeMillis() + ".jpg", 1000);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TelrodorService service = Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1).get();

		Fragment tile = activity.getSupportFragmentManager().findFragmentByTag("MOBILESYNCTILE");
		tile.getView().findViewById(R.id.relLayout_root).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Fragment details = activity.getSupportFragmentManager().findFragmentByTag("MOBILESYNCDETAILS");
		assertNotNull(details);
		details.getView().findViewById(R.id.switch_mobilesync_start_sync).performClick();

		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_popup_combobox);
		assertTrue("the PC side was not found", SyncPcSide.Await(20, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 1));
		assertEquals(SyncPcSide.NAME, spinner.getAdapter().getItem(0));
		final TextView chosen = (TextView) activity.findViewById(R.id.textView_popup_combobox_text);
		assertTrue(SyncPcSide.Await(2, () -> SyncPcSide.NAME.equals(chosen.getText().toString())));
		activity.findViewById(R.id.relLayout_content_btn).performClick();

		MobileSyncSettings settings = service.GetSettings();
		assertEquals(SyncPcSide.NAME, settings.GetServerName());
		assertEquals(SyncPcSide.IP, settings.GetServerIp());
		assertTrue(settings.GetActionState());
		final String pictures = context.getString(R.string.mobilesync_content_pictures);
		assertTrue("the sync did not copy", SyncPcSide.Await(30, () -> SyncPcSide.Shared(pictures, picture.getName()).exists()
				&& SyncPcSide.Notification(context) != null));
		assertNotNull(pc.Received(12));

		details.getView().findViewById(R.id.switch_mobilesync_start_sync).performClick();
		assertFalse(service.GetSettings().GetActionState());
		assertTrue("notifications left", SyncPcSide.Await(5, () -> SyncPcSide.Notification(context) == null));
	}
}
