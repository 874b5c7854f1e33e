package com.obdavex.ziyou.model;

public class Token {
    /**
     * The order number argument is ignored; instances carry no state.
     */
    public Token(String orderNo) {
    }
}
