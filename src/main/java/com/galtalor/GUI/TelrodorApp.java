package com.galtalor.GUI;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps its instance so that code without a context can reach the
 * application's resources and services.
 */
public class TelrodorApp extends Application
{
	private static TelrodorApp _instance = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		_instance = this;
	}

	public static Application GetApplicationContext()
	{
		return _instance;
	}

	public static Context GetContext()
	{
		return _instance;
	}
}
