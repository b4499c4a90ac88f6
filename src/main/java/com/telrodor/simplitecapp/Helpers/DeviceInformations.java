/*
 * Collects build properties, screen resolution, non-loopback IPv4 addresses and several device
 * identifiers into public fields when constructed. Each identifier comes from a static helper that
 * can also be called on its own. Several helpers return an empty string or an empty list instead
 * of throwing when a source is missing or access fails. The constructor needs a non-null context,
 * because the Android ID, UUID and Wi-Fi lookups use it without a null check.
 */
package com.telrodor.simplitecapp.Helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInformations
{
	public String		Manufacturer				= "";
	public String		Model						= "";
	public String		UserName					= "";
	public String		Product						= "";
	public String		Hardware					= "";
	public String		Brand						= "";
	public String		CodeName					= "";
	public String		Incremental					= "";
	public String		Release						= "";
	public int			Sdk							= 0;
	public String		Serial						= "";
	public Point		ScreenResolution			= null;
	public List<String>	DeviceIpAddress				= null;
	
	public String		TelephoneManagerDeviceId	= "";
	public String		AndroidId					= "";
	public String		UUID_2						= ""; // this will create a new UUID on every reinstall
	public String		WifiMacAddress				= "";
	public String		BluetoothMacAddress			= "";
	
	public DeviceInformations(Context appContext)
	{
		Manufacturer = Build.MANUFACTURER;
		Model = Build.MODEL;
		UserName = Build.USER; // build user name
		Product = Build.PRODUCT;
		Hardware = Build.HARDWARE;
		Brand = Build.BRAND;
		
		CodeName = Build.VERSION.CODENAME;
		Incremental = Build.VERSION.INCREMENTAL;
		Release = Build.VERSION.RELEASE;
		Sdk = Build.VERSION.SDK_INT;
		
		// Build.SERIAL exists only from API level 9, so older devices keep an empty serial.
		if (Sdk > 8)
		{
			Serial = Build.SERIAL;
		}
		
		ScreenResolution = Helpers.GetScreenResolution(appContext);
		DeviceIpAddress = GetDeviceIpAddress(true);
		
		TelephoneManagerDeviceId = GetTelephoneManagerDeviceId(appContext);
		AndroidId = GetAndroidId(appContext);
		UUID_2 = GetUUID(appContext);
		WifiMacAddress = GetWifiMac(appContext);
		BluetoothMacAddress = GetBluetoothMac(appContext);
	}
	
	/**
	 * Walks every network interface and keeps only non-loopback addresses that parse as IPv4. Any
	 * exception ends the walk, and the addresses found so far are returned.
	 */
	public static List<String> GetDeviceIpAddress(boolean useIPv4)
	{
		List<String> retList = new ArrayList<String>();
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						String ipaddr = inetAddress.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(ipaddr);
						
						if (isIPv4)
						{
							retList.add(ipaddr);
						}
					}
				}
			}
			
		}
		catch (Exception ex)
		{
			//Do nothing...
		}
		
		return retList;
	}
	
	/**
	 * Returns an empty string when the context, the telephony service or the device ID is missing,
	 * or when the call throws, for example a SecurityException when phone-state permission is
	 * missing.
	 */
	public static String GetTelephoneManagerDeviceId(Context appContext)
	{
		String deviceId = "";
		if (appContext != null)
		{
			try
			{
				TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null)
				{
					String telephonyDeviceId = telephonyManager.getDeviceId();
					if (telephonyDeviceId != null)
					{
						deviceId = telephonyDeviceId;
					}
				}
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return deviceId;
	}
	
	public static String GetAndroidId(Context appContext)
	{
		String androidId = "";
		androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	/**
	 * Generates a random UUID on the first call and stores it under the same key in a private
	 * preferences file; later calls return the stored value. commit writes synchronously, so the
	 * value is persisted before this method returns.
	 */
	public static String GetUUID(Context appContext)
	{
		String uuid = null;
		final String ID_PREFERENCE_KEY = "PREF_UNIQUE_ID";
		final SharedPreferences prefs = appContext.getSharedPreferences(ID_PREFERENCE_KEY, Context.MODE_PRIVATE);
		uuid = prefs.getString(ID_PREFERENCE_KEY, null);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(ID_PREFERENCE_KEY, uuid);
			editor.commit();
		}
		
		return uuid;
	}
	
	/**
	 * Returns an empty string if there is no WifiManager or no connection info; otherwise it
	 * returns whatever getMacAddress gives.
	 */
	public static String GetWifiMac(Context appContext)
	{
		String macAdress = "";
		
		// Get the Wifi Mac.
		WifiManager wifiMan = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan == null)
		{
			
		}
		else
		{
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (wifiInfo == null)
			{
				
			}
			else
			{
				macAdress = wifiInfo.getMacAddress();
			}
		}
		
		return macAdress;
	}
	
	/**
	 * Exceptions from BluetoothAdapter.getDefaultAdapter are printed and swallowed.
	 */
	public static String GetBluetoothMac(Context appContext)
	{
		String macAdress = "";
		
		try
		{
			BluetoothAdapter.getDefaultAdapter();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return macAdress;
	}
}
