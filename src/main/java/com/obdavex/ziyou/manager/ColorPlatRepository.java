/*
 * Holds the palette catalogue, loaded lazily from the bundled asset json/color_plat.json, plus the
 * current selection. The selection is a palette index and, for each palette, the item chosen in
 * it. itemByIndex maps each palette index to its chosen item and starts at that palette's first
 * item, so switching palettes keeps the earlier choice in each one. toGradientColor turns either
 * the picked colour in pick mode or the selected item into a MyGradientColor. Until getPlats runs,
 * itemByIndex is null, so item lookups return null or false and putItem does nothing.
 */
package com.obdavex.ziyou.manager;

import android.text.TextUtils;

import com.obdavex.data.bean.MyGradientColor;
import com.obdavex.data.image.AssetUtils;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;
import com.obdavex.ziyou.color.ColorJsonParser;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.weltaria.app.base.AppBaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorPlatRepository {
    private static ColorPlatRepository instance;

    public static ColorPlatRepository getInstance() {
        if (instance == null) {
            synchronized (ColorPlatRepository.class) {
                if (instance == null) {
                    instance = new ColorPlatRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first getPlats call. After that it is never null, but it is empty if the
     * asset gave no data.
     */
    ArrayList<ZyColorPlat> platList;
    /**
     * The key is a palette's position in platList. The value is the item currently chosen in that
     * palette.
     */
    HashMap<Integer, ZyColorPlat.ZyColorPlatItem> itemByIndex;
    /**
     * selectedPlat and selectedIndex are set together only by select; nothing checks that they
     * point at the same palette.
     */
    ZyColorPlat selectedPlat;
    int selectedIndex = 0;
    boolean pickMode;
    /**
     * A boxed value, null until setPickColor is called. toGradientColor passes it to colorToHex in
     * pick mode.
     */
    Integer pickColor;

    private ColorPlatRepository() {
    }

    public ArrayList<ZyColorPlat> getPlats() {
        // Loading runs once. A missing or empty asset leaves an empty list and map, and there is
        // no retry, since platList is no longer null.
        if (platList == null) {
            platList = new ArrayList<>();
            itemByIndex = new HashMap<>();
            //加载数据
            String jsonData = readPlatJson();
            if (!TextUtils.isEmpty(jsonData)) {
                ArrayList<ZyColorPlat> list = ColorJsonParser.parseColorPlatList(jsonData);
                for (int i = 0; i < list.size(); i++) {
                    ZyColorPlat plat = list.get(i);
                    // The uid joins the start and end colour strings. For example, "#FF0000" and
                    // "#0000FF" give "#FF0000#0000FF", while a solid colour with an empty endColor
                    // keeps just "#FF0000".
                    plat.uid = plat.color + (TextUtils.isEmpty(plat.endColor) ? "" : plat.endColor);
                    // Each palette starts on its first item, so every palette must have at least
                    // one item.
                    itemByIndex.put(i, plat.itemColors.get(0));
                    // The first palette starts as selected, which matches the default
                    // selectedIndex of 0.
                    if (i == 0) {
                        selectedPlat = plat;
                    }
                    for (ZyColorPlat.ZyColorPlatItem itemColor : plat.itemColors) {
                        itemColor.uid = itemColor.color + (TextUtils.isEmpty(itemColor.endColor) ? "" : itemColor.endColor);
                        // Items copy the palette's type, which toGradientColor reads to choose the
                        // model.
                        itemColor.type = plat.type;
                    }
                }
                platList = list;
            }
        }
        return platList;
    }


    public void putItem(int index, ZyColorPlat.ZyColorPlatItem item) {
        if (itemByIndex == null) {
            return;
        }
        itemByIndex.put(index, item);
    }


    public List<ZyColorPlat.ZyColorPlatItem> getItemColors() {
        // Triggers loading if needed. It requires selectedIndex to be within the list, which an
        // empty catalogue never satisfies.
        return getPlats().get(getSelectedIndex()).itemColors;
    }

    public ZyColorPlat getSelectedPlat() {
        return selectedPlat;
    }

    public MyGradientColor toGradientColor() {
        MyGradientColor myGradientColor = new MyGradientColor();
        // Pick mode takes priority over any selected item. It yields a solid colour with equal
        // start and end and the fixed uid "color_pick".
        if (pickMode) {
            myGradientColor.setUid("color_pick");
            myGradientColor.setModel(0);
            myGradientColor.setIconPath(null);
            myGradientColor.setImgPath(null);
            myGradientColor.setStartColor(ColorShareUtils.colorToHex(pickColor));
            myGradientColor.setEndColor(myGradientColor.getStartColor());
            return myGradientColor;
        }
        ZyColorPlat.ZyColorPlatItem selectedItem = getSelectedItem();
        if (selectedItem != null) {
            myGradientColor.setImgPath(null);
            myGradientColor.setUid(selectedItem.uid);
            myGradientColor.setStartColor(selectedItem.color);
            // Type 3 maps to model 1 with the item's own endColor. Type 2 maps to model 2, and any
            // other type maps to model 0. For every type except 3, the end colour equals the
            // start.
            if (selectedItem.type == 3) {
                myGradientColor.setModel(1);
                myGradientColor.setIconPath(null);
                myGradientColor.setEndColor(selectedItem.endColor);
            } else if (selectedItem.type == 2) {
                myGradientColor.setModel(2);
                myGradientColor.setIconPath(null);
                myGradientColor.setEndColor(myGradientColor.getStartColor());
            } else {
                myGradientColor.setModel(0);
                myGradientColor.setIconPath(null);
                myGradientColor.setEndColor(myGradientColor.getStartColor());
            }
            return myGradientColor;
        }
        // Reached when data is not loaded yet or no item is stored for the selected index.
        return null;
    }

    public void select(int index, ZyColorPlat plat) {
        this.selectedIndex = index;
        this.selectedPlat = plat;
    }

    public boolean isPickMode() {
        return pickMode;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public Integer getPickColor() {
        return pickColor;
    }

    public void setPickColor(int pickColor) {
        this.pickColor = pickColor;
    }

    public boolean isSelected(ZyColorPlat.ZyColorPlatItem item) {
        if (itemByIndex == null) {
            return false;
        }
        ZyColorPlat.ZyColorPlatItem selectedItem = itemByIndex.get(getSelectedIndex());
        // This is a reference comparison, so only the exact instance stored in the map matches,
        // not an equal copy.
        return item == selectedItem;
    }

    String readPlatJson() {
        return AssetUtils.readAsset(AppBaseApp.cur(), "json/color_plat.json");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ZyColorPlat.ZyColorPlatItem getSelectedItem() {
        if (itemByIndex == null) {
            return null;
        }
        return itemByIndex.get(getSelectedIndex());
    }

    /**
     * Stores the item under the current palette index, so call select first when the palette
     * changes.
     */
    public void selectItem(ZyColorPlat.ZyColorPlatItem item) {
        putItem(getSelectedIndex(), item);
    }
}
