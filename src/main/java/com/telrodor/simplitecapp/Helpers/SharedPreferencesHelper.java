package com.telrodor.simplitecapp.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;

// This helper stores the mobile sync transfer counters in the shared preferences
// and signals changes of them through a callback.
public class SharedPreferencesHelper implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// Private Interface
	private final String MobileSyncDefine = "MOBILESYNCSHAREDPREFERENCES";
	/**
	 * onSharedPreferenceChanged reacts only to these three keys, so a new counter key must be
	 * added there too.
	 */
	private final String MobileSyncMaxTransferItemCount = "MaxTransferItemCount";
	private final String MobileSyncTransferItemCount = "TransferItemCount";
	private final String MobileSyncFilesToTransfer = "FilesToTransfer";

	private Context _context = null;
	private SharedPreferences _mobileSyncSharedPreferences = null;
	
	// Callback Interface
	public static final String MobileSyncTransferItemCallback = "TransferItemCallback";
	private GlobalCallbackHelper _callbackHelper = null;
	
	/**
	 * The preferences file is opened lazily on the first read, write or register, under the
	 * private name MobileSyncDefine.
	 */
	public SharedPreferencesHelper(Context applicationContext)
	{
		_context = applicationContext;
	}

	// Called if a shared preference is changed
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{ 
		// Check for changes
		if (key.equals(MobileSyncMaxTransferItemCount) || 
		    key.equals(MobileSyncTransferItemCount)    ||
		    key.equals(MobileSyncFilesToTransfer))
		{
			// Send callback
			if (_callbackHelper != null)
			{
				// The same callback id is sent for all three keys, so the receiver has to read the
				// values back itself. Nothing is sent until RegisterMobileSyncReceiver supplied a
				// helper.
				_callbackHelper.SendCallback(MobileSyncTransferItemCallback);
			}
		}
	}
	
	// Writes the count how many items will be transferred
	public void WriteMobileSyncMaxTransferFileCount(int fileCount)
	{
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}

		// Write into preferences
		SharedPreferences.Editor editor = _mobileSyncSharedPreferences.edit();
		editor.putInt(MobileSyncMaxTransferItemCount, fileCount);
		// commit writes synchronously before returning. Registered listeners, including this one,
		// are then notified of the change.
		editor.commit();
	}
	
	// Retrieves the file count of the maximum transfers
	public int ReadMobileSyncMaxTransferFileCount()
	{
		// Returns 0 when the key was never written. The other two readers behave the same way.
		int readValue = 0;
		
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}
		
		if (_mobileSyncSharedPreferences.contains(MobileSyncMaxTransferItemCount))
		{
			readValue = _mobileSyncSharedPreferences.getInt(MobileSyncMaxTransferItemCount, readValue);
		}
		
		return readValue;
	}
	
	// Writes the data how many items already transferred
	public void WriteMobileSyncTransferFileCount(int fileCount)
	{
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}
		
		// Write into preferences
		SharedPreferences.Editor editor = _mobileSyncSharedPreferences.edit();
		editor.putInt(MobileSyncTransferItemCount, fileCount);
		editor.commit();
	}

	// Retrieves the data how many items already transferred
	public int ReadMobileSyncTransferFileCount()
	{
		int readValue = 0;
		
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}
		
		if (_mobileSyncSharedPreferences.contains(MobileSyncTransferItemCount))
		{
			readValue = _mobileSyncSharedPreferences.getInt(MobileSyncTransferItemCount, readValue);
		}
		
		return readValue;
	}

	// Writes the number of files which are to transfer
	public void WriteMobileSyncFilesToTransfer(int fileCount)
	{
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}
		
		// Write into preferences
		SharedPreferences.Editor editor = _mobileSyncSharedPreferences.edit();
		editor.putInt(MobileSyncFilesToTransfer, fileCount);
		editor.commit();
	}

	// Retrieves the number of files which are to transfer
	public int ReadMobileSyncFilesToTransfer()
	{
		int readValue = 0;
		
		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}
		
		if (_mobileSyncSharedPreferences.contains(MobileSyncFilesToTransfer))
		{
			readValue = _mobileSyncSharedPreferences.getInt(MobileSyncFilesToTransfer, readValue);
		}
		
		return readValue;
	}
	
	// Registers the receiver to capture changes of the shared preferences
	public void RegisterMobileSyncReceiver(GlobalCallbackHelper callbackHelper)
	{
		_callbackHelper = callbackHelper;

		if (_mobileSyncSharedPreferences == null)
		{
			_mobileSyncSharedPreferences = _context.getSharedPreferences(MobileSyncDefine, Context.MODE_PRIVATE);
		}

		// SharedPreferences keeps listeners only weakly, so this object must stay referenced
		// elsewhere while registered.
		_mobileSyncSharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	// Unregisters the receiver to capture changes of the shared preferences
	public void UnRegisterMobileSyncReceiver()
	{
		if (_mobileSyncSharedPreferences != null)
		{
			// Does nothing if the preferences were never opened. The callback reference is cleared
			// only here.
			_mobileSyncSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
			_callbackHelper = null;
		}
	}
}
