/*
 * Builds a list of antivirus apps and keeps the stored app list in step with it. loadAntivirusList
 * is the entry point: it fills antivirusList, reads appList from ListStorage, and then
 * ensureListsSynced decides whether saveAppList should overwrite the stored list with
 * antivirusList. A failed server fetch leaves antivirusList null, and the later steps and getters
 * check for that. Every loop stops early once cancelled is set, so a cancelled run can leave the
 * lists or the stored table partly filled.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.telrodor.simplitecapp.AppEntry;
import com.telrodor.simplitecapp.MainAppService;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.common.DeviceHelper;
import com.telrodor.simplitecapp.common.ListStorage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import telrodor.com.core.HttpHelper;
import telrodor.com.core.Item;

public class SoftwareListManager {

	//-- ATTRIBUTES

	//- Storage of the app list
	private ListStorage storage = null;
	/**
	 * Set to null by fetchAntivirusFromServer on any fetch or parse failure;
	 * loadAntivirusFromResources recreates it when null.
	 */
	private ArrayList<AppEntry> antivirusList = new ArrayList<AppEntry>();
	/**
	 * Replaced wholesale by loadAppList, and after ensureListsSynced it may be the very same
	 * object as antivirusList.
	 */
	private ArrayList<AppEntry>appList = new ArrayList<AppEntry>();
	private Context context=null;

	//- Cancels process
    private boolean cancelled =false;


    //-- METHODS

	//- Constructor
	public SoftwareListManager(Context c) {
		this.context = c;
		// Only saveAppList writes through this field; loadAppList reads through a ListStorage of
		// its own.
		storage = new ListStorage(context);
	}
	
	//- Loads antivirus list from resources or server
	public void loadAntivirusList(ArrayList<Item> installedApps)
	{
		// The two literals differ, so this comparison is false and the server fetch is the branch
		// that runs; loadAntivirusFromResources is reached only by a direct call.
		if("telrodor".equals("fsecure"))
			loadAntivirusFromResources();
		else
		{
			try
			{
				// Most failures are caught inside fetchAntivirusFromServer, which then leaves
				// antivirusList null, and loading and syncing still run afterwards.
				fetchAntivirusFromServer(installedApps);
			}
			catch(FileNotFoundException fne)
			{
				fne.printStackTrace();
			}
			catch(SAXException ex)
			{
				ex.printStackTrace();
			}
				
		}
		// load list from storage
		loadAppList();
		
		// based on last two lists, update lists if necessary
		ensureListsSynced();
	}
	
	/**
	 * Serializes a Global request holding the locale, a device identifier, the OS release and one
	 * Software element per installed app, and posts it to the R.string.antivirlist_service_url
	 * address. Each returned Software whose SoftwareTypes mention antivirus is appended to
	 * antivirusList without clearing it first. A null response, a parse error or any other
	 * exception sets antivirusList to null, while an OutOfMemoryError during parsing keeps the
	 * entries added so far.
	 */
	@SuppressWarnings("deprecation")
	public void fetchAntivirusFromServer(ArrayList<Item> installedApps) throws FileNotFoundException, SAXException {
		InputStream stream=null;
		HttpsURLConnection connection = null;
		try {
			String lang;
			String country;

			TelephonyManager telephonyManager =
					(TelephonyManager) this.context.getSystemService( Context.TELEPHONY_SERVICE );

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Global");
			serializer.attribute("", "Version", "43");

			serializer.startTag("", "User");

			serializer.startTag("", "Lang");

			lang = Locale.getDefault().getLanguage();
			country = Locale.getDefault().getCountry();
			// Both parts are cut to two letters only when each has at least two; otherwise they
			// are joined raw, so language en with an empty country sends en.
			if (lang.length() >= 2 && country.length() >= 2) {
				lang = lang.substring(0, 2).toLowerCase() + "_";
				country = country.substring(0, 2).toUpperCase();
			}

			serializer.text(lang+country); // e.g. de_DE
			serializer.endTag("", "Lang");

			serializer.startTag("", "Ident");

			// getDeviceId can throw, for example a SecurityException without the phone-state
			// permission; then, as on null, DeviceHelper supplies the identifier.
			String deviceId= null;
			try {
				deviceId= telephonyManager.getDeviceId();
			} catch (RuntimeException ex) {
				// no telephony id available; the fallback below is used
			}
			if (deviceId!=null)
				serializer.text(deviceId);
			else
				serializer.text(DeviceHelper.getFallbackId(context));

			serializer.endTag("", "Ident");

			serializer.startTag("", "OS");
			serializer.text(Build.VERSION.RELEASE);  //e.g. 4.3.1
			serializer.endTag("", "OS");

			serializer.endTag("", "User");

			serializer.startTag("", "Client");

			serializer.startTag("", "Name");
			serializer.text("Android");
			serializer.endTag("", "Name");

			serializer.startTag("", "Type");
			serializer.text("OEM");
			serializer.endTag("", "Type");

			serializer.startTag("", "Version");
			serializer.text(Build.VERSION.RELEASE);
			serializer.endTag("", "Version");

			serializer.startTag("", "ModuleVersion");
			serializer.text("0.792");
			serializer.endTag("", "ModuleVersion");

			serializer.endTag("", "Client");

			serializer.startTag("", "Server");

			serializer.startTag("", "Version");
			serializer.text("6");
			serializer.endTag("", "Version");

			serializer.endTag("", "Server");

			serializer.startTag("", "Softwares");

			// ListId counts from 1 in iteration order, so the third app sends 3; the ListId in the
			// response is read and discarded.
			int listId=0;

			for (Item apps:installedApps)
			{
				if(cancelled) // Before start a loop check or cancellations!
					break;

				listId++;
				serializer.startTag("", "Software");
				serializer.startTag("", "Name");
				serializer.text(apps.getName());
				serializer.endTag("", "Name");
				serializer.startTag("", "RegKey");
				// Each Item must be an InstalledApp; any other type throws ClassCastException,
				// which the outer catch turns into a null antivirusList.
				serializer.text(((InstalledApp) apps).getRegKey());
				serializer.endTag("", "RegKey");
				serializer.startTag("", "Bit");
				serializer.text("32");
				serializer.endTag("", "Bit");
				serializer.startTag("", "ListId");
				serializer.text(String.valueOf(listId));
				serializer.endTag("", "ListId");
				serializer.startTag("", "Id");
				serializer.text("");
				serializer.endTag("", "Id");
				serializer.endTag("", "Software");
			}
			serializer.endTag("", "Softwares");

			serializer.endDocument();

		stream = HttpHelper.post(null, this.context.getResources().getString(R.string.antivirlist_service_url), 3000, writer, "");
		if (stream!=null)
		{
			try {

				// One AppEntry collects Id and Name from successive tags. It is added, and
				// replaced by a fresh entry, only when its SoftwareTypes text contains antivirus.
				AppEntry newApp = new AppEntry();
				XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
				myParser.setInput(stream, null);


				// Reading starts at the first Software tag; if there is none, nothing is added.
				if (MainAppService.moveToTag(myParser, "Software")) {
					int event = myParser.getEventType();
					while (event!=XmlPullParser.END_DOCUMENT)
					{
						if (cancelled) // before another loop, check if it's cancelled!
							break;

						event = myParser.next();

						if(MainAppService.isStartTag(myParser,"Id"))
						{
							// An empty Id leaves the entry's id unchanged, and a non-numeric one
							// throws NumberFormatException, which the outer catch turns into a
							// null antivirusList.
							String id=MainAppService.readText(myParser);
							if (!id.isEmpty())
								newApp.setId(Integer.parseInt(id));
						}
						else if(MainAppService.isStartTag(myParser,"Name"))
						{
							String name=MainAppService.readText(myParser);
							if (!name.isEmpty())
								newApp.setName(name);
						}
						else if(MainAppService.isStartTag(myParser,"ListId"))
						{
							MainAppService.readText(myParser);
						}
						else if(MainAppService.isStartTag(myParser,"SoftwareTypes"))
						{
							if(MainAppService.containsText(myParser, "antivirus","SoftwareTypes"))
							{
								newApp.setCategory("Antivir");
								antivirusList.add(newApp);
								newApp = new AppEntry();
							}

						}
					}
				}

			} catch (XmlPullParserException ex) {
				System.err.println("Caught XmlPullParserException: " + ex.getMessage());
				antivirusList=null;
			} catch(IOException ex) {
				System.err.println("Caught IOException: " + ex.getMessage());
				antivirusList=null;
			}
			catch(OutOfMemoryError ex)
			{
				System.err.println("Caught OutOfMemoryError: " + ex.getMessage());
			}



			// Reached after parse errors too, since the inner catches do not rethrow.
			stream.close();
		}
		else
			antivirusList=null;
		if (connection!=null)
			connection.disconnect();
		}

		catch (Exception ex)
		{
			ex.printStackTrace();
			antivirusList=null;
			if (stream!=null)
				try { stream.close(); } catch (IOException ignored) { }
		}
	}



