/*
 * Audience-list reply that Gson fills from JSON. It travels back to the handler's thread inside a
 * Bundle as a Parcelable.
 */
package com.telletro.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetRoomAudListRs implements Parcelable {
    public String result;
    public ArrayList<GetRoomAudListRsEntity> list;
    public String isend;
    public String vcount;
    public String pcount;

    public GetRoomAudListRs() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: result, list, isend, vcount,
     * pcount. Changing the order in only one of the two methods would make later fields read the
     * wrong data.
     */
    protected GetRoomAudListRs(Parcel in) {
        result = in.readString();
        // A null list is written as null and read back as null. This is the case for a reply
        // without a list key.
        list = in.createTypedArrayList(GetRoomAudListRsEntity.CREATOR);
        isend = in.readString();
        vcount = in.readString();
        pcount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeTypedList(list);
        dest.writeString(isend);
        dest.writeString(vcount);
        dest.writeString(pcount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetRoomAudListRs> CREATOR = new Creator<GetRoomAudListRs>() {
        @Override
        public GetRoomAudListRs createFromParcel(Parcel in) {
            return new GetRoomAudListRs(in);
        }

        @Override
        public GetRoomAudListRs[] newArray(int size) {
            return new GetRoomAudListRs[size];
        }
    };
}
