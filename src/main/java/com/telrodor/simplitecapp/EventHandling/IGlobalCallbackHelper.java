package com.telrodor.simplitecapp.EventHandling;

/**
 * GlobalCallbackHelper calls this either directly on the main thread or from its handler.
 */
public interface IGlobalCallbackHelper
{
// \\\\\\\\\\ Event methods /////////////////////////////////////////////////
	/** Callback to main thread **/
	void ReceiveGlobalCallback(String globalCallbackType, Object globalCallbackValue);
}
