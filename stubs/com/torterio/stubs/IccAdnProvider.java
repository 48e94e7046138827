// Stand-in for the SIM card (a device, not rebuilt here): the phone's ADN provider behind
// content://icc/adn. It keeps its records in memory. Registered for authority "icc" by the start
// and the tests, never by the app's manifest.
package com.torterio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IccAdnProvider extends ContentProvider {
    private static final Pattern DELETE_SELECTION = Pattern.compile("tag='(.*)' AND number='(.*)'");

    /** Each record is {name, number}. */
    private final List<String[]> mRecords = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Columns "name" and "number", in the order the projection asks for them. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String[] columns = projection == null ? new String[]{"name", "number"} : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] record : mRecords) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = "name".equals(columns[i]) ? record[0] : "number".equals(columns[i]) ? record[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mRecords.add(new String[]{values.getAsString("tag"), values.getAsString("number")});
        return ContentUris.withAppendedId(uri, mRecords.size());
    }

    /** Rewrites the first record whose tag and number match to newTag and newNumber. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        for (String[] record : mRecords) {
            if (matches(record, values.getAsString("tag"), values.getAsString("number"))) {
                record[0] = values.getAsString("newTag");
                record[1] = values.getAsString("newNumber");
                return 1;
            }
        }
        return 0;
    }

    /** Takes the selection tag='…' AND number='…' and removes every record that matches it. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Matcher matcher = DELETE_SELECTION.matcher(selection == null ? "" : selection);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unsupported selection: " + selection);
        }
        int count = 0;
        for (Iterator<String[]> it = mRecords.iterator(); it.hasNext(); ) {
            if (matches(it.next(), matcher.group(1), matcher.group(2))) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static boolean matches(String[] record, String tag, String number) {
        return String.valueOf(record[0]).equals(tag) && String.valueOf(record[1]).equals(number);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
