package com.telrodor.simplitecapp.GUI;

/**
 * Calls a fragment makes outward: action bar updates, creation notice, tile level change and
 * booster pause.
 */
public interface IFragmentListener 
{
	// \\\\\\\\\\ Event methods /////////////////////////////////////////////////
	void SetActionBar();
	void SetActionBarTexts(boolean mainHeaderActive, String mainHeader, String mainHeaderBatteryState, String mainHeaderCpuState); 
	void OnFragmentCreated(MainFragmentManager.FragmentId fragmentId);	
	void OnTileLevelChanged();

	//Pause Systembooster thread
	//(true: Pause Systembooster / false: Resume Systembooster)
	void PauseSystemBoosterThread(boolean pause);
}
