/*
 * Restarts the given service each time the "MobileSyncHostAddress" preference changes. Other keys
 * and a null service are ignored.
 */
package com.galtalor.Tiles.MobileSync;

import android.content.SharedPreferences;

public class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	TelrodorService _service = null;

	public PreferenceListener(TelrodorService ParentService)
	{
		_service = ParentService;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if(("MobileSyncHostAddress".equals(key)
				&& _service != null))
		{
			_service.Start();
		}
	}


}
