// Stand-in for the phone's contacts provider (content://com.android.contacts, part of the device,
// not rebuilt here). It keeps the rows of each table ("raw_contacts", "data") in memory; queries and
// deletes take selections of the form "col=? and col=?". Registered by the start and the tests,
// never by the app's manifest.
package com.torterio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> mTables = new HashMap<>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The table is the first path segment, so data/phones reads the data rows. */
    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        if (!mTables.containsKey(name)) {
            mTables.put(name, new ArrayList<ContentValues>());
        }
        return mTables.get(name);
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        // Only equality terms joined by "and" are understood, each compared as text with the
        // arguments in order. The real contacts provider takes full SQL selections.
        String[] terms = selection.split("(?i) and ");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].replace("=?", "").trim();
            if (!String.valueOf(row.get(column)).equals(args[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : table(uri)) {
            if (matches(row, selection, selectionArgs)) {
                rows.add(row);
                columns.addAll(row.keySet());
            }
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = mNextId++;
        row.put("_id", id);
        table(uri).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, whereas the real contacts provider updates rows.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Iterator<ContentValues> it = table(uri).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, selectionArgs)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns MIME types here; this stub gives null for every URI.
        return null;
    }
}
