package com.aldedex.ekomoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.ekomoneytransfer.Beans.EKOBankGeSe;

import java.util.ArrayList;

/**
 * The EKO screens' access to the app database (same file and tables as DatabaseHelper): the
 * cached EKO bank list.
 */
public class EKODatabaseHelper extends DatabaseHelper {

    public EKODatabaseHelper(Context context) {
        super(context);
    }

    /**
     * The caller owns the returned cursor. Null means the query failed.
     */
    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        try {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int DeleteAllRows(String table) {
        return getWritableDatabase().delete(table, "1", null);
    }

    /**
     * Stores the banks in one transaction: either every row is written or none.
     */
    public void insertNTDBank(String table, ArrayList<EKOBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EKOBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankName", bank.getBankName());
                values.put("IFSCStatus", bank.getIFSCCode());
                values.put("ACC_VER", bank.getAccountVerification());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
