/*
 * isNumeric accepts only one or more ASCII digits, so "" and "-3" give false.
 */
package com.telletro.showvideo.util;

public class CommonData {
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }
}
