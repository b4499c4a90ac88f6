package com.telrodor.simplitecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrodor.simplitecapp.EventHandling.UncaughtExceptionHandler;
import com.telrodor.simplitecapp.Helpers.ExceptionSharedPreferencesHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An uncaught exception goes through the handler MainActivity installs. */
@RunWith(RobolectricTestRunner.class)
public class CoreCrashTest
{
	private final Thread.UncaughtExceptionHandler _previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	private ActivityController<MainActivity> _controller;

	@After
	public void TearDown()
	{
		CoreTestSupport.Stop(_controller, _previousHandler);
	}

	@Test
	public void UncaughtExceptionStoresCrashAndFinishes()
	{
		_controller = CoreTestSupport.Start();
		MainActivity activity = _controller.get();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof UncaughtExceptionHandler);

		long before = System.currentTimeMillis();
		// ExitGuardListener (registered in pom.xml) refuses the exit
		try
		{
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
			fail("the handler ends with System.exit");
		}
		catch (SecurityException exitRefused)
		{
			assertEquals("exit 0", exitRefused.getMessage());
		}

		MainDatabaseObject stored = (MainDatabaseObject) new SimpliDatabaseHelper(activity)
				.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3).get(0);
		assertEquals(1, stored.GetCrashCount());
		assertTrue(new ExceptionSharedPreferencesHelper(activity).NewReadCrashTimestamp() >= before);
		assertTrue(activity.isFinishing());
	}
}
