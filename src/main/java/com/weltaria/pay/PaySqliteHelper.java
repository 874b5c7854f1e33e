/*
 * Opens the "pay_order.db" SQLite database with a single table of orders keyed by order number.
 * The column-name constants are shared with PayDBUtil, which writes rows; queryOrder reads them
 * back into PayData objects. getInstance hands out one helper per process, so all readers and
 * writers share its database connection.
 */
package com.weltaria.pay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local order store: one row per order, looked up by order number.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    /**
     * Table and column names are package-private so PayDBUtil builds its ContentValues with the
     * same names as the schema.
     */
    static final String TABLE = "pay_order";
    static final String ORDER_NUM = "orderNum";
    static final String ORDER_SIGN = "orderSign";
    static final String PRODUCT_ID = "productId";
    static final String SERVER_STATUS = "serverStatus";
    static final String STATUS = "status";

    private static PaySqliteHelper instance;

    public static synchronized PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the first caller's Activity is not held for the
            // life of the singleton.
            instance = new PaySqliteHelper(context.getApplicationContext());
        }
        return instance;
    }

    private PaySqliteHelper(Context context) {
        // Schema version 1, with no cursor factory.
        super(context, "pay_order.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderNum is the primary key, so each order number has at most one row. A second insert
        // of the same number fails and leaves the first row in place. Both status columns start at
        // 0.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ORDER_NUM + " TEXT PRIMARY KEY, " + ORDER_SIGN + " TEXT, "
                + PRODUCT_ID + " TEXT, " + SERVER_STATUS + " INTEGER DEFAULT 0, " + STATUS + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the rows for one order number: an empty list if none is stored, otherwise at most
     * one entry because of the primary key.
     */
    public List<PayData> queryOrder(String orderNo) {
        List<PayData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, ORDER_NUM + "=?", new String[]{orderNo},
                null, null, null);
        try {
            // Columns are found by name, so the order of the columns in the table does not matter.
            while (cursor.moveToNext()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor.getColumnIndexOrThrow(ORDER_NUM));
                data.orderSign = cursor.getString(cursor.getColumnIndexOrThrow(ORDER_SIGN));
                data.productId = cursor.getString(cursor.getColumnIndexOrThrow(PRODUCT_ID));
                data.serverStatus = cursor.getInt(cursor.getColumnIndexOrThrow(SERVER_STATUS));
                data.status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
                list.add(data);
            }
        } finally {
            // Closed in finally, so a missing column still releases the cursor.
            cursor.close();
        }
        return list;
    }
}
