package com.galtalor.Tiles.MobileSync;

import static com.galtalor.Tiles.MobileSync.SyncTestSupport.fragment;
import static com.galtalor.Tiles.MobileSync.SyncTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The detail screen's media check boxes are stored and restyle their rows; the sizes per media type show. */
@RunWith(RobolectricTestRunner.class)
public class SyncDetailIsolatedTest {

	private static void write(String folder, String name, int size) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(folder);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void checkBoxesAreStoredAndRestyleTheirRowsAndSizesShow() throws Exception {
		SyncTestSupport.useLocalHostAddress();
		write(Environment.DIRECTORY_PICTURES, "a.jpg", 3 * 1024);
		write(Environment.DIRECTORY_MOVIES, "b.mp4", 5 * 1024);
		write(Environment.DIRECTORY_MUSIC, "c.mp3", 7 * 1024);
		Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		fragment(activity, FragmentId.MOBILESYNCTILE).getView().findViewById(R.id.relLayout_root).performClick();
		assertTrue(idleUntil(() -> fragment(activity, FragmentId.MOBILESYNCDETAILS) != null, 5));
		MainFragment detail = fragment(activity, FragmentId.MOBILESYNCDETAILS);
		final View screen = detail.getView();

		String kb = activity.getString(R.string.textView_android_cleaner_unit1);
		final String pictureSize = String.format("%.1f %s", 3f, kb);
		final TextView pictureValue = (TextView) screen.findViewById(R.id.textView_picture_value2);
		assertTrue(pictureValue.getText().toString(), idleUntil(() -> {
			detail.UpdateData();
			return pictureSize.equals(pictureValue.getText().toString());
		}, 20));
		assertEquals(String.format("%.1f %s", 5f, kb), ((TextView) screen.findViewById(R.id.textView_video_value2)).getText().toString());
		assertEquals(String.format("%.1f %s", 7f, kb), ((TextView) screen.findViewById(R.id.textView_music_value2)).getText().toString());

		CheckBox picture = (CheckBox) screen.findViewById(R.id.checkBox_picture);
		assertTrue(picture.isChecked());
		picture.performClick();

		assertFalse(TelrodorService.GetInstance().GetSettings().GetPictureState());
		assertTrue(TelrodorService.GetInstance().GetSettings().GetVideoState());
		assertEquals(activity.getString(R.string.textView_mobilesync_header2),
				((TextView) screen.findViewById(R.id.textView_picture_header1)).getText().toString());
		assertEquals(activity.getResources().getColor(R.color.FONTDISABLEDGREY),
				((TextView) screen.findViewById(R.id.textView_picture_value2)).getCurrentTextColor());
		assertEquals(R.drawable.icon_picture_unselected,
				shadowOf(((ImageView) screen.findViewById(R.id.imageView_pictureimage)).getDrawable()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.ITEMDISABLEDBACKGROUND),
				((ColorDrawable) screen.findViewById(R.id.relLayout_pictureitem).getBackground()).getColor());
		assertEquals(activity.getString(R.string.textView_mobilesync_header1),
				((TextView) screen.findViewById(R.id.textView_video_header1)).getText().toString());

		picture.performClick();
		assertTrue(TelrodorService.GetInstance().GetSettings().GetPictureState());
		assertEquals(R.drawable.icon_picture,
				shadowOf(((ImageView) screen.findViewById(R.id.imageView_pictureimage)).getDrawable()).getCreatedFromResId());

		// a tap on the row beside the box toggles it too
		screen.findViewById(R.id.relLayout_video_checkbox).performClick();
		assertFalse(TelrodorService.GetInstance().GetSettings().GetVideoState());

		// the PC's Resolve while the app is on top: the pop-up opens on the stored server, no search
		detail.RedirectGlobalCallback("ShowPopUpDirect", null);
		View popUp = ((PopUpLayer) SyncTestSupport.field(detail, "_popUpLayer")).GetPopUpView();
		assertEquals(activity.getString(R.string.textView_mobilesync_popup_header1),
				((TextView) popUp.findViewById(R.id.textView_popup_headertext)).getText().toString());
	}
}
