package com.telrodor.simplitecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Dashboard navigation: tiles open their screens, back returns, the footer links open a browser. */
@RunWith(RobolectricTestRunner.class)
public class CoreDashboardTest
{
	private final Thread.UncaughtExceptionHandler _previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	private ActivityController<MainActivity> _controller;
	private MainActivity _activity;

	@Before
	public void SetUp()
	{
		_controller = CoreTestSupport.Start();
		_activity = _controller.get();
	}

	@After
	public void TearDown()
	{
		CoreTestSupport.Stop(_controller, _previousHandler);
	}

	private void TapTile(FragmentId tile)
	{
		CoreTestSupport.FindFragment(_activity, tile).getView().findViewById(R.id.relLayout_root).performClick();
		CoreTestSupport.Settle();
	}

	@Test
	public void TileTapOpensScreenAndBackReturnsToAnsweringDashboard()
	{
		TapTile(FragmentId.SYSTEMBOOSTERTILE);
		assertNotNull(CoreTestSupport.FindFragment(_activity, FragmentId.SYSTEMBOOSTERLIST));
		assertNull(CoreTestSupport.FindFragment(_activity, FragmentId.TILECONTAINER));

		_activity.onBackPressed();
		CoreTestSupport.Settle();
		assertFalse(_activity.isFinishing());
		assertNull(CoreTestSupport.FindFragment(_activity, FragmentId.SYSTEMBOOSTERLIST));
		assertNotNull(CoreTestSupport.FindFragment(_activity, FragmentId.TILECONTAINER));

		// the tiles answer taps again
		TapTile(FragmentId.STORAGECLEANERTILE);
		assertNotNull(CoreTestSupport.FindFragment(_activity, FragmentId.STORAGECLEANERLIST));

		_activity.onBackPressed();
		CoreTestSupport.Settle();
		assertNotNull(CoreTestSupport.FindFragment(_activity, FragmentId.TILECONTAINER));
		assertFalse(_activity.isFinishing());

		// back on the dashboard closes the app
		_activity.onBackPressed();
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void FooterLinksOpenTheirUrlsInABrowser()
	{
		int[][] links = { { R.id.textView_privacy_policy, R.string.privacy_policy }, { R.id.textView_terms_of_use, R.string.terms_of_use } };
		for (int[] link : links)
		{
			View dashboard = CoreTestSupport.FindFragment(_activity, FragmentId.TILECONTAINER).getView();
			dashboard.findViewById(link[0]).performClick();
			Intent intent = shadowOf(_activity.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(_activity.getString(link[1])), intent.getData());
		}
	}
}
