package com.telrodor.simplitecapp.EventHandling;

/**
 * Runnable that carries a GlobalCallbackValue. run does nothing here and is meant to be
 * overridden.
 */
public class GlobalCallbackHelperRunnable implements Runnable
{
// \\\\\\\\\\ protected variables ////////////////////////////////////////////////////
	protected GlobalCallbackValue _callbackObject = null;
	
// \\\\\\\\\\ Constructors ////////////////////////////////////////////////////////////
	public GlobalCallbackHelperRunnable()
	{
		_callbackObject = new GlobalCallbackValue();
	}
	
	public GlobalCallbackHelperRunnable(GlobalCallbackValue callbackObject)
	{
		// The value may be null. The setters then do nothing, and the getters return an empty type
		// and a null value.
		_callbackObject = callbackObject;
	}
	
	public GlobalCallbackHelperRunnable(String callbackType, Object callbackValue)
	{
		_callbackObject = new GlobalCallbackValue(callbackType, callbackValue);
	}
	
// \\\\\\\\\\ public methods //////////////////////////////////////////////////////////
	/** Runnable main method (to override) **/
	@Override
	public void run()
	{
		
	}
	
	/** Set type of global callback **/
	public void SetCallbackType(String callbackType)
	{
		if(_callbackObject != null)
		{
			_callbackObject.SetCallbackType(callbackType);
		}
	}
	
	/** Get type of global callback **/
	public String GetCallbackType()
	{
		// Gives an empty string instead of null when no value object is held.
		return (_callbackObject != null) ? _callbackObject.GetCallbackType() : "";
	}
	
	/** Set value of global callback **/
	public void SetCallbackValue(Object callbackValue)
	{
		if(_callbackObject != null)
		{
			_callbackObject.SetCallbackValue(callbackValue);
		}
	}
	
	/** Get value of global callback **/
	public Object GetCallbackValue()
	{
		return (_callbackObject != null) ? _callbackObject.GetCallbackValue() : null;
	}
}
