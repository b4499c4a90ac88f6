/*
 * Declares one callback, RunWorkerThread, that takes no arguments and returns nothing.
 */
package com.telrodor.simplitecapp.Helpers;

public interface IWorkerThread {
	public void RunWorkerThread ();
}
