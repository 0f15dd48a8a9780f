/*
 * Stores and reads rows of a bank table whose name each caller passes in, on the database named by
 * CommonSettingGeSe at version Constants.dbVersion. insertASDBank writes a whole list in one
 * transaction, GetDetail returns a live cursor over a query, and DeleteAllRows empties the table.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.aldedex.Constants;
import com.aldedex.Beans.TSDBankGeSe;
import com.aldedex.BeansLib.CommonSettingGeSe;

import java.util.ArrayList;

public class TSDDatabaseHelper extends SQLiteOpenHelper {

    public TSDDatabaseHelper(Context context) {

        super(context, CommonSettingGeSe.getDatabaseName(), null, Constants.dbVersion);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {



    }

    // INSERT

    public void insertASDBank(String ASDBANK, ArrayList<TSDBankGeSe> banks) {

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "INSERT INTO " + ASDBANK + " ( BankID,BankName,IFSCStatus" + ")" + " VALUES ( " + "?, " + "?, " + "?)";

        try {

            // All rows go in one transaction. If an exception happens part-way, such as bindString
            // rejecting a null field, setTransactionSuccessful is skipped and endTransaction rolls
            // back every row of the batch.
            db.beginTransactionNonExclusive();//begin transaction

            SQLiteStatement statement = db.compileStatement(sql);//statement

            for (int i = 0; i < banks.size(); i++) {

                statement.bindString(1, banks.get(i).getBankId());

                statement.bindString(2, banks.get(i).getBankName());

                statement.bindString(3, banks.get(i).getIFSCCode());

                statement.execute();

                // Resets the three parameters before the next bank is bound to the same compiled
                // statement.
                statement.clearBindings();

            }

            db.setTransactionSuccessful();//finish transaction

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            db.endTransaction(); // end transaction

            // The database is closed after every insert attempt, whether or not it succeeded.
            db.close(); // close database

        }

    }

// READ QUERY


    public Cursor GetDetail(String ASDBANK, String[] column, String selection, String[] selectionarg, String orderby) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // The cursor stays open and goes back to the caller, who must close it; on any
            // exception the caller gets null instead.
            Cursor c = db.query(ASDBANK, column, selection, selectionarg, null, null, orderby);

            return c;

        } catch (Exception e) {

            e.printStackTrace();

            return null;  // Return null if an exception occurs

        }

    }



    // DELETE

    public int DeleteAllRows(String ASDBANK) {

        // Passing "1" as the where clause matches every row, and the returned count is the number
        // of rows deleted.
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows

        return db.delete(ASDBANK, "1", null);

    }


}
