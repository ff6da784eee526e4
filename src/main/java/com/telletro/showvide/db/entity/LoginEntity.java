/*
 * Serializable holder for the id of the user who is logged in.
 */
package com.telletro.showvide.db.entity;

import java.io.Serializable;

public class LoginEntity implements Serializable {
    public String userid;
}
