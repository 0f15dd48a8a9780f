/*
 * Creates nine tables on first open and, on any version upgrade, drops them all and creates them
 * again, so every stored row is lost. Reads return cursors from parameterised queries, and the
 * member search and operator lookup turn caller text into LIKE patterns or an IN list. Each
 * multi-row save writes its whole list in one transaction, while single-row inserts and the theme
 * update write directly.
 */
package com.aldedex.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldedex.BaseActivity;
import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.PatternGroupGeSe;
import com.aldedex.BeansLib.StateData;
import com.aldedex.Constants;

import java.util.ArrayList;

/**
 * The app's local SQLite store: remembered login, theme, OTP-verified numbers, and the lists the
 * server sends once per login (operators, child members, states, payment modes, patterns, EKO
 * banks). Cursors returned here belong to the caller, who closes them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String sqtable_UserInfo = "UserInfo";
    public static final String sqtable_ThemeInfo = "ThemeInfo";
    public static final String sqtable_OTPStatus = "OTPStatus";
    public static final String sqtable_OperatorList = "OperatorList";
    public static final String sqtable_ChildUserInfo = "ChildUserInfo";
    public static final String sqtable_StateInfo = "StateInfo";
    public static final String sqtable_PaymentMode = "PaymentMode";
    public static final String sqtable_PatternListInfo = "PatternListInfo";
    public static final String sqtable_EKOBank = "EKOBank";

    /**
     * Every table created in onCreate must be listed here: onUpgrade drops only these names, and
     * since onCreate uses IF NOT EXISTS, a table left out would keep its old columns after an
     * upgrade.
     */
    private static final String[] TABLES = {sqtable_UserInfo, sqtable_ThemeInfo, sqtable_OTPStatus,
            sqtable_OperatorList, sqtable_ChildUserInfo, sqtable_StateInfo, sqtable_PaymentMode,
            sqtable_PatternListInfo, sqtable_EKOBank};

    public DatabaseHelper(Context context) {
        // Raising Constants.dbVersion makes the next open of the BaseActivity.DBNAME database run
        // onUpgrade.
        super(context, BaseActivity.DBNAME, null, Constants.dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo + " (Themename TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus + " (MobileNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList + " (OperatorID TEXT, ServiceID TEXT,"
                + " ServiceName TEXT, SMSCode TEXT, ServiceMode TEXT, UBServices INTEGER, PLANS_LINK TEXT,"
                + " Remarks TEXT, ServiceType TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ChildUserInfo + " (MemberId TEXT, MemberName TEXT,"
                + " MemberCode TEXT, FirmName TEXT, MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        // MemberId holds the state id here (BasePage.GetStateList reads it under that name).
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo + " (MemberId INTEGER, STATE_NAME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_PaymentMode + " (ID TEXT, PaymentMode TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_PatternListInfo + " (PatternID TEXT, PatternName TEXT,"
                + " MobileNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_EKOBank + " (BankID INTEGER, BankName TEXT,"
                + " IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade wipes all data, including the remembered login, theme and OTP-verified
        // numbers, rather than migrating it.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // READ

    public Cursor getRecordList(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * Rows of table whose column equals value. The column name comes from the caller's code.
     */
    public Cursor getParticularRecord(String table, String column, String value) {
        // Only value is bound as a ? argument; no match gives an empty cursor.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    /**
     * Operators whose ServiceType is one of the comma-separated types, e.g. "1,2,3".
     */
    public Cursor getOperatorList(String table, String serviceTypes) {
        // Each type is trimmed and gets its own ? mark, e.g. "1, 2,3" becomes ServiceType IN
        // (?,?,?) bound to "1", "2" and "3"; an empty string still yields one mark bound to "".
        String[] types = serviceTypes.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            types[i] = types[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return getReadableDatabase().query(table, null, "ServiceType IN (" + marks + ")", types, null, null, null);
    }

    /**
     * Child members whose name, code, firm or mobile contains the typed text (member autocomplete).
     */
    public Cursor getTimeRecordList(String text, String table) {
        return searchMembers(table, text);
    }

    /**
     * Child members whose name, code, firm or mobile contains the typed text (member search).
     */
    public Cursor getmemberList(String table, String text) {
        return searchMembers(table, text);
    }

    private Cursor searchMembers(String table, String text) {
        // A % or _ in text also acts as a LIKE wildcard, and empty text gives "%%", which matches
        // every row where any of the four columns is non-null; SQLite LIKE ignores case for ASCII
        // letters.
        String like = "%" + text + "%";
        return getReadableDatabase().query(table, null,
                "MemberName LIKE ? OR MemberCode LIKE ? OR FirmName LIKE ? OR MobileNumber LIKE ?",
                new String[]{like, like, like, like}, null, null, null);
    }

    /**
     * Child members, lowest balance first.
     */
    public Cursor getLowBalanceMemberList(String table) {
        // Balance is stored as TEXT, so a plain sort would put "100" before "20"; the cast orders
        // by value, and text that is not a number casts to 0.
        return getReadableDatabase().query(table, null, null, null, null, null, "CAST(Balance AS REAL) ASC");
    }

    /**
     * Runs a query the caller has built.
     */
    public Cursor getData(String sql) {
        // Nothing is bound: the SQL runs exactly as passed.
        return getReadableDatabase().rawQuery(sql, null);
    }

    // WRITE

    public void deleteData(String table) {
        // Every row is removed but the table stays, so the save methods can refill it.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertLoginDetail(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        // Each call adds another row; nothing here removes earlier ones.
        getWritableDatabase().insert(sqtable_UserInfo, null, values);
    }

    public void insertTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("Themename", themeName);
        getWritableDatabase().insert(sqtable_ThemeInfo, null, values);
    }

    /**
     * The theme table holds one row; this changes it.
     */
    public void updateTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("Themename", themeName);
        // With no WHERE clause every row gets the new name, and if the table is empty nothing is
        // written, so insertTheme has to have run once before.
        getWritableDatabase().update(sqtable_ThemeInfo, values, null, null);
    }

    public void saveState(String table, ArrayList<StateData> states) {
        SQLiteDatabase db = getWritableDatabase();
        // A failed row makes insert return -1 rather than throw, so the others still commit; an
        // exception in the loop skips setTransactionSuccessful and endTransaction rolls back the
        // whole list.
        db.beginTransaction();
        try {
            for (StateData state : states) {
                ContentValues values = new ContentValues();
                values.put("MemberId", state.getStateID());
                values.put("STATE_NAME", state.getStateName());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveOperatorList(ArrayList<OperatorListGeSe> operators) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (OperatorListGeSe opr : operators) {
                ContentValues values = new ContentValues();
                values.put("OperatorID", opr.getOprID());
                values.put("ServiceID", opr.getServiceId());
                values.put("ServiceName", opr.getServiceName());
                values.put("SMSCode", opr.getSMSCode());
                values.put("ServiceMode", opr.getServicemode());
                values.put("UBServices", opr.getUBFlag());
                values.put("PLANS_LINK", opr.getPlansLink());
                values.put("Remarks", opr.getRemarks());
                values.put("ServiceType", opr.getServicetype());
                db.insert(sqtable_OperatorList, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveMemberList(ArrayList<MemebrListGeSe> members) {
        // Same transaction pattern as saveState; the rows are added to what the table already
        // holds.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MemebrListGeSe member : members) {
                ContentValues values = new ContentValues();
                values.put("MemberId", member.getMemberId());
                values.put("MemberName", member.getMemberName());
                values.put("MemberCode", member.getMemberCode());
                values.put("FirmName", member.getFirmName());
                values.put("MobileNumber", member.getMobileNo());
                values.put("Commision", member.getCommision());
                values.put("Balance", member.getBalance());
                values.put("DMRBal", member.getDMRBal());
                db.insert(sqtable_ChildUserInfo, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertPaymentMode(String id, String paymentMode) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("PaymentMode", paymentMode);
        getWritableDatabase().insert(sqtable_PaymentMode, null, values);
    }

    /**
     * Patterns are kept per member: BasePage.GetPatternList reads the rows of the logged-in mobile.
     */
    public void savePatternList(ArrayList<PatternGroupGeSe> patterns, String mobileNo) {
        // Every row gets the same mobileNo; an empty list writes nothing and still commits.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PatternGroupGeSe pattern : patterns) {
                ContentValues values = new ContentValues();
                values.put("PatternID", pattern.getPatternId());
                values.put("PatternName", pattern.getPatternName());
                values.put("MobileNumber", mobileNo);
                db.insert(sqtable_PatternListInfo, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
