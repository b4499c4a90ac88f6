package com.telrodor.simplitecapp.Helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.MainDatabaseObject;
import com.telrodor.simplitecapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class Helpers {
	public static String GetUnicodeString(char input){
		return input < 0x10 ? "\\u000" + Integer.toHexString(input) : 
		input < 0x100 ? "\\u00" + Integer.toHexString(input) : 
		input < 0x1000 ? "\\u0" + Integer.toHexString(input) : "\\u" + Integer.toHexString(input);
	}
	
	public static Point GetScreenResolution (Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);

		return new Point(dm.widthPixels, dm.heightPixels);
	}
	
	public static int GetDensityDpi (Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);

		return dm.densityDpi;
	}
	
	public static float GetPxFromPts (int pts , Context context){
		Resources r = context.getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pts, r.getDisplayMetrics());
	}
	
	public static int GetStatusBarHeightFromResource(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public static int GetStatusBarHeightFromWindow(Window win) {
		Rect rectangle = new Rect();
		win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		return rectangle.top;
	}
	
	public static int GetTitleBarHeight(Activity activity) {
		int viewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

		int statusBarHeight = GetStatusBarHeightFromWindow(activity.getWindow());

		return (viewTop - statusBarHeight);
	}
	
	public static int GetStatusAndTitleBarHeight(Window win) {
		return win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	}
	
	public static String GetDate(String timestamp , String pattern){
		String dateString = "";
		try {
			long unixSeconds = Long.parseLong(timestamp); 
		    dateString = GetDate(unixSeconds , pattern);
		}
		catch (Exception e){
		    
		}
		
		return dateString;
	}
	
	public static String GetDate(long unixSeconds , String pattern){
		String dateString = "";
		try {
			DateFormat sdf = new SimpleDateFormat(pattern);
		    Date date = new Date(unixSeconds); 
	        dateString = sdf.format(date);
		}
		catch (Exception e){
		    
		}
		
		return dateString;
	}
	
	public static Drawable GetDrawableFromUri(ContentResolver cr , String filePath){
		Drawable returnImage = null;
		try
		{
		    Uri imgUri = Uri.parse(filePath);
		    InputStream imgStream = cr.openInputStream(imgUri);
		    try
		    {
		        Drawable loadedImage = Drawable.createFromStream(imgStream, filePath);
		        returnImage = loadedImage;
		    }
		    finally
		    {
		        imgStream.close();
		    }
		}
		catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		return returnImage;
	}
	
	public static Bitmap GetBitmapFromUri(ContentResolver cr , String filePath){
		Bitmap returnImage = null;
		try
		{
		    Uri imgUri = Uri.parse(filePath);
		    InputStream imgStream = cr.openInputStream(imgUri);
		    try
		    {
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.outHeight = 96;
		        options.outWidth = 96;
		        options.inSampleSize = 8;
		        Bitmap loadedImage = BitmapFactory.decodeStream(imgStream, null, options);
		        returnImage = loadedImage;
		    }
		    finally
		    {
		        imgStream.close();
		    }
		    
		}
		catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		return returnImage;
	}
	
	public static Bitmap GetBitmapFromView(View view) {
		Bitmap returnedBitmap = null;
		
		if (view.getWidth() > 0 && view.getHeight() > 0){
			try { 
				// Create a bitmap backed Canvas to draw the view into
				returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(returnedBitmap);
				Drawable bgDrawable =view.getBackground();
				if (bgDrawable!=null)
					bgDrawable.draw(c);
				else
					c.drawColor(Color.WHITE);
				view.draw(c);
			 
			}
			catch (OutOfMemoryError ex) { 
				ex.printStackTrace();
			}
		}
	    return returnedBitmap;
	}
	
	public static Drawable ScaleDrawable (Context c , Drawable d , float scalefactor){
		if(d != null)
		{
			if (d instanceof BitmapDrawable)
			{
				
				int sizeX = Math.round((float)d.getIntrinsicWidth() * scalefactor);
				int sizeY = Math.round((float)d.getIntrinsicHeight() * scalefactor);
				
				d = ResizeDrawable(c, d, sizeX, sizeY);				
			}
		}
		
		return d;
	}
	
	public static Drawable ScaleDrawable (Context c , Drawable d , int maxResolutionWidth, int maxResolutionHeight){
		int iconWidth = d.getIntrinsicWidth();
	    int iconHeight = d.getIntrinsicHeight();
	    
	    if (iconWidth > maxResolutionWidth || iconHeight > maxResolutionHeight){
		    if ((long) iconWidth * maxResolutionHeight > (long) iconHeight * maxResolutionWidth){
		    	iconHeight = (iconHeight * maxResolutionWidth / iconWidth);
		    	iconWidth = maxResolutionWidth;
		    }
		    else{
		    	iconWidth = (iconWidth * maxResolutionHeight / iconHeight);
		    	iconHeight = maxResolutionHeight;
		    }
		    
		    d = ResizeDrawable(c, d, iconWidth, iconHeight);
	    }
	    
	    return d;
	}
	
	public static Bitmap ScaleBitmap (Bitmap sourceBitmap, int maxResolutionWidth , int maxResolutionHeight){
		Bitmap resizedBitmap = sourceBitmap;
		
		int iconWidth = sourceBitmap.getWidth();
	    int iconHeight = sourceBitmap.getHeight();
	    
	    if (iconWidth > maxResolutionWidth || iconHeight > maxResolutionHeight){
		    if ((long) iconWidth * maxResolutionHeight > (long) iconHeight * maxResolutionWidth){
		    	iconHeight = (iconHeight * maxResolutionWidth / iconWidth);
		    	iconWidth = maxResolutionWidth;
		    }
		    else{
		    	iconWidth = (iconWidth * maxResolutionHeight / iconHeight);
		    	iconHeight = maxResolutionHeight;
		    }
		    
		    resizedBitmap = ResizeBitmap(sourceBitmap, iconWidth, iconHeight);
		    
		    sourceBitmap.recycle();
	    }
	    
	    
	    return resizedBitmap;
	}
	
	public static Drawable ResizeDrawable (Context c , Drawable d , int sizeX , int sizeY){
		if (d != null){
			if (d instanceof BitmapDrawable){
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)d).getBitmap(), sizeX, sizeY, false);
				Drawable resizedDrawable = new BitmapDrawable(c.getResources(), resizedBitmap);
				d = resizedDrawable;
			}
		}
		
		return d;
	}
	
	public static Bitmap ResizeBitmap (Bitmap sourceBitmap ,int sizeX , int sizeY){
		Bitmap resizedBitmap = null;
		
		if (sourceBitmap != null){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, sizeX, sizeY, false);
			resizedBitmap = scaledBitmap;
		}
		
		return resizedBitmap;
	}

	public static Scanner CutString(String source, String target)
	{
		return new Scanner( source ).useDelimiter( target );
	}
	
	public static Scanner GetNumbersFromString (String source)
	{
		return new Scanner( source ).useDelimiter( "[^0-9]+" );
	}

	public static List<String> ExtractNumbersFromString (String source)
	{	
		List<String> numberStrings = null;
		
		if (source != null && !source.isEmpty())
		{
			
			//working with string buffer
			numberStrings = new ArrayList<String>();
			StringBuffer buff = new StringBuffer();
			char temp;
	
			for (int i=0;i<source.length();i++)
			{
			    temp=source.charAt(i);
	
			    if (Character.isDigit(temp))
			    {
			        buff=new StringBuffer();
	
			        buff.append(temp);
	
			        for (int j=i+1; j<=source.length();j++)
			        {
	
			            if (j==source.length()){
			                temp = 0;
			            }
			            else {
			                temp = source.charAt(j);
			            }
	
			            if (Character.isDigit(temp)){
			                buff.append(temp);
			            }
			            else{
			                i=j;
			                numberStrings.add(buff.toString());
			                break;
			            }

			        }
			    }
			}
		}
		
		return numberStrings;
	}
	
	public static Scanner GetElementsFromString (String source,String delimiter)
	{
		if (source != null)
		{
			if (delimiter.isEmpty()){
				return new Scanner( source );
			}
			else {
				return new Scanner( source ).useDelimiter( "\\" + delimiter );
			}
		}
		else
		{
			return new Scanner( "" );
		}
	}
	
	public static void WriteToLogFile(String logMessage)
	{
		long logTimeStamp = System.currentTimeMillis();
		String outputLogString = GetDate(Long.toString(logTimeStamp) , "dd/MM/yyyy-HH:mm:ss");
		
		List<String> yamlData = new ArrayList<String>(Arrays.asList(Long.toString(logTimeStamp) + ", ", outputLogString + ", " , logMessage));
		
		YamlHelper.WriteYamlFile(Constants.LOG_FILE, yamlData, FileSystemHelper.DirectoryTypes.ROOT, true);
	}
	
	public static void WaitForTime(int maxTime , int timeSteps)
	{
		int currentTime = 0;
	    while (maxTime > currentTime) {
	    	 try {
		    	 Thread.sleep(timeSteps);
		     } catch (InterruptedException e) {
		     e.printStackTrace();
		    }
	    	 currentTime += timeSteps;
	     }
	}
	 
	public static boolean CheckIsActivityRunningTop(  Context con , Class activityClass)
	{
	    ActivityManager activityManager = (ActivityManager) con.getSystemService (Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        if (activityClass.getCanonicalName().equalsIgnoreCase(task.topActivity.getClassName()))
	            return true;
	    }
	    return false;
	}
	
	public static boolean CheckIsActivityRunning(  Context context , Class activityClass)
	{
	    ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
	            return true;
	    }
	    return false;
	}

	public static byte[] GetByteFromDrawable (Drawable drawable)
	{
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
		
	}

	public static Drawable GetDrawableFromByte (byte[] bitmapdata , Context context){
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		Resources res = context.getResources();
		return new BitmapDrawable(res, bmp);
	}
	
	public static String FirstToUpperCase (String inputString)
	{
		if (inputString == null || inputString.isEmpty()){
			return "";
		}
		else{
			return Character.toUpperCase(inputString.charAt(0)) + inputString.substring(1);
		}
	}
	
	public static void GetTime()
	{
	    long start = System.nanoTime();
	    long elapsedTime = System.nanoTime() - start;
	    long elapsedmsTime = elapsedTime / 1000000;
	    Log.w("<<cpu usage service>>", "GetBatteryUsage: " + Long.toString(elapsedmsTime));
	}
	
	public static boolean CheckIfRooted()
	{
		boolean result = false;
		String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", 
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
        for (String path : paths) 
        {
            File su = new File(path + "su");
            if (su != null && su.exists()) {
                result = true;
                break;
            }
        }
        
        return result;
	}
	
	public static void UpdateCrashCount (Context c)
	{
		SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(c);
		ArrayList<Object> loadedObjects = databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
		
		if (loadedObjects != null && !loadedObjects.isEmpty())
		{
			MainDatabaseObject mainDatabaseObject = (MainDatabaseObject) loadedObjects.get(0);
			
			if (mainDatabaseObject != null){
				mainDatabaseObject.UpdateCrashCount();
				databaseHelper.UpdateObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
			}
		}
		else
		{
			MainDatabaseObject mainDatabaseObject = new MainDatabaseObject();
			mainDatabaseObject.SetInitial();
			mainDatabaseObject.UpdateCrashCount();
			
			boolean createTable = databaseHelper.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.MAINTABLE , 3);
			
			if (createTable){
				databaseHelper.InsertObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
			}
		}
	}
	
	public static boolean ShouldShowRatingPopUp (Application c , MainDatabaseObject.CleanType type)
	{
		boolean bShowRatingPopUp = false;
		SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(c);
		ArrayList<Object> loadedObjects = databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
		
		if (loadedObjects != null && !loadedObjects.isEmpty())
		{
			MainDatabaseObject mainDatabaseObject = (MainDatabaseObject) loadedObjects.get(0);
			
			if (mainDatabaseObject != null){
				
				int iCleanCount = mainDatabaseObject.UpdateCleanCount(type);
				CheckCleanCount(type , iCleanCount);
				
				if (!mainDatabaseObject.IsRatingShown()){
					bShowRatingPopUp = true;
				}
				else{
					bShowRatingPopUp = false;
				}
				
				long crashCount = mainDatabaseObject.GetCrashCount();
				
				int updateResult = databaseHelper.UpdateObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
				
				if (bShowRatingPopUp)
				{	
					boolean bOkToShowRatePopUp = false;
					
					PackageManager pm = c.getPackageManager();
					if (pm != null){
						try {
							PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
							if (pi != null){
								long installTime = pi.firstInstallTime;
								long differenceTime = System.currentTimeMillis() - installTime;
								
								// installed for more than two days
								if (differenceTime > 172800000){
									bOkToShowRatePopUp = true;
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					
					if (crashCount > 0 || !bOkToShowRatePopUp || iCleanCount < 5 || updateResult == 0){
						bShowRatingPopUp = false;
					}
				}	
			}
		}
		else
		{
			MainDatabaseObject mainDatabaseObject = new MainDatabaseObject();
			mainDatabaseObject.SetInitial();
			mainDatabaseObject.UpdateCleanCount(type);
			
			boolean createTable = databaseHelper.CreateTableIfNotExists(SimpliDatabaseHelper.TableType.MAINTABLE , 3);
			
			if (createTable){
				databaseHelper.InsertObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
			}
		}
		
		return bShowRatingPopUp;
	}
	
	public static boolean UpdateIsRatingShown (Application c)
	{
		boolean bUpdateResult = false;
		SimpliDatabaseHelper databaseHelper = new SimpliDatabaseHelper(c);
		ArrayList<Object> loadedObjects = databaseHelper.GetAllObjectsFromTable(SimpliDatabaseHelper.TableType.MAINTABLE, 3);
		
		if (loadedObjects != null && !loadedObjects.isEmpty())
		{
			MainDatabaseObject mainDatabaseObject = (MainDatabaseObject) loadedObjects.get(0);
			
			if (mainDatabaseObject != null){
				if (!mainDatabaseObject.IsRatingShown()){
					mainDatabaseObject.SetIsRatingShown(true);
					int updateResult = databaseHelper.UpdateObject(mainDatabaseObject, SimpliDatabaseHelper.TableType.MAINTABLE, 3);
				
					if (updateResult > 0){
						bUpdateResult = true;
					}
				}
			}
		}
		
		return bUpdateResult;
	}
	
	public static void ShowRatingPopUp(final Application c , final Activity activity, final PopUpLayer popUpLayer) 
	{
		if (popUpLayer != null)
		{
			final int iPrimaryColor = c.getResources().getColor(R.color.BUTTONYELLOW);
			
			View lPopUpView = popUpLayer.GetPopUpView();
			if (lPopUpView != null)
			{
				final RelativeLayout lPlayStoreButtonLayout = (RelativeLayout)lPopUpView.findViewById(R.id.relLayout_playstore_btn);
				if (lPlayStoreButtonLayout != null){
					lPlayStoreButtonLayout.setOnClickListener(new View.OnClickListener() 
					{
			            public void onClick(View view) 
			            {
			            	UncaughtExceptionActivity.SendTrackingEvent(true, "SystemTracking", "Open_PlayStore", "Open_PlayStore_Button");

			            	popUpLayer.ShowPopUP(false);
			            	
			    	        String url = c.getResources().getString(R.string.market_url);
			    	        
			    	        if (url != null && !url.isEmpty())
			    	        {
			    	        	try
			    	        	{
					    	        Intent i = new Intent(Intent.ACTION_VIEW);
					    	        i.setData(Uri.parse(url));
					    	        activity.startActivity(i);
			    	        	}
			    	        	catch (ActivityNotFoundException anfe){
			    	        		anfe.printStackTrace();
			    	        	}
			    	        }
			            }
			        });
					
					lPlayStoreButtonLayout.setBackgroundColor(iPrimaryColor);
				}
				
				final RelativeLayout lClosePlayStoreButtonLayout = (RelativeLayout)lPopUpView.findViewById(R.id.relLayout_closebtn);
				if (lClosePlayStoreButtonLayout != null){
					lClosePlayStoreButtonLayout.setOnClickListener(new View.OnClickListener() 
					{
			            public void onClick(View view) 
			            {
			            	UncaughtExceptionActivity.SendTrackingEvent(true, "SystemTracking", "Close_Rating_PopUp", "Close_Rating_PopUpButton");

			    	        popUpLayer.ShowPopUP(false);
			            }
			        });
				}
	
				popUpLayer.ShowPopUP(true);
			}
		}
	}
	
	public static void CheckCleanCount (MainDatabaseObject.CleanType type , int cleanCount){
		String eventLabel = "";
		if (cleanCount == 50 || cleanCount == 100)
		{
			if (cleanCount == 50)
			{
				switch (type)
				{
					case BOOST:
					{
						eventLabel = "Boost_Clean_Count_50";
						break;
					}
					case DOWNLOAD:
					{
						eventLabel = "Download_Clean_Count_50";
						break;
					}
					case CACHE:
					{
						eventLabel = "Cache_Clean_Count_50";
						break;
					}
					default:
						break;
				}
				
				if (!eventLabel.isEmpty()){
					UncaughtExceptionActivity.SendTrackingEvent(true, "SystemTracking", "Clean_Counts", eventLabel);
				}
			}
			else if (cleanCount == 100){
				switch (type)
				{
					case BOOST:
					{
						eventLabel = "Boost_Clean_Count_100";
						break;
					}
					case DOWNLOAD:
					{
						eventLabel = "Download_Clean_Count_100";
						break;
					}
					case CACHE:
					{
						eventLabel = "Cache_Clean_Count_100";
						break;
					}
					default:
						break;
				}
				
				if (!eventLabel.isEmpty()){
					UncaughtExceptionActivity.SendTrackingEvent(true, "SystemTracking", "Clean_Counts", eventLabel);
				}
			}
		}
	}
	
	public static String ParseStrings (Context c , int id){
		String parsedString = c.getResources().getString(id);
		
		if (parsedString.contains("[APPNAME]")){
			parsedString = parsedString.replace("[APPNAME]", c.getResources().getString(R.string.app_name));	
		}
		if(parsedString.contains("[APPTITLE]")){
			parsedString = parsedString.replace("[APPTITLE]", c.getResources().getString(R.string.app_title));
		}
		if(parsedString.contains("[DESKTOP_PRODUCTNAME]")){
			parsedString = parsedString.replace("[DESKTOP_PRODUCTNAME]", c.getResources().getString(R.string.desktop_productname));
		}
		if (parsedString.contains("[CONTACT_MAIL]")){
			parsedString = parsedString.replace("[CONTACT_MAIL]", c.getResources().getString(R.string.contact_mail_address));
		}
		
		return parsedString;
	}
	
	 public static void UpdateWidget(Context context, Class<?> appWidget, Class<?> updateService) {
		   ComponentName thisWidget = new ComponentName(context, appWidget);

		    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		    int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);

		    // Update the widgets via the service
		    Intent intent = new Intent(context.getApplicationContext(), updateService);
		    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
		    context.startService(intent);
		 }
}
