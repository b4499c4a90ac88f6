package com.galtalor.Tiles.MobileSync;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the sync tests: private state of the app's objects and a bounded looper poll. */
final class SyncTestSupport {

	private SyncTestSupport() {
	}

	static Object field(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static MainFragment fragment(MainActivity activity, MainFragmentManager.FragmentId id) {
		return ((MainFragmentManager) field(activity, "_fragmentManager")).GetFragment(id);
	}

	/** Runs the main looper and lets the worker threads go on until the condition holds. */
	static boolean idleUntil(BooleanSupplier condition, long seconds) {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return condition.getAsBoolean();
	}

	/** Points discovery and the sync request listener at this machine. */
	static void useLocalHostAddress() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("MobileSyncHostAddress", "127.0.0.1").commit();
	}
}
