/*
 * Returns a Drawable for the string key passed to GetDrawable.
 */
package com.telrodor.simplitecapp.GUI;

import android.graphics.drawable.Drawable;

public interface IAdapterListener 
{
	
// \\\\\\\\\ public methods /////////////////////////////////////////////////////
	public Drawable GetDrawable(String drawable);
}
