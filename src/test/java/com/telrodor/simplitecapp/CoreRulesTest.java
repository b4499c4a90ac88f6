package com.telrodor.simplitecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.MainFragment.FragmentLevel;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.Helpers.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the dashboard and the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest
{
	private static String Text(int id)
	{
		return TelrodorApp.GetApplicationContext().getString(id);
	}

	@Test
	public void OverallLevelAndTextFollowTheThreeTiles()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		DataSegment data = new DataSegment();
		data.SetMainFragmentManager(new MainFragmentManager(activity, data));
		assertEquals(Text(R.string.textView_overhead_state10), data.GetAppLevelText());

		data.SetSegmentLevel(FragmentId.SYSTEMBOOSTERTILE, FragmentLevel.NORMAL);
		assertEquals(FragmentLevel.NORMAL, data.GetAppLevel());
		assertEquals(Text(R.string.textView_overhead_state2), data.GetAppLevelText());

		data.SetSegmentLevel(FragmentId.STORAGECLEANERTILE, FragmentLevel.NORMAL);
		assertEquals(Text(R.string.textView_overhead_state11), data.GetAppLevelText());

		// one bad tile wins over the normal ones and gives its own text
		data.SetSegmentLevel(FragmentId.STORAGECLEANERTILE, FragmentLevel.BAD);
		assertEquals(FragmentLevel.BAD, data.GetAppLevel());
		assertEquals(Text(R.string.textView_overhead_state6), data.GetAppLevelText());

		data.SetSegmentLevel(FragmentId.SYSTEMBOOSTERTILE, FragmentLevel.BAD);
		assertEquals(Text(R.string.textView_overhead_state12), data.GetAppLevelText());

		// privacy follows its lists: a bad call list makes it normal
		DataSegment privacy = new DataSegment();
		privacy.SetMainFragmentManager(new MainFragmentManager(activity, privacy));
		privacy.SetSegmentLevel(FragmentId.CALLLIST, FragmentLevel.BAD);
		assertEquals(FragmentLevel.NORMAL, privacy.GetFragmentLevel(FragmentId.PRIVACYCLEANERTILE));
		assertEquals(Text(R.string.textView_overhead_state8), privacy.GetAppLevelText());
	}

	@Test
	public void RatingPopUpAfterFiveCleansAndOnlyOnce()
	{
		Application app = TelrodorApp.GetApplicationContext();
		for (int clean = 1; clean < 5; clean++)
			assertFalse("clean " + clean, Helpers.ShouldShowRatingPopUp(app, MainDatabaseObject.CleanType.BOOST));
		assertTrue(Helpers.ShouldShowRatingPopUp(app, MainDatabaseObject.CleanType.BOOST));

		assertTrue(Helpers.UpdateIsRatingShown(app));
		assertFalse(Helpers.UpdateIsRatingShown(app));
		assertFalse(Helpers.ShouldShowRatingPopUp(app, MainDatabaseObject.CleanType.BOOST));
	}

	@Test
	public void NoRatingPopUpAfterACrash()
	{
		Application app = TelrodorApp.GetApplicationContext();
		Helpers.UpdateCrashCount(app);
		for (int clean = 1; clean <= 6; clean++)
			assertFalse("clean " + clean, Helpers.ShouldShowRatingPopUp(app, MainDatabaseObject.CleanType.CACHE));
	}

	@Test
	public void HeaderReportsTheEndOfACleanLaterAndInOrder()
	{
		final List<String> received = new ArrayList<String>();
		OverheadActionView header = new OverheadActionView(TelrodorApp.GetContext(), null);
		header.SetCallbackHelper(new GlobalCallbackHelper()
		{
			@Override
			public void ReceiveGlobalCallback(String type, Object value)
			{
				received.add(type);
			}
		});
		header.SetOverheadActionName("Cleaning");
		header.SetActionState(2);
		header.SetProgressValue(40.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue("no callback for a step", received.isEmpty());

		header.SetResultState("Done");
		header.SetProgressValue(100.0);
		assertTrue("never synchronously", received.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList("ProgressAnimationFinished", "ColorAnimationFinished", "AnimationFinished"), received);
	}
}
