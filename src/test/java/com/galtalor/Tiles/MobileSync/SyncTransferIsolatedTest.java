package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.os.Environment;

import com.telrodor.simplitecapp.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Transfer: the scanned pictures and videos, and a picture that the observer reports, are copied to
 * <share>/<model>/<folder>/ over SMB; music is left out while unselected.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTransferIsolatedTest {

	@Test
	public void copiesTheSelectedMediaToTheShare() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		SyncPcSide pc = new SyncPcSide();
		SyncPcSide.ConnectWifi(context);
		MobileSyncSettings settings = new MobileSyncSettings();
		settings.SetActionState(true);
		settings.SetServerName(SyncPcSide.NAME);
		settings.SetServerIp(SyncPcSide.IP);
		settings.SetMusicState(false);
		TelrodorService.StoreSettings(context, settings);
		// names of their own, since a file already on the share is kept
		final String run = Long.toString(System.currentTimeMillis());
		final File picture = SyncPcSide.WriteFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "big" + run + ".jpg", 16000000);
		final File video = SyncPcSide.WriteFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip" + run + ".mp4", 70000);
		File music = SyncPcSide.WriteFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song" + run + ".mp3", 1000);

		Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1);

		final boolean[] progressShown = { false };
		final String pictures = context.getString(R.string.mobilesync_content_pictures);
		final String videos = context.getString(R.string.mobilesync_content_videos);
		assertTrue("not copied", SyncTestSupport.idleUntil(() -> {
			Notification notification = SyncPcSide.Notification(context);
			if (notification != null && notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100
					&& SyncPcSide.Text(notification).endsWith("% " + picture.getName()))
				progressShown[0] = true;
			return SyncPcSide.Shared(pictures, picture.getName()).exists() && SyncPcSide.Shared(videos, video.getName()).exists();
		}, 60));
		assertTrue("no progress notification", progressShown[0]);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(SyncPcSide.Shared(pictures, picture.getName()).toPath()));
		assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(SyncPcSide.Shared(videos, video.getName()).toPath()));
		assertFalse(SyncPcSide.Shared(pictures, picture.getName() + ".part").exists());
		assertFalse(SyncPcSide.Shared(context.getString(R.string.mobilesync_content_music), music.getName()).exists());
		final String summary = String.format(context.getString(R.string.mobilesync_files_transfered_from_device), "2", "robolectric");
		assertTrue(pc.Received().toString(), SyncTestSupport.idleUntil(() -> pc.Received(7) != null, 10));
		assertTrue(pc.Received(7), pc.Received(7).contains("\"Message\":\"" + summary + "\""));

		// a new picture, as the observer reports it (Robolectric's FileObserver gives no CLOSE_WRITE)
		Field observers = MediaObserver.class.getDeclaredField("observers");
		observers.setAccessible(true);
		File newPicture = SyncPcSide.WriteFile(picture.getParentFile(), "new" + run + ".png", 5000);
		((RecursiveFileObserver[]) observers.get(null))[0].onEvent(8, newPicture.getAbsolutePath());
		final String transferred = String.format(context.getString(R.string.mobilesync_files_transfered_to_pc), "1");
		assertTrue("observed file not copied", SyncTestSupport.idleUntil(() -> SyncPcSide.Shared(pictures, newPicture.getName()).exists()
				&& transferred.equals(SyncPcSide.Text(SyncPcSide.Notification(context))), 20));
		assertArrayEquals(Files.readAllBytes(newPicture.toPath()), Files.readAllBytes(SyncPcSide.Shared(pictures, newPicture.getName()).toPath()));
	}
}
