package com.galtalor.Tiles.MobileSync;

import static com.galtalor.Tiles.MobileSync.SyncTestSupport.fragment;
import static com.galtalor.Tiles.MobileSync.SyncTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The detail screen's mail form hands the download link to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class SyncMailTest {

	private MainActivity _activity;

	@Before
	public void openDetailScreen() {
		SyncTestSupport.useLocalHostAddress();
		_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment(_activity, FragmentId.MOBILESYNCTILE).getView().findViewById(R.id.relLayout_root).performClick();
		assertTrue(idleUntil(() -> _activity.findViewById(R.id.relLayout_content1_btn) != null, 5));
	}

	private Intent sendMailTo(String address) {
		((EditText) _activity.findViewById(R.id.editText_content1_edit_text)).setText(address);
		_activity.findViewById(R.id.relLayout_content1_btn).performClick();
		idleUntil(() -> false, 1);

		for (Intent started; (started = shadowOf(_activity.getApplication()).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_SENDTO.equals(started.getAction()))
				return started;
		}
		return null;
	}

	private void installMailApp() {
		ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		shadowOf(_activity.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(_activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
	}

	@Test
	public void wellFormedAddressHandsTheLinkToTheMailApp() throws Exception {
		installMailApp();

		Intent mail = sendMailTo("friend@example.org");

		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("friend@example.org", mail.getData().getSchemeSpecificPart());
		assertEquals(Helpers.ParseStrings(_activity, R.string.product_website), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(_activity.getString(R.string.textView_mobilesync_popup_content_text7), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void malformedAddressIsReportedAsWrong() {
		installMailApp();

		assertNull(sendMailTo("friend@@example"));
		assertEquals(_activity.getString(R.string.textView_mobilesync_email), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutMailAppTheLinkIsNotSent() {
		assertNull(sendMailTo("friend@example.org"));
		assertEquals(_activity.getString(R.string.textView_mobilesync_popup_content_text9), ShadowToast.getTextOfLatestToast());
	}
}
