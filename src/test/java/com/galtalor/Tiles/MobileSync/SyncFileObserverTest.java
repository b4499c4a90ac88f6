package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertTrue;

import android.os.FileObserver;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncFileObserverTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private final List<String> _events = new CopyOnWriteArrayList<String>();

	private boolean awaitEvent(String path) throws InterruptedException {
		for (int i = 0; i < 100 && !_events.contains(path); i++)
			Thread.sleep(50);
		return _events.contains(path);
	}

	@Test
	public void reportsAbsolutePathsInOldAndNewSubfolders() throws Exception {
		File root = temporaryFolder.getRoot();
		File oldFolder = new File(root, "Camera");
		oldFolder.mkdir();

		RecursiveFileObserver observer = new RecursiveFileObserver(root.getAbsolutePath(), FileObserver.CREATE) {
			@Override
			public void onEvent(int event, String path) {
				_events.add(path);
			}
		};
		observer.startWatching();
		try {
			File oldFile = new File(oldFolder, "a.jpg");
			oldFile.createNewFile();
			assertTrue(_events.toString(), awaitEvent(oldFile.getAbsolutePath()));

			File newFolder = new File(root, "Screenshots");
			newFolder.mkdir();
			assertTrue(_events.toString(), awaitEvent(newFolder.getAbsolutePath()));
			File newFile = new File(newFolder, "b.png");
			newFile.createNewFile();
			assertTrue(_events.toString(), awaitEvent(newFile.getAbsolutePath()));
		} finally {
			observer.stopWatching();
		}
	}
}
