package com.galtalor.Tiles.MobileSync;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Watches a folder and every folder below it, and reports each event with the absolute path of
 * the file. Folders created later are watched too.
 */
public abstract class RecursiveFileObserver {

	private final String _path;
	private final int _mask;
	private final ArrayList<FileObserver> _observers = new ArrayList<FileObserver>();

	public RecursiveFileObserver(String path, int mask) {
		_path = path;
		_mask = mask;
	}

	public abstract void onEvent(int event, String path);

	public void startWatching() {
		WatchTree(_path);
	}

	public void stopWatching() {
		synchronized (_observers) {
			for(FileObserver observer : _observers) {
				observer.stopWatching();
			}
			_observers.clear();
		}
	}

	private void WatchTree(String rootPath) {
		Stack<String> folders = new Stack<String>();
		folders.push(rootPath);

		while(!folders.empty()) {
			String folder = folders.pop();
			File[] children = new File(folder).listFiles();

			// a missing folder gets no watcher
			if(children == null)
				continue;

			SingleFileObserver observer = new SingleFileObserver(folder);
			synchronized (_observers) {
				_observers.add(observer);
			}
			observer.startWatching();

			for(File child : children) {
				if(child.isDirectory())
					folders.push(child.getAbsolutePath());
			}
		}
	}

	private class SingleFileObserver extends FileObserver {
		private final String _folder;

		SingleFileObserver(String folder) {
			super(folder, _mask | FileObserver.CREATE);
			_folder = folder;
		}

		@Override
		public void onEvent(int event, String name) {
			String absolutePath = name == null ? _folder : _folder + "/" + name;

			if((event & (FileObserver.CREATE | FileObserver.MOVED_TO)) != 0 && new File(absolutePath).isDirectory())
				WatchTree(absolutePath);

			if((event & _mask) != 0)
				RecursiveFileObserver.this.onEvent(event, absolutePath);
		}
	}
}
