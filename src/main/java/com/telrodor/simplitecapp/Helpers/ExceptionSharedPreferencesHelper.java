package com.telrodor.simplitecapp.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a single crash timestamp under one key in an app-private preferences file. The preferences
 * object is fetched on first use and then reused.
 */
public class ExceptionSharedPreferencesHelper implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final String _exceptionDefine = "EXCEPTIONSHAREDPREFERENCES";

    private final String _lastCrashTimestamp = "LastCrashTimestamp";

    private Context _context = null;
    private SharedPreferences _exceptionSharedPreferences = null;

    public ExceptionSharedPreferencesHelper(Context context) {
        _context = context;
    }

    /**
     * Called when the shared preferences change.
     *
     * @param sharedPreferences The shared references.
     * @param key               The name of the shared preference (key) which changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Write a timestamp of the crash time.
     * The system is designed for one single crash timestamp.
     *
     * @param Timestamp - The timestamp to write to file
     */
    public void WriteCrashTimestamp(long Timestamp) {
        if (_exceptionSharedPreferences == null) {
            _exceptionSharedPreferences = _context.getSharedPreferences(_exceptionDefine, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = _exceptionSharedPreferences.edit();
        editor.putLong(_lastCrashTimestamp, Timestamp);
        // commit() blocks until the value is stored, unlike apply(), so a later read sees it even
        // from a new process.
        editor.commit();
    }

    /**
     * Reads a timestamp of the crash. Returns 0 if non existing
     * The system is designed for one single crash timestamp.
     *
     * @return The timestamp of the crash
     */
    public long ReadCrashTimestamp() {
        long timestamp = 0;
        if (_exceptionSharedPreferences == null) {
            _exceptionSharedPreferences = _context.getSharedPreferences(_exceptionDefine, Context.MODE_PRIVATE);
        }

        // A stored 0 and a missing key both give 0.
        if (_exceptionSharedPreferences.contains(_lastCrashTimestamp)) {
            timestamp = _exceptionSharedPreferences.getLong(_lastCrashTimestamp, 0);
        }

        return timestamp;
    }

    public long NewReadCrashTimestamp() {
        long timestamp = 0;
        // Unlike ReadCrashTimestamp, this fetches the preferences on every call and replaces the
        // cached object.
        _exceptionSharedPreferences = _context.getSharedPreferences(_exceptionDefine, Context.MODE_PRIVATE);

        if (_exceptionSharedPreferences.contains(_lastCrashTimestamp)) {
            timestamp = _exceptionSharedPreferences.getLong(_lastCrashTimestamp, 0);
        }
        return timestamp;
    }

}
