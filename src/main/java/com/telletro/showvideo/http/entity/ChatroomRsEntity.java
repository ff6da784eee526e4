/*
 * Serializable chat room entry that holds only its room id.
 */
package com.telletro.showvideo.http.entity;

import java.io.Serializable;

public class ChatroomRsEntity implements Serializable {
    public String roomid;
}
