/*
 * Keeps a health level (GOOD, NORMAL or BAD) for every fragment id and derives from them one
 * app-wide level and a status text. Callers report a level through SetSegmentLevel, which stores
 * it, recomputes the privacy tile and list from the browser and call lists, and picks a text from
 * the privacy, storage and booster tiles. SetAppLevel then folds those three tiles into the app
 * level and the tile container's entry. The app level only moves once SetMainFragmentManager has
 * supplied a manager and full screen is off.
 */
package com.telrodor.simplitecapp;

import android.graphics.Bitmap;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;

import java.util.HashMap;

public class DataSegment {
	
	//********** Private members ****************
	private final HashMap<MainFragmentManager.FragmentId, MainFragment.FragmentLevel> _fragmentLevels = new HashMap<MainFragmentManager.FragmentId, MainFragment.FragmentLevel>();
	/**
	 * Starts GOOD and keeps its last value whenever SetAppLevel skips its update, as it does for
	 * the constructor's own call because no manager is set yet.
	 */
	private MainFragment.FragmentLevel _appLevel = MainFragment.FragmentLevel.GOOD;
	private String _appLevelText = "";
	private MainFragmentManager _fragmentManager = null;
	private Bitmap _snapShot = null;
	
	//********** Constructor *******************
	public DataSegment() {
		
		//Add all the fragments to the hashtable
		for ( MainFragmentManager.FragmentId fragmentId : MainFragmentManager.FragmentId.values() ) {
			_fragmentLevels.put(fragmentId, MainFragment.FragmentLevel.GOOD); 
		}
		
		// With every tile GOOD this leaves the state10 text as the app text, and it already reads
		// resources through TelrodorApp.GetApplicationContext(), so that context must be available
		// at construction.
		SetSegmentLevel(MainFragmentManager.FragmentId.TILECONTAINER, MainFragment.FragmentLevel.GOOD);
	}
	
	//The main fragment manager is used to check whether full screen is active before the app level is updated
	public void SetMainFragmentManager(MainFragmentManager mainFragmentManager) {
		_fragmentManager = mainFragmentManager;
	}
	 
	/**
	 * Any id may be passed, but the privacy tile and list are rewritten below from the browser
	 * list and call list, so a level set directly on either of them is lost on this call.
	 */
	public void SetSegmentLevel(MainFragmentManager.FragmentId segmentId, MainFragment.FragmentLevel fragmentLevel)
	{
		SetFragmentLevel(segmentId, fragmentLevel);

		// Default text, kept only when all three tiles are GOOD.
		String levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state10);
		
		int badLevelCounter = 0;
		int normalLevelCounter = 0;
		
		//The privacy level follows the browser list (bad) or the call list (normal), then storage cleaner and system booster are checked.
		//The first bad or normal tile gives its own text, further ones give a summary text.
		
