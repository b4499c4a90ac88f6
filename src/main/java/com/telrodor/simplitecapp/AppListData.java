/*
 * Holds one row of app list data: an int id, a category, an app name and a package name. Each is
 * read and written through a Get/Set pair with no checks, so null, empty or duplicate values are
 * stored exactly as given.
 */
package com.telrodor.simplitecapp;

/**
 * Content class for App List Data
 * handling the Content of the List
 *
 * */
public class AppListData {

    private int _id;
    private String _category;
    private String _appName;
    private String _appPackageName;


    /**
     * Starts with id 0 and empty strings, so the getters return non-null values until a setter or
     * the four-argument constructor stores null.
     */
    public AppListData()
    {
        this._id = 0;
        this._category = "";
        this._appName = "";
        this._appPackageName = "";
    }
    public AppListData(int id,String category,String appName,String appPackageName)
    {
        this._id = id;
        this._category = category;
        this._appName = appName;
        this._appPackageName = appPackageName;

    }

    public int GetId()
    {
        return this._id;
    }
    public void SetId(int id)
    {
        this._id = id;
    }

    public String GetCategory()
    {
        return this._category;
    }
    public void SetCategory(String category)
    {
        this._category = category;
    }


    public String GetAppName()
    {
        return this._appName;
    }
    public void SetAppName(String appName)
    {
        this._appName = appName;
    }

    public String GetPackageName()
    {
        return this._appPackageName;
    }
    public void SetPackageName(String packageName)
    {
        this._appPackageName = packageName;
    }
}
