/*
 * Audience-list request; HttpMessage posts its public fields as form parameters.
 */
package com.telletro.showvideo.http.entity;

public class GetRoomAudListRq {
    public String userid;
    public String roomid;
    public String page;
    public String channelID;
    public String version;
    public String deviceid;
}
