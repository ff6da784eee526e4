/*
 * Groups callbacks for the live room, such as the audience count passed as a string.
 */
package com.telletro.showvideo.pushlive;

public interface UyiLiveInterface {
    interface IAudiencelistPopLogic {
        void setAudListData(String audCount, boolean isNotify);
    }
}
