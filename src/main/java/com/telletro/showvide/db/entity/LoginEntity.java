package com.telletro.showvide.db.entity;

public class LoginEntity {
    public String userid;
}
