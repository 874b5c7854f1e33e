/*
 * Carries a color and a brightness-gradient flag along with the view's super state, so they
 * outlast recreation. The write order and the read order must match: super state, then color, then
 * the flag.
 */
package com.obdavex.ziyou.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ZyPixSavedState extends View.BaseSavedState {
    public static final Creator<ZyPixSavedState> CREATOR = new Creator<ZyPixSavedState>() {
        @Override
        public ZyPixSavedState createFromParcel(Parcel in) {
            return new ZyPixSavedState(in);
        }

        @Override
        public ZyPixSavedState[] newArray(int size) {
            return new ZyPixSavedState[size];
        }
    };
    int color;
    boolean isBrightnessGradient;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(color);
        // The flag is written as an int; on reading, only 1 becomes true.
        out.writeInt(isBrightnessGradient?1:0);
    }

    ZyPixSavedState(Parcelable superState) {
        super(superState);
    }

    private ZyPixSavedState(Parcel in) {
        super(in);
        // These reads follow the order used in writeToParcel.
        color = in.readInt();
        isBrightnessGradient=in.readInt()==1;
    }
}
