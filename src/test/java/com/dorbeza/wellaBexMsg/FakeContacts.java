package com.dorbeza.wellaBexMsg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's address book for the buddy upload: two contacts, each with one number. */
public class FakeContacts extends ContentProvider {
    static final String[][] PEOPLE = {{"1", "Amy Lin", "0911222333"}, {"2", "Plumber", "0277001234"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
        MatrixCursor c = phones
                ? new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DATA})
                : new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        for (String[] p : PEOPLE)
            if (!phones)
                c.addRow(new Object[] {p[0], p[1]});
            else if (p[0].equals(args[0]))
                c.addRow(new Object[] {"2", p[2]});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
