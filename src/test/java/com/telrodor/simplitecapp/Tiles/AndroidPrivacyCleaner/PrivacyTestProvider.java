package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory provider that a test registers for the call log or the browser: one table per last
 * path segment; deletes take the form "column = ? [AND column = ? ...]".
 */
public class PrivacyTestProvider extends ContentProvider
{
    private final Map<String, String[]> _columns = new HashMap<>();
    private final Map<String, List<Object[]>> _rows = new HashMap<>();

    public synchronized PrivacyTestProvider Table(String table, String... columns)
    {
        _columns.put(table, columns);
        _rows.put(table, new ArrayList<Object[]>());
        return this;
    }

    public synchronized PrivacyTestProvider Row(String table, Object... values)
    {
        _rows.get(table).add(values);
        return this;
    }

    public synchronized int Count(String table)
    {
        return _rows.get(table).size();
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String table = uri.getLastPathSegment();
        if (!_columns.containsKey(table))
            return null;

        MatrixCursor cursor = new MatrixCursor(_columns.get(table));
        for (Object[] row : _rows.get(table))
            cursor.addRow(row);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs)
    {
        String table = uri.getLastPathSegment();
        String[] clauses = selection.split("AND");
        int deleted = 0;
        for (int i = _rows.get(table).size() - 1; i >= 0; i--)
        {
            boolean matches = true;
            for (int c = 0; c < clauses.length; c++)
            {
                int column = java.util.Arrays.asList(_columns.get(table)).indexOf(clauses[c].split("=")[0].trim());
                matches &= String.valueOf(_rows.get(table).get(i)[column]).equals(selectionArgs[c]);
            }
            if (matches)
            {
                _rows.get(table).remove(i);
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
