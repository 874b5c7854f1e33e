package com.weltaria.pay;

/**
 * One order in the local order store (PaySqliteHelper). serverStatus 1 means the order server has
 * verified the order and 2 that it failed; status 2 means the order itself failed.
 */
public class PayData {
    public String orderNum;
    public String orderSign;
    public String productId;
    public int serverStatus;
    /**
     * int fields start at 0, the same as the column defaults in the order store.
     */
    public int status;

    @Override
    public String toString() {
        return "PayData{orderNum=" + orderNum + ", productId=" + productId + ", serverStatus=" + serverStatus
                + ", status=" + status + ", orderSign=" + orderSign + "}";
    }
}
