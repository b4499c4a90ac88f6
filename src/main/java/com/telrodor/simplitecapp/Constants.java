/*
 * Gathers fixed values that other classes read statically: action names built from keywords such
 * as Open, Clean, Refresh, Close, Start and Cancel; identifiers for buttons and tile fragments;
 * byte sizes and an interval; two list text colors; file-extension lists that sort files into
 * music, video, text and picture groups; a log file name and a depth value. No methods live here,
 * and the only state is the static fields, set once when the class loads. A String field carries
 * only its text, so an equals or startsWith test sees that text and not the field name.
 */
package com.telrodor.simplitecapp;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one; every member is static,
 * so no instance is needed to read them.
 */
public class Constants 
{
	/**
	 * Telrodor matches BuildConfig.FLAVOR in this build; String.equals is case sensitive, so the
	 * exact spelling matters.
	 */
	public final static class Flavor
	{
		public static final String Telrodor = "telrodor";
		/**
		 * Differs from BuildConfig.FLAVOR, so comparing the flavor with this value gives false in
		 * this build.
		 */
		public static final String FSecure = "fsecure";
	}
	/**
	 * ACTIVATE below begins with this same text, so a startsWith test with this value matches
	 * ACTIVATE as well as any other text that begins with Activate_.
	 */
	public static final String ACTIVATE_MOBILESYNC_CHECKBOX = "Activate_";
	public final static int DASHBOARD_BORDER = 10;
	public final static int DASHBOARD_HEADER = 30;
	/**
	 * 1024 * 1024 = 1048576 bytes; TwoMBValue below is exactly twice this value.
	 */
	public final static int OneMBValue = 1048576;
	public final static int TwoMBValue = 2097152;
	/**
	 * The product 10*60 is folded at compile time to 600; the value itself carries no unit.
	 */
	public final static int CpuServiceInterval = 10*60;
	/**
	 * The category numbers skip 6, because CATEGORY7 follows CATEGORY5, so these names cannot be
	 * produced from a running counter.
	 */
	public final static String CATEGORY1 = "PrivacyCleaner";
	public final static String CATEGORY2 = "StorageCleaner";
	public final static String CATEGORY3 = "SystemBooster";
	public final static String CATEGORY4 = "MobileSync";
	public final static String CATEGORY5 = "SystemTracking";
	public final static String CATEGORY7 = "Affiliate";
	/**
	 * The OPEN, CLEAN and CLOSE groups also skip numbers; for example, OPEN11 is followed by
	 * OPEN15. Each field must therefore be referenced by its name.
	 */
	public final static String OPEN1 = "Open_PrivacyCleanerFragment";
	public final static String OPEN2 = "Open_StorageCleanerFragment";
	public final static String OPEN3 = "Open_ProcessFragment";
	public final static String OPEN4 = "Open_CacheFragment";
	public final static String OPEN5 = "Open_DownloadFragment";
	public final static String OPEN6 = "Open_WhatsAppFragment";
	public final static String OPEN7 = "Open_LargeFileFragment";
	public final static String OPEN8 = "Open_UninstallFragment";
	public final static String OPEN9 = "Open_CallFragment";
	public final static String OPEN10 = "Open_BrowserFragment";
	/**
	 * Ends in an underscore, and no other value here starts with this text, so a startsWith test
	 * with it matches only longer strings built on it.
	 */
	public final static String OPEN11 = "Open_Details_From_";
	public final static String OPEN15 = "Open_Manual_InfoPopUp";
	public final static String OPEN16= "Open_MobileSync_PopUp";
	public final static String OPEN17= "Open_PlayStore";
	public final static String OPEN18= "Open_AffiliateAdvertise_Website";
	public final static String CLEAN1 = "Clean_All_PrivacyCleanerData";
	public final static String CLEAN2 = "Clean_Call_Data";
	public final static String CLEAN3 = "Clean_Browser_Data";
	public final static String CLEAN7 = "Clean_Cache_Data";
	public final static String CLEAN8 = "Clean_Download_Data";
	public final static String CLEAN9 = "Clean_MediaViewerFile";
	/**
	 * Every value here whose field name starts with CLEAN begins with this text, so startsWith
	 * with it matches all of them, while equals matches only this one.
	 */
	public final static String CLEAN10 = "Clean";
	public final static String CLEAN13 = "Clean_LeftOver_Data";
	public final static String CLEAN14 = "Clean_BoostWidget";
	public final static String CLEAN15 = "Clean_CleanWidget";
	public final static String CLEANCOUNTS = "Clean_Counts";
	public final static String CACHECLEANCOUNT50 = "Cache_Clean_Count_50";
	public final static String CACHECLEANCOUNT100 = "Cache_Clean_Count_100";
  	public final static String DOWNLOADCLEANCOUNT50 = "Download_Clean_Count_50";
  	public final static String DOWNLOADCLEANCOUNT100 = "Download_Clean_Count_100";
  	public final static String BOOSTCLEANCOUNT50 = "Boost_Clean_Count_50";
  	public final static String BOOSTCLEANCOUNT100 = "Boost_Clean_Count_100";
  	public final static String BOOSTWIDGET = "Boost_Widget";
  	public final static String CLEANWIDGET = "Clean_Widget";
	public final static String REFRESH1 = "Refresh_DetailFragment";
	public final static String REFRESH2 = "Refresh_PrivacyListFragment";
	public final static String REFRESH3 = "Refresh_StorageListFragment";
	public final static String REFRESH4 = "Refresh_MobileSync_ServerList";
	public final static String CLOSE1 = "Close_CacheDataManual_PopUp";
	public final static String CLOSE2 = "Close_ManualInfo_PopUp";
	public final static String CLOSE3 = "Close_MobileSync_PopUp";
	public final static String CLOSE4 = "Close_Fragment";
	public final static String CLOSE5 = "Close_StorageCleaner_PopUp_Clicked";
	public final static String CLOSE9 = "Close_App";
	public final static String CLOSE10 = "Close_LeftOver_TopLevel";
	public final static String CLOSE11 = "Close_Rating_PopUp";
	public final static String CLOSE14 = "Close_WhatsNew_PopUp";
	public final static String START1 = "Start_App";
	public final static String CANCEL2 = "Cancel_Clean_CacheDataManual";
	public final static String NEVEREVERSHOWLEFTOVERS = "NeverEver_Show_LeftOvers";
	public final static String CANCEL3 = "Cancel_CloseAndClean_MediaViewer";
	public final static String START2 = "Start_CloseAndClean_MediaViewer";
	public final static String CLOSEANDCLEAN = "CloseAndClean_LargeFile_MedieViewer";
	public final static String ACTIVATE = "Activate_MobileSync_CheckBox";

