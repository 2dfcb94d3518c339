/*
 * Rebuilds LockPatternView.SavedState objects from a Parcel and allocates typed arrays of them, as
 * the Parcelable creator Android calls when it restores saved view state.
 */
package com.zenrelin.huoqibao.gusturelock;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel in)
    {
        return parseParcel(in);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }

    /**
     * 从Parcel中恢复对象
     */
    public LockPatternView.SavedState parseParcel(Parcel in)
    {
        return new LockPatternView.SavedState(in);
    }

    public LockPatternView.SavedState[] createArray(int size)
    {
        // The elements start as null for the caller to fill.
        return new LockPatternView.SavedState[size];
    }
}
