/*
 * Navigation operations keyed by MainFragmentManager.FragmentId: adding, opening and fetching
 * fragments, a fullscreen query, and setting up tile container rows and the fragment manager's
 * grid.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Fragment;

public interface INavigationListener 
{
	boolean AddFragment(MainFragmentManager.FragmentId fragmentId);
	boolean IsFullScreenActive();
	boolean InitTileContainerRows(boolean isLandscape);
	void InitFragmentManager(int scrollViewId, int rowCount, int columnCount, int columnWidth, float density);
	
	void OnOpenFragmentClicked(MainFragmentManager.FragmentId mainFragmentId, MainFragmentManager.FragmentId fragmentId);
	Fragment GetFragment(MainFragmentManager.FragmentId fragmentId);
}
