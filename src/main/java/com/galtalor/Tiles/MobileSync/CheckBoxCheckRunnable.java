/*
 * Runnable that stores a checked flag and a map of named boolean presets, each supplied through a
 * setter before the runnable is handed off to run.
 */
package com.galtalor.Tiles.MobileSync;

import java.util.HashMap;

public class CheckBoxCheckRunnable implements Runnable {

	private HashMap<String, Boolean> _checkedMap;
	private Boolean _isChecked = false;

	public void SetCheckedMode(boolean IsChecked) {
		_isChecked = IsChecked;
	}

	public void SetWorkingData(HashMap<String, Boolean> Presets) {
		_checkedMap = Presets;
	}

	@Override
	public void run() {

	}
}
