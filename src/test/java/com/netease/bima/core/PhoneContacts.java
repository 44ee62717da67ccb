/*
 * Registers a ContentProvider under the contacts authority and answers queries from a static list
 * that install fills. Each contact is stored as an id, a name and a number. query narrows rows by
 * path: a phone lookup matches the number against the last path segment, and a phones data query
 * matches the id against the first selection argument. It then fills each requested column from
 * the contact. Writes change nothing.
 */
package com.netease.bima.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for the address-book tests (Robolectric has no contacts provider): answers
 * the queries that the app's LocalContactHelper makes, for the contacts a test adds.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Static, so the contacts set by install are seen by whichever provider instance Robolectric
     * creates. Each entry is {id, name, number}.
     */
    private static final List<String[]> contacts = new ArrayList<>();

    /** Installs the provider with these contacts: name, number, name, number... */
    public static void install(String... nameAndNumber) {
        // Clearing first means contacts from an earlier install do not stay.
        contacts.clear();
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            // The id is the 1-based pair index: install("A", "1", "B", "2") stores {"1", "A", "1"}
            // and {"2", "B", "2"}. An odd number of arguments makes the last name read past the
            // array and throw.
            contacts.add(new String[]{String.valueOf(i / 2 + 1), nameAndNumber[i], nameAndNumber[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getPath();
        for (String[] contact : contacts) {
            // For a phone lookup, only the contact whose number equals the last path segment is
            // returned.
            if (path.startsWith("/phone_lookup/") && !contact[2].equals(uri.getLastPathSegment())) {
                continue;
            }
            // For a phones data query with selection arguments, only the contact whose id equals
            // args[0] is returned. Any other path returns every contact.
            if (path.startsWith("/data/phones") && args != null && !contact[0].equals(args[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns are filled by projection name. _ID and LOOKUP_KEY both hold the id,
                // HAS_PHONE_NUMBER is always 1, and any column not handled here is null.
                switch (projection[i]) {
                    case ContactsContract.Contacts._ID:
                    case ContactsContract.Contacts.LOOKUP_KEY:
                        row[i] = contact[0];
                        break;
                    case ContactsContract.Contacts.DISPLAY_NAME:
                        row[i] = contact[1];
                        break;
                    case ContactsContract.Contacts.HAS_PHONE_NUMBER:
                        row[i] = 1;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                    case ContactsContract.PhoneLookup.NUMBER:
                        row[i] = contact[2];
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert returns null and delete and update report zero rows, so the contacts change only
        // through install.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
