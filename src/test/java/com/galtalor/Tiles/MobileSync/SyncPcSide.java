package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The PC side's stand-in as the sync tests reach it. .ci/run starts it before the tests with
 * "bash stubs/mobilesync-pc.sh start /tmp/mobilesync-pc" (default name, share and password) and stops it after.
 */
final class SyncPcSide {

	static final File DIR = new File("/tmp/mobilesync-pc");
	static final String IP = "10.231.0.2";
	static final String APP_IP = "10.231.0.1";
	static final String NAME = "SYNC-PC";

	private long _logStart;

	/** Checks that the PC side runs and marks where this test's records begin. */
	SyncPcSide() {
		assertTrue("the PC side does not run; start it with: stubs/mobilesync-pc.sh start " + DIR,
				new File(DIR, "standin.pid").isFile());
		_logStart = new File(DIR, "received.log").length();
	}

	/** The records of this test, "module=N\tfrom=IP\tJSON" each. */
	List<String> Received() {
		List<String> lines = new ArrayList<String>();
		File log = new File(DIR, "received.log");
		if (!log.isFile())
			return lines;
		try (RandomAccessFile file = new RandomAccessFile(log, "r")) {
			file.seek(_logStart);
			byte[] bytes = new byte[(int) (file.length() - _logStart)];
			file.readFully(bytes);
			for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n"))
				if (!line.isEmpty())
					lines.add(line);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return lines;
	}

	String Received(int module) {
		for (String line : Received())
			if (line.startsWith("module=" + module + "\t"))
				return line;
		return null;
	}

	/** A client command of the stand-in (getack, check, resolve, progress), run in the PC's namespace. */
	static String Command(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("bash");
		command.add("stubs/mobilesync-pc.sh");
		command.add("exec");
		command.add("java");
		command.add("stubs/MobileSyncPcStandIn.java");
		for (String arg : args)
			command.add(arg);
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals(String.join(" ", args) + ": " + out, 0, process.waitFor());
		return out;
	}

	static File Shared(String folder, String name) {
		return new File(DIR, "share/robolectric/" + folder + "/" + name);
	}

	/** The app's side: Wi-Fi connected with the address APP_IP, the PC side as discovery address. */
	static void ConnectWifi(Context context) throws Exception {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(APP_IP));
		shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		SetHostAddress(context, IP);
	}

	static void SetHostAddress(Context context, String address) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MobileSyncHostAddress", address).commit();
	}

	static File WriteFile(File folder, String name, int size) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++)
			bytes[i] = (byte) (i * 31 + name.hashCode());
		Files.write(file.toPath(), bytes);
		return file;
	}

	static Notification Notification(Context context) {
		List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		return notifications.isEmpty() ? null : notifications.get(0);
	}

	static String Text(Notification notification) {
		CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		return text == null ? null : text.toString();
	}
}
