/*
 * Calls a list fragment answers: setup of the overhead action view and footer, item clicks and
 * item-clean clicks, refresh and clean clicks, and redirected global callbacks.
 */
package com.telrodor.simplitecapp.GUI;

import android.view.View;

public interface IListFragment 
{
	// \\\\\\\\\\ Event methods /////////////////////////////////////////////////
	void InitOverheadActionView();
	void InitFooter();
	
	void ListViewItemClicked(View view, int position);
	void ListViewItemCleanClicked(View view, int position);
	boolean RefreshClicked();
	boolean CleanClicked();
	void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue);
}
