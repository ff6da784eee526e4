/*
 * One audience-list entry with a single string. It is parcelled so that the reply's list can go
 * through writeTypedList and be rebuilt through CREATOR.
 */
package com.telletro.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRoomAudListRsEntity implements Parcelable {
    /** One audience entry in the app's "@userid" form; its first part is the nickname. */
    public String nickname;

    public GetRoomAudListRsEntity() {
    }

    /**
     * Reads the one string that writeToParcel writes. Any new field has to be written and read at
     * the same position.
     */
    protected GetRoomAudListRsEntity(Parcel in) {
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetRoomAudListRsEntity> CREATOR = new Creator<GetRoomAudListRsEntity>() {
        @Override
        public GetRoomAudListRsEntity createFromParcel(Parcel in) {
            return new GetRoomAudListRsEntity(in);
        }

        @Override
        public GetRoomAudListRsEntity[] newArray(int size) {
            return new GetRoomAudListRsEntity[size];
        }
    };
}
