package com.weltaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySqliteHelperTest {

    @Test
    public void aStoredOrderIsFoundByItsNumberOnly() {
        Context context = RuntimeEnvironment.getApplication();
        PayData order = new PayData();
        order.orderNum = "order1";
        order.orderSign = "sign'); DROP TABLE pay_order; --";
        order.productId = "sku";
        PayDBUtil.getInstance().insertOrderSign(context, order);

        List<PayData> found = PaySqliteHelper.getInstance(context).queryOrder("order1");
        assertEquals(1, found.size());
        assertEquals(order.orderSign, found.get(0).orderSign);
        assertEquals("sku", found.get(0).productId);
        assertEquals(0, found.get(0).serverStatus);
        assertTrue(PaySqliteHelper.getInstance(context).queryOrder("order2").isEmpty());
    }
}
