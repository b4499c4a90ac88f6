package com.telrodor.simplitecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app's start: MainActivity shows the dashboard (also the README's start command, it prints the dashboard). */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest
{
	private final Thread.UncaughtExceptionHandler _previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	private ActivityController<MainActivity> _controller;

	@After
	public void TearDown()
	{
		if (_controller != null)
			CoreTestSupport.Stop(_controller, _previousHandler);
	}

	@Test
	public void StartShowsDashboardWithFourTilesHeaderAndFooter()
	{
		_controller = CoreTestSupport.Start();
		MainActivity activity = _controller.get();

		View dashboard = CoreTestSupport.FindFragment(activity, FragmentId.TILECONTAINER).getView();
		String header = CoreTestSupport.HeaderText(dashboard);
		System.out.println("Header: " + header);

		LinearLayout rows = (LinearLayout) dashboard.findViewById(R.id.linLayout_tile_container);
		assertEquals(2, rows.getChildCount());
		FragmentId[] tiles = { FragmentId.SYSTEMBOOSTERTILE, FragmentId.STORAGECLEANERTILE, FragmentId.PRIVACYCLEANERTILE, FragmentId.MOBILESYNCTILE };
		for (int i = 0; i < tiles.length; i++)
		{
			Fragment tile = CoreTestSupport.FindFragment(activity, tiles[i]);
			assertNotNull(tiles[i] + " is shown", tile);
			// two tiles a row, in the order they are added
			LinearLayout row = (LinearLayout) rows.getChildAt(i / 2);
			assertEquals(row.getChildAt(i % 2).getId(), tile.getId());
			System.out.println("Tile " + tiles[i] + ": " + CoreTestSupport.Texts(tile.getView()));
		}

		// the overall text: all good, several areas, or the one area that is not good
		int[] overallTexts = { R.string.textView_overhead_state10, R.string.textView_overhead_state11, R.string.textView_overhead_state12,
				R.string.textView_overhead_state2, R.string.textView_overhead_state3, R.string.textView_overhead_state5,
				R.string.textView_overhead_state6, R.string.textView_overhead_state8, R.string.textView_overhead_state9 };
		List<String> expected = new ArrayList<String>();
		for (int id : overallTexts)
			expected.add(activity.getString(id));
		assertTrue("overall state text: " + header, expected.contains(header));

		TextView privacy = (TextView) dashboard.findViewById(R.id.textView_privacy_policy);
		TextView terms = (TextView) dashboard.findViewById(R.id.textView_terms_of_use);
		TextView version = (TextView) dashboard.findViewById(R.id.textView_version_number);
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.relLayout_dashboard_footer).getVisibility());
		assertTrue(privacy.isClickable() && terms.isClickable());
		assertEquals(View.VISIBLE, version.getVisibility());
		assertEquals("Version 1.1.0.14", version.getText().toString());
		System.out.println("Footer: " + privacy.getText() + " | " + terms.getText() + " | " + version.getText());
	}
}
