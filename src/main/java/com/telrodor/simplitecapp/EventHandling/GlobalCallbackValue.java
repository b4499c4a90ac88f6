package com.telrodor.simplitecapp.EventHandling;

/**
 * Mutable pair of callback type and payload. It has no synchronization, so it should be shared
 * between threads only after it is fully set.
 */
public class GlobalCallbackValue
{
// \\\\\\\\\\ private variables /////////////////////////////////////////////////////
	private String _callbackType = "";
	/**
	 * Stays an empty string, not null, unless the two-argument constructor or SetCallbackValue
	 * replaces it.
	 */
	private Object _callbackValue = "";
	
// \\\\\\\\\\ Constructors ////////////////////////////////////////////////////////////
	public GlobalCallbackValue()
	{
	}
	
	public GlobalCallbackValue(String callbackType)
	{
		_callbackType = callbackType;
	}
	
	public GlobalCallbackValue(String callbackType, Object callbackValue)
	{
		_callbackType = callbackType;
		_callbackValue = callbackValue;
	}
	
// \\\\\\\\\\ public methods //////////////////////////////////////////////////////////
	/** Get type of global callback **/
	public String GetCallbackType()
	{
		return _callbackType;
	}
	
	/** Set type of global callback **/
	public void SetCallbackType(String callbackType)
	{
		_callbackType = callbackType;
	}
	
	/** Get value of global callback **/
	public Object GetCallbackValue()
	{
		return _callbackValue;
	}
	
	/** Set value of global callback **/
	public void SetCallbackValue(Object callbackValue)
	{
		_callbackValue = callbackValue;
	}
}
