package com.telletro.showvideo.function.logic;

public class UpdataVersionLogic {
    /** The app's version name, as android:versionName in the manifest. */
    public static String mCurrentVersion = "1.0";
}
