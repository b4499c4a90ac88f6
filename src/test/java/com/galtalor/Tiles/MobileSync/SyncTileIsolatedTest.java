package com.galtalor.Tiles.MobileSync;

import static com.galtalor.Tiles.MobileSync.SyncTestSupport.field;
import static com.galtalor.Tiles.MobileSync.SyncTestSupport.fragment;
import static com.galtalor.Tiles.MobileSync.SyncTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalor.Tiles.MobileSyncSegment;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tile's pending-file count, its on/off icons with the transfer animation, and its level. */
@RunWith(RobolectricTestRunner.class)
public class SyncTileIsolatedTest {

	private static int iconOf(View tile, int viewId) {
		return shadowOf(((ImageView) tile.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tileShowsCountIconsAnimationAndLevel() throws Exception {
		SyncTestSupport.useLocalHostAddress();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (int i = 0; i < 1001; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(pictures, "p" + i + ".jpg"))) {
				out.write(1);
			}
		}
		Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		final MainFragment tile = fragment(activity, FragmentId.MOBILESYNCTILE);
		final TextView badge = (TextView) tile.getView().findViewById(R.id.textView_improvements_content);
		assertTrue(badge.getText().toString(), idleUntil(() -> "999+".equals(badge.getText().toString()), 20));

		View tileView = tile.getView();
		assertEquals(R.drawable.tile_mobilesync_icon_01a, iconOf(tileView, R.id.imageView_tile_icon));
		assertEquals(R.drawable.tile_mobilesync_icon_ani2, iconOf(tileView, R.id.imageView_mobilesync_transfer));
		assertNull(tileView.findViewById(R.id.imageView_mobilesync_transfer).getAnimation());
		assertEquals(MainFragment.FragmentLevel.BAD, field(tile, "_fragmentLevel"));

		// switched on, as the detail screen's connect button does
		((MobileSyncSegment) field(activity, "_mobileSyncSegment")).StartMobileSyncService();
		final View transfer = tileView.findViewById(R.id.imageView_mobilesync_transfer);
		assertTrue(idleUntil(() -> {
			tile.UpdateData();
			return transfer.getAnimation() != null;
		}, 5));
		assertEquals(R.drawable.tile_mobilesync_icon_02a, iconOf(tileView, R.id.imageView_tile_icon));
		assertEquals(R.drawable.tile_mobilesync_icon_ani, iconOf(tileView, R.id.imageView_mobilesync_transfer));
		assertEquals(View.VISIBLE, transfer.getVisibility());
		assertEquals(MainFragment.FragmentLevel.NORMAL, field(tile, "_fragmentLevel"));
	}
}