	public final static String OPEN_PRIVACY_LISTFRAGMENT = "PrivacyTile_Fragment";
	public final static String OPEN_STORAGE_LISTFRAGMENT = "StorageTile_Fragment";
	public final static String OPEN_BOOSTER_LISTFRAGMENT = "BoosterTile_Fragment";
	public final static String OPEN_AFFILIATE_ADVERTISE = "AffiliateAdvertiseTile_Fragment";
	public final static String OPEN_MOBILESYNC_DETAILFRAGMENT = "MobileSyncTile_Fragment";


	/**
	 * Most button values end in Button, but Close_LeftOver_TopLevel_Outside does not, so a suffix
	 * test on Button misses it.
	 */
	public final static String CLEAN_ALL_PRIVICYCLEANER_BUTTON = "Clean_All_PrivacyCleaner_Button";
	public final static String CLEAN_MEDIAVIEWER_BUTTON = "Clean_MediaViewer_Button";
	public final static String CLEAN_LEFTOVERS_TOPLEVELBUTTON = "Clean_LeftOvers_TopLevelButton";
	public final static String CLEAN_DETAILLIST_BUTTON = "Clean_Button";
	public final static String CLOSE_FRAGMENT_BUTTON = "Close_Fragment_Button";
	public final static String CLEAN_ONE_PRIVACYCLEANER_BUTTON1 = "Clean_CallData_PrivacyCleaner_Button";
	public final static String CLEAN_ONE_PRIVACYCLEANER_BUTTON2 = "Clean_BrowserData_PrivacyCleaner_Button";
	public final static String CLEAN_ONE_STORAGECLEANER_BUTTON1 = "Clean_CacheData_StorageCleaner_Button";
	public final static String CLEAN_ONE_STORAGECLEANER_BUTTON2 = "Clean_DownloadData_StorageCleaner_Button";
	public final static String OPEN_MEDIAVIEWER_BUTTON = "Open_MediaViewerSystemDialog_Button";
	public final static String CLOSEANDCLEAN_MEDIAVIEWER_BUTTON = "CloseAndClean_LargeFile_MediaViewer_Button";
	public final static String START_CLOSEANDCLEAN_MEDIAVIEWER_POPUPBUTTON = "Start_CloseAndClean_MediaViewer_PopUpButton";
	public final static String CANCEL_CLOSEANDCLEAN_MEDIAVIEWER_POPUPBUTTON = "Cancel_CloseAndClean_MediaViewer_PopUpButton";
	public final static String OPEN_SYSTEMCACHE_DIALOG_BUTTON = "Open_SystemCache_Dialog_Button";
	public final static String OPEN_CACHELIST_POPUPBUTTON = "Open_CacheList_PopUpButton";
	public final static String CANCEL_CACHEDATAMANUAL_POPUPBUTTON = "Cancel_CacheList_PopUpButton";
	public final static String OPEN_PLAYSTORE_BUTTON = "Open_PlayStore_Button";
	public final static String CLOSE_APP_BUTTON = "Close_App_Button";
	public final static String NEVEREVERSHOW_LEFTOVERS_BUTTON = "NeverEverShow_LeftOvers_Button";
	public final static String CLOSE_LEFTOVER_TOPLEVEL_BUTTON = "Close_LeftOver_TopLevel_Button";
	public final static String CLOSE_LEFTOVER_TOPLEVEL_BACKBUTTON = "Close_LeftOver_TopLevel_BackButton";
	public final static String CLOSE_LEFTOVER_TOPLEVEL_OUTSIDE = "Close_LeftOver_TopLevel_Outside";
	public final static String CLOSE_RATING_POPUPBUTTON = "Close_Rating_PopUpButton";
	public final static String CLOSE_CACHEDATAMANUAL_POPUPBUTTON = "Close_CacheDataManual_PopUpButton";
	public final static String OPEN_MANUALINFO_POPUPBUTTON = "Open_ManualInfo_PopUpButton";
	public final static String CLOSE_MANUALINFO_POPUPBUTTON = "Close_ManualInfo_PopUpButton";
	public final static String OPEN_MOBILESYNCPOPUP_BUTTON = "Open_MobileSyncPopUp_Button";
	/**
	 * The value starts with Cancel_ even though the field name says CLOSE, and any string match
	 * sees only the value.
	 */
	public final static String CLOSE_MOBILESYNC_POPUPBUTTON = "Cancel_MobileSync_PopUpButton";
	public final static String OPEN_MOBILESYNCPOPUP_DIRECT_BUTTON = "Open_MobileSyncPopUp_Direct_Button";
	public final static String CLOSE_MOBILESYNC_SWITCHBUTTON = "Close_MobileSync_SwitchButton";
	public final static String CONNECT_TO_SERVER_BUTTON = "Connect_To_Server_Button";
	public final static String SEND_MOBILESYNC_DOWNLOADLINK_BUTTON = "Send_MobileSync_DownloadLink_Button";
	public final static String REFRESH_BUTTON1 = "Refresh_DetailList_Button";
	public final static String REFRESH_BUTTON2 = "Refresh_PrivacyListData_Button";
	public final static String REFRESH_BUTTON3 = "Refresh_StorageListData_Button";
	public final static String REFRESH_BUTTON4 = "Refresh_MobileSync_ServerList_Button";
	public final static String CLOSE_WHATSNEW_POPUPBUTTON = "Close_WhatsNew_PopUpButton";
	public final static String NEXT_WHATSNEW_POPUPBUTTON = "Next_WhatsNew_PopUpButton";
	public final static String OPEN_WHATSAPPFRAGMENT_BUTTON = "Open_WhateAppList_Button";
	public final static String OPEN_LARGEFILEFRAGMENT_BUTTON = "Open_LargeFileList_Button";
	public final static String OPEN_CACHEFRAGMENT_BUTTON = "Open_CacheList_Button";
	public final static String OPEN_UNINSTALLFRAGMENT_BUTTON = "Open_UninstallList_Button";
	public final static String OPEN_DOWNLOADFRAGMENT_BUTTON = "Open_DownloadList_Button";
	public final static String OPEN_CALLFRAGMENT_BUTTON = "Open_CallList_Button";
	public final static String OPEN_BROWSERFRAGMENT_BUTTON = "Open_BrowserList_Button";
	public final static String OPEN_DETAILFRAGMENT_BUTTON = "Open_DetailFragment_Button";
	/**
	 * parseColor runs when the class first loads and turns "#RRGGBB" into an opaque ARGB int, so
	 * "#1E1E1E" becomes 0xFF1E1E1E. Because this is a method call, the field is not a compile-time
	 * constant and is read at run time.
	 */
	public static final int ListItemTextNormalColor = Color.parseColor("#1E1E1E");
	public static final int ListItemTextHighlightColor = Color.parseColor("#DC1923");
	public final static String SORT = "Sort_DetailListItems";
	public final static String SEND1 = "Send_DownloadLink";
	public final static String SEND2 = "Send_MobileSync_Files_to_PC";
	public final static String SORT_SPINNER = "Sort_Spinner";
	public final static String ISROOT = "Is_Rooted";
	public final static String ISCLEANMASTERINSTALLED = "Is_CleanMaster_Installed";
	public final static String CONNECT = "Connect_To_Server";
	/**
	 * contains on these lists is case sensitive, so mp3 is listed as mp3, Mp3 and MP3 to match
	 * those three spellings, and any other casing is not found. Entries have no leading dot, so
	 * "song.mp3" must be looked up as "mp3". The field is final but the ArrayList is not, so an
	 * add or remove from any class changes the list for every reader.
	 */
	public static final List<String> MusicExtensions = new ArrayList<String>(Arrays.asList("mp3", "wav", "ogg", "oga", "wma", "Mp3", "MP3", "aac"));
	/**
	 * These entries are lower case only, so "MP4" is not found unless the caller lower-cases the
	 * extension first.
	 */
	public static final List<String> VideoExtensions = new ArrayList<String>(Arrays.asList("mp4", "flv", "avi", "mpeg", "mpg", "mov", "mkv", "swf", "fla", "3gp", "wmv", "m4v"));
	public static final List<String> TextExtensions = new ArrayList<String>(Arrays.asList("doc", "docx", "txt", "pdf", "rtf", "xml","xls","htm", "html"));
	public static final List<String> PictureExtensions = new ArrayList<String>(Arrays.asList("psd", "tif", "jpg", "jpeg", "gif", "bmp", "png", "cr2", "raw"));
	public static final String LOG_FILE = "logfile.yaml";
	/**
	 * As a static final int with a literal value, 5 is inlined into each class that reads it, so a
	 * change here reaches those classes only when they are recompiled; the same holds for the
	 * String fields.
	 */
	public static final int RECURSIONLEVEL = 5;
}
