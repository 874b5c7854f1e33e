package com.obdavex.ziyou.model;

public class Token {
    /**
     * The filename argument is ignored; instances carry no state.
     */
    public Token(String filename) {
    }
}
