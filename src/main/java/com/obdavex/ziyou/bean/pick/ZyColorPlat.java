/*
 * Serializable palette description with a start color and end color, an image reference, its item
 * colors and type and unlock codes. The nested class carries the same color and unlock fields for
 * each item.
 */
package com.obdavex.ziyou.bean.pick;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ZyColorPlat implements Serializable {
 public String color;
 public String endColor;
 public String img;
 public ArrayList<ZyColorPlatItem> itemColors;
 public int type;
 public String uid;
 public int unlockType;

 public static class ZyColorPlatItem implements Serializable {
  public String color;
  public String endColor;
  private int model;
  public int type;
  public String uid;
  public int unlockType;
 }
}
