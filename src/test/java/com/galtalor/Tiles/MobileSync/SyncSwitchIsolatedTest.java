package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;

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

		SyncTestSupport.fragment(activity, FragmentId.MOBILESYNCTILE).getView().findViewById(R.id.relLayout_root).performClick();
		assertTrue(SyncTestSupport.idleUntil(() -> SyncTestSupport.fragment(activity, FragmentId.MOBILESYNCDETAILS) != null, 5));
		MainFragment details = SyncTestSupport.fragment(activity, FragmentId.MOBILESYNCDETAILS);
		details.getView().findViewById(R.id.switch_mobilesync_start_sync).performClick();

		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_popup_combobox);
		assertTrue("the PC side was not found", SyncTestSupport.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 1, 20));
		assertEquals(SyncPcSide.NAME, spinner.getAdapter().getItem(0));
		// the search has ended: the pop-up's header no longer says it searches
		View popUp = ((PopUpLayer) SyncTestSupport.field(details, "_popUpLayer")).GetPopUpView();
		assertEquals(context.getString(R.string.textView_mobilesync_popup_header1),
				((TextView) popUp.findViewById(R.id.textView_popup_headertext)).getText().toString());
		final TextView chosen = (TextView) activity.findViewById(R.id.textView_popup_combobox_text);
		assertTrue(SyncTestSupport.idleUntil(() -> SyncPcSide.NAME.equals(chosen.getText().toString()), 2));
		activity.findViewById(R.id.relLayout_content_btn).performClick();

		MobileSyncSettings settings = service.GetSettings();
		assertEquals(SyncPcSide.NAME, settings.GetServerName());
		assertEquals(SyncPcSide.IP, settings.GetServerIp());
		assertTrue(settings.GetActionState());
		final String pictures = context.getString(R.string.mobilesync_content_pictures);
		assertTrue("the sync did not copy", SyncTestSupport.idleUntil(() -> SyncPcSide.Shared(pictures, picture.getName()).exists()
				&& SyncPcSide.Notification(context) != null, 30));
		assertNotNull(pc.Received(12));

		details.getView().findViewById(R.id.switch_mobilesync_start_sync).performClick();
		assertFalse(service.GetSettings().GetActionState());
		assertTrue("notifications left", SyncTestSupport.idleUntil(() -> SyncPcSide.Notification(context) == null, 5));
	}
}
