/*
 * Emergency contact with id, name and phone. It is Parcelable so it can travel as an Intent extra,
 * which is how ManageContactsActivity receives it.
 */
package com.selrelor.netcar.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 紧急联系人
 */
public class ContactInfo implements Parcelable {

    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would swap the values.
     */
    protected ContactInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds contacts from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
