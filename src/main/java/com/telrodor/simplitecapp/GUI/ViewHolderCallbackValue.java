/*
 * Carries the result of one icon load: the Drawable together with the image URI it was loaded for.
 * ViewHolder's callback compares that URI with its current object's URI before it shows the
 * drawable.
 */
package com.telrodor.simplitecapp.GUI;

import android.graphics.drawable.Drawable;

public class ViewHolderCallbackValue
{
	private Drawable	_viewHolderDrawable			= null;
	private String		_viewHolderItemId			= "";
	
	//Constructor
	public ViewHolderCallbackValue(String viewHolderItemId, Drawable viewHolderDrawable)
	{
		_viewHolderItemId = viewHolderItemId;
		_viewHolderDrawable = viewHolderDrawable;
	}
	
	//Getter/Setter
	public Drawable GetViewHolderDrawable()
	{
		return _viewHolderDrawable;
	}

	public void SetViewHolderDrawable(Drawable viewHolderDrawable)
	{
		_viewHolderDrawable = viewHolderDrawable;
	}

	public String GetViewHolderItemId()
	{
		return _viewHolderItemId;
	}

	public void SetViewHolderItemId(String viewHolderItemId)
	{
		_viewHolderItemId = viewHolderItemId;
	}
}
