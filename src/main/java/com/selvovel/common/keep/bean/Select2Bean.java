/*
 * Select2Bean is a selectable list item holding an id, a CharSequence title, a view type, an
 * integer value and a selected flag. It can be sent through a Parcel and supplies an item type to
 * a multi-type adapter. The parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package com.selvovel.common.keep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Select2Bean implements Parcelable, MultiItemEntity {

    /**
     * Rebuilds each instance through the protected Parcel constructor, so field order is defined
     * in one place.
     */
    public static final Creator<Select2Bean> CREATOR = new Creator<Select2Bean>() {
        @Override
        public Select2Bean createFromParcel(Parcel in) {
            return new Select2Bean(in);
        }

        @Override
        public Select2Bean[] newArray(int size) {
            return new Select2Bean[size];
        }
    };
    private String id;
    private CharSequence title;
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns this so calls can be chained, e.g. new Select2Bean("A").setValue(3).setSelect(true).
     */
    public Select2Bean setValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private int value;
    private boolean isSelect;

    public Select2Bean() {
    }

    public Select2Bean(CharSequence title) {
        this.title = title;
    }

    public Select2Bean(boolean select, CharSequence title) {
        this.title = title;
        isSelect = select;
    }

    public Select2Bean(String id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads id, title, viewType, value and flag in the exact order writeToParcel writes them;
     * reordering either side shifts every field. Title comes back as a plain String, so any
     * styling spans are lost.
     */
    protected Select2Bean(Parcel in) {
        id = in.readString();
        title = in.readString();
        viewType = in.readInt();
        value = in.readInt();
        isSelect = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setName(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public Select2Bean setSelect(boolean select) {
        isSelect = select;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null title is written as a null string; any other title is flattened with toString.
        dest.writeString(title == null ? null : title.toString());
        dest.writeInt(viewType);
        dest.writeInt(value);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * Calls toString on title directly, so title must be set first; the no-argument constructor
     * leaves it null.
     */
    public String getTitleStr() {
        return title.toString();
    }

    @Override
    public int getItemType() {
        // Keeps only the low 16 bits, e.g. viewType 0x00010002 gives item type 2; higher bits
        // never reach the adapter.
        return viewType & 0x0000FFFF;
    }
}
