package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import com.telrodor.simplitecapp.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.ParcelableSegmentObject;
import com.telrodor.simplitecapp.GUI.ViewHolder;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.PrivacySegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The privacy cleaner's jobs, started from MainActivity on a call log and a stock browser. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobsTest
{
    private final PrivacyTestHost _host = new PrivacyTestHost();
    private PrivacyTestProvider _calls;
    private PrivacyTestProvider _browser;

    @Before
    public void setUp()
    {
        // Two numbers, each called twice: "111" with the cached name Anna, "222" without a name
        _calls = PrivacyTestHost.CallLog().Row("calls", 1, "111", "Anna").Row("calls", 2, "111", "Anna")
                .Row("calls", 3, "222", null).Row("calls", 4, "222", null);
        // Two hosts in the history (news has two pages) and one search typed twice
        _browser = PrivacyTestHost.BrowserProvider()
                .Row("bookmarks", 1, "News", "http://news.example.com/a", "3", "1000", "0")
                .Row("bookmarks", 2, "News", "http://news.example.com/b", "1", "2000", "0")
                .Row("bookmarks", 3, "Shop", "http://shop.example.org/", "2", "1500", "0")
                .Row("searches", 1, "weather", "3000")
                .Row("searches", 2, "weather", "4000");
        PrivacyTestHost.InstallBrowser(PrivacyTestHost.StockBrowser, "Browser");
    }

    @After
    public void tearDown()
    {
        _host.Stop();
    }

    private PrivacySegment Segment()
    {
        return ReflectionHelpers.getField(_host.Activity, "_privacySegment");
    }

    @Test
    public void tileIsBadWhenBrowserEntriesExist()
    {
        _host.Start();

        ImageView icon = (ImageView) _host.Tile().getView().findViewById(R.id.imageView_tile_icon);
        assertEquals(R.drawable.tile_privacy_icon_02, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // 4 calls + 2 history hosts + 1 search
        assertEquals("7", ((TextView) _host.Tile().getView().findViewById(R.id.textView_improvements_content)).getText().toString());
        // The privacy text, or the summary when another area is bad as well
        View dashboard = _host.Screen("TILECONTAINER").getView();
        assertTrue(CoreTestSupport.ShowsText(dashboard, _host.Text(R.string.textView_overhead_state9))
                || CoreTestSupport.ShowsText(dashboard, _host.Text(R.string.textView_overhead_state12)));
    }

    @Test
    public void overviewCountsEachListOpensItAndCleansAll()
    {
        PrivacyTestHost.InstallBrowser("org.example.browser", "Other");
        _host.Start();
        _host.Click(_host.Tile(), R.id.relLayout_root);

        MainFragment overview = _host.Screen("PRIVACYCLEANERLIST");
        ListView list = _host.List(overview);
        assertEquals(4, list.getCount());
        assertEquals("4", ((ParcelableSegmentObject) list.getItemAtPosition(1)).GetDescription2());
        assertEquals("3", ((ParcelableSegmentObject) list.getItemAtPosition(PrivacyTestHost.RowOf(list, PrivacyTestHost.StockBrowser))).GetDescription2());
        assertEquals("0", ((ParcelableSegmentObject) list.getItemAtPosition(PrivacyTestHost.RowOf(list, "org.example.browser"))).GetDescription2());

        _host.ClickRow(overview, 1);
        assertTrue(_host.Screen("CALLLIST").isResumed());
        _host.Back();
        _host.ClickRow(overview, PrivacyTestHost.RowOf(_host.List(overview), PrivacyTestHost.StockBrowser));
        MainFragment browserList = _host.Screen("ACTIVEBROWSERLIST");
        _host.WaitFor(() -> browserList.isResumed() && _host.List(browserList).getCount() == 4);
        _host.Back();

        PrivacyTestHost.RunningProcesses();
        _host.Click(overview, R.id.relLayout_action_button);
        _host.WaitFor(() -> CoreTestSupport.ShowsText(overview.getView(), _host.Text(R.string.textView_overhead_result5, "7")));
        assertEquals(0, _calls.Count("calls"));
        assertEquals(0, _browser.Count("bookmarks"));
        assertEquals(0, _browser.Count("searches"));
    }

    @Test
    public void callListGroupsByNumberWithNameAndDeletesSelected()
    {
        _host.Start();
        _host.Click(_host.Tile(), R.id.relLayout_root);
        _host.ClickRow(_host.Screen("PRIVACYCLEANERLIST"), 1);

        MainFragment callList = _host.Screen("CALLLIST");
        _host.WaitFor(() -> _host.List(callList).getCount() == 3);
        ParcelableCallObject anna = (ParcelableCallObject) _host.List(callList).getItemAtPosition(1);
        ParcelableCallObject unknown = (ParcelableCallObject) _host.List(callList).getItemAtPosition(2);
        assertEquals("Anna", anna.GetContactName());
        assertEquals(2, anna.GetCallCount());
        assertEquals(_host.Text(R.string.textView_calllist_no_contactname), unknown.GetContactName());
        assertEquals(2, unknown.GetCallCount());

        _host.ClickRow(callList, 1);
        // A sort request is done at once and leaves the list free for the clean
        assertTrue(Segment().SortPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.CALLLIST));
        _host.Click(callList, R.id.relLayout_action_button);
        _host.WaitFor(() -> CoreTestSupport.ShowsText(callList.getView(), _host.Text(R.string.textView_overhead_result5, "2")));
        assertEquals(2, _calls.Count("calls"));
        assertEquals(2, _host.List(callList).getCount());
    }

    @Test
    public void browserListShowsHistoryAndSearchesStopsTheBrowserAndDeletesSelected()
    {
        // A visited page that is also saved as a bookmark: cleaning the history keeps the bookmark
        _browser.Row("bookmarks", 4, "News", "http://news.example.com/a", "0", "1000", "1");
        _host.Start();
        _host.Click(_host.Tile(), R.id.relLayout_root);
        MainFragment overview = _host.Screen("PRIVACYCLEANERLIST");
        _host.ClickRow(overview, PrivacyTestHost.RowOf(_host.List(overview), PrivacyTestHost.StockBrowser));

        MainFragment browserList = _host.Screen("ACTIVEBROWSERLIST");
        _host.WaitFor(() -> _host.List(browserList).getCount() == 4);
        ParcelableBrowserObject news = (ParcelableBrowserObject) _host.List(browserList).getItemAtPosition(1);
        ParcelableBrowserObject search = (ParcelableBrowserObject) _host.List(browserList).getItemAtPosition(3);
        assertEquals("news.example.com", news.GetTitle());
        assertEquals(4, news.GetVisits());
        assertEquals(ParcelableBrowserObject.BrowserObjectType.SEARCH, search.GetBrowserObjectType());
        assertEquals("weather", search.GetTitle());

        _host.ClickRow(browserList, 1);
        assertTrue(Segment().SortPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase.BROWSERLIST));
        PrivacyTestHost.RunningProcesses(PrivacyTestHost.StockBrowser);
        _host.Click(browserList, R.id.relLayout_action_button);
        _host.WaitFor(() -> CoreTestSupport.ShowsText(browserList.getView(), _host.Text(R.string.textView_overhead_result4)));
        assertEquals(2, _browser.Count("bookmarks"));
        assertEquals(2, _browser.Count("searches"));
        assertTrue(ShadowProcess.wasKilled(4711));
        assertEquals(PrivacyTestHost.StockBrowser, shadowOf((ActivityManager) _host.Activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(_host.Activity.findViewById(R.id.relLayout_popup_container).isShown());
    }

    @Test
    public void callRowReboundToAContactWithoutPhotoWhileAPhotoLoads() throws InterruptedException
    {
        ParcelableCallObject anna = new ParcelableCallObject("1", "", false);
        anna.SetContactPhotoUri("content://com.android.contacts/contacts/1/photo");
        // A contact without a photo has no photo URI
        ParcelableCallObject unknown = new ParcelableCallObject("2", "", false);
        unknown.SetContactPhotoUri(null);
        AtomicBoolean loading = new AtomicBoolean();
        ViewHolder row = new ViewHolder(uri -> { loading.set(true); return null; });

        row.CreateImage(anna);
        row.SetParcelableObject(unknown);
        _host.WaitFor(loading::get);
        Thread.sleep(200);
        // Anna's photo arrives at the row, which now holds the contact without one
        _host.Idle(100);
    }
}
