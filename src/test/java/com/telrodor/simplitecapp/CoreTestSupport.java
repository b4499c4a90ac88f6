package com.telrodor.simplitecapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the launcher does and shuts it down again; shared by the Core tests. */
public final class CoreTestSupport
{
	private CoreTestSupport() { }

	/** Starts the activity and lets the dashboard and its tiles come up. */
	static ActivityController<MainActivity> Start()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Settle();
		return controller;
	}

	/** Runs the main looper past the slide and header animations. */
	static void Settle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the activity (stops the segments' threads) and removes the crash handler it installed. */
	static void Stop(ActivityController<MainActivity> controller, Thread.UncaughtExceptionHandler previousHandler)
	{
		if (!controller.get().isDestroyed())
			controller.pause().stop().destroy();
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	static Fragment FindFragment(MainActivity activity, FragmentId id)
	{
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(id.toString());
		return fragment != null && fragment.isAdded() ? fragment : null;
	}

	/** Header text of the OverheadActionView under the given root. */
	static String HeaderText(View root)
	{
		ViewGroup header = (ViewGroup) root.findViewById(R.id.overHeadAction_state);
		return ((TextView) header.getChildAt(0)).getText().toString();
	}

	static List<String> Texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(Texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** True when a shown TextView under the view has exactly this text. */
	public static boolean ShowsText(View view, String text)
	{
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (ShowsText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
