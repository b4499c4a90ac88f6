package com.telrodor.simplitecapp;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.security.Permission;

/**
 * Registered with surefire for every test JVM: MainActivity installs the app's crash handler for the whole
 * process, and that handler ends with System.exit. This refuses that exit (and no other) (as a SecurityException "exit N"),
 * so a crash on a worker thread fails its test instead of ending the test JVM, and puts the JVM's own handler
 * back after each test.
 */
public class ExitGuardListener extends RunListener
{
	public static class ExitRefused extends SecurityManager
	{
		@Override
		public void checkExit(int status)
		{
			for (StackTraceElement element : Thread.currentThread().getStackTrace())
			{
				if (element.getClassName().equals("com.telrodor.simplitecapp.EventHandling.UncaughtExceptionHandler"))
				{
					throw new SecurityException("exit " + status);
				}
			}
		}

		@Override
		public void checkPermission(Permission perm)
		{
		}

		@Override
		public void checkPermission(Permission perm, Object context)
		{
		}
	}

	private Thread.UncaughtExceptionHandler _jvmHandler;

	@Override
	@SuppressWarnings("removal")
	public void testRunStarted(Description description)
	{
		_jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		System.setSecurityManager(new ExitRefused());
	}

	/** The handler a test's activity installed does not outlive that test. */
	@Override
	public void testFinished(Description description)
	{
		Thread.setDefaultUncaughtExceptionHandler(_jvmHandler);
	}
}
