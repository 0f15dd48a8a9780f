// Stand-in for the phone's contacts app as a picker (Intent.ACTION_PICK): the user picks the first
// contact of a small address book, and the result is that contact's content URI (a phone row when a
// phone number was asked for), which the app reads through the contacts provider; Phones below
// stands in for Android's contacts provider and is installed under its authority.
package standin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class ContactsApp extends Activity {

    /** The address book: each contact's name and phone number. */
    static final String[][] CONTACTS = {{"Asha Verma", "+91 98123 45670"}, {"Mohan Lal", "094140 22334"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);
        boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE.equals(getIntent().getType());
        setResult(RESULT_OK, new Intent().setData(ContentUris.withAppendedId(phone
                ? ContactsContract.CommonDataKinds.Phone.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI, 1)));
        finish();
    }

    /** The contacts provider: a contact's (or its phone's) row by id, with the columns asked for. */
    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] contact = CONTACTS[(int) ContentUris.parseId(uri) - 1];
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1]
                        : projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? contact[0] : null;
            }
            cursor.addRow(row);
            return cursor;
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
