/*
 * SQLite helper that stores PaymentRecord rows and converts between rows and records. Callers
 * normally share one instance from getInstance. Each data method opens a database handle, runs one
 * operation and closes that handle itself. notifyRecord inserts a record and shows a notification
 * only when the insert succeeds. toJsonArray serializes every stored record, and trimToMax with
 * deleteOldest holds the row count to maxRows, default 10. The table name, column names and SQL
 * text all come from decoding calls.
 */
package com.rendato.product.primemobile.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendato.product.primemobile.common.bitmap.displayingbitmaps.util.ImageKeys;
import com.rendato.product.primemobile.common.utils.LocationTracker;
import com.rendato.product.primemobile.common.utils.PaymentRecord;
import com.rendato.product.primemobile.common.utils.Utils;
import com.google.zxing.client.android.history.hc;

import java.util.ArrayList;
import java.util.List;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;

public class HistoryDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static HistoryDatabase instance = null;
    private static final String dbStringA = ImageKeys.decode("");
    private static final String dbStringB = hc.Ab("");
    private static final String dbStringC = ImageKeys.decode("");
    private static final String dbStringD = hc.Ab("");
    private static final String dbStringE = ImageKeys.decode("");
    private static final String dbStringF = hc.Ab("");
    private static final String dbStringG = ImageKeys.decode("");
    private static final String dbStringH = hc.Ab("");
    private static final String dbStringI = ImageKeys.decode("");
    private static final String dbStringJ = hc.Ab("");
    private static final String dbStringK = ImageKeys.decode("");
    private static final String dbStringL = hc.Ab("");
    private static final String TAG = HistoryDatabase.class.getSimpleName();
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on
     * databases created at a lower version.
     */
    private static final int databaseVersion = 1;
    /**
     * Row cap used by trimToMax and trimToFit. It changes only through setMaxRows and is not
     * persisted.
     */
    private int maxRows = 10;

    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return this first instance.
            instance = new HistoryDatabase(context);
        }
        return instance;
    }

    public HistoryDatabase(Context context) {
        super(context, ImageKeys.decode(""), null, databaseVersion);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // Errors from the schema statement are logged and swallowed, so onCreate returns normally
        // even when it fails.
        try {
            db.execSQL(hc.Ab(""));
        } catch (SQLException e) {
            Utils.logError(TAG, e.getMessage());
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade runs one decoded statement and then onCreate, with no row-by-row migration
        // of existing data.
        db.execSQL(ImageKeys.decode(""));
        onCreate(db);
    }

    public void notifyRecord(Context context, PaymentRecord record, int notificationId) {
        // db.insert returns -1 on failure, and insertRecord returns -1 when it catches an
        // exception, so the notification is shown only for a row that was written.
        long result = insertRecord(record);
        if (result != -1) {
            try {
                // A failure while showing the notification is printed and dropped, and the
                // inserted row stays.
                LocationTracker.showNotification(context, record, notificationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads all rows through getAll and appends each record's toJson output in the order returned;
     * a JSONException aborts the loop and propagates.
     */
    public JSONArray toJsonArray() throws JSONException {
        JSONArray array = new JSONArray();
        List<PaymentRecord> records = getAll();
        for (PaymentRecord r : records) {
            array.put(r.toJson());
        }
        return array;
    }

    public long insertRecord(PaymentRecord record) {
        // The handle is closed in finally whether the insert succeeds or throws.
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = toContentValues(record);
            return db.insert(hc.Ab(""), null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Matches rows on the record's id passed as a string argument, and returns the number of rows
     * changed, which is 0 when none match.
     */
    public int updateRecord(PaymentRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toContentValues(record);
        int updated = db.update(hc.Ab(""), values, ImageKeys.decode(""), new String[]{String.valueOf(record.getId())});
        db.close();
        return updated;
    }

    /**
     * Deletes rows matching the record's id; the count of removed rows is discarded.
     */
    public void deleteRecord(PaymentRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(hc.Ab(""), ImageKeys.decode(""), new String[]{String.valueOf(record.getId())});
        db.close();
    }

    /**
     * Returns null when no row matches the id.
     */
    public PaymentRecord getById(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(ImageKeys.decode(""), new String[]{hc.Ab(""), ImageKeys.decode(""), hc.Ab(""), ImageKeys.decode(""), hc.Ab(""), ImageKeys.decode(""), hc.Ab(""), ImageKeys.decode(""), hc.Ab(""), ImageKeys.decode("")}, hc.Ab(""), new String[]{String.valueOf(id)}, null, null, null, null);
        PaymentRecord record = null;
        try {
            if (cursor.moveToFirst()) {
                // Columns are read by position 0 to 9, so the projection order must match the
                // constructor's argument order; position 8 goes through Integer.parseInt and
                // throws NumberFormatException when it is null or not numeric.
                record = new PaymentRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), Integer.parseInt(cursor.getString(8)), cursor.getString(9));
            }
        } finally {
            // The cursor and the handle are both closed even if building the record throws.
            cursor.close();
            db.close();
        }
        return record;
    }

    /**
     * Maps all ten record fields to column values, with status boxed as an Integer.
     */
    public ContentValues toContentValues(PaymentRecord record) {
        ContentValues values = new ContentValues();
        values.put(hc.Ab(""), record.getId());
        values.put(ImageKeys.decode(""), record.getAccountNumber());
        values.put(hc.Ab(""), record.getHolderName());
        values.put(ImageKeys.decode(""), record.getExpiry());
        values.put(hc.Ab(""), record.getCardType());
        values.put(ImageKeys.decode(""), record.getBankCode());
        // The reference is stored as its toString text, so a null reference throws
        // NullPointerException here.
        values.put(hc.Ab(""), record.getReference().toString());
        values.put(ImageKeys.decode(""), record.getIssuer());
        values.put(hc.Ab(""), record.getBalance());
        values.put(ImageKeys.decode(""), Integer.valueOf(record.getStatus()));
        return values;
    }

    /**
     * Loads every row from a decoded raw query and fills each record by column position 0 to 9; it
     * returns an empty list when there are no rows.
     */
    public List<PaymentRecord> getAll() {
        List<PaymentRecord> records = new ArrayList<>();
        String query = ImageKeys.decode("");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                PaymentRecord record = new PaymentRecord();
                record.setId(cursor.getString(0));
                record.setAccountNumber(cursor.getString(1));
                record.setHolderName(cursor.getString(2));
                record.setExpiry(cursor.getString(3));
                record.setCardType(cursor.getString(4));
                record.setBankCode(cursor.getString(5));
                record.setReference(cursor.getString(6));
                record.setIssuer(cursor.getString(7));
                record.setBalance(cursor.getString(8));
                // Column 9 must parse as an int, or NumberFormatException ends the load.
                record.setStatus(Integer.parseInt(cursor.getString(9)));
                records.add(record);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return records;
    }

    /**
     * There is no bounds check; a value of 0 makes trimToMax pass the full row count to
     * deleteOldest.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    @Deprecated
    public void trimToFit(int offset) {
        // Leaves room for offset upcoming rows. For example, with maxRows 10, 9 stored rows and
        // offset 3, the total is 12, so 2 is passed to deleteOldest.
        int total = count() + offset;
        if (total > this.maxRows) {
            deleteOldest(total - this.maxRows);
        }
    }

    public void trimToMax() {
        // For example, 14 rows with maxRows 10 passes 4 to deleteOldest, while 10 or fewer rows
        // changes nothing.
        int total = count();
        if (total > this.maxRows) {
            deleteOldest(total - this.maxRows);
        }
    }

    public int count() {
        String query = hc.Ab("");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The count is the number of rows in the cursor returned by the decoded query.
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    public void deleteOldest(int toDelete) {
        SQLiteDatabase db = getWritableDatabase();
        // The statement is a decoded prefix, the numeric count and a decoded suffix joined
        // together; toDelete is an int, so only digits and a possible minus sign enter the SQL.
        String query = new StringBuilder().insert(0, hc.Ab("")).append(toDelete).append(ImageKeys.decode("")).toString();
        try {
            // A SQLException is logged and swallowed, and any other throwable is rethrown. The
            // handle is closed on success, on SQLException and on rethrow.
            try {
                db.execSQL(query);
                if (db != null) {
                    db.close();
                }
            } catch (SQLException e) {
                Utils.logError(TAG, e.getMessage());
                if (db != null) {
                    db.close();
                }
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }
}
