package com.galtalor.Tiles.MobileSync;

import android.widget.CompoundButton;

public class SwitchHandler implements CompoundButton.OnCheckedChangeListener {

	private SwitchRunnable _switchCallback = null;
	
	public SwitchHandler(SwitchRunnable SwitchCallback) {		
		_switchCallback = SwitchCallback;
	}
	
	/**
	 * executed when switch is hit
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isSwitchedOn) {
		if(_switchCallback != null) {
			WorkerThreadSwitchModes switchModes = new WorkerThreadSwitchModes();
			
			// if switch is on
			if(isSwitchedOn) {
				// Switch on transfer, observer and enumerating thread
				switchModes.TransferThreadMode = true;
				switchModes.ObserverThreadMode = true;
				switchModes.EnumeratorThreadMode = true;
				_switchCallback.SetSwitchModes(switchModes);
				_switchCallback.run();
			}
			// if switch is off
			else {
				// Switch off transfer thread
				switchModes.TransferThreadMode = false;
				_switchCallback.SetSwitchModes(switchModes);
				_switchCallback.run();
			}
		}
	}	
}
