/*
 * Declares an empty entity type with no fields or methods.
 */
package com.obdavex.data.entity;

public class PlainHolder {
}
