/*
 * Holds a package name, an integer value and a numeric id in plain fields with getters and setters
 * that do no checks and share no state.
 */
package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

public class ProcessDatabaseObject{
    private int _id;
    private String _packageName;
    private int _maxValue;

    /*
     * Standard-Constructor.
     */
    public ProcessDatabaseObject(){
        _id = 0;
        _packageName = "";
        _maxValue = 0;
    }

    /*
     * Constructor for creating the object with entries handed over.
     */
    public ProcessDatabaseObject(String pkgName, int value){
        // Both constructors start the id at 0, and only SetId changes it afterwards.
        _id = 0;
        // The name is stored as given, so null is kept here, while the default constructor uses an
        // empty string.
        _packageName = pkgName;
        _maxValue = value;
    }

    /*
     * The Getters and Setters for ProcessDatabase Data
     */
    public int GetId() {
        return _id;
    }
    public void SetId(int id) {
        this._id = id;
    }
    public String GetPackageName() {
        return _packageName;
    }
    public void SetPackageName(String packageName) {
        this._packageName = packageName;
    }
    public int GetMaxValue() {
        return _maxValue;
    }
    public void SetMaxValue(int maxValue) {
        this._maxValue = maxValue;
    }
}