//	- Loads the antivirus list from the well known resources list
	public void loadAntivirusFromResources()
	{
		// Entries are built only when the names and regKeys arrays have the same length; otherwise
		// the list is left empty. Each entry's id is its array index.
		String[] names = this.context.getResources().getStringArray(R.array.antivirlistnames);
		String[] regKeys = this.context.getResources().getStringArray(R.array.antivirlist);

		// Clear Arraylist before adding new items
		if (antivirusList!=null && antivirusList.size() > 0)
			antivirusList.clear();
		else if (antivirusList==null)
				antivirusList=new ArrayList<AppEntry>();


		if(names.length == regKeys.length)
		{
			// convert string arrays to entries
			for(int i=0; i<regKeys.length; i++)
			{
                if (cancelled) // before another loop, check if it's cancelled!
                    break;

				AppEntry entry= new AppEntry();
				entry.setId(i);
				entry.setCategory("Antivir");
				entry.setName(names[i]);
				entry.setRegKey(regKeys[i]);
				antivirusList.add(entry);
			}
		}


	}
	
	//- Loads list of identified apps
	public void loadAppList(){
		// Type APPLIST with 5 must match what saveAppList drops, creates and writes, or the two
		// would use different stored lists.
		ListStorage listStorage = new ListStorage(this.context);
		
		if (appList!=null &&appList.size() > 0)
			appList.clear();
		
		appList=(ArrayList<AppEntry>) (ArrayList) listStorage.loadList(ListStorage.ListType.APPLIST, 5);
	}

	//- Check contents of app lists
	public void ensureListsSynced() {
		// When nothing is stored, appList becomes antivirusList itself rather than a copy, or an
		// empty list when that is null too, so appList is never null after this step.
		if(appList==null&&antivirusList != null)
			appList = antivirusList;
		else
			if(appList==null)
				appList=new ArrayList<AppEntry>();

		if(antivirusList != null && appList!=null && antivirusList.size() > appList.size() && antivirusList.size() < appList.size())
		{
			saveAppList();
		}
		else if (antivirusList != null && appList!=null && antivirusList.size() > 0 && appList.size() > 0)
		{
			// check if elements match
			for(AppEntry entry : antivirusList)
			{
                if (cancelled) // before another loop, check if it's cancelled!
				    break;

				if(!entry.getRegKey().isEmpty())
					// Check if the current element matches an element in the appList
					if(appList.contains(entry.getRegKey()))
						continue;
					else{
						//Set ApplList to newly imported list
						saveAppList();
						break;
					}
			}
		}
	}

	//- Get antivirus list item collection
	public List<String> getAntivirusNames() {
		// Collects each entry's regKey, not its name, and stays empty when antivirusList is null.
		List<String> list = new ArrayList<String>();


		if (antivirusList!=null)
		{
			for (AppEntry app : antivirusList) {
				if(cancelled) // Before start a loop check or cancellations!
					break;

				list.add(app.getRegKey());
			}
		}

		return list;
	}
	
	//- Getter for entire appList
	public List<String>getAppNames(){
		ArrayList<String>list = new ArrayList<String>();

		// appList is iterated with no null check, which relies on ensureListsSynced having run
		// first.
		for (AppEntry app : appList) {
            if (cancelled) // before another loop, check if it's cancelled!
                break;

			list.add(app.getRegKey());
		}
		
		return list;
	}

	//- Saves current antivirusList to the list storage
	private void saveAppList() {
		if(antivirusList!=null)
		{
			// The table is dropped and recreated before inserting, so the stored list ends up
			// exactly antivirusList, or only its first entries if cancelled mid-loop.
			storage.dropTable("applist", 5);
            storage.createTable(ListStorage.ListType.APPLIST, 5);

			for(AppEntry entry : antivirusList)
			{
                if (cancelled) // Before start a loop check or cancellations!
                    break;
				storage.insertEntry(null, entry, ListStorage.ListType.APPLIST, 5);
			}
		}
	}
}
