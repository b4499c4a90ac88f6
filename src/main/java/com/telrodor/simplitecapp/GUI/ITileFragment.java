/*
 * One callback, OnClickFragment, for a click on a tile fragment.
 */
package com.telrodor.simplitecapp.GUI;

public interface ITileFragment 
{
	// \\\\\\\\\\ Event methods /////////////////////////////////////////////////
	void OnClickFragment();
}
