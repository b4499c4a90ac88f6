/*
 * Receiver for SendError, which UncaughtExceptionHandler calls with the crash's Throwable before
 * exiting.
 */
package com.telrodor.simplitecapp.EventHandling;

public interface IUncaughtExceptionHandler 
{
	// Event methods
	void SendError(Throwable exception);
}
