package com.telletro.showvideo.http.entity;

public class ChatroomRsEntity {
    public String roomid;
}
