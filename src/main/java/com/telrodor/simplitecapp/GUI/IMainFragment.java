/*
 * Calls a main fragment answers: init-state check, data update, animation start and end, progress
 * and overhead updates, redirected callbacks and clean completion.
 */
package com.telrodor.simplitecapp.GUI;

public interface IMainFragment 
{
	// \\\\\\\\\\ Public methods ///////////////////////////////////////////
	boolean CheckInitState();
	void UpdateData();
	
	void AnimationStarts();
	void AnimationEnds();
	
	void UpdateProgress(Object progressValues);
	void UpdateOverheadState();
	
	void RedirectGlobalCallback(String callbackType, Object callbackValue);
	
	void CleanFinished(Object cleanFinishedValues);
}
