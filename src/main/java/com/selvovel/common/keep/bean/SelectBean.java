package com.selvovel.common.keep.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a pick list: an id, a title and whether it is ticked.
 */
public class SelectBean implements Parcelable {

    public static final Creator<SelectBean> CREATOR = new Creator<SelectBean>() {
        @Override
        public SelectBean createFromParcel(Parcel in) {
            return new SelectBean(in);
        }

        @Override
        public SelectBean[] newArray(int size) {
            return new SelectBean[size];
        }
    };
    private String id;
    private CharSequence title;
    private boolean isSelect;

    public SelectBean(CharSequence title) {
        this.title = title;
    }

    public SelectBean(String id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    protected SelectBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        isSelect = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getTitleStr() {
        return title.toString();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public SelectBean setSelect(boolean select) {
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
        dest.writeString(title == null ? null : title.toString());
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
