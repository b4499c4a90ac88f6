package com.galtalor.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtalor.Tiles.MobileSync.TelrodorService;
import com.telrodor.simplitecapp.GUI.OverlayView;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The broadcast receivers' jobs, with the broadcasts sent to the receivers that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest
{
    // The test run points $EXTERNAL_STORAGE at this folder (pom.xml, surefire)
    private final File _storage = new File(System.getenv("EXTERNAL_STORAGE"));
    private final Context _context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown()
    {
        FileUtils.deleteQuietly(_storage);
    }

    @Test
    public void leftoversOfRemovedAppAreOfferedAndDeletedOnOk() throws IOException
    {
        File data = Leftovers("data", "com.example.gone", 3000);
        File obb = Leftovers("obb", "com.example.gone", 1000);
        View overlay = Removed("com.example.gone");

        String content = _context.getString(R.string.textView_toplevelpopup_content, new ByteHelper(4000, 1, 1024).GetFormattedBytes());
        assertEquals(content, ((TextView) overlay.findViewById(R.id.textView_popup_contenttext)).getText().toString());
        overlay.findViewById(R.id.relLayout_popup_deltoplevelbutton).performClick();
        assertNull(Overlay());
        WaitFor(() -> _context.getString(R.string.textView_toplevelpopup_cleansuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(data.exists());
        assertFalse(obb.exists());
    }

    @Test
    public void leftoversUnderOneKilobyteShowAsAFractionOfAKilobyte() throws IOException
    {
        Leftovers("data", "com.example.small", 512);
        View overlay = Removed("com.example.small");

        String size = String.format("%.1f %s", 0.5f, _context.getString(R.string.textView_android_cleaner_unit1));
        assertEquals(_context.getString(R.string.textView_toplevelpopup_content, size),
                ((TextView) overlay.findViewById(R.id.textView_popup_contenttext)).getText().toString());
    }

    @Test
    public void disableTurnsTheCheckOffForLaterRemovals() throws IOException
    {
        Leftovers("data", "com.example.first", 10);
        Removed("com.example.first").findViewById(R.id.relLayout_disabletoplevel_btn).performClick();
        assertNull(Overlay());
        MainDatabaseObject settings = (MainDatabaseObject) new SimpliDatabaseHelper(_context).GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3).get(0);
        assertFalse(settings.IsUninstallCheckerActive());

        Leftovers("data", "com.example.second", 10);
        assertNoOverlayAfter("com.example.second");
    }

    @Test
    public void closeOutsideTouchAndBackRemoveTheOverlay() throws IOException
    {
        Leftovers("data", "com.example.gone", 10);

        Removed("com.example.gone").findViewById(R.id.relLayout_closebtntoplevel).performClick();
        assertNull(Overlay());

        Removed("com.example.gone").findViewById(R.id.relLayout_transparent)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(Overlay());

        View overlay = Removed("com.example.gone");
        overlay.layout(0, 0, 480, 800);
        overlay.requestFocus();
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(Overlay());
    }

    @Test
    public void noOverlayWithoutLeftoversOrOnLockedScreen() throws IOException
    {
        assertNoOverlayAfter("com.example.clean");

        Leftovers("data", "com.example.gone", 10);
        shadowOf((KeyguardManager) _context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertNoOverlayAfter("com.example.gone");
    }

    @Test
    public void bootStartsTheSyncService()
    {
        _context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TelrodorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void installReferrerIsHandedToTheAnalyticsReceiver()
    {
        _context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("referrer: utm_source=test", ShadowLog.getLogsForTag("CampaignTracking").get(0).msg);
    }

    /** Writes a file of the given size into <storage>/Android/<folder>/<package>. */
    private File Leftovers(String folder, String packageName, int size) throws IOException
    {
        File dir = new File(_storage, "Android/" + folder + "/" + packageName);
        FileUtils.writeByteArrayToFile(new File(dir, "cache.bin"), new byte[size]);
        return dir;
    }

    /** Sends the full removal of a package and returns the overlay that it brings up. */
    private View Removed(String packageName)
    {
        SendRemoval(packageName);
        WaitFor(() -> Overlay() != null);
        return Overlay();
    }

    private void assertNoOverlayAfter(String packageName)
    {
        SendRemoval(packageName);
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Sleep();
        }
        assertNull(Overlay());
    }

    /**
     * Robolectric registers the manifest's receivers with their actions only, so an intent with the
     * package data matches none; the intent goes to the receiver that is registered for the action.
     */
    private void SendRemoval(String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + packageName));
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(intent.getAction())))
            receiver.onReceive(_context, intent);
    }

    private OverlayView Overlay()
    {
        ShadowWindowManagerImpl windowManager = Shadow.extract(_context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews())
            if (view instanceof OverlayView)
                return (OverlayView) view;
        return null;
    }

    /** The receiver searches and cleans on a worker and reports through the main looper. */
    private static void WaitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            Sleep();
        }
        fail("condition not reached");
    }

    private static void Sleep()
    {
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
