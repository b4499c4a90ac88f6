/*
 * Builds an XML request listing the apps handed in, posts it to a service URL taken from the
 * resources, and keeps the software entries that the reply tags as antivirus; it then loads the
 * stored app list table and, depending on CompareTables, rewrites that table from the downloaded
 * list. Init drives the sequence: GetDataFromServer (or GetDataFromResource) fills _appList,
 * GetDataFromTable fills _tableAppList, and CompareTables decides whether UpdateTable runs.
 * _appList is both the result and the failure signal: many errors while building, sending or
 * parsing set it to null, and UpdateTable then leaves the table as it is. The request is first
 * written to userapplist.xml in the app's files directory, and that file is the body that gets
 * posted.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.telrodor.simplitecapp.AppListData;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.DeviceInformations;
import com.telrodor.simplitecapp.Helpers.SimpliDatabaseHelper;
import com.telrodor.simplitecapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Appliste vom Server holen, Tabelle erzeugen und holen
 * dann vergleichen, zwecks upgrade
 */
public class AppListManager {

    /**
     * Database access used by UpdateTable; GetDataFromTable creates its own helper instead of
     * using this one.
     */
    private SimpliDatabaseHelper _simpliDatabaseHelper = null;
    /**
     * Entries from the server or the resources; null means the last download or parse failed, and
     * callers of GetAppListData must expect that.
     */
    private ArrayList<AppListData> _appList = new ArrayList<AppListData>();
    /**
     * Rows read from the APPLIST table; CompareTables may replace it with the same object as
     * _appList or with an empty list.
     */
    private ArrayList<AppListData> _tableAppList = new ArrayList<AppListData>();
    private Context _context = null;

    /**
     * The context is kept for the files directory, the telephony service, string resources and the
     * database.
     */
    public AppListManager(Context context){
        _context = context;
        _simpliDatabaseHelper = new SimpliDatabaseHelper(_context);
    }

