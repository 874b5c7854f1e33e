package com.weltaria.pay;

import android.content.ContentValues;
import android.content.Context;

/**
 * Writes to the local order store (PaySqliteHelper).
 */
public class PayDBUtil {
    private static final PayDBUtil instance = new PayDBUtil();

    public static PayDBUtil getInstance() {
        return instance;
    }

    /**
     * Stores an order with its signature. An order number already stored keeps its row.
     */
    public void insertOrderSign(Context context, PayData data) {
        // Every column is written, so the table defaults for the status columns never apply here.
        ContentValues values = new ContentValues();
        values.put(PaySqliteHelper.ORDER_NUM, data.orderNum);
        values.put(PaySqliteHelper.ORDER_SIGN, data.orderSign);
        values.put(PaySqliteHelper.PRODUCT_ID, data.productId);
        values.put(PaySqliteHelper.SERVER_STATUS, data.serverStatus);
        values.put(PaySqliteHelper.STATUS, data.status);
        // insert does not replace. A duplicate order number breaks the primary key, insert returns
        // -1 without throwing, and the stored row stays.
        PaySqliteHelper.getInstance(context).getWritableDatabase().insert(PaySqliteHelper.TABLE, null, values);
    }
}
