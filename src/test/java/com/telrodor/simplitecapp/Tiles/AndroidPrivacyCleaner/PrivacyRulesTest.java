package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import com.telrodor.simplitecapp.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.ParcelableSegmentObject;
import com.telrodor.simplitecapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;


/** Tile levels, the Chrome branch, single-row cleaning and the lists' no-data paths. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRulesTest
{
    private final PrivacyTestHost _host = new PrivacyTestHost();

    @After
    public void tearDown()
    {
        _host.Stop();
    }

    private int TileIcon()
    {
        return shadowOf(((ImageView) _host.Tile().getView().findViewById(R.id.imageView_tile_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tileIsNormalWithCallsOnly()
    {
        PrivacyTestHost.CallLog().Row("calls", 1, "111", "Anna");
        _host.Start();

        assertEquals(R.drawable.tile_privacy_icon_03, TileIcon());
        assertEquals("1", ((TextView) _host.Tile().getView().findViewById(R.id.textView_improvements_content)).getText().toString());
    }

    @Test
    public void withoutReadableDataTheTileIsGoodAndTheListsSayWhy()
    {
        // A browser is installed, but neither a call log nor a browser history can be read
        PrivacyTestHost.InstallBrowser(PrivacyTestHost.StockBrowser, "Browser");
        _host.Start();
        assertEquals(R.drawable.tile_privacy_icon_01, TileIcon());

        _host.Click(_host.Tile(), R.id.relLayout_root);
        MainFragment overview = _host.Screen("PRIVACYCLEANERLIST");
        _host.ClickRow(overview, 1);
        assertTrue(CoreTestSupport.ShowsText(_host.Screen("CALLLIST").getView(), _host.Text(R.string.textView_calllist_no_founds)));
        _host.Back();
        _host.ClickRow(overview, 2);
        assertTrue(CoreTestSupport.ShowsText(_host.Screen("ACTIVEBROWSERLIST").getView(), _host.Text(R.string.textView_browserlist_not_supported)));
    }

    @Test
    public void chromeIsNotStoppedAndGetsTheManualCleanPopUp()
    {
        // Chrome is the only, so the default, browser: it reads the stock history
        PrivacyTestProvider browser = PrivacyTestHost.BrowserProvider().Row("bookmarks", 1, "News", "http://news.example.com/a", "1", "1000", "0");
        PrivacyTestHost.InstallBrowser(PrivacyCleanerManager.ChromePackage, "Chrome");
        _host.Start();
        _host.Click(_host.Tile(), R.id.relLayout_root);
        _host.ClickRow(_host.Screen("PRIVACYCLEANERLIST"), 2);

        MainFragment browserList = _host.Screen("ACTIVEBROWSERLIST");
        _host.WaitFor(() -> _host.List(browserList).getCount() == 2);
        PrivacyTestHost.RunningProcesses(PrivacyCleanerManager.ChromePackage);
        _host.Click(browserList, R.id.relLayout_action_button);
        _host.WaitFor(() -> _host.Activity.findViewById(R.id.relLayout_popup_container).isShown());
        assertEquals(0, browser.Count("bookmarks"));
        assertFalse(ShadowProcess.wasKilled(4711));
        assertTrue(CoreTestSupport.ShowsText(_host.Activity.findViewById(R.id.relLayout_popup_container), _host.Text(R.string.textView_privacy_cleaner_chromepopup_header)));
    }

    @Test
    public void rowCleanButtonCleansOnlyThatList()
    {
        PrivacyTestProvider calls = PrivacyTestHost.CallLog().Row("calls", 1, "111", "Anna").Row("calls", 2, "222", "Ben");
        PrivacyTestProvider browser = PrivacyTestHost.BrowserProvider().Row("bookmarks", 1, "News", "http://news.example.com/a", "1", "1000", "0");
        PrivacyTestHost.InstallBrowser(PrivacyTestHost.StockBrowser, "Browser");
        _host.Start();
        _host.Click(_host.Tile(), R.id.relLayout_root);
        MainFragment overview = _host.Screen("PRIVACYCLEANERLIST");

        // The action area of the call row (adapter position 0)
        ListView list = _host.List(overview);
        list.getAdapter().getView(1, null, list).findViewById(R.id.relLayout_android_privacy_cleanerlist_action).performClick();
        _host.WaitFor(() -> CoreTestSupport.ShowsText(overview.getView(), _host.Text(R.string.textView_overhead_result5, "2")));
        assertEquals(0, calls.Count("calls"));
        assertEquals(1, browser.Count("bookmarks"));
        assertEquals("0", ((ParcelableSegmentObject) _host.List(overview).getItemAtPosition(1)).GetDescription2());
    }
}