    /**
     * packageNamePart is fixed to "telrodor", so the server branch is always taken. The table is
     * read after the incoming list is built because CompareTables needs both lists.
     */
    public void Init(ArrayList<ParcelableObject> uninstallList) {
        String packageNamePart = "telrodor";

        if(packageNamePart.equals("fsecure"))
        {
            GetDataFromResource();
        }
        else
        {
            // A FileNotFoundException from opening the request file escapes before any network
            // work; it is only printed here, and Init still reads and compares the table with
            // whatever _appList holds.
            try {
            GetDataFromServer(uninstallList);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }

        // Must run after the incoming list is built and before CompareTables, which needs both
        // lists.
        GetDataFromTable();
        CompareTables();
    }

    public void GetDataFromServer(ArrayList<ParcelableObject> uninstallList) throws FileNotFoundException, SAXException {
        File fileDirectory = null;
        File file = null;
        FileOutputStream fileOutputStream = null;


        // The file is opened, and so truncated, before the XML exists; it stays empty if anything
        // fails before the write below.
        fileDirectory = _context.getFilesDir();
        file = new File(fileDirectory, "userapplist.xml");
        fileOutputStream = new FileOutputStream(file);

        try{

            // Gives each Software entry a 1-based ListId in the order of uninstallList, so three
            // apps get 1, 2 and 3.
            int counter = 0;


            // Read inside the try so that a failure here is caught below and sets _appList to
            // null.
            final TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // The second argument writes standalone="yes" into the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Global");
            serializer.attribute("", "Version", "43");
            serializer.startTag("", "User");


            serializer.startTag("", "Lang");
            String country = Locale.getDefault().getDisplayCountry();
            String lang = Locale.getDefault().getDisplayLanguage();
            // Takes the first two letters of the display names, not ISO codes: with "English" and
            // "United States" the text becomes "en_" plus "UN", giving "en_UN". A name shorter
            // than two characters throws, and the outer catch then sets _appList to null.
            lang = (lang.substring(0, 2) + "_").toLowerCase();
            country = country.substring(0, 2).toUpperCase();
            serializer.text(lang + country);
            serializer.endTag("", "Lang");


            serializer.startTag("", "Ident");

            // The Android ID is used when the telephony device ID is null or cannot be read.
            String deviceId = null;
            try {
                deviceId = tm.getDeviceId();
            } catch (RuntimeException e) {
                // no telephony id available; the Android ID below is used
            }
            if (deviceId != null) {
                serializer.text(deviceId);
            } else {
                serializer.text(DeviceInformations.GetAndroidId(_context));
            }
            serializer.endTag("", "Ident");

            serializer.startTag("", "OS");
            serializer.text(Build.VERSION.RELEASE);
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
            // Each element must really be a ParcelableUninstallObject; otherwise the cast below
            // throws and the outer catch sets _appList to null.
            for(ParcelableObject uninstallObj : uninstallList){
                counter = counter + 1;
                serializer.startTag("", "Software");
                serializer.startTag("", "Name");

                serializer.text(uninstallObj.GetName());
                serializer.endTag("", "Name");

                serializer.startTag("", "RegKey");
                serializer.text(((ParcelableUninstallObject)uninstallObj).GetPackageName());
                serializer.endTag("", "RegKey");

                serializer.startTag("", "Bit");
                serializer.text("32");
                serializer.endTag("", "Bit");

                serializer.startTag("", "ListId");
                serializer.text(String.valueOf(counter));
                serializer.endTag("", "ListId");

                serializer.startTag("", "Id");
                // Writes an empty Id element for every app.
                serializer.text("");
                serializer.endTag("", "Id");

                serializer.endTag("", "Software");
            }

            serializer.endTag("", "Softwares");

            serializer.endDocument();



            // The request is written in full and the file closed before the FileEntity below reads
            // it back as the POST body.
            fileOutputStream.write(writer.toString().getBytes());

            writer.close();
            fileOutputStream.close();

            // Send data : http POST
            HttpClient httpClient = new DefaultHttpClient();

            HttpParams httpParams = httpClient.getParams();

            // Automatic redirects are off, so a 3xx reply is handled by the manual second POST
            // below.
            httpClient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);

            // Both the connection timeout and the socket read timeout are 3000 ms; a timeout
            // surfaces as an IOException and sets _appList to null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 3000);



            // If the resource string is empty, no request is sent and _appList keeps its current
            // contents.
            String url = _context.getResources().getString(R.string.antivirlist_service_url);
            HttpPost httpPost = null;
            HttpResponse response = null;
            HttpEntity strReturn = null;
            StatusLine status = null;
            String location = null;



            if(url != null && !url.isEmpty()){
                httpPost = new HttpPost(url);
                try{
                    FileEntity fileEntity = new FileEntity(file, "text/xml");
                    // httpParams is the client's own parameter object, so the request carries the
                    // same timeouts and protocol settings.
                    httpPost.setParams(httpParams);
                    httpPost.setEntity(fileEntity);

                    response = null;
                    try{
                        // Only a StackOverflowError is caught here; the response then stays null
                        // and nothing is parsed, leaving _appList unchanged.
                        response = httpClient.execute(httpPost);
                    }catch(StackOverflowError problem){
                        problem.printStackTrace();
                    }

                    if (response != null) {
                        strReturn = response.getEntity();
                        // The body is read into a string before the status is checked, so a
                        // redirect reply's body is replaced by the second response's body.
                        String textReturn = EntityUtils.toString(strReturn);
                        status = response.getStatusLine();
                        // nur wenn wir innerhalb des Intervalls 300 und 400 sind
                        if(status.getStatusCode() > 299 && status.getStatusCode() < 400){
                            // With no Location header getFirstHeader returns null, the next line
                            // throws, and the catch Exception below sets _appList to null.
                            Header head = response.getFirstHeader("Location");
                            location = head.getValue();
                            // in header ist die url
                            if(location != null && !location.isEmpty()){
                                // nun mit Location url nochmal verbinden
                                httpPost = new HttpPost(location);
                                try{
                                    FileEntity fileEntity1 = new FileEntity(file, "text/xml");
                                    httpPost.setParams(httpParams);
                                    httpPost.setEntity(fileEntity1);

                                    response = null;
                                    try{
                                        response = httpClient.execute(httpPost);
                                    }catch(StackOverflowError problem){
                                        problem.printStackTrace();
                                    }

                                    if (response != null){
                                        strReturn = response.getEntity();
                                        textReturn = EntityUtils.toString(strReturn);

                                    }
                                }
                                catch (ClientProtocolException e) {
                                    _appList = null;
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    _appList = null;
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    _appList = null;
                                }
                            }
                        }
                        // An empty body sets _appList to null, yet parsing still continues below.
                        if (textReturn.equals("")) {
                            _appList =null;
                        }

                        // Feeds the reply text to the pull parser as UTF-8 bytes; passing null as
                        // the encoding lets the parser detect it.
                        InputStream inputStream = IOUtils.toInputStream(textReturn, "UTF-8");
                        XmlPullParserFactory factory = null;
                        try {
                            factory = XmlPullParserFactory.newInstance();
                            XmlPullParser parser = factory.newPullParser();
                            parser.setInput(inputStream, null);
                            String tag = null;
                            int eventType = parser.getEventType();



                            // Walks every parser event; only START_TAG events named Software are
                            // handled, and every other event just advances.
                            while(eventType != XmlPullParser.END_DOCUMENT) {
                                // A fresh entry is built for every event, but it is added only
                                // when a full antivirus match is found below, so other events
                                // leave nothing behind.
                                AppListData appList = new AppListData();

                                switch(eventType) {

                                    case XmlPullParser.START_TAG:
                                        tag = parser.getName();

                                        if(tag.equalsIgnoreCase("Software")){
                                            // The children of Software are read in a fixed order:
                                            // Id, Name, ListId, then SoftwareTypes/Type/Name. If a
                                            // tag is missing, its value is not set but the next
                                            // step still advances; text where a tag is expected
                                            // makes nextTag throw, and _appList becomes null.
                                            parser.nextTag();
                                            tag = parser.getName();
                                            if(tag.equalsIgnoreCase("Id")){
                                                String id =  parser.nextText();
                                                // A non-numeric Id throws NumberFormatException,
                                                // which reaches the outer catch Exception and sets
                                                // _appList to null.
                                                appList.SetId(Integer.parseInt(id));
                                            }
                                            parser.nextTag();
                                            tag = parser.getName();
                                            if(tag.equalsIgnoreCase("Name")){
                                                String pName =  parser.nextText();
                                                // Only the display name comes from the server; the
                                                // package name stays unset, unlike entries from
                                                // GetDataFromResource.
                                                appList.SetAppName(pName);
                                            }
                                            parser.nextTag();
                                            tag = parser.getName();
                                            if (tag.equalsIgnoreCase("ListId")) {
                                                // The ListId value is read only to move the parser
                                                // past it.
                                                parser.nextText();
                                            }
                                            parser.nextTag();
                                            tag = parser.getName();
                                            if(tag.equalsIgnoreCase("SoftwareTypes")){
                                                parser.nextTag();
                                                tag = parser.getName();
                                                if(tag.equalsIgnoreCase("Type")) {
                                                    parser.nextTag();
                                                    tag = parser.getName();
                                                    if (tag.equalsIgnoreCase("Name")) {
                                                        String typeName = parser.nextText();
                                                        // Only the first Type's Name is checked, and only
                                                        // the exact lowercase text "antivirus" adds an
                                                        // entry; entries are appended to whatever _appList
                                                        // already holds.
                                                        if (typeName.equals("antivirus")) {
                                                            appList.SetCategory("Antivir");
                                                            _appList.add(appList);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }

                        } catch (XmlPullParserException e) {
                            // A malformed reply discards the whole list, while the IOException and
                            // OutOfMemoryError cases below keep the entries parsed so far.
                            System.err.println("Caught XmlPullParserException: " + e.getMessage());
                            _appList = null;
                        } catch (IOException e) {
                            System.err.println("Caught IOException: " + e.getMessage());
                        } catch (OutOfMemoryError outOfM) {
                            System.err.println("Caught OutOfMemoryError: " + outOfM.getMessage());
                        }
                        inputStream.close();

                    }
                }
                catch (ClientProtocolException e) {
                    _appList = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    _appList = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    _appList = null;
                }
            }
            // Reached only when nothing above threw past the inner catches.
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            _appList = null;
        } finally {
            // Closes the stream again if an exception skipped the explicit close; a second close
            // raises no error here.
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    public void GetDataFromResource(){
        String [] antivirstringArray = _context.getResources().getStringArray(R.array.antivirlistnames);
        String [] antivirpackageNameArray = _context.getResources().getStringArray(R.array.antivirlist);

        // Reuses or recreates the list so that a null left by a failed download does not break the
        // additions below.
        if(_appList != null && _appList.size() > 0){
            _appList.clear();
        }else if (_appList ==null ){
            _appList = new ArrayList<AppListData>();
        }
        //add data to applist
        if(antivirstringArray.length == antivirpackageNameArray.length){

            for(int i = 0; i < antivirpackageNameArray.length; i++){
                AppListData appList = new AppListData();
                appList.SetId(i);
                appList.SetCategory("Antivir");
                appList.SetAppName(antivirstringArray[i]);
                appList.SetPackageName(antivirpackageNameArray[i]);
                _appList.add(appList);
            }

        }
    }

    public void GetDataFromTable(){
        SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(_context);
        //get all data from antivirlist table
        if(_tableAppList != null && _tableAppList.size() > 0){
            _tableAppList.clear();
        }

        // The cast through the raw ArrayList compiles whatever the element type is; it fails at
        // runtime only if the returned object is not an ArrayList. The 5 is the same argument that
        // UpdateTable uses.
        _tableAppList = (ArrayList<AppListData>) (ArrayList) databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.APPLIST, 5);
    }

    public void CompareTables(){
        // A null table list adopts the incoming list itself, not a copy, or an empty list when
        // both are null.
        if(_tableAppList == null && _appList != null){
            _tableAppList = _appList;
        }else if (_tableAppList == null){
            _tableAppList = new ArrayList<AppListData>();
        }

        // compare the incoming data with the data in the table to update the table data
        if(_appList != null && _tableAppList != null && _appList.size() > _tableAppList.size() && _appList.size() < _tableAppList.size()){
            //update table
            UpdateTable();
        }else if(_appList != null && _tableAppList != null && _appList.size() > 0 && _tableAppList.size() > 0) {
            // Runs only when both lists have entries, so an empty table is never filled here. The
            // first non-empty name that is not found triggers a single rebuild, and the loop then
            // stops.
            for (AppListData appList : _appList) {
                if(!appList.GetAppName().isEmpty() && !_tableAppList.contains(appList.GetAppName())){

                    UpdateTable();
                    break;
                }
            }
        }
    }

    /**
     * Returns the internal list itself, which may be null after a failed download.
     */
    public ArrayList<AppListData> GetAppListData(){
        return _appList;
    }

    public List<String> GetAppNamesFromExternList(){
        List<String> appNamesList = new ArrayList<String>();
        // Yields an empty list rather than null when the download failed.
        if(_appList != null ) {
            for (AppListData appList : _appList) {
               appNamesList.add(appList.GetAppName());
            }
        }
        return appNamesList;
    }

    public List<String> GetAppNamesFromTableList(){
        List<String> appNamesList = new ArrayList<String>();

        // There is no null check, so this relies on CompareTables having replaced a null table
        // list first.
        for(AppListData appList : _tableAppList){
            appNamesList.add(appList.GetAppName());
        }
        return appNamesList;
    }


    private void UpdateTable(){
        // A null _appList leaves the existing table untouched, so a failed download never empties
        // it.
        if(_appList != null) {

            // The table is dropped and recreated before inserting, so it ends up holding exactly
            // the entries of _appList.
            _simpliDatabaseHelper.DropTable("applist", 5);
            _simpliDatabaseHelper.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.APPLIST, 5);
            for (final AppListData appList : _appList) {
                _simpliDatabaseHelper.InsertObject(appList, SimpliDatabaseHelper.TableType.APPLIST, 5);
            }

        }
    }





}