		if(_fragmentLevels.get(MainFragmentManager.FragmentId.ABSTRACTBROWSERLIST) == MainFragment.FragmentLevel.BAD) {
			if (badLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE, MainFragment.FragmentLevel.BAD);
			else 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state12);
			badLevelCounter++;
			// Both privacy ids are derived here, so the privacy tile level read by SetAppLevel
			// follows the browser and call lists.
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERLIST, MainFragment.FragmentLevel.BAD);
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE, MainFragment.FragmentLevel.BAD);
		} else if (_fragmentLevels.get(MainFragmentManager.FragmentId.CALLLIST) == MainFragment.FragmentLevel.BAD) {
			if (badLevelCounter == 0 && normalLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE, MainFragment.FragmentLevel.NORMAL);
			else if (badLevelCounter == 0) 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state11);
			normalLevelCounter++;
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERLIST, MainFragment.FragmentLevel.NORMAL);
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE, MainFragment.FragmentLevel.NORMAL);
		} else {
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERLIST, MainFragment.FragmentLevel.GOOD);
			_fragmentLevels.put(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE, MainFragment.FragmentLevel.GOOD);
		}
		
		// Example: privacy NORMAL, storage NORMAL, booster BAD gives state8, then the state11
		// summary, then state3, since the first BAD replaces any NORMAL text; storage BAD then
		// booster NORMAL keeps state6, because a NORMAL tile never changes the text once a BAD was
		// counted.
		if(_fragmentLevels.get(MainFragmentManager.FragmentId.STORAGECLEANERTILE) == MainFragment.FragmentLevel.BAD) {
			if (badLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.STORAGECLEANERTILE, MainFragment.FragmentLevel.BAD);
			else 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state12);
			badLevelCounter++;
		} else if (_fragmentLevels.get(MainFragmentManager.FragmentId.STORAGECLEANERTILE) == MainFragment.FragmentLevel.NORMAL) {
			if (badLevelCounter == 0 && normalLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.STORAGECLEANERTILE, MainFragment.FragmentLevel.NORMAL);
			else if (badLevelCounter == 0) 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state11);
			normalLevelCounter++;
		}
		
		if(_fragmentLevels.get(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE) == MainFragment.FragmentLevel.BAD) {
			if (badLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE, MainFragment.FragmentLevel.BAD);
			else 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state12);
			badLevelCounter++;
		} else if (_fragmentLevels.get(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE) == MainFragment.FragmentLevel.NORMAL) {
			if (badLevelCounter == 0 && normalLevelCounter == 0) 
				levelText = GetLevelText(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE, MainFragment.FragmentLevel.NORMAL);
			else if (badLevelCounter == 0) 
				levelText = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state11);
			normalLevelCounter++;
		}
		
		// The text is updated on every call, while the level set below may stay unchanged before a
		// manager is set or during full screen.
		_appLevelText = levelText;
		SetAppLevel();
	}
	
	public void SetFragmentLevel(MainFragmentManager.FragmentId segmentId, MainFragment.FragmentLevel fragmentLevel) {
		_fragmentLevels.put(segmentId, fragmentLevel);
	}
	
	public MainFragment.FragmentLevel GetFragmentLevel(MainFragmentManager.FragmentId segmentId) {
		
		if(_fragmentLevels.containsKey(segmentId))
			return _fragmentLevels.get(segmentId);
		
		return MainFragment.FragmentLevel.GOOD;
	}

	public MainFragment.FragmentLevel GetAppLevel() {
		return _appLevel;
	}
	
	public String GetAppLevelText() {
		return _appLevelText;
	}
	
	/**
	 * Takes the worst of the booster, privacy and storage tiles: any BAD gives BAD, otherwise any
	 * NORMAL gives NORMAL, otherwise GOOD. With no manager or while full screen is active it does
	 * nothing, so both _appLevel and the tile container entry keep their previous values.
	 */
	private void SetAppLevel() {

		MainFragment.FragmentLevel appLevel = MainFragment.FragmentLevel.GOOD;

		if(_fragmentManager != null && !_fragmentManager.IsFullScreenActive()) {
			
			if(_fragmentLevels.get(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE) == MainFragment.FragmentLevel.BAD ||
					_fragmentLevels.get(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE) == MainFragment.FragmentLevel.BAD ||
					_fragmentLevels.get(MainFragmentManager.FragmentId.STORAGECLEANERTILE) == MainFragment.FragmentLevel.BAD) {
				
				appLevel = MainFragment.FragmentLevel.BAD;
				
			} else if(_fragmentLevels.get(MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE) == MainFragment.FragmentLevel.NORMAL ||
					_fragmentLevels.get(MainFragmentManager.FragmentId.PRIVACYCLEANERTILE) == MainFragment.FragmentLevel.NORMAL ||
					_fragmentLevels.get(MainFragmentManager.FragmentId.STORAGECLEANERTILE) == MainFragment.FragmentLevel.NORMAL) {
				
				appLevel = MainFragment.FragmentLevel.NORMAL;
			}
			
			_appLevel = appLevel;
			// Mirrors the app level into the tile container entry so
			// GetFragmentLevel(TILECONTAINER) matches GetAppLevel.
			SetFragmentLevel(MainFragmentManager.FragmentId.TILECONTAINER, _appLevel);
		}
	}
	
	/**
	 * NORMAL selects one resource string per tile and any other level selects the other; ids other
	 * than the three tiles return an empty string.
	 */
	private String GetLevelText(MainFragmentManager.FragmentId appLevelId, MainFragment.FragmentLevel appLevel) {
		
		String returnValue = "";

		switch(appLevelId) {
		case SYSTEMBOOSTERTILE:
			
			if(appLevel == MainFragment.FragmentLevel.NORMAL)
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state2);
			else
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state3);
			
			break;
		case STORAGECLEANERTILE:
			
			if(appLevel == MainFragment.FragmentLevel.NORMAL)
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state5);
			else
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state6);
			
			break;
		case PRIVACYCLEANERTILE:
			
			if(appLevel == MainFragment.FragmentLevel.NORMAL)
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state8);
			else
				returnValue = TelrodorApp.GetApplicationContext().getResources().getString(R.string.textView_overhead_state9);
			
			break;
		default:
			break;
		}
		
		return returnValue;
	}
	
	//Set the snapshot of the tile container
	public void SetTileContainerSnapShot(Bitmap snapShot) {
		// Stores the reference as passed, null included, and the getter returns it unchanged.
		_snapShot = snapShot;
	}
	
	public Bitmap GetTileContainerSnapShot() {
		return _snapShot;
	}
	
	
}
