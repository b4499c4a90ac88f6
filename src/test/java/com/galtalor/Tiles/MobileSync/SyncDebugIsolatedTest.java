package com.galtalor.Tiles.MobileSync;

import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncDebugIsolatedTest {
	@Test
	public void debug() throws Exception {
		SyncTestSupport.useLocalHostAddress();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (int i = 0; i < 5; i++) try (FileOutputStream out = new FileOutputStream(new File(pictures, "p" + i + ".jpg"))) { out.write(1); }
		System.out.println("DBG folder " + pictures + " " + java.util.Arrays.toString(pictures.list()));
		Robolectric.buildService(TelrodorService.class).create().startCommand(0, 1);
		com.telrodor.simplitecapp.MainActivity a = Robolectric.buildActivity(com.telrodor.simplitecapp.MainActivity.class).setup().get();
		MobileSyncManager m = new MobileSyncManager(null);
		final com.telrodor.simplitecapp.GUI.MainFragment tile = SyncTestSupport.fragment(a, com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId.MOBILESYNCTILE);
		System.out.println("DBG tile " + tile);
		for (int i = 0; i < 20; i++) { SyncTestSupport.idleUntil(() -> false, 0); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(200); System.out.println("DBG count " + m.GetTransferItemCount() + " prefs " + a.getSharedPreferences("MOBILESYNCSHAREDPREFERENCES", 0).getAll() + " badge " + ((android.widget.TextView) tile.getView().findViewById(com.telrodor.simplitecapp.R.id.textView_improvements_content)).getText() + " init " + ((com.galtalor.Tiles.MobileSyncSegment) SyncTestSupport.field(a, "_mobileSyncSegment")).IsMobileSyncInitiated()); }
		for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("DBG thread " + t + " " + t.getClass());
		System.out.println("DBG folders " + java.util.Arrays.toString((String[]) SyncTestSupport.field(m, "_observationFolders")));
	}
}
